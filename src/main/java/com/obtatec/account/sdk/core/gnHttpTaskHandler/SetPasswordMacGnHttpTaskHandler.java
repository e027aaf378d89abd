/*
 * Handles the set-password step. On success it stores the session "s" from the response on the
 * application when "s" is present. Each error code handled here puts its own localized message
 * under "info" in the bundle. Error 1011 also logs the user out and removes "isPreRegister" from
 * the app's private preferences. The task's codes are 260 for success and 261 for failure.
 */
package com.obtatec.account.sdk.core.gnHttpTaskHandler;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.GnHttpTaskBaseHandler;
import com.obtatec.account.sdk.core.commond.HttpTaskCommand;
import com.obtatec.account.sdk.core.utils.AccountUtil;
import com.obtatec.account.sdk.utils.LogUtil;

public class SetPasswordMacGnHttpTaskHandler extends GnHttpTaskBaseHandler {
	private static final String TAG = "SetPasswordMacGnHttpTaskHandler";

	public SetPasswordMacGnHttpTaskHandler(HttpTaskCommand commondVo) {
		super(commondVo);
	}

	@Override
	public void handleResponseSuccess() throws Throwable {
		super.handleResponseSuccess();
		// Guarded by a null and has check, so a success response without "s" leaves the stored
		// session as it was.
		if(mResponseJSONObject != null && mResponseJSONObject.has("s")){
			String passwordSetSeesion = mResponseJSONObject.getString("s");
			// Only the arrival of the session is logged, not its value.
			LogUtil.i(TAG, "passwordSetSeesion received");
			GNAccountSDKApplication.getInstance().setPasswordSetSeesion(passwordSetSeesion);
		}
	}
	
	@Override
	protected void handleERROR_1042() {
		mBundle.putString(
				"info",
				GNAccountSDKApplication.getInstance().getContext()
						.getString(R.string.setPassaord_1_error_1042));
	}

	@Override
	protected void handleERROR_1011() {
		mBundle.putString(
				"info",
				GNAccountSDKApplication.getInstance().getContext()
						.getString(R.string.setPassaord_2_error_1011));
		// Logout runs before the mark is cleared. If a step below fails, the user is already
		// logged out.
		AccountUtil.logout();
		// 记录注册用户第二步请求之后就清除正在注册的标记
		Context context = GNAccountSDKApplication.getInstance().getContext();
		int mode = Context.MODE_PRIVATE;
		SharedPreferences sp = context.getSharedPreferences(
				GNAccountSDKApplication.getSpName(), mode);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("isPreRegister");
		// commit writes synchronously; its result is ignored.
		editor.commit();
	}

	@Override
	protected void handleERROR_1114() {
		mBundle.putString(
				"info",
				GNAccountSDKApplication.getInstance().getContext()
						.getString(R.string.setPassaord_2_error_1114));
	}

	@Override
	protected void handleERROR_1101() {
		mBundle.putString(
				"info",
				GNAccountSDKApplication.getInstance().getContext()
						.getString(R.string.setPassaord_2_error_1101));
	}

	@Override
	protected void handleERROR_1110() {
		mBundle.putString(
				"info",
				GNAccountSDKApplication.getInstance().getContext()
						.getString(R.string.setPassaord_2_error_1110));
	}

	@Override
	protected void handleERROR_1111() {
		mBundle.putString(
				"info",
				GNAccountSDKApplication.getInstance().getContext()
						.getString(R.string.setPassaord_2_error_1111));
	}
	
	@Override
	public int getSuccessCode() {
		return 260;
	};
	
	@Override
	public int getFailCode() {
		return 261;
	};
}
