/*
 * Collects a phone number and a typed image code, asks the server to prepare binding that number,
 * and on success hands over to BindMobilePasswordFragment. Requests go through CommandManager
 * under TAG, and replies come back as Messages to MyHandler, which is registered with
 * HandlerManager between onResume and onPause; any message HandlerManager still holds for TAG is
 * replayed on resume. The code image is requested when the fragment is created, from the refresh
 * link and after some failed bind attempts, and each image reply stores its id in mVid for the
 * next bind request. setWaiting locks the form while a bind request is out, and every handled
 * message unlocks it.
 */
package com.obtatec.account.activity;

import amigoui.widget.AmigoButton;
import amigoui.widget.AmigoEditText;
import amigoui.widget.AmigoProgressBar;
import amigoui.widget.AmigoTextView;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.obtatec.account.R;
import com.obtatec.account.helper.CountryHelper;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.manager.CommandManager;
import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.InputHelper;
import com.obtatec.account.sdk.core.utils.RepeatClick;
import com.obtatec.account.sdk.core.vo.httpParVo.RefreshGVCHttpParVo;
import com.obtatec.account.sdk.core.vo.httpParVo.macVerify.BindMobileNoReadyHttpParVo;
import com.obtatec.account.sdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class BindMobilePhoneNumFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Key passed with every CommandManager request from this screen, and also used to register
	 * mHandler with HandlerManager and to fetch its last message on resume.
	 */
	private static final String TAG = "SetPhoneNumFragment";
	private Handler mHandler;
	private AmigoEditText mPhoneNumEt, mAuthCodeEt;
	private CountryHelper mCountryHelper;
	private ImageView mAuthCodeIv;

	private AmigoProgressBar mWaitPb, mAuthCodePb;

	private AmigoButton mNextStepBtn;
	private AmigoTextView mRefreshGVCTv;

	private GNAccountSDKApplication mApp;

	/**
	 * Id that came with the latest code image, sent with the typed code in the bind request;
	 * before any image reply it is still null when handed to the request object.
	 */
	private String mVid;

	private BindMobileActivity mActivity;

	/**
	 * The pending one-second keyboard task and its Timer, replaced on each showSoftKeyboard call
	 * and cancelled in onPause.
	 */
	private TimerTask mShowKeybordTask;
	private Timer mTimer;
	/**
	 * Optional values from the fragment arguments; they go into the bind request only when both
	 * are non-empty, and a non-empty u also enables the dialog for result code 1221.
	 */
	private String u;

	private String pk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new MyHandler();
		mApp = GNAccountSDKApplication.getInstance();
		mActivity = (BindMobileActivity) getActivity();
		getAuthCode();
		Bundle args = getArguments();
		// getArguments() must return a Bundle here or this line throws, while absent "u" or "pk"
		// keys just leave the fields null.
		u = args.getString("u");
		pk = args.getString("pk");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.bindmobile_phonenum_fragment,
				container, false);

		mPhoneNumEt = (AmigoEditText) rootView.findViewById(R.id.phone_num_et);
		mAuthCodeEt = (AmigoEditText) rootView
				.findViewById(R.id.auth_code_input_et);

		mCountryHelper = new CountryHelper(getActivity(), rootView, "");
		// mAuthCodeIv is non-null only when the view is being rebuilt for the same instance, so a
		// fresh image is requested then; on first inflation onCreate has already asked for one.
		if (mAuthCodeIv != null) {
			getAuthCode();
		}
		mAuthCodePb = (AmigoProgressBar) rootView.findViewById(R.id.auth_code_pb);
		mAuthCodeIv = (ImageView) rootView.findViewById(R.id.auth_code_iv);

		mWaitPb = (AmigoProgressBar) rootView.findViewById(R.id.wait_pb);

		mNextStepBtn = (AmigoButton) rootView
				.findViewById(R.id.next_step_btn);
		mNextStepBtn.setOnClickListener(this);
		
		mRefreshGVCTv = (AmigoTextView) rootView
				.findViewById(R.id.auth_code_change_tv);
		mRefreshGVCTv.setOnClickListener(this);
		
		mPhoneNumEt.requestFocus();

		InputHelper.handleSubmitButton(mNextStepBtn, mPhoneNumEt, mAuthCodeEt);
		
		return rootView;
	}

	@Override
	public void onPause() {
		// Removing mHandler stops replies from being delivered to this paused fragment.
		HandlerManager.removeHandler(TAG);
		cancelSoftKeyboard();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// While the activity reports a pending request, the keyboard is not popped up over the
		// locked form.
		if(!mActivity.isWaiting()) {
			showSoftKeyboard();
		}
		// 处理上一次当前页面可能没有接收的消息
		Message msg = HandlerManager.getLastMessage(TAG);
		// sendMessage queues the replayed message, so it is handled after onResume returns, just
		// like a fresh reply.
		if (msg != null) {
			mHandler.sendMessage(msg);
		}
		HandlerManager.addHandler(TAG, mHandler);
		handleChameleonColor();
	}

	private void handleChameleonColor() {
		CommonUtils.setBackgroundColor(this);
	}

	@Override
	public void onClick(View v) {
		// Ignores the tap when RepeatClick reports a fast double click, so one tap sends one
		// request.
		if (RepeatClick.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.auth_code_change_tv:
			if (Utils.isNetworkConnected()) {
				getAuthCode();
				// The progress bar replaces the image until a reply carrying "vda" swaps them back
				// in MyHandler.
				mAuthCodePb.setVisibility(View.VISIBLE);
				mAuthCodeIv.setVisibility(View.GONE);
			} else {
				Utils.handleNoNetWork();
			}
			break;
		case R.id.next_step_btn:
			if (Utils.isNetworkConnected()) {
				bindMobileNoReady();
			} else {
				Utils.handleNoNetWork();
			}
			break;
		}
	}

	private void bindMobileNoReady() {
		// Only the code is trimmed; the phone number is checked and sent exactly as typed.
		String vtx = mAuthCodeEt.getText().toString().trim();
		String tel_no = mPhoneNumEt.getText().toString();
		if (Utils.checkPhoneNum(mActivity, tel_no, mPhoneNumEt)) {
			if (TextUtils.isEmpty(vtx)) {
				mAuthCodeEt.setError(getString(R.string.gvCode_null));
				mAuthCodeEt.requestFocus();
			} else {
				// The form stays locked until MyHandler handles the reply.
				setWaiting();
				BindMobileNoReadyHttpParVo bindMobileNoReadyHttpParVo = new BindMobileNoReadyHttpParVo(
						tel_no, mVid, "vtext", vtx);
				// u and pk are sent only as a pair; if either is empty, neither is set.
				if (!TextUtils.isEmpty(u) && !TextUtils.isEmpty(pk)) {
					bindMobileNoReadyHttpParVo.setPk(pk);
					bindMobileNoReadyHttpParVo.setU(u);
				}
				CommandManager.bindMobileNoReady(TAG,
						bindMobileNoReadyHttpParVo);
			}
		}
	}

	private void getAuthCode() {
		CommandManager
				.refreshGVC(TAG, new RefreshGVCHttpParVo("vtext"));
	}

	private void nextStep(String session) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();

		Fragment nextFragment = new BindMobilePasswordFragment();

		Bundle b = new Bundle();
		b.putString("session", session);
		// The number passed on is CountryHelper's prefix followed directly by the typed digits,
		// with no separator, whereas the bind request carried only the typed digits.
		b.putString("tel_no", mCountryHelper.getCountryNumber()
				+ mPhoneNumEt.getText().toString());
		nextFragment.setArguments(b);

		ft.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
				R.anim.push_right_in, R.anim.push_right_out);
		ft.replace(R.id.main_pane, nextFragment);
		ft.addToBackStack(null);
		// Allowing state loss keeps the commit from throwing when the reply is handled after the
		// activity has saved its state.
		ft.commitAllowingStateLoss();
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so an image reply also re-enables the form.
			removeWaiting();

			int what = msg.what;
			LogUtil.i("what=" + what);
			Bundle b = msg.getData();

			boolean containsVda = b.containsKey("vda");

			// Fallback text, used only by the failure case 80.
			String info = b.getString("info") == null ? getString(R.string.unusual)
					: b.getString("info");

			switch (what) {
			case 180:
				LogUtil.e("REFRESH_GVC_SUCCESS");
				// A reply without "vda" changes nothing, so the progress bar and hidden image stay
				// as they were.
				if (containsVda) {
					mAuthCodePb.setVisibility(View.GONE);
					mAuthCodeIv.setVisibility(View.VISIBLE);
					// The typed code is cleared because it was typed against the previous image.
					mAuthCodeEt.setText("");
					String gvCode = b.getString("vda");
					String vid = b.getString("vid");
					mVid = vid;
					// The image arrives as Base64 text; if BitmapFactory cannot decode the bytes
					// it returns null and the view is left empty.
					byte[] gvCodeData = Base64.decode(gvCode, Base64.DEFAULT);
					Bitmap gvCodeBitmap = BitmapFactory.decodeByteArray(
							gvCodeData, 0, gvCodeData.length);
					mAuthCodeIv.setImageBitmap(gvCodeBitmap);
				}
				break;
			case 80:
				LogUtil.e("REFRESH_GVC_FAIL");
				Toast.makeText(mApp.getContext(), info,
						Toast.LENGTH_SHORT).show();
				break;
			case 381:
				LogUtil.e("BIND_MOBILE_NO_READY_SUCCESS");
				String session = b.getString("session");
				nextStep(session);
				break;
			case 380:
				LogUtil.e("BIND_MOBILE_NO_READY_FAIL");
				// The "r" code picks the follow-up: 1101 and 1114 fetch a new image and then
				// toast; 1221 with a non-empty u opens a dialog and returns without a toast; any
				// other code, or 1221 with an empty u, only toasts; with no "r" key nothing is
				// shown.
				if(b.containsKey("r")) {
					switch (b.getInt("r")) {
					case 1101:
					case 1114:
						getAuthCode();
						mAuthCodeIv.setVisibility(View.GONE);
						mAuthCodePb.setVisibility(View.VISIBLE);
						break;
						case 1221:
							if(!TextUtils.isEmpty(u)){
								CommonUtils.showRepeatRegisterListDialog(getActivity(), mPhoneNumEt.getText().toString().trim(), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent i=new Intent();
										i.putExtra("tn",mPhoneNumEt.getText().toString());
										// Returns the typed number as "tn" with result code 1015
										// and closes the activity.
										getActivity().setResult(1015,i);
										getActivity().finish();
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										//取消按钮清空已输入手机号
										mPhoneNumEt.setText("");
										dialog.dismiss();
									}
								});
								return;
							}
							break;
					}
					// Shows the server's "info" text when present, otherwise the unbind_fail
					// string.
					if(b.containsKey("info")){
						Toast.makeText(mApp.getContext(), b.getString("info"), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(mApp.getContext(), getString(R.string.unbind_fail), Toast.LENGTH_LONG)
						.show();
					}
				}
				break;
			}
		}
	}

	/**
	 * Tells the activity a request is pending, shows the wait bar and disables both fields, the
	 * button and the refresh link; removeWaiting undoes each step.
	 */
	private void setWaiting() {
		mActivity.setWaiting();
		mWaitPb.setVisibility(View.VISIBLE);
		mAuthCodeEt.setEnabled(false);
		mPhoneNumEt.setEnabled(false);
		mNextStepBtn.setEnabled(false);
		mRefreshGVCTv.setEnabled(false);
	}

	private void removeWaiting() {
		mActivity.removeWaiting();
		mWaitPb.setVisibility(View.GONE);
		mNextStepBtn.setEnabled(true);
		mRefreshGVCTv.setEnabled(true);
		mAuthCodeEt.setEnabled(true);
		mPhoneNumEt.setEnabled(true);
	}

	/**
	 * 在布局加载完后要自动显现软键盘
	 */
	private void showSoftKeyboard() {
		// Runs on the Timer's own thread one second after scheduling; toggleSoftInput toggles
		// rather than shows, so a keyboard that is already open implicitly would be hidden.
		mShowKeybordTask = new TimerTask() {
			@Override
			public void run() {
				LogUtil.i("showSoftKeyboard");
				InputMethodManager imm = (InputMethodManager) mApp
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mShowKeybordTask, 1000);
	}

	private void cancelSoftKeyboard() {
		// There is nothing to cancel before the first showSoftKeyboard call; cancelling the Timer
		// also ends its thread.
		if (mShowKeybordTask != null) {
			mTimer.cancel();
			mShowKeybordTask.cancel();
		}
	}

	@Override
	public void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result this fragment receives is handed to CountryHelper.
		mCountryHelper.onResultString(requestCode, resultCode, data);
	}
}
