/*
 * Connects the app to Android's account system. The service builds one authenticator when it is
 * created and hands that authenticator's binder to AccountManager on each bind. When the user adds
 * an account, addAccount answers with an intent that opens BussinessActivity with the add-account
 * task id, and AccountManager starts that screen. Every other authenticator operation returns
 * null.
 */
package com.obtatec.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.obtatec.account.activity.BussinessActivity;

/**
 * The authenticator of the account type "amigo_account" (res/xml/authenticator.xml). Adding the
 * account from the system's account settings opens BussinessActivity with task 3 (add account).
 */
public class AccountAuthenticatorService extends Service {
	/**
	 * Set in onCreate, which the system runs before any onBind, so onBind never sees it null.
	 */
	private Authenticator mAuthenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		mAuthenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The binder AccountManager calls into; it comes from AbstractAccountAuthenticator and
		// dispatches to the overrides below.
		return mAuthenticator.getIBinder();
	}

	/**
	 * Static nested class, so it holds only the context it is given and no hidden reference to the
	 * service.
	 */
	static class Authenticator extends AbstractAccountAuthenticator {
		private final Context mContext;

		Authenticator(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
				String[] requiredFeatures, Bundle options) {
			Intent intent = new Intent(mContext, BussinessActivity.class);
			// BussinessActivity reads this extra to choose its flow; the intent carries nothing
			// else, and the response object is not passed on.
			intent.putExtra(BussinessActivity.TASK_ID, BussinessActivity.ADD_ACCOUNT);
			Bundle bundle = new Bundle();
			// A result that holds KEY_INTENT makes AccountManager start that activity rather than
			// treat the account as added.
			bundle.putParcelable(AccountManager.KEY_INTENT, intent);
			return bundle;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			return null;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) {
			return null;
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
				Bundle options) {
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
			return null;
		}
	}
}
