/*
 * Runs an email sign-up form inside a host Activity: it binds the email, password and captcha
 * widgets, checks the input, and sends captcha, registration and activation-mail requests through
 * CommandManager. Replies come back through handleMessage, keyed by msg.what. 180 brings a captcha
 * image and id, 2032 a session that triggers the activation-mail request, and 2034 the
 * verification link, which is cached before the verification screen opens. mVid,
 * mRegisterByEmailVo and mSesson carry data from one reply to the next, and GnLinstener
 * onStart/onEnd bracket each registration attempt.
 */
package com.obtatec.account.helper;

import amigoui.app.AmigoAlertDialog;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.activity.EmailVerifycationActivity;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.EmailRegisterUtil;
import com.obtatec.account.sdk.core.utils.ToastEnumUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.emailRegister.GetActivationMailForRegisterVo;
import com.obtatec.account.sdk.core.vo.httpParVo.emailRegister.RegisterByEmailVo;
import com.obtatec.account.sdk.utils.LogUtil;

public class EmailRegisterHelper {
    
    private AmigoEditText mUsernameEt;
    private AmigoEditText mPasswordEt;
    /* 验证码输入编辑框 */
    private AmigoEditText mAuthCodeInputEt;
    /* 验证码容器 */
    private RelativeLayout mAuthCodeLayout;
    /* 验证码图片加载动画 */
    private AmigoProgressBar mAuthCodePb;
    /* 验证码图片 */
    private ImageView mAuthCodeIv;
    private String mAppid ;
    /**
     * Captcha id from the most recent 180 reply, sent with the registration so the server can
     * match the typed text to the shown image; stays null until the first image arrives.
     */
    private String mVid;
    /* 换一张验证码 */
    private AmigoTextView mAuthCodeChangeTv;
    private String mActivityName ;
    private Activity mCtx;
    private GnLinstener mGnListener;
    /**
     * Last submitted request; case 2034 reads its email and password back to cache them, so it
     * must be set by register before that reply comes.
     */
    private RegisterByEmailVo mRegisterByEmailVo;
    //注册激活后返回的session
    private String mSesson;
    
    /**
     * Kept as a field so the "change account" item in the click listener can dismiss the dialog it
     * belongs to.
     */
    private  AmigoAlertDialog mDialog;
    
