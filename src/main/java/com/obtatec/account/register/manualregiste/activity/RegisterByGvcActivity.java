/*
 * Shows a bottom-docked picture verification dialog over an empty layout as one registration step.
 * On create it fetches a code image with RefreshGvcCommand and shows a progress bar until the
 * image arrives. The typed code is then sent through GspRegisterByGvcCommand, together with the
 * vid from that response and the username extra. RegistByGvcHandler receives the responses:
 * message 180 carries the image and vid, 2008 and 2011 re-enable the controls, and 2009 and 2010
 * finish with RESULT_OK, the s value and the username. Cancelling the dialog finishes the activity
 * without setting a result.
 */
package com.obtatec.account.register.manualregiste.activity;

import amigoui.app.AmigoActivity;
import amigoui.app.AmigoAlertDialog;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtatec.account.R;
import com.obtatec.account.register.manualregiste.business.command.GspRegisterByGvcCommand;
import com.obtatec.account.register.manualregiste.business.command.RefreshGvcCommand;
import com.obtatec.account.register.manualregiste.vo.commandvo.RefreshGvcVo;
import com.obtatec.account.register.manualregiste.vo.commandvo.RegisterByGvcVo;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.utils.ToastUtil;
import com.obtatec.account.sdk.core.utils.UiInputCheckUtil;
import com.obtatec.account.sdk.utils.LogUtil;

public class RegisterByGvcActivity extends BaseActivity {
    private static final String TAG = "src.com.gionee.account.activity.RegisterByGvcActivity";
    protected RelativeLayout mPicAuthCodeLayout;
    protected AmigoEditText mPicAuthCodeInputEt;
    protected ImageView mPicAuthCodeIv;
    protected AmigoProgressBar mPicAuthCodePb;
    protected String session;
    protected AmigoProgressBar mWaitPb;
    protected String mVid;
    protected String mTn;
    protected String mVty;
    protected AmigoButton mSubmitBtn;
    private AmigoAlertDialog mRegisterByGvcDialog;

