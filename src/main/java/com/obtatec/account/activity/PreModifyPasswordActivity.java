/*
 * Asks the user for the current password, has AccountService verify it, and on success opens
 * ModifyPasswordActivity to choose the new one. Next-step sends task 10 with the password and any
 * image-code fields, and the refresh link sends task 9 for a new code. Replies arrive on
 * PreModifyPasswordHandler. Code 52 reports a rejected attempt and may switch to image-code mode,
 * 180 delivers a code image, 80 a failed refresh and 152 success. mVty and mVid carry code values
 * from those replies into the next submit, and mPassword carries the verified password to the next
 * screen, whose result decides whether this one resets or closes.
 */
package com.obtatec.account.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.R;
import com.obtatec.account.Utils;

public class PreModifyPasswordActivity extends BaseActivity {
    private EditText mPasswordEt;
    private RelativeLayout mAuthCodeLayout;
    private EditText mAuthCodeInputEt;
    private ImageView mAuthCodeIv;
    private TextView mRefreshGVCTv;
    private ActionBar mActionBar;
    private Button mNextStepBtn;
    private ProgressBar mProgressBar;
    /**
     * Password last submitted; set only when a request is actually sent, and forwarded as the old
     * password after a 152 reply.
     */
    private String mPassword;
    private static final String TAG = "PreSecuritySettingActivity";
    private Toast mPasswordToast;
    /**
     * Code type from the latest 52 reply; while null, the default "vtext" is sent instead.
     */
    private String mVty = null;
    /**
     * Code identifier from the latest 180 reply, sent as "vid" with the next submit; null until a
     * code image has been shown.
     */
    private String mVid = null;
    private boolean mIsWaiting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.pre_security_setting);
	mApp = (GNAccountSDKApplication) getApplication();
	mHandler = new PreModifyPasswordHandler();
	mActivityName = "PreSecuritySettingActivity";
	initView();
    }

    private void initView() {
	mActionBar = getActionBar();
	mActionBar.setDisplayHomeAsUpEnabled(true);
	mActionBar.setDisplayShowHomeEnabled(false);
	mActionBar.setTitle(R.string.motify_password);
	mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.gn_title_bar_bg_light));
	mPasswordEt = (EditText) findViewById(R.id.password_et);
	mPasswordEt.setHint(R.string.input_your_old_password);
	mEt = mPasswordEt;
	mNextStepBtn = (Button) findViewById(R.id.next_step_btn);
	mNextStepBtn.setOnClickListener(this);
	mAuthCodeLayout = (RelativeLayout) findViewById(R.id.auth_code_layout);
	mAuthCodeIv = (ImageView) mAuthCodeLayout.findViewById(R.id.auth_code_iv);
	mAuthCodeInputEt = (EditText) mAuthCodeLayout.findViewById(R.id.auth_code_input_et);
	mRefreshGVCTv = (TextView) findViewById(R.id.auth_code_change_tv);
	mRefreshGVCTv.setOnClickListener(this);
	mProgressBar = (ProgressBar) findViewById(R.id.wait_pb);
    }

    @Override
    protected void onResume() {
		super.onResume();
		// Leaves the screen when the account is no longer logged in; finish does not return early,
		// so the keyboard check below still runs.
		if (AccountStatus.LOGIN != mApp.getStatus()) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
		if (!mIsWaiting) {
			showSoftKeyboard();
		}
    }

    @Override
    protected void onPause() {
	super.onPause();
	cancelSoftKeyboard();
    }

    @Override
    public void onClick(View view) {
	int id = view.getId();
	switch (id) {
	case R.id.auth_code_change_tv:
	    // 刷新验证码
	    Intent refreshGVCIntent = new Intent(this, AccountService.class);
	    refreshGVCIntent.putExtra("activityName", mActivityName);
	    refreshGVCIntent.putExtra("task", 9);
	    refreshGVCIntent.putExtra("vty", mVty == null ? "vtext" : mVty);
	    startService(refreshGVCIntent);
	    break;
	case R.id.next_step_btn:
	    String password = mPasswordEt.getText().toString();
	    LogUtil.i(TAG, "on click TIME=" + System.currentTimeMillis());
	    if (checkPassword(password)) {
	    	if (Utils.checkNetworkConnected(this)) {
	    		// Locks the form before sending so the button cannot fire a second verification.
	    		setWaitingState();
		    	String vtx = null;
		    	// 验证码可见情况下
		    	if (mAuthCodeLayout.getVisibility() == View.VISIBLE) {
		    		vtx = mAuthCodeInputEt.getText().toString();
		    	}
		    	Intent intent = new Intent(this, AccountService.class);
		    	intent.putExtra("task", 10);
		    	intent.putExtra("activityName", mActivityName);
		    	intent.putExtra("password", password);
		    	mPassword = password;
		    	if (mVty == null) {
		    		intent.putExtra("vty", "vtext");
		    	} else {
		    		intent.putExtra("vty", mVty);
		    	}
		    	intent.putExtra("vid", mVid);
		    	intent.putExtra("vtx", vtx);
		    	startService(intent);
	    	} else {
	    		Toast.makeText(this, R.string.network_dialog_content, Toast.LENGTH_SHORT).show();
	    	}
	    }
	    break;
	default:
	    break;
	}
    }

    private boolean checkPassword(String password) {
	// Only emptiness is checked here; whether the password is correct comes back in the service
	// reply.
	boolean result = false;
	if (TextUtils.isEmpty(password)) {
	    mPasswordEt.setError(getString(R.string.login_password_not_null));
	    mPasswordEt.requestFocus();
	} else {
	    result = true;
	}
	return result;
    }

    public void showPasswordToast(String msg, int gravity, int xOffset,
	    int yOffset) {
	// One Toast is created on first use and reused, so repeated calls update its text and position
	// instead of stacking new toasts.
	if (mPasswordToast == null) {
	    mPasswordToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
	} else {
	    mPasswordToast.setText(msg);
	}
	mPasswordToast.setGravity(gravity, xOffset, yOffset);
	mPasswordToast.setDuration(Toast.LENGTH_SHORT);
	mPasswordToast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Switches on the result set by ModifyPasswordActivity, not on request code 17. Result 40
	// means the old password was rejected there, so the code box is hidden and the field cleared.
	// Result 140 means the change finished, so this screen closes too. Anything else, such as
	// RESULT_CANCELED after Back, only hides the code box.
	switch (resultCode) {
	case 40:
	    mAuthCodeLayout.setVisibility(View.GONE);
	    mPasswordEt.setText("");
	    break;
	case 140:
	    finish();
	    break;
	default:
	    mAuthCodeLayout.setVisibility(View.GONE);
	    LogUtil.i(TAG, "onActivityResult() resultCode=" + resultCode);
	    break;
	}
    }

    @Override
    public void onBackPressed() {
		if (!mIsWaiting) {
			super.onBackPressed();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
	switch (item.getItemId()) {
	// 左上角的图标响应动作的ID是android.R.id.home
	case android.R.id.home:            
	    LogUtil.i(TAG, "onMenuItemSelected item = android.R.id.home");
	    if (!mIsWaiting) {
    	    finish();
    	    overridePendingTransition(R.anim.push_right_in,
    		    R.anim.push_right_out);
	    }
	    break;
	default:
	    break;
	}
	return super.onMenuItemSelected(featureId, item);
    }

    /**
     * Shows the spinner and disables every input, including the refresh link, until a reply
     * arrives; removeWaitingState undoes exactly these steps.
     */
    private void setWaitingState() {
	mIsWaiting = true;
	mNextStepBtn.setEnabled(false);
	mPasswordEt.setEnabled(false);
	mAuthCodeInputEt.setEnabled(false);
	mAuthCodeInputEt.setBackgroundResource(R.drawable.gn_input_normal);
	mRefreshGVCTv.setEnabled(false);
	mProgressBar.setVisibility(View.VISIBLE);
    }

    private void removeWaitingState() {
	mIsWaiting = false;
	mNextStepBtn.setEnabled(true);
	mPasswordEt.setEnabled(true);
	mAuthCodeInputEt.setEnabled(true);
	mAuthCodeInputEt.setBackgroundResource(R.drawable.gn_input_selector);
	mRefreshGVCTv.setEnabled(true);
	mProgressBar.setVisibility(View.GONE);
    }

    class PreModifyPasswordHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
	    LogUtil.i(TAG, "handleMessage() msg.what=" + msg.what);
	    super.handleMessage(msg);
	    int what = msg.what;
	    Bundle data = msg.getData();
	    // Only the presence of these keys decides the branches below; the value under "vmt" is
	    // never read.
	    boolean containsVmt = data.containsKey("vmt");
	    boolean contantsVda = data.containsKey("vda");
	    String info = null;
	    if (data.getString("info") == null) {
		info = getResources().getString(R.string.unusual);
	    } else {
		info = data.getString("info");
	    }
	    // Every reply unlocks the form before it is handled, including codes this switch ignores.
	    removeWaitingState();

	    switch (what) {
		case 52:
		    // A wrong-account-or-password reply empties the field so the user retypes it.
		    if (getString(R.string.error_account_or_pwd)
			    .equals(info)) {
			mPasswordEt.setText("");
		    }
		    // On the first such reply the code box is still hidden, so any message other than
		    // wrong-password is replaced by the risk-account warning. Once the box is visible, the
		    // reply text is shown as is. Either way the latest "vty" is saved and a fresh code is
		    // requested with task 9, whose image returns as a 180 reply.
		    if (containsVmt) {
			// 验证码方式处理
			if (View.GONE == mAuthCodeLayout.getVisibility()) {
			    if (getString(R.string.error_account_or_pwd)
				    .equals(info)) {
				mApp.showToast(info);
			    } else {
				mApp.showToast(R.string.risk_account);
			    }
			} else {
			    mApp.showToast(info);
			}
			if (data.containsKey("vty")) {
			    String vty = data.getString("vty");
			    mVty = vty;
			}
			Intent refreshGVCIntent = new Intent(
				PreModifyPasswordActivity.this,
				AccountService.class);
			if (mVty == null) {
			    refreshGVCIntent.putExtra("vty", "vtext");
			} else {
			    refreshGVCIntent.putExtra("vty", mVty);
			}
			refreshGVCIntent.putExtra("activityName",
				mActivityName);
			refreshGVCIntent.putExtra("task", 9);
			startService(refreshGVCIntent);
		    } else {
			mApp.showToast(info);
		    }
		    break;
		case 80:
		    mApp.showToast(getString(R.string.refresh_fail));
		    break;
		case 152:
		    // Verification passed: the remembered password goes on to ModifyPasswordActivity, and
		    // its result comes back through onActivityResult.
		    Intent intent = new Intent(PreModifyPasswordActivity.this,
			    ModifyPasswordActivity.class);
		    intent.putExtra("password", mPassword);
		    intent.putExtra("from", "accountManager");
		    startActivityForResult(intent, 17);
		    overridePendingTransition(R.anim.push_left_in,
			    R.anim.push_left_out);
		    break;
		case 180:
		    // A reply without "vda" leaves the box and the current image unchanged.
		    if (contantsVda) {
			mAuthCodeLayout.setVisibility(View.VISIBLE);
			mAuthCodeInputEt.setText("");
			String gvCode = data.getString("vda");
			String vid = data.getString("vid");
			// Stored so the next submit names this code.
			mVid = vid;
			// The image arrives as Base64 text; if the decoded bytes are not a readable image,
			// decodeByteArray returns null and the view is cleared.
			byte[] gvCodeData = Base64.decode(gvCode, Base64.DEFAULT);
			Bitmap gvCodeBitmap = BitmapFactory.decodeByteArray(
				gvCodeData, 0, gvCodeData.length);
			mAuthCodeIv.setImageBitmap(gvCodeBitmap);
		    }
		    break;
		default:
		    break;
		}
	}

    }
}
