/*
 * Shows an alert dialog with a text message and an image slideshow. A background thread picks the
 * next image index every five seconds and wraps around at the end of the list. A Handler applies
 * each index to an ImageSwitcher, which slides the images in and out. setImages() and setMessage()
 * must be called before the dialog is shown, because onCreate() reads both values.
 */
package com.obtatec.account;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.List;

public class TipsProgressDialog extends AlertDialog implements ViewSwitcher.ViewFactory {
    private LayoutInflater mInflater;
    private ProgressBar mProgress;
    private TextView mMessageView;
    private Context mContext;
    private List<Integer> mImageList;
    private Handler mHandler;
    private String mMessage;
    private ImageSwitcher mImageSwitcher;
    private Runnable mTicker;
    private Thread mTimer;
    
    public TipsProgressDialog(Context context) {
        super(context);
        this.mContext = context;
        // The Handler binds to the looper of the thread that builds the dialog, so image changes
        // run on that thread and not on the timer thread.
        mHandler = new MyHandler();
    }
    
    /* (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.tipsprogressdialog, null);
        mProgress = (ProgressBar) view.findViewById(R.id.progress);
        mMessageView = (TextView) view.findViewById(R.id.message);
        mMessageView.setText(mMessage);
        this.mImageSwitcher = (ImageSwitcher)view.findViewById(R.id.iv);
        mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
        mImageSwitcher.setFactory(this);
        setView(view);
        // Sends indexes 0, 1, 2, 0, 1, ... for a three-image list and never stops on its own. An
        // empty list sends nothing, and a null list fails inside the thread.
        mTicker = new Runnable(){
            @Override
            public void run() {
                for(int i = 0 ; i < mImageList.size(); i++){
                    Message msg = mHandler.obtainMessage(1, i);
                    mHandler.sendMessage(msg);                    
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (i == mImageList.size() -1){
                        // Set to -1 so that the loop's i++ brings it back to 0, which restarts the
                        // cycle.
                        i = -1;
                    }
                }
            }
        };
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        mTimer = new Thread(mTicker);
        mTimer.start();
    }
    
    @Override
    protected void onStop() {
        if (mTimer != null) {
            mTimer.interrupt();
            mTimer = null;
        }
        mHandler.removeMessages(1);
        super.onStop();
    }
    
    public void setImages(List<Integer> imageList) {
        this.mImageList = imageList;
    }
    
    public void setMessage(String msg){
        mMessage = msg;
    }
    
    /* (non-Javadoc)
     * @see android.widget.ViewSwitcher.ViewFactory#makeView()
     */
    @Override
    public View makeView() {
        ImageView i = new ImageView(mContext);
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return i;
    }
    
    class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                // msg.obj holds the boxed index that the timer thread sent.
                mImageSwitcher.setImageResource(mImageList.get((Integer) msg.obj));
                break;
            default:
                break;
            }
        }
    }
}
