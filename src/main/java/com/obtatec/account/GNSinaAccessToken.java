/*
 * Builds a Weibo token from a Bundle. It copies uid, expires_in, refresh_token, remind_in and
 * access_token into the inherited Token setters or its own fields. Any key that is missing reads
 * as an empty string.
 */
package com.obtatec.account;

import android.os.Bundle;

import com.weibo.net.Token;

public class GNSinaAccessToken extends Token {

	private String mUid;
	private String mRemindIn;

	public GNSinaAccessToken(Bundle bundle) {
		String uid = bundle.getString("uid", "");
		this.setUid(uid);

		String expiresTime = bundle.getString("expires_in", "");
		this.setExpiresTime(expiresTime);

		String refreshToken = bundle.getString("refresh_token", "");
		this.setRefreshToken(refreshToken);

		String remindIn = bundle.getString("remind_in", "");
		// remind_in is stored only when it is non-empty, so mRemindIn stays null rather than ""
		// when the key is absent.
		if (!"".equals(remindIn)) {
			this.setRemindIn(remindIn);
		}

		String token = bundle.getString("access_token", "");
		this.setToken(token);

	}

	private void setUid(String uid) {
		this.mUid = uid;
		return;
	}

	@SuppressWarnings("unused")
	private String getUid() {
		return this.mUid;
	}

	private void setRemindIn(String remindIn) {
		this.mRemindIn = remindIn;
		return;
	}

	@SuppressWarnings("unused")
	private String getRemindIn() {
		return this.mRemindIn;
	}

}
