/*
 * Receives incoming SMS broadcasts and joins the bodies of all message parts into one text. It
 * then sends any verification code it finds to the screen that is waiting for it. onReceive tests
 * the text against fixed marker phrases: the password-set, reset and change-mobile checks exclude
 * each other, but the bind-mobile and registration checks are tested separately, so one SMS can
 * reach two targets. For each target, buildMsg puts the six characters after a code marker into a
 * Message whose what is 252. HandlerManager then either delivers it to that target's registered
 * Handler at once or stores it as that target's last message.
 */
package com.obtatec.account.sdk.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

import com.obtatec.account.sdk.core.manager.HandlerManager;
import com.obtatec.account.sdk.utils.LogUtil;

public class SmsReceiver extends BroadcastReceiver {
	private static final String TAG = "SmsReceiver";

	public static final String changeMobileActivityName = "ChangeMobilePhoneNumActivity";
	private static final String setPasswordActivityName = "SetPasswordActivity";
	/**
	 * Can be replaced at runtime through setResetPasswordActivityName, and is the HandlerManager
	 * key used for reset-password codes.
	 */
	private static String resetPasswordActivityName ="ResetPasswordActivity";
	/**
	 * Has no initial value, so it stays null until setBindMobilePasswordFragmentName is called,
	 * and that null is then the key passed for bind-mobile codes.
	 */
	private static String bindMobileFragmentName;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any failure, such as a missing extras bundle, a missing pdus entry or too few characters
		// after the code marker, lands in the catch below and the SMS is ignored.
		try {
			Bundle bundle = intent.getExtras();
			Object[] pdus = (Object[]) bundle.get("pdus");
			StringBuilder sb = new StringBuilder();
			// A long SMS arrives as several PDUs, and their bodies are joined in order so that a
			// marker split across parts is still found.
			for (Object pdu : pdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
				String body = sms.getMessageBody();
				sb.append(body);
			}
			String smsContent = sb.toString();
			LogUtil.i(TAG, "smsContent length=" + smsContent.length());
			if (filterIdentifyCodeSms(smsContent)) {
				sendMessage(smsContent, setPasswordActivityName);
			} else if (filterResetIdentifyCodeSms(smsContent)) {
				sendMessage(smsContent, resetPasswordActivityName);
			} else if (filterchangeMobileIdentifyCodeSms(smsContent)) {
				sendMessage(smsContent, changeMobileActivityName);
			}
			// Tested even when one of the three checks above matched, so a bind-mobile code can go
			// to two targets from the same SMS.
			if(filterBindMobileIdentifyCodeSms(smsContent)){
				sendMessage(smsContent, bindMobileFragmentName);
			}
			if (filterGspRegisterAndUpgadeCodeSms(smsContent)) {
				sendManualRegisterMessage(smsContent,
						"src.com.gionee.account.activity.RegistMainActivity");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void sendManualRegisterMessage(String smsContent,
			String activityName) {
		LogUtil.i(TAG, "activityName=" + activityName);
		Message msg = buildMsg(smsContent);
		if (msg == null) {
			return;
		}
		manualRegisiterSendMsg(activityName, msg);
	}

	private void sendMessage(String smsContent, String activityName) {
		LogUtil.i(TAG, "activityName=" + activityName);
		Message msg = buildMsg(smsContent);
		if (msg == null) {
			return;
		}
		commonSendMsg(activityName, msg);
	}

	// The identify code is the 6 characters following the marker text
	private Message buildMsg(String smsContent) {
		// Returns null when this exact marker is absent, so a text that passes a filter but lacks
		// the marker sends nothing.
		int markerIndex = smsContent.indexOf("所需校验码为");
		if (markerIndex < 0) {
			return null;
		}
		int start = markerIndex + "所需校验码为".length();
		// Example: if the marker starts at index 10, its six characters end before index 16, so
		// start is 16 and end 22 and characters 16 to 21 become the code; fewer than six
		// characters after the marker make subSequence throw, which onReceive catches.
		int end = start + 6;
		String identifyCode = (String) smsContent.subSequence(start, end);
		LogUtil.i(TAG, "identifyCode extracted");
		Message msg = Message.obtain();
		msg.what = 252;
		Bundle b = new Bundle();
		b.putString("identifyCode", identifyCode);
		msg.setData(b);
		return msg;
	}

	/**
	 * When no Handler is registered under the name yet, the message is kept in HandlerManager so
	 * the screen can collect it later.
	 */
	private void commonSendMsg(String activityName, Message msg) {
		Handler handler = HandlerManager.getHandler(activityName);
		if (null != handler) {
			handler.sendMessage(msg);
		} else {
			HandlerManager.setLastMessage(activityName, msg);
		}
	}
	
	private void manualRegisiterSendMsg(String activityName, Message msg) {
		Handler handler = HandlerManager.getHandler(activityName);
		if (null != handler) {
			handler.sendMessage(msg);
		} else {
			HandlerManager.setLastMessage(activityName, msg);
		}
	}
	
	private boolean filterIdentifyCodeSms(String smsContent) {
		return smsContent.contains("设置金立帐号")
				&& smsContent.contains("密码所需验证码");
	}
	
	private boolean filterGspRegisterAndUpgadeCodeSms(String smsContent) {
		return smsContent.contains("注册账号所需");
	}

	private boolean filterResetIdentifyCodeSms(String smsContent) {
		return smsContent.contains("重置密码所需校验码");
	}

	private boolean filterBindMobileIdentifyCodeSms(String smsContent) {
		return smsContent.contains("绑定手机号所需校验码");
	}

	private boolean filterchangeMobileIdentifyCodeSms(String smsContent) {
		return smsContent.contains("更换手机号所需校验码");
	}
	
	public static void setResetPasswordActivityName(String activityName){
		resetPasswordActivityName =activityName;
	}
	
	public static void setBindMobilePasswordFragmentName(String fragmentName) {
		bindMobileFragmentName = fragmentName;
	}
}