    public String getSession() {
        return this.session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    @Override
    protected int getContentView() {
        return R.layout.gn_account_null_layout;
    }

    /**
     * super.onCreate skips the theme and action bar because isDialogActivity is true and
     * needActionBar is false. mHandler and mActivityName are assigned afterwards, and onResume
     * then registers the handler under TAG.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLocationBottom();
        mHandler = new RegistByGvcHandler();
        mActivityName = getTag();
        showRegisterByGvcDialog();
        showSoftKeyboard();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * While a request is pending, the submit button and the tap-to-refresh area are both disabled
     * and the wait spinner shows; false restores them.
     */
    protected void setViewStatus(boolean isRegisting) {
        if (isRegisting) {
            mWaitPb.setVisibility(View.VISIBLE);
            mSubmitBtn.setClickable(false);
            mPicAuthCodeLayout.setEnabled(false);
        } else {
            mPicAuthCodeLayout.setEnabled(true);
            mWaitPb.setVisibility(View.GONE);
            mSubmitBtn.setClickable(true);
        }
    }

    @Override
    protected void setListeners() {
        super.setListeners();
    }

    /**
     * Hides the image behind a progress bar until message 180 arrives and calls showGvcIv.
     */
    protected void refreshGvc() {
        showGvcPb();
        refreshGvcExcute();
    }

    protected void showGvcPb() {
        mPicAuthCodeIv.setVisibility(View.GONE);
        mPicAuthCodePb.setVisibility(View.VISIBLE);
    }

    protected void showGvcIv() {
        mPicAuthCodeIv.setVisibility(View.VISIBLE);
        mPicAuthCodePb.setVisibility(View.GONE);
    }

    protected void refreshGvcExcute() {
        // Asks for a code of type "vtext"; the vo carries getTag(), which here is TAG.
        new RefreshGvcCommand(new RefreshGvcVo(getTag(), "vtext")).execute();
    }

    /**
     * The typed code is trimmed, e.g. " ab12 " is sent as "ab12", and the type falls back to
     * "vtext" when setVty was never called.
     */
    protected void submit() {
        RegisterByGvcVo vo = new RegisterByGvcVo();
        vo.satActivityName(getTag());
        vo.setTn(mTn);
        vo.setVid(mVid);
        vo.setVtx(mPicAuthCodeInputEt.getText().toString().trim());
        vo.setVty(getVty() == null ? "vtext" : getVty());
        new GspRegisterByGvcCommand(vo).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void setVty(String text) {
        mVty = text;
    }

    /**
     * Dismisses the dialog before finish so its window is not left attached to the finishing
     * activity.
     */
    public void onRegisterByGvcPass(Bundle b) {
        Intent i = new Intent();
        i.putExtra("s", (String) b.get("s"));
        i.putExtra("username", mTn);
        setResult(Activity.RESULT_OK, i);
        if (mRegisterByGvcDialog != null && mRegisterByGvcDialog.isShowing()) {
            mRegisterByGvcDialog.dismiss();
        }
        finish();
    }

    public String getVty() {
        return mVty;
    }

    public void setAuthCodeIv(Bitmap gvCodeBitmap) {
        mPicAuthCodeIv.setImageBitmap(gvCodeBitmap);
    }

    public void setAuthCodeInputEtText(String text) {
        mPicAuthCodeInputEt.setText(text);
    }

    public void setVid(String vid) {
        this.mVid = vid;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected String getActivityName() {
        return TAG;
    }

    /**
     * Touching outside does not cancel the dialog, but back or the cancel icon does, and
     * cancelling runs onBackPressed, which finishes.
     */
    private void showRegisterByGvcDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.account_layout_regist_by_gvc, null);
        initeRegisterByGvcDialogView(layout);
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this, 7);
        builder.setCancelIcon(true);
        builder.setTitle(R.string.safety_verification);
        builder.setCancelable(true);
        builder.setView(layout);
        AmigoAlertDialog selectSimDialog = builder.create();
        mRegisterByGvcDialog = selectSimDialog;
        selectSimDialog.setCanceledOnTouchOutside(false);
        selectSimDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        });
        selectSimDialog.show();
    }

    @Override
    protected boolean needActionBar() {
        return false;
    }

    /**
     * The three code views are looked up inside pic_auth_code_layout. The first refresh starts
     * before any listener is set, and the controls begin enabled.
     */
    private void initeRegisterByGvcDialogView(View layout) {
        mPicAuthCodeLayout = (RelativeLayout) layout.findViewById(R.id.pic_auth_code_layout);
        mPicAuthCodeInputEt = (AmigoEditText) layout.findViewById(R.id.pic_auth_code_layout)
                .findViewById(R.id.pic_auth_code_input_et);
        mPicAuthCodeIv = (ImageView) layout.findViewById(R.id.pic_auth_code_layout)
                .findViewById(R.id.pic_auth_code_iv);
        mPicAuthCodePb = (AmigoProgressBar) layout.findViewById(R.id.pic_auth_code_layout)
                .findViewById(R.id.pic_auth_code_pb);
        // The username extra becomes mTn, which is sent with the code and returned as username on
        // success.
        mTn = getIntent().getStringExtra("username");
        mSubmitBtn = (AmigoButton) layout.findViewById(R.id.submit_btn);
        mWaitPb = (AmigoProgressBar) layout.findViewById(R.id.wait_pb);
        refreshGvc();
        setViewStatus(false);
        initDialogListener();
    }

    private void initDialogListener() {
        mSubmitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Debounced by the 800 ms action window, then the code is checked by
                // UiInputCheckUtil before the network check; the controls stay disabled until the
                // handler reports back.
                if (checkActionTime()
                        && UiInputCheckUtil.checkGvCode(mPicAuthCodeLayout, mPicAuthCodeInputEt)) {
                    if (Utils.isNetworkConnected()) {
                        setViewStatus(true);
                        submit();
                    } else {
                        Utils.handleNoNetWork();
                    }
                }
            }
        });
        // Tapping the code area fetches a new image and shares the same debounce mark as submit,
        // so a tap within 800 ms of an accepted submit is ignored.
        mPicAuthCodeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkActionTime()) {
                    if (Utils.isNetworkConnected()) {
                        refreshGvc();
                    } else {
                        Utils.handleNoNetWork();
                    }
                }
            }
        });
    }

    @Override
    protected AmigoActivity getContext() {
        return this;
    }

    @Override
    protected boolean isDialogActivity() {
        return true;
    }

    class RegistByGvcHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(getTag(), "handleMessage() msg.what=" + msg.what);
            int what = msg.what;
            Bundle b = msg.getData();
            boolean contantsVda = b.containsKey("vda");
            // r stays -1 when the bundle has no "r" key, and that -1 still goes to
            // ToastUtil.handleResponse at the end.
            int r = -1;
            if (b.containsKey("r")) {
                r = (Integer) b.get("r");
            }
            switch (what) {
            case 180:
                // Without "vda" the old image and vid are kept, but the progress bar is still
                // swapped back for the image.
                if (contantsVda) {
                    String gvCode = b.getString("vda");
                    String vid = b.getString("vid");
                    setVid(vid);
                    // vda is Base64 text of the image bytes; decodeByteArray turns them into the
                    // bitmap shown in the dialog.
                    byte[] gvCodeData = Base64.decode(gvCode, Base64.DEFAULT);
                    Bitmap gvCodeBitmap = BitmapFactory.decodeByteArray(gvCodeData, 0,
                            gvCodeData.length);
                    setAuthCodeIv(gvCodeBitmap);
                }
                showGvcIv();
                break;
            case 2008:
            case 2011:
                switch (r) {
                // Result 1114 fetches a fresh image before the controls are re-enabled; other r
                // values only re-enable them.
                case 1114:
                    refreshGvc();
                    break;
                }
                setViewStatus(false);
                break;
            case 2009:
            case 2010:
                setViewStatus(false);
                onRegisterByGvcPass(b);
                break;
            }
            // Runs for every message, including 180, with r as read above.
            ToastUtil.handleResponse(r, 0);
        }
    }
}
