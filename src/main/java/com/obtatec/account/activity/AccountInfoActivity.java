/*
 * Shows the signed-in account's phone, email, QQ and Weibo bindings, its portrait and its password
 * buttons, and lets the user bind or unbind each service and log out. onCreate builds the views
 * through initView and showSnsView. With a network it then asks the server for fresh account data;
 * without one it redraws the rows from locally stored values through showHistory. Requests go out
 * through CommandManager tagged with mActivityName, and AccountInfoActivityHandler handles the
 * numbered result messages. The three status fields (mobile, QQ, Weibo) are the shared state:
 * GETTING blocks row clicks while a request is pending, and the handler and the refresh*Show
 * methods move each one to BINDED or UNBINDED. The user level is kept in SharedPreferences under
 * "userLevel" and decides which password buttons appear.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoAlertDialog;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.R;
import com.obtatec.account.helper.AccountGuidHelper;
import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.CurrentLoginAccount;
import com.obtatec.account.sdk.core.DataStatisticsUtils;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.MobileBindStatus;
import com.obtatec.account.sdk.core.QQBindStatus;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.WeiboBindStatus;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.GetPhotoUtil;
import com.obtatec.account.sdk.core.utils.PortraitUtil;
import com.obtatec.account.sdk.core.utils.RepeatClick;
import com.obtatec.account.sdk.core.utils.TimeFilter;
import com.obtatec.account.sdk.core.utils.ToastEnumUtil;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.BindTencentAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.BindWeiboAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.ChangeBindTencentAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.ChangeBindWeiboAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.GetPortraitHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.RefreshAccountInfoHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.UnbindTencentAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.UnbindWeiboAccountHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.UploadPortraitHttpParVo;
import com.obtatec.account.sdk.listener.verifyListener;
import com.obtatec.account.sdk.utils.LogUtil;
import com.obtatec.account.sdk.vo.LoginInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 *  我的通行证
 */
@SuppressLint("NewApi")
public class AccountInfoActivity extends BaseActivity implements View.OnClickListener {

    private  static final String TAG = "AccountInfoActivity";
    /**
     * Left text padding in dp for the reset-password and security buttons; it is converted with
     * dip2px each time it is applied, so 18 dp becomes 54 px on a 3.0-density screen.
     */
    private static final int TEXT_PADDING_LEFT = 18;
    /**
     * Request code for BindMobileActivity; onActivityResult treats the result as a new phone
     * binding only when this code arrives together with BIND_MOBILE_SUCCESS.
     */
    private static final int BIND_MOBILE_REQUEST_CODE = 12;
    private RelativeLayout mEmailInfoLayout;
    /**
     * Set true only in onCreate's no-network branch; showSnsView reads it to choose between
     * showing spinners and drawing the QQ and Weibo rows from locally stored ids.
     */
    private boolean loadHistory = false;

    /**
     * Fixed portrait files in the app's data directory. When message 2022 arrives the cache file
     * is renamed onto PHONE_POTRAIT_PATH, and the QQ and Sina files are written by
     * savePortraitBitmap and deleted when that service is unbound.
     */
    public static final String CACHE_PHONE_POTRAIT_PATH = "/data/data/com.obtatec.account/Portrait_cache.png";
    public static final String PHONE_POTRAIT_PATH = "/data/data/com.obtatec.account/Portrait.png";
    public static final String SINA_POTRAIT_PATH = "/data/data/com.obtatec.account/SINA_Portrait.png";
    public static final String QQ_POTRAIT_PATH = "/data/data/com.obtatec.account/QQ_Portrait.png";

    /**
     * Taken from the "bindWeibo" intent extra. When true, onCreate starts Weibo authorization at
     * once, and returnBindStatus finishes the screen with RESULT_OK and the access token after a
     * successful bind.
     */
    private boolean isBindWeibo = false;

    private GetPhotoUtil mGetPhotoUtil;
    private CurrentLoginAccount mCurrentAccount;   //登陆账户

    /**
     * All three statuses start as GETTING, so taps on the QQ and Weibo rows are ignored until a
     * refresh, showHistory or a handler message resolves them to BINDED or UNBINDED.
     */
    private MobileBindStatus mMobileBindStatus = MobileBindStatus.GETTING;
    private QQBindStatus mQQBindStatus = QQBindStatus.GETTING;
    private WeiboBindStatus mWeiboBindStatus = WeiboBindStatus.GETTING;
    /**
     * Holds the last Tencent login result so that the repeat-bind dialog can send the same openid,
     * token and expiry again as a change-bind request.
     */
    private JSONObject mQQjsonValues;



    //weibo
    private Weibo mWeibo;
    /**
     * A new handler is made on each bindWeiboAccount call; onActivityResult forwards results to it
     * only once it exists.
     */
    private SsoHandler mSsoHandler;

    //qq
    private Tencent mTencent;
    /**
     * When true, refreshWeiboShow hides the Weibo bind/unbind icon after drawing the row, whatever
     * the binding state.
     */
    private boolean mHindQQWeibo = false;


    private ImageView mWeiboBindAction;
    private ImageView mQQBindAction;
    private ImageView mMobileBindAction;
    private ImageView mWeiboImg;
    private ImageView mQQImg;
    private ImageView mMobileImg;

    private AmigoTextView mPhoneText;
    private AmigoTextView mPhoneNum;
    private AmigoTextView mQQAccount;
    private AmigoTextView mWeiboAccount;
    private AmigoButton mSetPassWord;
    private AmigoButton mResetPassWord;
    private AmigoButton mSetSecurity;
    private AmigoButton mLogoutBtn;

    private AmigoProgressBar mWaitQQ;
    private AmigoProgressBar mWaitWeibo;

    private RelativeLayout mWeiboDescription;
    private RelativeLayout mQQDescription;
    private RelativeLayout mWeiboInfoLayout;
    private RelativeLayout mQQInfoLayout;
    /**
     * Created lazily with a 3000 ms window; a QQ bind starts only when checkActionTime passes, so
     * repeated taps inside the window are only logged.
     */
    private TimeFilter QQBindTimeFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler and mActivityName are set before initView and refreshAccountInfo, and every
        // CommandManager request sent from this screen carries mActivityName.
        mHandler = new AccountInfoActivityHandler();
        mActivityName = "AccountInfoActivity";

