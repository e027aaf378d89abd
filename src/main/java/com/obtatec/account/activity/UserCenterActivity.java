/*
 * Shows the user-center menu with the current login state and routes each entry. Account
 * management opens inside this app, while system upgrade, cloud backup and customer service launch
 * other installed apps, each guarded so that a missing app gives a toast instead of a crash.
 * onResume refreshes the status line and the environment label each time the page comes back,
 * since login can change on other pages.
 */
package com.obtatec.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.account.AccountConstants;
import com.obtatec.account.sdk.core.AccountStatus;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.LogUtil;
import com.obtatec.account.R;

public class UserCenterActivity extends Activity implements View.OnClickListener {
	private LinearLayout mAccount_Manager_rl;
	private LinearLayout mCustomer_service_ll;
	private LinearLayout mSystem_upgrade_ll;
	private LinearLayout mCloud_backup_rl;
	private GNAccountSDKApplication mApp;
	private static final String TAG = "UserCenterActivity";
	private TextView mStatus_tv;
	private TextView mEnvTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, so it is done first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		mApp = (GNAccountSDKApplication) getApplication();
		initView();
	}

	private void initView() {
		mAccount_Manager_rl = (LinearLayout) findViewById(R.id.account_manager_rl);
		mCloud_backup_rl = (LinearLayout) findViewById(R.id.cloud_backup_rl);
		mAccount_Manager_rl.setOnClickListener(this);
		mCloud_backup_rl.setOnClickListener(this);
		mCustomer_service_ll = (LinearLayout) findViewById(R.id.customer_service_ll);
		mCustomer_service_ll.setOnClickListener(this);
		mSystem_upgrade_ll = (LinearLayout) findViewById(R.id.system_upgrade_ll);
		mSystem_upgrade_ll.setOnClickListener(this);
		mStatus_tv = (TextView) findViewById(R.id.title_login_status_tv);
		mEnvTv = (TextView) findViewById(R.id.env_tv);
		((RelativeLayout) findViewById(R.id.user_center_title))
				.setBackgroundResource(R.drawable.gn_title_bar_bg_light);
		((FrameLayout) findViewById(R.id.accounts_title_ll))
				.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		// Both ids share one branch. A user who is not logged in goes to LoginActivity with
		// from=accountManager instead of the manager page.
		case R.id.account_manager_ibtn:
		case R.id.account_manager_rl:
			if (AccountStatus.LOGIN == mApp.getStatus()) {
				Intent accountManagerIntent = new Intent(this,
						AccountManagerActivity.class);
				startActivity(accountManagerIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				Intent loginIntent = new Intent(this, LoginActivity.class);
				loginIntent.putExtra("from", "accountManager");
				startActivity(loginIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.system_upgrade_ll:
			try {
				// This is an implicit action. If no installed app handles it, startActivity
				// throws, and the catch logs the exception and shows a not-ready toast.
				Intent i2 = new Intent("gn.com.android.update.action.start");
				startActivity(i2);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} catch (Exception e) {
				LogUtil.i(TAG, "system_upgrade exception=" + e.toString());
				e.printStackTrace();
				mApp.showToast(R.string.system_upgrade_not_ready);
			}
			break;
		case R.id.cloud_backup_rl:
			try {
				// This names an explicit component in another package. NEW_TASK starts it in its
				// own task, and if it is not installed the exception is caught and reported with a
				// toast.
				Intent i1 = new Intent();
				i1.setClassName("gn.com.android.synchronizer",
						"gn.com.android.synchronizer.WelcomeActivity");
				i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i1);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} catch (Exception e) {
				mApp.showToast(R.string.cloud_backup_not_ready);
			}
			break;
		case R.id.customer_service_ll:
			try {
				Intent i3 = new Intent();
				i3.setClassName("com.obtatec.gncustomerservice",
						"com.obtatec.gncustomerservice.activity.WelcomeActivity");
				i3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i3);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} catch (Exception e) {
				mApp.showToast(R.string.customer_service_not_ready);
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The status is recomputed on every resume so that it reflects a login or logout made on
		// another page.
		if (AccountStatus.LOGIN == mApp.getStatus()) {
			String username = mApp.getUsername();
			mStatus_tv.setText(getString(R.string.current_account) + username);
		} else {
			mStatus_tv.setText(R.string.unlogin);
		}
		// The environment label is hidden only in production. Outside production, DEV_ENV sets the
		// dev text; otherwise the label keeps the text from its layout.
		if (AccountConstants.PRO_ENV) {
			mEnvTv.setVisibility(View.GONE);
		} else {
			mEnvTv.setVisibility(View.VISIBLE);
			if (AccountConstants.DEV_ENV) {
				mEnvTv.setText(getString(R.string.dev_env));
			}
		}
	}
}