    /**
     * Looks every widget up by id on the Activity, so the Activity's content view must already be
     * set; a missing id leaves a null field and the setHint call below throws.
     */
    public EmailRegisterHelper(String activityName, Activity ctx, GnLinstener gnLinstener) {
        this.mCtx = ctx;
        mActivityName = activityName;
        mUsernameEt = (AmigoEditText) ctx.findViewById(R.id.username_edittext);
        mUsernameEt.setHint(R.string.please_input_email);
        mPasswordEt = (AmigoEditText) ctx.findViewById(R.id.password_edittext);
        //设置密码输入类型
        Utils.setPasswordEtRawInputType(mPasswordEt);

        // 验证码初始化输入框改成不可见
        mAuthCodeInputEt = (AmigoEditText) ctx.findViewById(R.id.auth_code_input_et);
        mAuthCodeInputEt.setVisibility(View.INVISIBLE);

        // 验证码图片容器
        mAuthCodeLayout = (RelativeLayout) ctx.findViewById(R.id.auth_code_layout);
        // 验证码刷新动画
        mAuthCodePb = (AmigoProgressBar) ctx.findViewById(R.id.auth_code_pb);
        // 验证码图片
        mAuthCodeIv = (ImageView) ctx.findViewById(R.id.auth_code_iv);
        // 换一张验证码
        mAuthCodeChangeTv = (AmigoTextView) ctx.findViewById(R.id.auth_code_change_tv);

        this.mGnListener = gnLinstener;
        
        // Shows the captcha area with the spinner and hides the image; case 180 later swaps them
        // via getAuthPicSucess.
        setAuthCodeLayoutVisibility(View.VISIBLE);
        gettingAuthPic();
        mUsernameEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        
        // The reply to this request arrives in handleMessage as 180. The "change" link below
        // re-sends the same request but does not show the spinner again, so the old image stays
        // until the new one lands.
        CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo("vtext"));
		mAuthCodeChangeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo("vtext"));				
			}
		});
    }
    
    /**
     * Submits only after checkRegistCondition passes. onStart is raised first so the host can show
     * progress; the matching onEnd comes from case 2033, 2034 or 2035.
     */
    public void register() {
        boolean isPassed = checkRegistCondition();
        if (isPassed) {
            mRegisterByEmailVo = createEmailRegistVo();
            LogUtil.i("提交注册信息为:" + mRegisterByEmailVo);
            mGnListener.onStart(null);
            CommandManager.registerByEmail(mActivityName, mRegisterByEmailVo);
        }
    }
    
    private RegisterByEmailVo createEmailRegistVo() {
        RegisterByEmailVo emailVo = new RegisterByEmailVo();
        emailVo.setEm(mUsernameEt.getText().toString().trim());
        emailVo.setP(mPasswordEt.getText().toString().trim());
        emailVo.setVtx(mAuthCodeInputEt.getText().toString().trim());
        // 使用服务器返回的验证码id
        emailVo.setVid(mVid);
        return emailVo;
    }
    
    /**
     * 
     * Desc:注册条件检查 Parms:
     * 
     * @return Return:boolean 返回为true时，检查通过
     */
    private boolean checkRegistCondition() {
        // Conditions are checked in order: email empty, email format, password empty, password
        // rule, captcha empty. The first failure shows its toast and stops the checks. mVid is not
        // checked here.
        boolean isPassed = false;
        if (TextUtils.isEmpty(mUsernameEt.getText().toString().trim())) {
            Toast.makeText(mCtx, R.string.please_input_email, Toast.LENGTH_SHORT).show();
        } else if (!CommonUtils.checkEmail(mUsernameEt.getText().toString().trim())) {
            Toast.makeText(mCtx, R.string.please_input_email_right_format, Toast.LENGTH_SHORT)
                    .show();
        } else if (TextUtils.isEmpty(mPasswordEt.getText().toString().trim())) {
            Toast.makeText(mCtx, R.string.please_input_password, Toast.LENGTH_SHORT).show();
        } else if (!CommonUtils.isPasswordRule(mPasswordEt.getText().toString().trim())) {
            Toast.makeText(mCtx, R.string.password_not_matching_rule, Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mAuthCodeInputEt.getText().toString().trim())) {
            Toast.makeText(mCtx, R.string.please_input_identify_code, Toast.LENGTH_SHORT).show();
        } else {
            isPassed = true;
        }
        return isPassed;
    }
    
    /**
     * 
     * Desc:设置输入框等待状态 Parms: Return:void
     */
    public void setWaitState() {
        mUsernameEt.setEnabled(false);
        mPasswordEt.setEnabled(false);
        mAuthCodeInputEt.setEnabled(false);
    }
    
    /**
     * 
     * Desc:移除输入框等待状态 Parms: Return:void
     */
    public void removeWaitingState() {
        mUsernameEt.setEnabled(true);
        mPasswordEt.setEnabled(true);
        mAuthCodeInputEt.setEnabled(true);
    }
    
    /**
     * Dispatches replies to the requests sent by this helper. Bundle.getInt returns 0 when "r" is
     * absent, so only an explicit 1100 selects the email-exists dialog.
     */
    public void handleMessage(Message msg) {
        LogUtil.i("TnEmailLoginHelper", "handleMessage() msg.what=" + msg.what);
        int what = msg.what;
        String info;
        Bundle b = msg.getData();
        int r = b.getInt("r");
        // 检测验证码
        boolean contantsVda = b.containsKey("vda");
        String vda;
        String vid;
        // Missing "info" falls back to a generic string, so the toasts in cases 80 and 2033 never
        // show null.
        if (b.getString("info") == null) {
            info = mCtx.getResources().getString(R.string.unusual);
        } else {
            info = b.getString("info");
        }
        switch (what) {
            
            // 邮箱格式错误
            case 80:
                removeWaitingState();
                ToastEnumUtil.builder.displayShort(info);
                break;
            
            // 获取验证码图片成功
            case 180: {
                removeWaitingState();
                // 检测验证码
                if (contantsVda) {
                    /* 显示验证码图片 */
                    setAuthCodeLayoutVisibility(View.VISIBLE);
                    getAuthPicSucess();
                    // Old text belonged to the previous image, so it is cleared along with
                    // replacing mVid.
                    setAuthCodeInputEtText("");
                    vda = b.getString("vda");
                    // 此处会在再次请求图片的时候，刷新mVid的值
                    vid = b.getString("vid");
                    mVid = vid;
                    // Flag 0 is Base64.DEFAULT. Malformed text makes decode throw. Bytes that are
                    // not an image make decodeByteArray return null, which clears the ImageView.
                    byte[] gvCodeData = Base64.decode(vda, 0);
                    Bitmap gvCodeBitmap = BitmapFactory.decodeByteArray(gvCodeData, 0,
                            gvCodeData.length);
                    setAuthCodeIv(gvCodeBitmap);
                }
                break;
            }

            // 邮箱注册成功，请求激活邮件
            case 2032: 
                // 注册激活后返回的session
                mSesson = b.getString("session");
                GetActivationMailForRegisterVo getActivationMailForRegisterVo = 
                        new GetActivationMailForRegisterVo();
                getActivationMailForRegisterVo.setS(mSesson);
                CommandManager.getActivationMailForRegister(mActivityName,
                        getActivationMailForRegisterVo);
                break;
                
            // 注册失败
            case 2033:
                // r 1100 is the case the dialog describes as the address already being registered.
                // Every failure also requests a new captcha, and its 180 reply replaces mVid and
                // clears the typed code.
                mGnListener.onEnd(null);
                if (r == 1100) {
                    showEmailExistDialog();
                } else {
                    ToastEnumUtil.builder.displayShort(info);
                }
                CommandManager.refreshGVC(mActivityName, new RefreshGVCHttpParVo("vtext"));
                break;
            
            // 获取邮箱验证链接 成功后跳转页面
            case 2034:
                // Relies on mRegisterByEmailVo from register() and mSesson from case 2032;
                // reaching here without them would throw or cache a null session.
                String mEmailUrl = b.getString("el");
                EmailRegisterUtil.setEmailRegisterCacheInfo(mEmailUrl,
                        mRegisterByEmailVo.getEm(),
                        mRegisterByEmailVo.getP(),
                        mSesson);
                Intent i = new Intent(mCtx, EmailVerifycationActivity.class);
                // Request code 0. onActicityResult reacts to result codes 1015 and 1016 regardless
                // of request code, so those results from this screen are still handled.
                mCtx.startActivityForResult(i, 0);
                mGnListener.onEnd(null);
                break;
            
             // 获取邮箱验证链接 失败
            case 2035:
                // Reads "info" directly rather than the fallback above, so a reply without it
                // shows null text.
                String getActivationmailfailReason = b.getString("info");
                ToastEnumUtil.builder.displayShort(getActivationmailfailReason);
                mGnListener.onEnd(null);
                break;
            
            default:
                LogUtil.w("unkown msg=" + what);
                break;
        }
    }

    /**
     * Item 0 opens login prefilled with the typed email using request code 3002, which
     * onActicityResult uses to pass a successful login back up. Item 1 just closes the dialog.
     */
    private void showEmailExistDialog() {
        AmigoAlertDialog.Builder customBuilder = new AmigoAlertDialog.Builder(mCtx);
        customBuilder.setTitle(mCtx.getString(R.string.register_fail) + "，"
                + mCtx.getString(R.string.number_has_been_registered));
        
        final CharSequence[] items = new CharSequence[2];
        items[0] = mCtx.getString(R.string.use_this_number_to_login);
        items[1] = mCtx.getString(R.string.change_account);
        customBuilder.setItems(items, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:// 使用此帐号登录
                        CommonUtils.toLoginActiity(mCtx, mUsernameEt.getText().toString().trim(),
                                false, mAppid, "", 3002);
                        break;
                    
                    case 1:// 更换帐号
                        mDialog.dismiss();
                        break;
                }
            }
            
        });
        // Passing null text and listener leaves the dialog without a negative button, so it is
        // closed by picking an item or by cancelling.
        customBuilder.setNegativeButton(null, null);
        customBuilder.setCancelable(true);
        mDialog = customBuilder.create();
        mDialog.show();
    }
    
    public void setAuthCodeIv(Bitmap bitmap) {
        mAuthCodeIv.setImageBitmap(bitmap);
    }
    
    /* 设置验证码输入框内容 */
    public void setAuthCodeInputEtText(String text) {
        mAuthCodeInputEt.setText(text);
    }
    
    private void getAuthPicSucess() {
        mAuthCodePb.setVisibility(View.GONE);
        mAuthCodeIv.setVisibility(View.VISIBLE);
    }
    
    /**
     * If setting visibility throws, the container is hidden instead and the exception is not
     * passed on.
     */
    public void setAuthCodeLayoutVisibility(int visibility) {
        try {
            mAuthCodeLayout.setVisibility(visibility);
            mAuthCodeInputEt.setVisibility(visibility);
        } catch (Exception e) {
            mAuthCodeLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * The input becomes INVISIBLE rather than GONE, so it keeps its space in the layout while the
     * container collapses.
     */
    public void setAuthCodeLayoutGone() {
        mAuthCodeLayout.setVisibility(View.GONE);
        mAuthCodeInputEt.setVisibility(View.INVISIBLE);
    }
    
    private void gettingAuthPic() {
        mAuthCodePb.setVisibility(View.VISIBLE);
        mAuthCodeIv.setVisibility(View.GONE);
    }
    
    /* 验证码容器当前的可见性 */
    public int getAuthCodeLayoutVisibility() {
        return mAuthCodeLayout.getVisibility();
    }
    
    public AmigoEditText getTnEditext() {
        return mUsernameEt;
    }
    
    public AmigoEditText getPasswordEditext() {
        return mPasswordEt;
    }
    
    public AmigoEditText getAuthCodeEditext() {
        return mAuthCodeInputEt;
    }

    /**
     * resultCode 1015 fills the email field from the "tn" extra. A 3002 login that returns
     * RESULT_OK is handed to the caller as 1001 and finishes this screen, and the return skips the
     * 1016 check. 1016 is passed on unchanged.
     */
    public void onActicityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 1015) {
            String tn = data.getStringExtra("tn");
            getTnEditext().setText(tn);
        }
        if (requestCode == 3002) {
            if (resultCode == Activity.RESULT_OK) {
                mCtx.setResult(1001, data);
                mCtx.finish();
                return;
            }
        }
        if (resultCode == 1016) {
            mCtx.setResult(1016);
            mCtx.finish();
        }
    }
      
    /**
     * Only raises onStart for password-free auto login. Nothing here calls onEnd, so another path
     * must end that progress.
     */
    public void handleIntent(Intent i){
        boolean autoLoginByPT = i.getBooleanExtra("auto_login_by_usercheinfo_pt", false);
        // 免密自动登录时直接显示进度
        if (autoLoginByPT) {
            mGnListener.onStart(null);
        }
    }
    
}
