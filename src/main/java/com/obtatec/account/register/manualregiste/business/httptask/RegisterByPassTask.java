/*
 * Finishes password registration. On success it trims the returned name. For a host command it
 * also saves the account, marks it as the current login, broadcasts a login result and reports the
 * success to statistics. In either case it then puts the name in the result bundle and user cache
 * and sends a permission-guarded REGISTER_SUCCESS broadcast with the hex-encoded password.
 * Failures report their r code to statistics; messages use 2006 for success and 2007 for failure.
 */
package com.obtatec.account.register.manualregiste.business.httptask;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obtatec.account.register.manualregiste.vo.commandvo.RegisterByPassVo;
import com.obtatec.account.sdk.core.CurrentLoginAccount;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.statics.StaticsAssistant;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.core.utils.Hex;
import com.obtatec.account.sdk.core.vo.UserCacheInfo;
import com.obtatec.account.sdk.utils.LogUtil;

import org.json.JSONObject;

public class RegisterByPassTask extends BaseHttpTask {

	@Override
	protected void handleSuccess(JSONObject content) throws Throwable {
		String user_id = content.getString("u");
		String username = content.getString("tn");
		// Keeps the last 11 characters of names longer than 10: "8613812345678" (13 characters)
		// becomes "13812345678", while an 11-character name is unchanged.
		if (username.length() > 10) {
			username = username.substring(username.length() - 11);
		}
		// The password comes from the command object's p, not from the reply.
		String password = ((RegisterByPassVo) mVo).getP();
		if (mVo.isHost()) {
			CommonUtils.initStatus();
			CommonUtils.saveAccount(mVo.isHost(), user_id, username, password);

			SharedPreferences sp = GNAccountSDKApplication.getInstance().getContext().getSharedPreferences(GNAccountSDKApplication.getSpName(),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			GNAccountSDKApplication.getInstance().setmCurrentLoginAccount(CurrentLoginAccount.GIONEE);
			ed.putString("accountType", "gionee");
			// commit writes synchronously, so the account type is stored before the login
			// broadcast goes out.
			ed.commit();
			GNAccountSDKApplication.getInstance().setPassword(password);
			Intent i = new Intent();
			i.setAction("com.obtatec.account.broadcast.loginresult");
			i.putExtra("login_result", "login");
			GNAccountSDKApplication.getInstance().getContext().sendBroadcast(i);
			CommonUtils.setUserLevel(30);
			
			StaticsAssistant.getInstance().submitDownSMSRegisteResult(true, 0);
		}
		Bundle b = new Bundle();
		b.putString("username", username);
		// This bundle is replaced when handleResponse calls msg.setData(mB); the name reaches the
		// receiver through mB.
		msg.setData(b);
		mB.putString("username", username);
		UserCacheInfo.getInstance().setTn(username);
		UserCacheInfo.getInstance().setPt(password);
		sendRegisterSuccessBroadCast(username, password);
	}
	
	private void sendRegisterSuccessBroadCast(String username, String password){
		Intent registerSuccessIntent = new Intent();
		registerSuccessIntent.setAction("com.obtatec.account.action.REGISTER_SUCCESS");
		// The broadcast carries the password hex-encoded, and the permission argument limits
		// delivery to receivers holding CommonUtils.PERMISSION_RECEIVE_CREDENTIALS.
		String encodePassword = Hex.encode(password);
		registerSuccessIntent.putExtra("username", username);
		registerSuccessIntent.putExtra("password", encodePassword);
		registerSuccessIntent.putExtra("source", "gnservice");
		registerSuccessIntent.putExtra("register_result_code", 0);
		GNAccountSDKApplication.getInstance().getContext().sendBroadcast(registerSuccessIntent,
				CommonUtils.PERMISSION_RECEIVE_CREDENTIALS);
		LogUtil.i("注册成功时发送广播成功：action = com.obtatec.account.action.REGISTER_SUCCESS"
				+ " username = " + username);
	}

	@Override
	protected void onResponseNotSuccess(int r) {
		// r is either the server's error code or 9998 for an empty or wrongly typed reply.
		StaticsAssistant.getInstance().submitDownSMSRegisteResult(false, r);
	}
	
	@Override
	protected int getSuccessMsgCode() {
		return 2006;
	}

	@Override
	protected int getFailMsgCode() {
		return 2007;
	}

	@Override
	protected void handleHasRResponse(JSONObject content) throws Throwable {
	}
}
