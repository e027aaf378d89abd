/*
 * Shows a message above an image switcher that slides to the next picture in a list every five
 * seconds and loops back to the first. A background thread started in onStart posts each index to
 * a handler, and the handler changes the image on the thread that created the dialog. onStop
 * interrupts that thread and drops any queued messages. setImages and setMessage must be called
 * before the dialog is created, because onCreate and the cycle read what they store.
 */
package com.obtatec.account.view;

import amigoui.app.AmigoAlertDialog;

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
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.obtatec.account.R;

import java.util.List;

public class TipsProgressDialog extends AmigoAlertDialog implements ViewSwitcher.ViewFactory {
	
	private TextView mMessageView;
	private String mMessage;
	private ImageSwitcher mImageSwitcher;
	private List<Integer> mImageList;
	private Context mContext;
	private Handler mHandler;
	private LayoutInflater mInflater;
	private Runnable mCycleRunnable;
	private Thread mCycleThread;
	 
    public TipsProgressDialog(Context context) {
		super(context);
		mContext = context;
		// A Handler built with no Looper argument is bound to the constructing thread, so that
		// thread must have a Looper and is where the image changes run.
		mHandler = new MyHandler();
	}
    
    class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// For message 1, msg.obj holds the index into mImageList as a boxed Integer.
				case 1:
					mImageSwitcher.setImageResource(mImageList.get((Integer)msg.obj));
					break;
				default:
					break;
			}
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mInflater = LayoutInflater.from(mContext);
		View view = mInflater.inflate(R.layout.tipsprogressdialog, null);
		mMessageView = (TextView)view.findViewById(R.id.message);
		mMessageView.setText(mMessage);
		mImageSwitcher = (ImageSwitcher)view.findViewById(R.id.iv);
		mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
		mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
		// The switcher calls makeView to create its two child ImageViews.
		mImageSwitcher.setFactory(this);
		
		setView(view);
		
		mCycleRunnable = new Runnable() {
			
			@Override
			public void run() {
				// With three images this posts 0, 1 and 2, then resets i to -1 so the increment
				// gives 0 again. The loop therefore ends only on interrupt.
				for (int i=0;i< mImageList.size() && !Thread.currentThread().isInterrupted(); i++) {
					Message msg = mHandler.obtainMessage(1,i);
					mHandler.sendMessage(msg);
					try {
						// An interrupt during this sleep ends run at once through the catch below.
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						return;
					}
					if (i == mImageList.size() -1) {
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
		// The null check stops a second thread from starting if onStart runs again without an
		// onStop in between.
		if (mCycleRunnable != null && mCycleThread == null) {
			mCycleThread = new Thread(mCycleRunnable);
			mCycleThread.start();
		}
	}

	@Override
	protected void onStop() {
		if (mCycleThread != null) {
			mCycleThread.interrupt();
			mCycleThread = null;
		}
		// Removes messages already queued, so no image change arrives after the dialog has
		// stopped.
		mHandler.removeMessages(1);
		super.onStop();
	}

	public void setImages(List<Integer> imageList) {
		mImageList = imageList;
	}
	
	public void setMessage(String message) {
		mMessage = message;
	}

	@Override
	public View makeView() {
		ImageView i= new ImageView(mContext);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		return i;
	}
}
