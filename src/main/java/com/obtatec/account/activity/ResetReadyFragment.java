/*
 * First step of a password reset: it collects a phone number or account name and the answer to an
 * image captcha, sends a reset-ready request, and on success swaps in ResetByCodeFragment. A
 * captcha is requested in onCreate through CommandManager.refreshGVC. Server replies arrive as
 * Messages to MyHandler, which onResume registers with HandlerManager under TAG and onPause
 * removes. On resume, any last message held for TAG is replayed first. The captcha id stored from
 * a reply is sent back with the typed answer, and a phone number passed in the "tn" argument locks
 * the username field.
 */
package com.obtatec.account.activity;

import amigoui.changecolors.ChameleonColorManager;
import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.R;
import com.obtatec.account.helper.CountryHelper;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.InputHelper;
import com.obtatec.account.sdk.core.utils.RepeatClick;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.ResetReadyHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ResetReadyFragment extends Fragment implements View.OnClickListener{
	private static final String TAG = "ResetReadyFragment";
	private AmigoTextView mRefreshGVCTv;
	private ImageView mAuthCodeIv;
	private AmigoEditText mUsernameEt;
	private AmigoEditText mAuthCodeEt;
	private AmigoButton mNextStepBtn;
	private GNAccountSDKApplication mApp;
	private Handler mHandler;
	private AmigoProgressBar mWaitPb;
	private CountryHelper mCountryHelper;
	/**
	 * Id of the captcha image now on screen, set from the "vid" of each 180 reply. It is sent with
	 * the typed answer so the two can be matched, and it stays null until the first captcha
	 * arrives.
	 */
	private String mVid;
	private TimerTask mShowKeybordTask;
	private Timer mTimer;
	private AmigoProgressBar mAuthCodePb;
	private ResetPasswordActivity mActivity;
	/**
	 * Set only when the "tn" argument is a mobile number. While non-null it replaces the masked
	 * field text in every request and keeps the username field disabled.
	 */
	private String mTn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new MyHandler();
		mApp = (GNAccountSDKApplication) getActivity().getApplication();
		mActivity = (ResetPasswordActivity) getActivity();
		// The captcha is requested before any view exists. The reply is handled only once onResume
		// has registered mHandler, or it is replayed from HandlerManager then.
		getAuthCode();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			view = inflater.inflate(R.layout.resetpassword_fragment1, container, false);
		}else {
			view = inflater.inflate(R.layout.resetpassword_fragment1_l , container, false);
		}	
		mUsernameEt = (AmigoEditText) view.findViewById(R.id.username_edittext);
		mAuthCodeEt = (AmigoEditText) view.findViewById(R.id.auth_code_input_et);
		mAuthCodePb = (AmigoProgressBar) view.findViewById(R.id.auth_code_pb);
		mAuthCodeIv = (ImageView) view.findViewById(R.id.auth_code_iv);
		mWaitPb = (AmigoProgressBar) view.findViewById(R.id.wait_pb);
		mNextStepBtn = (AmigoButton) view.findViewById(R.id.next_step_button);
		mNextStepBtn.setOnClickListener(this);
		mRefreshGVCTv = (AmigoTextView) view.findViewById(R.id.auth_code_change_tv);
		InputHelper.handleSubmitButton(mNextStepBtn, mUsernameEt, mAuthCodeEt);
		mRefreshGVCTv.setOnClickListener(this);
		mCountryHelper = new CountryHelper(getActivity(), view, null);
		mActivity.setNeedShowExitDialog(true);
		mActivity.setNeedShowExitDialog(true);
		mCountryHelper = new CountryHelper(getActivity(), view, null);
		
		String tn = null;
		if (getArguments() != null) {
			tn = getArguments().getString("tn");
		}
		// The field shows only a masked form of the number, so its text can no longer be sent to
		// the server. The real number is kept in mTn instead.
		if (CommonUtils.isMobileNO(tn)) { // 只显示手机号
			mTn = tn;
			mUsernameEt.setText(CommonUtils.getMaskedName(tn));
			mUsernameEt.setBackground(null);
			mUsernameEt.setEnabled(false);
			mUsernameEt.setFocusable(false);
		}
		return view;
	}
	
	/**
	 * With a locked number this returns mTn. Otherwise it returns the trimmed text typed by the
	 * user, so a masked string never reaches a request.
	 */
	private String getTn() {
		return mTn != null ? mTn : mUsernameEt.getText().toString().trim();
	}
	
	@Override
	public void onPause() {
		HandlerManager.removeHandler(TAG);
		cancelSoftKeyboard();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The keyboard is not popped up while a request started by this fragment is still pending.
		if (!mActivity.isWaiting()) {
			showSoftKeyboard();
		}
		Message msg = HandlerManager.getLastMessage(TAG);
		if (msg != null) {
			mHandler.sendMessage(msg);
		}
		HandlerManager.addHandler(TAG, mHandler);
		handleChameleonColor();
	}

	private void handleChameleonColor(){
		if(ChameleonColorManager.isNeedChangeColor()){
			getView().setBackgroundColor(ChameleonColorManager.getBackgroudColor_B1());
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat clicks are dropped, so one tap cannot send two reset or captcha requests.
		if (RepeatClick.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.auth_code_change_tv:
			onAuthCodeButtonClicked();
			break;
		case R.id.next_step_button:
			if (Utils.isNetworkConnected()) {
				resetReady();
			} else {
				Utils.handleNoNetWork();
			}
			break;
		}
	}

	private void onAuthCodeButtonClicked() {
		if (Utils.isNetworkConnected()) {
			getAuthCode();
			mAuthCodePb.setVisibility(View.VISIBLE);
			mAuthCodeIv.setVisibility(View.GONE);
		} else {
			Utils.handleNoNetWork();
		}
	}

	private void resetReady() {
		String vtx = mAuthCodeEt.getText().toString().trim();
		String username = getTn();
		// The username is checked before the captcha answer, so only the first empty field gets
		// focus and an error. The UI is locked and the request is sent only when both are
		// non-empty.
		if (TextUtils.isEmpty(username)) {
			mUsernameEt.requestFocus();
			mUsernameEt.setError(getString(R.string.login_accounts_not_null));
		} else if (TextUtils.isEmpty(vtx)) {
			mAuthCodeEt.requestFocus();
			mAuthCodeEt.setError(getString(R.string.gvCode_null));
		} else {
			setWaiting();
			CommandManager.resetReady(TAG, new ResetReadyHttpParVo(username, mVid,"vtext",vtx));
		}
	}

	private void getAuthCode() {
		CommandManager.refreshGVC(TAG, new RefreshGVCHttpParVo("vtext"));
	}

	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Every reply, whatever its what code, first unlocks the UI that setWaiting locked. A
			// missing "info" falls back to a generic message.
			removeWaiting();
			int what = msg.what;
			LogUtil.i(TAG, "what=" + what);
			Bundle b = msg.getData();
			boolean containsVda = b.containsKey("vda");
			String info = null;
			if (b.getString("info") == null) {
				info = getString(R.string.unusual);
			} else {
				info = b.getString("info");
			}
			switch (what) {
			// A successful reset-ready reply carries the session and the hasSText flag that the
			// next fragment needs.
			case 270:
				String session = b.getString("session");
				int hasSText = b.getInt("hasSText");
				nextStep(session, hasSText);
				break;
			case 80:
					Toast.makeText(mApp, info, Toast.LENGTH_SHORT).show();
				break;
			// A captcha reply decodes the Base64 "vda" field into a bitmap. The old answer is
			// cleared because it belonged to the previous image. A reply without "vda" changes
			// nothing.
			case 180: {
				if (containsVda) {
					mAuthCodePb.setVisibility(View.GONE);
					mAuthCodeIv.setVisibility(View.VISIBLE);
					mAuthCodeEt.setText("");
					String gvCode = b.getString("vda");
					String vid = b.getString("vid");
					mVid = vid;
					byte[] gvCodeData = Base64.decode(gvCode, Base64.DEFAULT);
					Bitmap gvCodeBitmap = BitmapFactory.decodeByteArray(gvCodeData, 0, gvCodeData.length);
					mAuthCodeIv.setImageBitmap(gvCodeBitmap);
				}
				break;
			}
			case 271:
				// A failed reply with code "r" shows the matching message, and codes missing from
				// this switch show nothing. Codes 1101, 1102 and 1114 also fetch a fresh captcha.
				// A reply without "r" shows info.
				if (b.containsKey("r")) {
					int errcode = b.getInt("r");
					switch (errcode) {
					case 1010:
						Toast.makeText(mApp, mApp.getString(R.string.error_1010), Toast.LENGTH_SHORT).show();
						break;
					case 1011:
						Toast.makeText(mApp, mApp.getString(R.string.error_1011), Toast.LENGTH_SHORT).show();
						break;
					case 1020:
						Toast.makeText(mApp, mApp.getString(R.string.error_1020), Toast.LENGTH_SHORT).show();
						break;
					case 1031:
						Toast.makeText(mApp, mApp.getString(R.string.error_1031), Toast.LENGTH_SHORT).show();
						break;
					case 1042:
						Toast.makeText(mApp, mApp.getString(R.string.error_1042_reset_ready), Toast.LENGTH_SHORT).show();
						break;
					case 1101:
						// Unlike the two cases below, this calls getAuthCode directly, so it skips
						// the network check and always shows the captcha spinner.
						getAuthCode();
						Toast.makeText(mApp, mApp.getString(R.string.error_1101), Toast.LENGTH_SHORT).show();
						mAuthCodeIv.setVisibility(View.GONE);
						mAuthCodePb.setVisibility(View.VISIBLE);
						break;
					case 1102:
						onAuthCodeButtonClicked();
						Toast.makeText(mApp, mApp.getString(R.string.error_1102), Toast.LENGTH_SHORT).show();
						break;
					case 1110:
						Toast.makeText(mApp, mApp.getString(R.string.error_1110), Toast.LENGTH_SHORT).show();
						break;
					case 1114:
						onAuthCodeButtonClicked();
						Toast.makeText(mApp, mApp.getString(R.string.error_1114), Toast.LENGTH_SHORT).show();
						// onAuthCodeButtonClicked has already shown the spinner when the network
						// is up, so this sets the same visibility again.
						if (Utils.isNetworkConnected()) {
							mAuthCodeIv.setVisibility(View.GONE);
							mAuthCodePb.setVisibility(View.VISIBLE);
						}
						break;
					}
				} else {
					Toast.makeText(mApp, info, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	private void nextStep(String session, int hasSText) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ResetByCodeFragment resetByCodeFragment = new ResetByCodeFragment();
		Bundle b = new Bundle();
		b.putString("session", session);
		b.putInt("hasSText", hasSText);
		// The real number from getTn is passed as "tel_no", not the masked field text.
		b.putString("tel_no", getTn());
		resetByCodeFragment.setArguments(b);
		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out);
		ft.replace(R.id.resetpassword_rl, resetByCodeFragment);
		ResetPasswordActivity activity = (ResetPasswordActivity) getActivity();
		activity.getStepProgressBar().forward();
		// commitAllowingStateLoss lets the swap go ahead even after the activity has saved its
		// state, which can happen when a reply is replayed late.
		ft.commitAllowingStateLoss();
	}

	private void setWaiting() {
		// Every input is disabled while the request runs, so a second submit or captcha refresh
		// cannot overlap it. MyHandler undoes this on any reply.
		mActivity.setWaiting();
		mWaitPb.setVisibility(View.VISIBLE);
		mAuthCodeEt.setEnabled(false);
		mUsernameEt.setEnabled(false);
		mNextStepBtn.setEnabled(false);
		mRefreshGVCTv.setEnabled(false);
	}

	private void removeWaiting() {
		mActivity.removeWaiting();
		mWaitPb.setVisibility(View.GONE);
		mNextStepBtn.setEnabled(true);
		mRefreshGVCTv.setEnabled(true);
		mAuthCodeEt.setEnabled(true);
		// The username field is re-enabled only when no number was passed in, so a locked number
		// stays read-only after each reply.
		mUsernameEt.setEnabled(mTn == null);
	}

	private void showSoftKeyboard() {
		// The keyboard toggle runs on the Timer's background thread one second (1000 ms) after
		// resume. With HIDE_IMPLICIT_ONLY it shows the keyboard if hidden or hides it if it was
		// shown implicitly.
		mShowKeybordTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.i(TAG, "showSoftKeyboard");
				InputMethodManager imm = (InputMethodManager) mApp.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mShowKeybordTask, 1000);
	}

	private void cancelSoftKeyboard() {
		// mTimer is created right after the task is assigned, so it is non-null here. Cancelling
		// both stops a pending toggle from firing after the fragment pauses.
		if (mShowKeybordTask != null) {
			mTimer.cancel();
			mShowKeybordTask.cancel();
		}
	}

}