        // Both layouts must provide the same view ids, because initView looks them up by id
        // whichever layout was chosen.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            setContentView(R.layout.account_info);
        } else {
            setContentView(R.layout.account_info_l);
        }

        // Views must be bound before the refresh request or showHistory, since both write into
        // these fields.
        initView();
        // Online, the QQ and Weibo rows keep their spinners until message 361 or 360 arrives;
        // offline, loadHistory is raised and the rows are drawn from local values at once.
        if (Utils.isNetworkConnected()) {
            refreshAccountInfo();
        } else {
            loadHistory = true;
            LogUtil.e("loadHistory = "+loadHistory);
            showHistory();
        }

        // A caller can ask for a direct Weibo bind; this only proceeds for a logged-in account,
        // and otherwise the screen closes right away.
        isBindWeibo = getIntent().getBooleanExtra("bindWeibo", false);

        if(isBindWeibo) {
            if(AccountStatus.LOGIN != mApp.getStatus()) {
                finish();
            } else {
                bindWeiboAccount();
            }
        }
        // The Tencent instance is made last in onCreate and is used by bindTencentAccount and
        // unconditionally by onActivityResult.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);

    }

    private void initView(){
        // Looks up every row and button, registers this activity as click listener for the four
        // password and logout buttons and the three row buttons, then draws the initial state. The
        // portrait click is registered later, by showSnsView or checkMobileView, and only when a
        // phone number is present.
        Utils.initCommonActionBar(getAmigoActionBar(), R.string.vip_info, this);

        mPhoneText = (AmigoTextView)findViewById(R.id.phone_text);
        mPhoneNum = (AmigoTextView)findViewById(R.id.phone_num);
        mQQAccount = (AmigoTextView)findViewById(R.id.qq_account);
        mWeiboAccount= (AmigoTextView)findViewById(R.id.weibo_account);
        mQQBindAction = (ImageView)findViewById(R.id.qq_bind_action);
        mWeiboBindAction = (ImageView)findViewById(R.id.weibo_bind_action);
        mMobileBindAction = (ImageView)findViewById(R.id.mobile_bind_action);
        mWeiboImg = (ImageView)findViewById(R.id.weibo_img);
        mQQImg = (ImageView)findViewById(R.id.qq_img);
        mMobileImg = (ImageView)findViewById(R.id.mobile_img);
        
        mSetPassWord = (AmigoButton)findViewById(R.id.set_password_button);
        mSetPassWord.setOnClickListener(this);
        
        mResetPassWord = (AmigoButton)findViewById(R.id.reset_password_button);
        mResetPassWord.setOnClickListener(this);
        
        mSetSecurity = (AmigoButton)findViewById(R.id.set_security_button);
        mSetSecurity.setOnClickListener(this);
        
        mLogoutBtn = (AmigoButton)findViewById(R.id.logout_button);
        mLogoutBtn.setOnClickListener(this);

        mWaitQQ = (AmigoProgressBar)findViewById(R.id.wait_qq);
        mWaitWeibo = (AmigoProgressBar)findViewById(R.id.wait_weibo);
        mQQDescription = (RelativeLayout)findViewById(R.id.qq_description);
        mWeiboDescription = (RelativeLayout)findViewById(R.id.weibo_description);

        mWeiboInfoLayout = (RelativeLayout)findViewById(R.id.weibo_info_ll);
        findViewById(R.id.weibo_info_button).setOnClickListener(this);

        mQQInfoLayout = (RelativeLayout)findViewById(R.id.qq_info_ll);
        findViewById(R.id.qq_info_button).setOnClickListener(this);

        mEmailInfoLayout = (RelativeLayout)findViewById(R.id.email_info_ll);
        findViewById(R.id.account_ll_button).setOnClickListener(this);

        showSnsView();

        // On oversea builds the QQ and Weibo rows are removed after showSnsView has drawn them, so
        // their status fields may still be set even though the rows are hidden.
        if(GNAccountSDKApplication.isOversea()){
            mWeiboInfoLayout.setVisibility(View.GONE);
            mQQInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新页面的状态，显示
     */
    private void showSnsView(){
        // Draws the rows according to how the user logged in. For each login type it decides
        // whether the phone row is bound, whether the QQ and Weibo rows show spinners or local
        // values, and which password buttons appear. The email row and its password button are
        // then handled separately after the switch.
        mCurrentAccount = mApp.getmCurrentLoginAccount();

        if(mCurrentAccount != null) {
            switch (mCurrentAccount) {
                case GIONEE:
                    // For this login type the username is the phone number itself, so the phone
                    // row is always bound, the masked number is shown and tapping the portrait
                    // opens the photo picker.
                    mMobileImg.setOnClickListener(this);
                    mPhoneNum.setText(CommonUtils.getMaskedName(CommonUtils.getTn(getApplicationContext(), mApp.getUsername())));
                    setmMobileBindStatus(MobileBindStatus.BINDED);

                    // While waiting for server data the action icons are replaced by spinners; the
                    // status fields stay GETTING, so the rows ignore taps until the handler or
                    // showHistory redraws them.
                    if (!loadHistory) {
                        mWeiboBindAction.setVisibility(View.GONE);
                        mWaitWeibo.setVisibility(View.VISIBLE);
                        mQQBindAction.setVisibility(View.GONE);
                        mWaitQQ.setVisibility(View.VISIBLE);
                    } else {
                        if (mApp.getmSinaWeiboUid() != null) {
                            refreshWeiboShow(true);
                        } else {
                            setmWeiboBindStatus(WeiboBindStatus.UNBINDED);
                        }

                        if (mApp.getTencentOpenId() != null) {
                            refreshQQShow(true);
                        } else {
                            setmQQBindStatus(QQBindStatus.UNBINDED);
                        }
                    }
                    // Picks the set-password or change-password button from the stored user level.
                    switchUserLevel();
                    break;
                case QQ:
                    // A QQ login has no password buttons by default; the QQ row is drawn bound
                    // because the account itself is the QQ identity, and checkMobileView decides
                    // the phone row from the username.
                    hideAction();
                    refreshQQShow(true);
                    checkMobileView();

                    if (!loadHistory) {
                        mWeiboBindAction.setVisibility(View.GONE);
                        mWaitWeibo.setVisibility(View.VISIBLE);
                        // A phone-bound QQ account at level 30 or above gets the change-password
                        // buttons straight away; otherwise the buttons stay hidden until the
                        // refresh reply sets them.
                        if(mApp.getUsername() != null && 30 <= getUserLevel()){
                            showPasswordSettedUserLevel();
                        }
                    } else {
                        if (mApp.getmSinaWeiboUid() != null) {
                            refreshWeiboShow(true);
                        } else {
                            setmWeiboBindStatus(WeiboBindStatus.UNBINDED);
                        }
                        if (mApp.getUsername() != null) {
                            switchUserLevel();
                            setmMobileBindStatus(MobileBindStatus.BINDED);
                        } else {
                            setmMobileBindStatus(MobileBindStatus.UNBINDED);
                        }


                    }

                    break;
                case WEIBO:
                    // Mirror of the QQ case with the roles swapped: the Weibo row is drawn bound
                    // because the account is the Weibo identity, and the QQ row waits for server
                    // data or local values.
                    hideAction();
                    refreshWeiboShow(true);
                    checkMobileView();

                    if (!loadHistory) {
                        mQQBindAction.setVisibility(View.GONE);
                        mWaitQQ.setVisibility(View.VISIBLE);
                        if(mApp.getUsername() != null && 30 <= getUserLevel()){
                            showPasswordSettedUserLevel();
                        }
                    } else {
                        if (mApp.getTencentOpenId() != null) {
                            refreshQQShow(true);
                        } else {
                            setmQQBindStatus(QQBindStatus.UNBINDED);
                        }
                        if (mApp.getUsername() != null) {
                            switchUserLevel();
                            setmMobileBindStatus(MobileBindStatus.BINDED);
                        } else {
                            setmMobileBindStatus(MobileBindStatus.UNBINDED);
                        }

                    }

                    break;
                case EMAIL:
                    // An email login only hides the password buttons and draws the phone row; the
                    // QQ and Weibo rows are left for the refresh reply or showHistory to resolve.
                    hideAction();
                    checkMobileView();
                    break;
            }
        }

       // With an email on record the email row is shown and, before Lollipop, the Weibo row's
       // background becomes a middle item so the grouped list still ends on the email row.
       // showEmailUserLevel then overrides any password buttons chosen above.
       if (mApp.getEmail() != null){
           mEmailInfoLayout.setVisibility(View.VISIBLE);
           if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
               mWeiboInfoLayout.setBackgroundResource(getAttrResId(R.attr.amigoframeListMiddleBackground));
               mEmailInfoLayout.setBackgroundResource(getAttrResId(R.attr.amigoframeListBottomBackground));
           }
           findViewById(R.id.email_account).setVisibility(View.VISIBLE);
           ((TextView)findViewById(R.id.email_account)).setText(CommonUtils.getMaskedName(mApp.getEmail()));
           showEmailUserLevel();
       }else{
           mEmailInfoLayout.setVisibility(View.GONE);
           if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
               mWeiboInfoLayout.setBackgroundResource(getAttrResId(R.attr.amigoframeListBottomBackground));
           }
       }


    }

    private int getAttrResId(int attr){
        // Resolves a theme attribute to the drawable resource it points to; if the theme does not
        // define the attribute, resourceId keeps the TypedValue default of 0.
        TypedValue outValue = new TypedValue();
        getTheme().resolveAttribute(attr, outValue, true);
        return outValue.resourceId;
    }

    private void switchUserLevel(){
        // Levels 10, 20 and 25 get the set-password button; every other value, including the
        // default 0 when nothing is stored and 30 after a phone binding, gets the change-password
        // and security buttons.
        int userLevel = getUserLevel();

        switch (userLevel){
            case 10 :
            case 20 :
            case 25 :
                showPasswordNotSettedUserLevel();//设置密码
                break;
            default:
                showPasswordSettedUserLevel();//修改密码
                break;
        }
    }

    private void showPasswordNotSettedUserLevel(){

        // Shows only the set-password button and hides the change-password and security buttons.
        mSetPassWord.setVisibility(View.VISIBLE);

        mResetPassWord.setVisibility(View.GONE);

            mSetSecurity.setVisibility(View.GONE);
    }

    private void showPasswordSettedUserLevel(){
        // Shows change-password, and the security button only on non-oversea builds. Before
        // Lollipop the two buttons get top and bottom grouped-list backgrounds so they read as one
        // block, and both get the 18 dp left padding.
        mSetPassWord.setVisibility(View.GONE);

        mResetPassWord.setVisibility(View.VISIBLE);

        if (!GNAccountSDKApplication.isOversea()) {
            mSetSecurity.setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mResetPassWord.setBackgroundResource(getAttrResId(R.attr.amigoframeListTopBackground));
            if (!GNAccountSDKApplication.isOversea()) {
                mSetSecurity.setBackgroundResource(getAttrResId(R.attr.amigoframeListBottomBackground));
            }
        }

        mResetPassWord.setPadding(CommonUtils.dip2px(mApp.getContext(), TEXT_PADDING_LEFT), 0, 0, 0);
        if (!GNAccountSDKApplication.isOversea()) {
            mSetSecurity.setPadding(CommonUtils.dip2px(mApp.getContext(), TEXT_PADDING_LEFT), 0, 0, 0);
        }
    }

    private void showEmailUserLevel(){
        // Email accounts get only the change-password button, drawn before Lollipop as a single
        // stand-alone list item; the security button's visibility is not changed here.
        mSetPassWord.setVisibility(View.GONE);

        mResetPassWord.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            mResetPassWord.setBackgroundResource(getAttrResId(R.attr.amigoframeListBackground));
        }
        mResetPassWord.setPadding(CommonUtils.dip2px(mApp.getContext(), TEXT_PADDING_LEFT), 0, 0, 0);
    }

    /**
     *  隐藏设置密码、重置密码和安全设置按钮
     */
    private void hideAction(){
        // Used for QQ, Weibo and email logins before their real level is known, so no password
        // action is offered prematurely.
        mSetPassWord.setVisibility(View.GONE);
        mResetPassWord.setVisibility(View.GONE);
        mSetSecurity.setVisibility(View.GONE);
    }

    private void checkMobileView(){
        // The phone row counts as bound whenever the app holds a username: the masked number, a
        // pencil icon and a clickable portrait are shown. Otherwise the row shows a bind prompt
        // and its status becomes UNBINDED, which makes a tap on the row open BindMobileActivity.
        if(mApp.getUsername() != null) {
            mMobileImg.setOnClickListener(this);
            mPhoneNum.setText(CommonUtils.getMaskedName(CommonUtils.getTn(getApplicationContext(), mApp.getUsername())));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mMobileBindAction.setBackgroundResource(R.drawable.pencil_selector);
            } else {
                mMobileBindAction.setBackgroundResource(R.drawable.pencil_selector_l);
            }

            setmMobileBindStatus(MobileBindStatus.BINDED);
        } else {
            mPhoneText.setText(R.string.bind_phonenum_text);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mMobileBindAction.setBackgroundResource(R.drawable.bind_account_selector);
            } else {
                mMobileBindAction.setBackgroundResource(R.drawable.bind_account_selector_l);
            }
            setmMobileBindStatus(MobileBindStatus.UNBINDED);
            
        }
    }
    

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The home arrow goes through onBack, the same path as the hardware back key, and the item
        // is still passed on to the superclass afterwards.
        switch (item.getItemId()) {
           case android.R.id.home:
                onBack();
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onClick(View v){
        // Drops a second tap that arrives too soon after the first, so one gesture cannot start
        // two dialogs or requests.
        if (RepeatClick.isFastDoubleClick()) {
             return;
         }
        switch (v.getId()) {

            case R.id.mobile_img:

                // The photo helper is created once and reused; the picked image arrives as a file
                // path or a Bitmap and is uploaded in either form, and a "uploading" toast
                // follows. Its activity results come back through onActivityResult. Oversea builds
                // never open the picker.
                if (mGetPhotoUtil == null) {
                    mGetPhotoUtil = new GetPhotoUtil(this, new GetPhotoUtil.GetPhotoListener() {
                        @Override
                        public void onComplete(Object result) {
                            if(result instanceof String){
                                String path = (String)result;
                                CommandManager.uploadPortrait(mActivityName,new UploadPortraitHttpParVo(mApp.getAppid(),path));
                            }
                            if(result instanceof Bitmap){
                                Bitmap bitmap = (Bitmap)result;
                                CommandManager.uploadPortrait(mActivityName, new UploadPortraitHttpParVo(mApp.getAppid(),bitmap));
                            }
                            ToastEnumUtil.builder.displayShort("正在上传");
                        }
                        @Override
                        public void onCancel(Object result) {}

                    });
                }
                if (!GNAccountSDKApplication.isOversea()) {
                    mGetPhotoUtil.getPhoto();
                }
                break;
            case R.id.set_password_button:
                // Only a bound phone may set a password: level 10 opens SetPasswordActivity, and
                // any other level, for example 20 or 25, opens SetPasswordMacActivity.
                if (MobileBindStatus.BINDED == mMobileBindStatus) {
                    Intent intent = null;
                    if(10 == getUserLevel()) {
                        intent = new Intent(this, SetPasswordActivity.class);
                    } else {
                        intent = new Intent(this, SetPasswordMacActivity.class);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.set_security_button:
                // Allowed with a bound phone or an email. Level 10 opens SetPasswordActivity,
                // level 20 without email opens SetPasswordMacActivity, and anything else goes to
                // the security settings; for example level 25, or level 20 with an email, reaches
                // PreSecuritySettingActivity. Every target gets "showRemind".
                if (MobileBindStatus.BINDED == mMobileBindStatus || CommonUtils.hasEmailInfo()) {
                    int userLevel = getUserLevel();
                    Intent securityIntent = null;
                    if (10 == userLevel) {
                        securityIntent = new Intent(this, SetPasswordActivity.class);
                    } else if (20 == userLevel && !CommonUtils.hasEmailInfo()) {
                        securityIntent = new Intent(this, SetPasswordMacActivity.class);
                    } else {
                        securityIntent = new Intent(this, PreSecuritySettingActivity.class);
                    }
                    securityIntent.putExtra("showRemind", true);
                    startActivity(securityIntent);
                }
                break;
            case R.id.logout_button:
                // When the guide helper is enabled the user first sees its logout warning, whose
                // confirm button leads to the same verification step.
                if (AccountGuidHelper.isEnable(getApplicationContext())) {
                    showLogoutPromptDialog();
                } else {
                    toLogoutVerify();
                }
                break;
                
            case R.id.account_ll_button:
                // A bound phone at level 20 or 25 must set a password before changing the number;
                // any other bound phone goes straight to the change-mobile screen. An unbound
                // phone opens the bind screen when online. While the status is GETTING, neither
                // branch runs.
                if (mobileBinded() && needSetPasswordMac()) {
                    showChangeMobileNeedSetPasswordMacAlertDialog();
                } else if(mobileBinded()) {
                    Intent it = new Intent(this,PreChangeMobleActivity.class);
                    startActivity(it);
                }

                if(mobileUnbinded()) {
                    if(Utils.isNetworkConnected()) {
                        bindMobileAccount();
                    } else {
                        Utils.handleNoNetWork();
                    }
                }
                
                break;

            case R.id.qq_info_button:
                // Taps are ignored while a QQ request is pending. Online, an unbound row starts a
                // Tencent login at most once per 3 seconds, and a bound row goes through the
                // unbind check; offline, the shared no-network handling runs instead.
                if(QQBindStatus.GETTING != mQQBindStatus) {
                    if(Utils.isNetworkConnected()) {
                        if (QQBindStatus.UNBINDED == mQQBindStatus) {
                            try {
                                if (QQBindTimeFilter == null) {
                                    QQBindTimeFilter = new TimeFilter(3000L);
                                }
                                if (QQBindTimeFilter.checkActionTime()) {
                                    bindTencentAccount();
                                }else{
                                    LogUtil.d("QQBind  连续点击了");
                                }
                            }catch (Exception e){
                                LogUtil.e(e);
                            }

                        } else if (QQBindStatus.BINDED == mQQBindStatus) {
                            unbindTencentAccount();
                        } else {
                            LogUtil.e("else");
                        }
                    } else {
                        Utils.handleNoNetWork();

                    }
                }
                break;

            case R.id.weibo_info_button:
                // Same as the QQ row but without the time filter: an unbound row starts Weibo
                // authorization and a bound row goes through the unbind check.
                if(WeiboBindStatus.GETTING != mWeiboBindStatus) {
                    if(Utils.isNetworkConnected()) {
                        if (WeiboBindStatus.UNBINDED == mWeiboBindStatus) {
                            bindWeiboAccount();
                        } else if (WeiboBindStatus.BINDED == mWeiboBindStatus) {
                            unbindWeiboAccount();
                        } else {
                            LogUtil.e("else");
                        }
                    } else {
                        Utils.handleNoNetWork();
                    }
                }
                break;
            case R.id.reset_password_button:
                // Reuses the forgot-password flow with the current username to change an existing
                // password.
                gotoForgetPassword(this, REQUEST_CODE_RESET_PASSWORD, GNAccountSDKApplication.getInstance().getUsername());
                break;
        }
    }


    private void toLogoutVerify() {
        // Builds the verification identity from the username, falling back to the email when the
        // username is null or empty. Only a successful verification logs the user out, closes the
        // cloud service when the guide helper is enabled, and closes this screen.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.setName(TextUtils.isEmpty(GNAccountSDKApplication.getInstance().getUsername())?GNAccountSDKApplication.getInstance().getEmail():GNAccountSDKApplication.getInstance().getUsername());
        loginInfo.setUid(GNAccountSDKApplication.getInstance().getUser_id());
        GioneeAccount.getInstance(getApplicationContext()).activityVerify(this , loginInfo , new verifyListener() {
            @Override
            public void onSucess(Object obj) {
                logout();
                if (AccountGuidHelper.isEnable(getApplicationContext())) {
                    LogUtil.i("closeCloudService");
                    AccountGuidHelper.closeCloudService(getApplicationContext());
                }
                finish();

            }
            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onCancel(Object obj) {

            }
        });
    }

    private boolean mobileBinded() {
        // GETTING counts as neither bound nor unbound, so both helpers return false while the
        // phone status is still unresolved.
        return MobileBindStatus.BINDED == mMobileBindStatus;
    }

    private boolean mobileUnbinded() {
        return MobileBindStatus.UNBINDED == mMobileBindStatus;
    }

    private void unbindWeiboAccount() {
        // Unbinding Weibo is allowed only if another way to sign in remains: a bound phone, a QQ
        // openid or an email. Otherwise the user is asked to bind a phone first.
        if (mobileBinded() || mApp.getTencentOpenId() != null || mApp.getEmail() != null) {
            showUnBindDialog();
        } else {
            showBindMobileDialog();
        }
    }

    private void showBindWeiboAnimation(){
        // Slides the account nickname in and the "not bound" description out when a bind succeeds.
        Animation downInAnimation = AnimationUtils.loadAnimation(this,R.anim.push_down_in);
        mWeiboAccount.setAnimation(downInAnimation);
        Animation downOutAnimation = AnimationUtils.loadAnimation(this,R.anim.push_down_out);
        mWeiboDescription.setAnimation(downOutAnimation);
    }

    private void showUnbindWeiboAnimation(){
        // Reverse of the bind animation: the nickname slides out and the description slides back
        // in.
        Animation downInAnimation = AnimationUtils.loadAnimation(this,R.anim.pull_up_out);
        mWeiboAccount.setAnimation(downInAnimation);

        Animation downOutAnimation = AnimationUtils.loadAnimation(this,R.anim.pull_up_in);
        mWeiboDescription.setAnimation(downOutAnimation);
    }

    private void showBindTencentAnimation(){
        // Same slide-in and slide-out as the Weibo bind, applied to the QQ row.
        Animation downInAnimation = AnimationUtils.loadAnimation(this,R.anim.push_down_in);
        mQQAccount.setAnimation(downInAnimation);

        Animation downOutAnimation = AnimationUtils.loadAnimation(this,R.anim.push_down_out);
        mQQDescription.setAnimation(downOutAnimation);
    }

    private void showUnbindTencentAnimation(){
        // Same slide-out and slide-in as the Weibo unbind, applied to the QQ row.
        Animation downInAnimation = AnimationUtils.loadAnimation(this,R.anim.pull_up_out);
        mQQAccount.setAnimation(downInAnimation);

        Animation downOutAnimation = AnimationUtils.loadAnimation(this,R.anim.pull_up_in);
        mQQDescription.setAnimation(downOutAnimation);
    }



    
    private void unbindWeiboAction() {
        // Sends the unbind request, then shows the spinner and sets GETTING; message 351 or 350
        // later resolves the row.
        CommandManager.unbindWeiboAccount(mActivityName, new UnbindWeiboAccountHttpParVo(mApp.getmSinaWeiboUid()));
        switchWeiboUnbindAction(true);
    }

    private void unbindTencentAccountAction() {
        // Same pattern for QQ; message 461 or 460 resolves the row.
        CommandManager.unbindTencentAccount(mActivityName, new UnbindTencentAccountHttpParVo(mApp.getTencentOpenId()));
        switchTencentUnbindAction(true);
    }

    private void changeBindWeiboAction(final Bundle values) {
        // Called with the failure bundle of message 340, so it reads uid and tokens from that
        // bundle, with missing strings becoming "". expires_in is read as a long and turned into
        // text, so a missing value is sent as "-1". Message 371 or 370 resolves the row.
        switchWeiboBindAction(true);
        CommandManager.changeBindWeiboAccount(mActivityName, new ChangeBindWeiboAccountHttpParVo(values.getString("uid", ""),
                values.getString("access_token", ""),
                values.getString("refresh_token", ""),
                "" + values.getLong("expires_in", -1L)));
    }

    /**
     * @param theme 风格
     * @param messageText message显示
     * @param  titleText title 显示
     * @param  positiveButtonText positive 按键显示
     */
    private void showAmigoAlertDialog(int theme,int messageText,int titleText,int positiveButtonText,int negativeButtonText,DialogInterface.OnClickListener
            PositiveButtonClickListener){
        // The negative button only dismisses, and a touch outside cannot cancel, so the user must
        // pick one of the two buttons.
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
        builder.setMessage(messageText);
        builder.setTitle(titleText);
        builder.setPositiveButton(positiveButtonText, PositiveButtonClickListener);
        builder.setNegativeButton(negativeButtonText,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show().setCanceledOnTouchOutside(false);
    }

    private void showAmigoAlertDialog(int theme,int messageText,int titleText,int positiveButtonText,int negativeButtonText,DialogInterface.OnClickListener
            PositiveButtonClickListener,boolean Canceled){
        // Same dialog, but the caller decides whether a touch outside may cancel it; the unbind
        // and rebind prompts pass true.
        AmigoAlertDialog.Builder builder = new AmigoAlertDialog.Builder(this);
        builder.setMessage(messageText);
        builder.setTitle(titleText);
        builder.setPositiveButton(positiveButtonText, PositiveButtonClickListener);
        builder.setNegativeButton(negativeButtonText,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show().setCanceledOnTouchOutside(Canceled);
    }

    private void showChangeMobileNeedSetPasswordMacAlertDialog() {
        // Shown when a bound phone still sits at level 20 or 25; its positive button opens
        // SetPasswordMacActivity instead of the change-mobile screen.
        showAmigoAlertDialog(6,R.string.alertdialog_changemobile_needsetpassword_message, R.string.change_mobile, R.string.set_password, R.string.cancel,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog , int which) {
                Intent intent = new Intent(AccountInfoActivity.this , SetPasswordMacActivity.class);
                startActivity(intent);
            }
        });
    }

    private void showBindMobileDialog() {
        // Shared by the QQ and Weibo unbind checks when no other sign-in method would remain; its
        // positive button starts the phone binding flow.
        showAmigoAlertDialog(6,R.string.bind_mobile_before_unbind_sns, R.string.unbind, R.string.bind_mobile,R.string.not_unbind,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog , int which) {
                dialog.dismiss();
                bindMobileAccount();
            }
        });

    }

    private void showUnBindDialog() {
        // Positive button confirms and sends the Weibo unbind request.
        showAmigoAlertDialog(7,R.string.sync_weibo_nolonger, R.string.unbind, R.string.unbind_sina_weibo_action, R.string.not_unbind,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog , int which) {
                dialog.dismiss();
                unbindWeiboAction();
            }
        },true);

    }

    //qq
    private void showUnbindTencentDialog() {
        // QQ counterpart of the unbind confirmation; it reuses the same positive-button text.
        showAmigoAlertDialog(7,R.string.sync_QQ_nolonger, R.string.unbind, R.string.unbind_sina_weibo_action, R.string.not_unbind,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog , int which) {
                dialog.dismiss();
                unbindTencentAccountAction();
            }
        },true);

    }

    public void showBindTencentRepeatDialog() {
        // Shown after message 470. Continuing puts the QQ row back into GETTING and sends a
        // change-bind request with the openid, token and expiry saved in mQQjsonValues; a JSON
        // failure is only logged.
        showAmigoAlertDialog(7,R.string.qq_account_bind_repeat_msg, R.string.qq_account_bind, R.string.continue_bind, R.string.not_bind,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog , int which) {
                dialog.dismiss();
                switchTencentBindAction(true);
                try {
                    CommandManager.changeBindTencentAccount(mActivityName,new ChangeBindTencentAccountHttpParVo(
                            mQQjsonValues.getString("openid"),
                            mQQjsonValues.getString("access_token"),
                            mQQjsonValues.getString("expires_in")));
                }catch (Exception e){
                    LogUtil.e(e);
                }
            }
        },true);
    }

    /**
     *
     * @param values
     */
    private void showChangeBindDialog(final Bundle values) {
        // Shown when the Weibo bind failure carries status 1; continuing passes the same bundle on
        // to changeBindWeiboAction.
        showAmigoAlertDialog(7,R.string.sina_weibo_bind_exist_message, R.string.sina_weibo_bind_exist_title, R.string.continue_sina_weibo_bind, R.string.not_continue_weibo_bind,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog , int which) {
                    dialog.dismiss();
                    changeBindWeiboAction(values);
            }
        },true);
    }

    private void bindMobileAccount() {
        // Started for a result so that onActivityResult can react to BIND_MOBILE_SUCCESS.
        Intent bindMobileIntent = new Intent(this, BindMobileActivity.class);
        startActivityForResult(bindMobileIntent, BIND_MOBILE_REQUEST_CODE);
    }

    private void bindWeiboAccount() {
        // Creates a fresh Weibo client and SSO handler for each attempt, so each authorization
        // result reaches the AuthDialogListener created here.
        LogUtil.e("bindWeiboAccount");
        mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "https://id.vendor.example/user/sina/auth.do");
        mSsoHandler = new SsoHandler(AccountInfoActivity.this, mWeibo);
        mSsoHandler.authorize(new AuthDialogListener());
    }

    private void showLogoutPromptDialog() {
        // The positive button runs the same verification as a direct logout.
        AccountGuidHelper.showLogoutWarningDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog , int which) {
                toLogoutVerify();
            }
        });
    }
    
    private void showPromtSetPasswordMaclogoutDialog() {
        // Its positive button opens the password screen with "needLogout" set.
        showAmigoAlertDialog(6,R.string.preRegister_logout_alert , R.string.exit_login, R.string.set_password, R.string.cancel,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog , int which) {
                Intent intent = new Intent(AccountInfoActivity.this , SetPasswordMacActivity.class);
                intent.putExtra("needLogout", true);
                startActivity(intent);
            }
        });
    }

    private void showPromtSetPasswordlogoutDialog() {
        // Same prompt as the variant above, but it opens SetPasswordActivity with "needLogout"
        // set.
        showAmigoAlertDialog(6,R.string.preRegister_logout_alert , R.string.exit_login, R.string.confirm, R.string.cancel,new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog , int which) {
                Intent intent = new Intent(AccountInfoActivity.this , SetPasswordActivity.class);
                intent.putExtra("needLogout", true);
                startActivity(intent);
            }
        });
    }



    private boolean needSetPassword() {
        // True only for level 10, for example a stored 20 gives false.
        int userLevel = getUserLevel();
        return 10 == userLevel;

    }

    private boolean needSetPasswordMac() {
        // True for levels 20 and 25; account_ll_button uses it to demand a password before a
        // number change.
        int userLevel = getUserLevel();
        return 20 == userLevel || 25 == userLevel;

    }

    
    private void logout() {
        // Logs the main account out, shows a toast and counts a manual logout in the same
        // preferences file that holds the user level.
        AccountUtil.logoutMainAccount();
        mApp.showToast(R.string.has_logout);
        DataStatisticsUtils.record(getSharedPreferences(GNAccountSDKApplication.getSpName(),MODE_PRIVATE),"stat_manual_logout");
    }


    protected void onResume(){
        // Runs again after any screen this one opened. The notification for a successful phone
        // binding is cleared, and for this login type the shown number is re-read, so a changed
        // number appears. If the account is no longer logged in, finish is requested but the
        // method still continues, and the password buttons are picked again from the stored level.
        super.onResume();
        LogUtil.e("onResume");
        CommonUtils.cancelSuccessBindMobileNotification();
        mCurrentAccount = mApp.getmCurrentLoginAccount();
        if(mCurrentAccount != null && CurrentLoginAccount.GIONEE == mCurrentAccount) {
            mMobileImg.setOnClickListener(this);
            mPhoneNum.setText(CommonUtils.getMaskedName(CommonUtils.getTn(getApplicationContext(), mApp.getUsername())));
        }

        if(AccountStatus.LOGIN != mApp.getStatus()) {
            finish();

        } 
        if(mApp.getUsername() != null && CurrentLoginAccount.GIONEE == mApp.getmCurrentLoginAccount()){
            switchUserLevel();
        }

    }

    public void onBackPressed() {
        // Routes the back key through onBack so both exits share one path.
        onBack();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Weibo SSO handler exists only after a bind was started, so the null case is only
        // logged.
        if(mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        } else {
            LogUtil.i(AccountInfoActivity.TAG, "onActivityResult mSsoHandler=null");
        }
        
        // BIND_MOBILE_SUCCESS from BindMobileActivity counts as a successful phone binding. The level
        // is forced to 30 and the row switches to the bound look without waiting for a refresh.
        if(BIND_MOBILE_REQUEST_CODE == requestCode && GioneeAccount.BIND_MOBILE_SUCCESS == resultCode){
            setUserLevel(30);
            mMobileImg.setOnClickListener(this);
            mPhoneNum.setText(CommonUtils.getMaskedName(CommonUtils.getTn(getApplicationContext(), mApp.getUsername())));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mMobileBindAction.setBackgroundResource(R.drawable.pencil_selector);
            } else {
                mMobileBindAction.setBackgroundResource(R.drawable.pencil_selector_l);
            }
            mPhoneText.setText(R.string.phone_number);
            setmMobileBindStatus(MobileBindStatus.BINDED);
            showPasswordSettedUserLevel();
        }

        // The same result is also offered to the photo helper, the Tencent instance and the
        // account SDK, each of which receives every request code.
        if(mGetPhotoUtil != null) {
            mGetPhotoUtil.onActivityResult(requestCode, resultCode, data);
        }

        mTencent.onActivityResult(requestCode, resultCode, data);

        GioneeAccount.getInstance(getApplicationContext()).onActivityResult(requestCode , resultCode , data);
    }
    
    public void switchWeiboBindAction(boolean isGetting) {
        // isGetting true marks a bind as in flight (spinner, GETTING). false restores the unbound
        // look and status, which is how failed or cancelled Weibo binds roll back.
        if(isGetting) {
        	setmWeiboBindStatus(WeiboBindStatus.GETTING);
            mWeiboBindAction.setVisibility(View.GONE);
            mWaitWeibo.setVisibility(View.VISIBLE);
        } else {
        	setmWeiboBindStatus(WeiboBindStatus.UNBINDED);
            mWeiboBindAction.setVisibility(View.VISIBLE);
            mWaitWeibo.setVisibility(View.GONE);
        }
    }

    public void switchTencentBindAction(boolean isGetting) {
        // QQ version of the bind switch: true shows the spinner and sets GETTING, and false rolls
        // back to UNBINDED.
        if(isGetting) {
        	setmQQBindStatus(QQBindStatus.GETTING);
            mQQBindAction.setVisibility(View.GONE);
            mWaitQQ.setVisibility(View.VISIBLE);
        } else {
        	setmQQBindStatus(QQBindStatus.UNBINDED);
            mQQBindAction.setVisibility(View.VISIBLE);
            mWaitQQ.setVisibility(View.GONE);
        }
    }

    public void switchWeiboUnbindAction(boolean isGetting) {
        // For unbinds the rollback goes the other way: false restores BINDED, because a failed
        // unbind leaves the service still bound.
        if(isGetting) {
        	setmWeiboBindStatus(WeiboBindStatus.GETTING);
            mWeiboBindAction.setVisibility(View.GONE);
            mWaitWeibo.setVisibility(View.VISIBLE);
        } else {
        	setmWeiboBindStatus(WeiboBindStatus.BINDED);
            mWeiboBindAction.setVisibility(View.VISIBLE);
            mWaitWeibo.setVisibility(View.GONE);
        }
    }

    public void switchTencentUnbindAction(boolean isGetting){
        // QQ version of the unbind switch: true shows the spinner, and false restores BINDED after
        // a failed unbind.
        if(isGetting){
            setmQQBindStatus(QQBindStatus.GETTING);
            mQQBindAction.setVisibility(View.GONE);
            mWaitQQ.setVisibility(View.VISIBLE);
        }else{
            setmQQBindStatus(QQBindStatus.BINDED);
            mQQBindAction.setVisibility(View.VISIBLE);
            mWaitQQ.setVisibility(View.GONE);
        }
    }

    private int getUserLevel() {
        // Returns 0 when no level has been stored; switchUserLevel treats 0 like 30 and shows
        // change-password.
        SharedPreferences sp = getSharedPreferences(GNAccountSDKApplication.getSpName(),MODE_PRIVATE);
        return sp.getInt("userLevel", 0);
    }
    
    private void setUserLevel(int level) {
        // commit writes synchronously, so a getUserLevel call made right after sees the new value.
        SharedPreferences sp = getSharedPreferences(GNAccountSDKApplication.getSpName(),MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("userLevel", level);
        editor.commit();
    }
    
    private void refreshAccountInfo() {
        // Requests fresh account data, whose answer arrives as message 361 or 360. A saved
        // portrait file is shown at once; only without one is a portrait download requested, whose
        // path comes back in message 2024.
        LogUtil.e("refreshAccountInfo");
        CommandManager.refreshAccountInfo(mActivityName, new RefreshAccountInfoHttpParVo());
        if(new File(PHONE_POTRAIT_PATH).exists()){
            Bitmap btp = BitmapFactory.decodeFile(PHONE_POTRAIT_PATH);
            mMobileImg.setImageBitmap(btp);
        }else{
            CommandManager.getPortrait(mActivityName, new GetPortraitHttpParVo(mApp.getAppid()));
        }
    }

    public WeiboBindStatus getmWeiboBindStatus() {
        return mWeiboBindStatus;
    }

    public void setmWeiboBindStatus(WeiboBindStatus mWeiboBindStatus) {
        this.mWeiboBindStatus = mWeiboBindStatus;
    }

    public MobileBindStatus getmMobileBindStatus() {
        return mMobileBindStatus;
    }

    public void setmMobileBindStatus(MobileBindStatus mMobileBindStatus) {
        this.mMobileBindStatus = mMobileBindStatus;
    }

    public QQBindStatus getmQQBindStatus() {
        return mQQBindStatus;
    }

    public void setmQQBindStatus(QQBindStatus mQQBindStatus) {
        this.mQQBindStatus = mQQBindStatus;
    }

    @Override
    public void onBack() {
        LogUtil.i(TAG, "onBack");
        super.onBackPressed();
    }


    /**
     * Created in onCreate without a Looper argument, so it is bound to the main thread and every
     * branch can touch views directly. Each case resolves one pending request, rolls its row back
     * on failure, and on a "logout" flag ends the session.
     */
    class AccountInfoActivityHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 340:
                    // Failed Weibo bind: the row returns to UNBINDED. A "logout" flag ends the
                    // session; status 1 offers a change-bind with the same bundle; otherwise the
                    // server's "info" text or a generic failure is shown. returnBindStatus(false)
                    // acts only on success, so the screen stays open.
                    LogUtil.e("BIND_WEIBO_ACCOUNT_FAIL");
                    switchWeiboBindAction(false);
                    Bundle failBundle = msg.getData();
                    if(failBundle.containsKey("logout") && failBundle.getBoolean("logout", false)) {
                        Toast.makeText(AccountInfoActivity.this, getString(R.string.account_verify_fail_please_login), Toast.LENGTH_LONG).show();
                        logout();
                        AccountInfoActivity.this.finish();
                    }else if(failBundle.containsKey("status") && 1 ==failBundle.getInt("status")) {
                            showChangeBindDialog(failBundle);  
                    }else if (failBundle.containsKey("info")) {
                        Toast.makeText(AccountInfoActivity.this, failBundle.getString("info"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AccountInfoActivity.this, getString(R.string.bind_fail), Toast.LENGTH_LONG).show();
                    }
                    returnBindStatus(false);
                    break;
                case 341:
                    // Successful Weibo bind: the row is drawn bound with animation, and a caller
                    // that asked for a direct bind gets its result.
                    LogUtil.e("BIND_WEIBO_ACCOUNT_SUCCESS");
                    refreshWeiboShow(true);
                    showBindWeiboAnimation();
                    returnBindStatus(true);
                    break;
                case 351:
                    // Weibo unbound: the cached Sina portrait is deleted so that a later bind
                    // downloads a fresh one rather than reusing the old file.
                    LogUtil.e("UNBIND_WEIBO_ACCOUNT_SUCCESS");
                    refreshWeiboShow(false);//更改重新绑定
                    showUnbindWeiboAnimation();
                    deleteSinaPotrait();

                    break;
                case 350:
                    // Failed Weibo unbind: the row goes back to BINDED, then the same logout,
                    // "info" or generic message handling follows.
                    LogUtil.e("UNBIND_WEIBO_ACCOUNT_FAIL");
                    switchWeiboUnbindAction(false);
                    Bundle unbindBundle = msg.getData();
                    if(unbindBundle.containsKey("logout") && unbindBundle.getBoolean("logout", false)) {
                        Toast.makeText(AccountInfoActivity.this, getString(R.string.account_verify_fail_please_login), Toast.LENGTH_LONG).show();
                        logout();
                        AccountInfoActivity.this.finish();
                    }else if (unbindBundle.containsKey("info")) {
                        Toast.makeText(AccountInfoActivity.this, unbindBundle.getString("info"), Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(AccountInfoActivity.this, getString(R.string.unbind_fail), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 361:
                    // Refresh reply. Unless it carries a logout flag, the phone number is updated
                    // from "tn" and the QQ and Weibo rows are drawn from the stored ids, replacing
                    // any spinners.
                    LogUtil.e("REFRESH_ACCOUNT_INFO_SUCCESS");
                    Bundle refreshBundle = msg.getData();
                    if(refreshBundle.containsKey("logout") && refreshBundle.getBoolean("logout", false)) {
                        logout();
                        AccountInfoActivity.this.finish();
                    }else {

                        if(refreshBundle.containsKey("tn")) {
                            String tn = refreshBundle.getString("tn");
                            mPhoneNum.setText(CommonUtils.getMaskedName(CommonUtils.getTn(getApplicationContext(), tn)));
                        }
                        refreshQQShow(mApp.getTencentOpenId() != null);
                        refreshWeiboShow(mApp.getmSinaWeiboUid() != null);

                        if (mApp.getUsername() != null) {
                            // "ul" falls back to 30 when missing or not numeric, and it is stored
                            // only when higher, so the stored level is never lowered. For example,
                            // stored 20 with ul "30" stores 30 and shows change-password; stored
                            // 20 with ul "10" keeps 20 stored but shows set-password.
                            int userLevelInt = 30;
                            try {
                                userLevelInt = Integer.parseInt(refreshBundle.getString("ul"));
                            } catch (Exception e) {
                            }
                            try {
                                if (userLevelInt > getUserLevel()) {
                                    setUserLevel(userLevelInt);
                                }
                                if (30 <= userLevelInt) {
                                    showPasswordSettedUserLevel();
                                } else {
                                    showPasswordNotSettedUserLevel();
                                }
                            } catch (Exception e) {
                                LogUtil.e(e);
                            }
                        }
                    }
                    break;
                case 360:
                    // Refresh failure: a "logout" flag ends the session and breaks out at once;
                    // any other failure shows a message and then redraws the rows from local
                    // values.
                    LogUtil.e("REFRESH_ACCOUNT_INFO_FAIL");
                    Bundle refreshFailBundle = msg.getData();
                    
                    if(refreshFailBundle.containsKey("logout") && refreshFailBundle.getBoolean("logout", false)) {
                        Toast.makeText(AccountInfoActivity.this, getString(R.string.account_verify_fail_please_login), Toast.LENGTH_LONG).show();
                        logout();
                        AccountInfoActivity.this.finish();
                        break;
                    } else if (refreshFailBundle.containsKey("info")) {
                        Toast.makeText(AccountInfoActivity.this, refreshFailBundle.getString("info"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AccountInfoActivity.this, getString(R.string.refresh_weibo_account_info_fail), Toast.LENGTH_LONG).show();
                    }
                    showHistory();
                    
                    break;
                case 371:
                    // Successful change-bind: the Weibo row is drawn bound and a direct-bind
                    // caller gets its result.
                    LogUtil.e("CHANGE_BIND_WEIBO_ACCOUNT_SUCCESS");
                    refreshWeiboShow(true);
                    returnBindStatus(true);
                    break;

                case 370:
                    // Failed change-bind: the row rolls back to UNBINDED and the server's "info"
                    // text or a generic failure is shown.
                    LogUtil.e("CHANGE_BIND_WEIBO_ACCOUNT_FAIL");
                    switchWeiboBindAction(false);
                    Bundle changeFailBundle = msg.getData();
                    if (changeFailBundle.containsKey("info")) {
                        Toast.makeText(AccountInfoActivity.this, changeFailBundle.getString("info"), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AccountInfoActivity.this, getString(R.string.bind_fail), Toast.LENGTH_LONG).show();
                    }
                    returnBindStatus(false);
                    
                    break;

                case 441:
                    // QQ bind succeeded: the row is drawn bound with animation, and
                    // returnBindStatus finishes the screen too when it was opened for a direct
                    // Weibo bind.
                    refreshQQShow(true);
                    showBindTencentAnimation();
                    returnBindStatus(true);
                    break;

                case 440:
                    // Failed QQ bind: the row rolls back to UNBINDED, then the logout, "info" or
                    // generic message handling follows.
                    LogUtil.e("BIND_TENCENT_ACCOUNT_FAIL");
                    switchTencentBindAction(false);
                    Bundle bundle = msg.getData();
                    if (bundle.containsKey("logout") && bundle.getBoolean("logout",false) ){
                        Toast.makeText(AccountInfoActivity.this, getString(R.string.account_verify_fail_please_login), Toast.LENGTH_LONG).show();
                        logout();
                        AccountInfoActivity.this.finish();

                    }else if(bundle.containsKey("info")){
                        Toast.makeText(AccountInfoActivity.this, bundle.getString("info"), Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(AccountInfoActivity.this, getString(R.string.tencent_qq_bind_fail), Toast.LENGTH_LONG).show();
                    }
                    returnBindStatus(false);
                    break;

                case 470:
                    // The QQ row first rolls back to UNBINDED, then the user may confirm a
                    // change-bind that reuses the saved Tencent login values.
                    switchTencentBindAction(false);
                    showBindTencentRepeatDialog();
                    break;

                case 461:
                    // QQ unbound: the row gets the default logo and the cached QQ portrait is
                    // deleted.
                    refreshQQShow(false);
                    showUnbindTencentAnimation();
                    deleteQqPortait();
                    break;

                case 460:
                    // Failed QQ unbind: the row is restored to BINDED before the message is shown.
                    LogUtil.e("UNBIND_TENCENT_ACCOUNT_FAILE");
                    switchTencentUnbindAction(false);
                    Bundle unbindTencentBundle = msg.getData();

                    if(unbindTencentBundle.containsKey("logout") && unbindTencentBundle.getBoolean("logout", false)) {
                        Toast.makeText(AccountInfoActivity.this, getString(R.string.account_verify_fail_please_login), Toast.LENGTH_LONG).show();
                        logout();
                        AccountInfoActivity.this.finish();
                    }else if(unbindTencentBundle.containsKey("logout") && unbindTencentBundle.getBoolean("logout", false)) {
                        logout();
                        AccountInfoActivity.this.finish();
                    }else if(unbindTencentBundle.containsKey("info")){
                        Toast.makeText(AccountInfoActivity.this, unbindTencentBundle.getString("info"), Toast.LENGTH_LONG).show();
                    }else{
                        Toast.makeText(AccountInfoActivity.this, getString(R.string.unbind_fail), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 2023:
                    // Portrait upload failure only shows a toast; the image on screen is
                    // unchanged.
                    ToastEnumUtil.builder.displayShort(R.string.upload_fail);
                    break;
                case 2022:
                    // The uploaded image was first kept at the cache path and only becomes the
                    // saved portrait here; if the rename fails, the old image stays on screen.
                    File f = new File(CACHE_PHONE_POTRAIT_PATH);
                    boolean renameSucess = f.renameTo(new File(PHONE_POTRAIT_PATH));
                    if(renameSucess){
                        Bitmap btp = BitmapFactory.decodeFile(PHONE_POTRAIT_PATH);
                        mMobileImg.setImageBitmap(btp);
                    }
                    break;
                case 2024:
                    // A downloaded portrait arrives as a file path in the bundle and is decoded
                    // straight into the portrait view.
                    Bundle portaitBundle = msg.getData();
                    if(portaitBundle.containsKey("path")) {
                        String path = portaitBundle.getString("path");
                        Bitmap portrait = BitmapFactory.decodeFile(path);
                        mMobileImg.setImageBitmap(portrait);
                    }
                    break;
                case 2025:
                	
                    break;
                default :
                    // Other message codes are only logged.
                    LogUtil.i(AccountInfoActivity.TAG, "on handleMessage msg.what=" + msg.what);
                    break;
            }
        }

        private void deleteQqPortait() {

            // A failed delete, including the case where no file was ever saved, is only logged.
            boolean delelteSucess = new File(QQ_POTRAIT_PATH).delete();
            if (!delelteSucess){
            	LogUtil.e("QQ_POTRAIT_PATH delete fail");
            }
        }

        private void deleteSinaPotrait() {

            // Same as the QQ delete: a failure, including a missing file, is only logged.
            boolean delelteSucess = new File(SINA_POTRAIT_PATH).delete();
            if (!delelteSucess){
            	LogUtil.e("SINA_POTRAIT_PATH delete fail");
            }
        }
    }

    private void returnBindStatus(boolean status) {
        // Acts only on success and only when the screen was opened for a direct Weibo bind. Any
        // successful bind message reaches it, including QQ's 441 and the change-bind 371.
        if (isBindWeibo && status) {
            Intent tokenIntent = getTokenIntent(status);
            setResult(RESULT_OK, tokenIntent);
            finish();
        }
    }

    private Intent getTokenIntent(boolean status) {
        // The token may be null when none is stored; the log records only whether one is present,
        // never its value.
        String token = mApp.getmSinaWeiboAccessToken();
        Intent tokenIntent = new Intent();
        tokenIntent.putExtra("access_token", token);
        tokenIntent.putExtra("bind_status", status);
        LogUtil.i(AccountInfoActivity.TAG, "access_token present = " + !TextUtils.isEmpty(token));
        return tokenIntent;
    }
    /**
     * 按本地历史记录显示绑定状态
     */
    private void showHistory() {
        // Offline and refresh-failure path: redraws bindings from values kept locally, per login
        // type. The row of the service used to sign in and, for email logins, both service rows
        // are left as they are.
        LogUtil.e("showHistory");
        mCurrentAccount = mApp.getmCurrentLoginAccount();
		
        if(mCurrentAccount != null) {
            switch (mCurrentAccount) {
                case GIONEE:
                    if(mApp.getmSinaWeiboUid() != null) {
                        refreshWeiboShow(true);
                    } else {
                        refreshWeiboShow(false);
                    }

                    if (mApp.getTencentOpenId() != null) {
                        refreshQQShow(true);
                    } else {
                        refreshQQShow(false);
                    }

                    break;
                case QQ:
                    if(mApp.getmSinaWeiboUid() != null) {
                        refreshWeiboShow(true);
                    } else {
                        refreshWeiboShow(false);
                    }
                    
                    if(mApp.getUsername() != null){
                        switchUserLevel();
                        setmMobileBindStatus(MobileBindStatus.BINDED);
                    }else{
                        setmMobileBindStatus(MobileBindStatus.UNBINDED);
                    }

                    break;
                case WEIBO:
                    if (mApp.getTencentOpenId() != null) {
                        refreshQQShow(true);
                    } else {
                        refreshQQShow(false);
                    }

                    if(mApp.getUsername()!= null){
                        switchUserLevel();
                        setmMobileBindStatus(MobileBindStatus.BINDED);
                    }else{
                        setmMobileBindStatus(MobileBindStatus.UNBINDED);
                    }


                    break;
                case EMAIL:
                    if (mApp.getUsername() != null) {
                        switchUserLevel();
                        setmMobileBindStatus(MobileBindStatus.BINDED);
                    } else {
                        setmMobileBindStatus(MobileBindStatus.UNBINDED);
                    }

                    break;
            }
        }
 
    }
    
    /**
     * Static access to the fixed portrait paths for callers outside this screen.
     */
    public static String getCachePhonePotraitPath(){
        return  CACHE_PHONE_POTRAIT_PATH;
    }

    public static String getPhonePotraitPath(){
        return  PHONE_POTRAIT_PATH;
    }

    public static String getSinaPotraitPath(){
        return  SINA_POTRAIT_PATH;
    }

    public static String getQQPotraitPath(){
        return  QQ_POTRAIT_PATH;
    }

    public void savePortraitBitmap(String path, Bitmap bitmap) {
        // An existing file is deleted and then recreated when the stream opens; a missing file is
        // created first, and if that creation fails nothing is written. PNG is lossless, so the
        // quality value 100 does not change the output. Errors are logged, and the stream is
        // always closed in finally.
        FileOutputStream out = null;
        try {
            File f = new File(path);
            boolean isCreateOk = true;
            if (!f.exists()) {
                isCreateOk = f.createNewFile();
            } else {
               boolean deleteSucess = f.delete();
                if (!deleteSucess) {
                    LogUtil.w("delete PortraitBitmap fail");
                }

            }
            if (isCreateOk) {
                out = new FileOutputStream(f);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LogUtil.e(e);
                }

            }
        }
    }
    
    /**
     *  代码显示qq下面的button,qq
     */
    private void refreshQQShow(boolean isBinded){
        // Bound: shows the cached QQ portrait, or downloads one that is saved to disk before it is
        // shown. The spinner is replaced by the unbind icon, and the nickname replaces the
        // description. Unbound: the default logo, the bind icon and the description are shown. The
        // status is set last, so a tap only acts on a fully drawn row.
        LogUtil.e("refreshQQShow"+isBinded);

        if(isBinded){
            if (new File(QQ_POTRAIT_PATH).exists()){
                Bitmap btp = BitmapFactory.decodeFile(QQ_POTRAIT_PATH);
                mQQImg.setImageBitmap(btp);
            }else{
                PortraitUtil.getQQPortrait(new PortraitUtil.GetSNSPortraitListener() {
                    @Override
                    public void onComplete(Object result) {
                        savePortraitBitmap(QQ_POTRAIT_PATH,(Bitmap)result);
                        mQQImg.setImageBitmap((Bitmap)result);
                    }
                });
            }
            mWaitQQ.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mQQBindAction.setVisibility(View.VISIBLE);
                mQQBindAction.setBackgroundResource(R.drawable.unbind_account_selector);
            } else {
                mQQBindAction.setVisibility(View.VISIBLE);
                mQQBindAction.setBackgroundResource(R.drawable.unbind_account_selector_l);
            }


            mQQDescription.setVisibility(View.GONE);
            mQQAccount.setText(mApp.getTencentNickName());
            mQQAccount.setVisibility(View.VISIBLE);
            setmQQBindStatus(QQBindStatus.BINDED);
        }else{
            mQQImg.setImageDrawable(getResources().getDrawable(R.drawable.qq_img));
            mWaitQQ.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mQQBindAction.setVisibility(View.VISIBLE);
                mQQBindAction.setBackgroundResource(R.drawable.bind_account_selector);
            } else {
                mQQBindAction.setVisibility(View.VISIBLE);
                mQQBindAction.setBackgroundResource(R.drawable.bind_account_selector_l);
            }
            mQQAccount.setVisibility(View.GONE);
            mQQDescription.setVisibility(View.VISIBLE);
            setmQQBindStatus(QQBindStatus.UNBINDED);
        }

    }
    
    /**
     * 刷新微博绑定状态的显示
     */
    private void refreshWeiboShow(boolean isBinded) {
        // Same layout logic as refreshQQShow for the Weibo row, using the Sina portrait file and
        // the Weibo nickname, followed by the optional hiding of the action icon.
        LogUtil.e("refreshWeiboShow"+isBinded);
        if(isBinded) {
            if (new File(SINA_POTRAIT_PATH).exists()){
                Bitmap btp = BitmapFactory.decodeFile(SINA_POTRAIT_PATH);
                mWeiboImg.setImageBitmap(btp);
            }else{
                PortraitUtil.getSinaPortrait(new PortraitUtil.GetSNSPortraitListener() {
                    @Override
                    public void onComplete(Object result) {
                        savePortraitBitmap(SINA_POTRAIT_PATH, (Bitmap) result);
                        mWeiboImg.setImageBitmap((Bitmap)result);
                    }
                });
            }
            mWaitWeibo.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mWeiboBindAction.setVisibility(View.VISIBLE);
                mWeiboBindAction.setBackgroundResource(R.drawable.unbind_account_selector);
            } else {
                mWeiboBindAction.setVisibility(View.VISIBLE);
                mWeiboBindAction.setBackgroundResource(R.drawable.unbind_account_selector_l);
            }

            mWeiboDescription.setVisibility(View.GONE);
            
            mWeiboAccount.setText(mApp.getmWeiboNickName());
            mWeiboAccount.setVisibility(View.VISIBLE);
            
            setmWeiboBindStatus(WeiboBindStatus.BINDED);
        } else {
            mWeiboImg.setImageDrawable(getResources().getDrawable(R.drawable.weibo_logo));
            mWaitWeibo.setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mWeiboBindAction.setVisibility(View.VISIBLE);
                mWeiboBindAction.setBackgroundResource(R.drawable.bind_account_selector);
            } else {
                mWeiboBindAction.setVisibility(View.VISIBLE);
                mWeiboBindAction.setBackgroundResource(R.drawable.bind_account_selector_l);
            }
            mWeiboAccount.setVisibility(View.GONE);
            mWeiboDescription.setVisibility(View.VISIBLE);
            
            setmWeiboBindStatus(WeiboBindStatus.UNBINDED);
        }
        //混合账号QQ,微博绑定要隐藏微博的当前bing
        if(mHindQQWeibo) {
        	 mWeiboBindAction.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the SSO result. On success it sends the bind request and sets GETTING until message
     * 341 or 340 arrives; errors and cancellation roll the row back to UNBINDED and show a toast.
     */
    class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            LogUtil.e(AccountInfoActivity.TAG, "complete  uid=" + values.getString("uid"));

            // Missing uid, token or expiry values are sent as empty strings rather than aborting
            // the request.
            CommandManager.bindWeiboAccount(mActivityName, new BindWeiboAccountHttpParVo(values.getString("uid", ""),
                    values.getString("access_token", ""),
                    values.getString("refresh_token", ""),
                    values.getString("expires_in", "")));

            switchWeiboBindAction(true);
        }

        @Override
        public void onError(WeiboDialogError e) {
            LogUtil.i(AccountInfoActivity.TAG, "onError = " + e);
            switchWeiboBindAction(false);
            bindWeiBoFailPrompt();
        }

        @Override
        public void onCancel() {
            LogUtil.i(AccountInfoActivity.TAG, "onCancel()");
            switchWeiboBindAction(false);
            bindWeiBoCancelPrompt();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.i(AccountInfoActivity.TAG, "onWeiboException() e=" + e);
            switchWeiboBindAction(false);
            bindWeiBoFailPrompt();
        }
        
        private void bindWeiBoFailPrompt() {
            Toast.makeText(AccountInfoActivity.this, getString(R.string.bind_fail), Toast.LENGTH_LONG).show();
        }
        
        private void bindWeiBoCancelPrompt() {
            Toast.makeText(AccountInfoActivity.this, getString(R.string.cancel_bind), Toast.LENGTH_LONG).show();
        }
    }

    private void bindTencentAccount() {
        // Logs in to Tencent with scope "all". Success puts the row into GETTING and sends the
        // bind request; cancel and error roll it back to UNBINDED with a prompt.
        mTencent.login(this, "all", new IUiListener() {
            @Override
            public void onCancel() {

                LogUtil.e("AccountInfoActivity", "onCancel");
                switchTencentBindAction(false);
                Utils.bindQQCancelPrompt(mApp.getContext());

            }

            @Override
            public void onComplete(JSONObject values) {
                LogUtil.e("AccountInfoActivity", "onComplete");
                try {
                    switchTencentBindAction(true);
                    startBindTencentAccount(values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError error) {
                switchTencentBindAction(false);
                Utils.bindQQFailPrompt(mApp.getContext());
                LogUtil.e("AccountInfoActivity", "onError error=" + error);
            }
        });
    }

    private void unbindTencentAccount() {
        // Unbinding QQ needs another sign-in method to remain: a bound phone, a Weibo uid or an
        // email.
        if (mobileBinded() || mApp.getmSinaWeiboUid() != null || mApp.getEmail() != null) {
            showUnbindTencentDialog();
        } else {
            showBindMobileDialog();
        }
    }

    private void startBindTencentAccount(JSONObject jsonValues) throws Exception {
        // The values are saved before sending, so that message 470 can resend them as a
        // change-bind; a missing key makes getString throw JSONException, which the caller
        // catches.
        mQQjsonValues = jsonValues;
        CommandManager.bindTencentAccount(mActivityName,new BindTencentAccountHttpParVo(
                jsonValues.getString("openid"),
                jsonValues.getString("access_token"),
                jsonValues.getString("expires_in")));
    }



}
