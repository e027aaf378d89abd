/*
 * Hosts the mobile-number binding flow. On create it may let the screen show over the lock screen,
 * applies the base theme, and adds one BindMobilePhoneNumFragment that carries the "u" and "pk"
 * extras. The back key, the action bar home item and the custom back listener all call onBack.
 * onBack does nothing while the waiting flag is set, pops the fragment back stack if it has
 * entries, and otherwise finishes with result 410 unless binding was marked successful. Activity
 * results are passed on to the fragment, which is found by its tag.
 */
package com.obtatec.account.activity;

import amigoui.changecolors.ChameleonColorManager;
import amigoui.widget.AmigoEditText;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.Utils;
import com.obtatec.account.sdk.core.inferface.BackOnClickListener;
import com.obtatec.account.sdk.core.utils.CommonUtils;
import com.obtatec.account.sdk.utils.LogUtil;

public class BindMobileActivity extends BaseFragmentActivity {
	private ActionBar mActionBar;
	private AmigoEditText mEt;
	private static final String TAG = "BindMobileActivity";
	private FragmentManager mFragmentManager;

	private String u, pk;
	private boolean isWaiting;
	private boolean isBindMobileSuccess = false;
	private boolean mShowWhenLocked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// With this extra set, the window flags are added before the content view is set, so the
		// screen can appear over the keyguard and wake the display.
		mShowWhenLocked = getIntent().getBooleanExtra(
				"flag_show_when_locked", false);
		if (mShowWhenLocked) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}
		super.onCreate(savedInstanceState);
		CommonUtils.setStatusBarColor(this);
		getActionBar().setElevation(0.0f);
		mFragmentManager = getSupportFragmentManager();
		initView();
	}

	private void initView() {
		setContentView(R.layout.bind_mobile);
		mActionBar = getActionBar();
		Utils.initCustomActionBar(mActionBar, R.string.bind_phone_number_title,
				BindMobileActivity.this, new BackOnClickListener() {

					@Override
					public void onClick() {
						onBack();

					}

				});
		mEt = (AmigoEditText) findViewById(R.id.et);

		u = getIntent().getStringExtra("u");
		pk = getIntent().getStringExtra("pk");
		Bundle b = new Bundle();
		b.putString("u", u);
		b.putString("pk", pk);
		// After recreation the fragment manager has already restored the tagged fragment. Adding
		// another here would stack a duplicate, so the method returns and the new bundle is left
		// unused.
		if (mFragmentManager.findFragmentByTag("BindMobilePhoneNumFragment") != null) {
			return;
		}
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		BindMobilePhoneNumFragment fragment = new BindMobilePhoneNumFragment();
		ft.add(R.id.main_pane, fragment, "BindMobilePhoneNumFragment");
		// The arguments can still be set after add() because the transaction only runs after the
		// commit.
		fragment.setArguments(b);
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The activity only gets touches that no view consumed, so lifting a finger on empty space
		// hides the keyboard.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			closeKeyboard();
		}
		return super.onTouchEvent(event);

	}

	@Override
	protected void onResume() {
		super.onResume();
		handleChameleonColor();
	}

	private void handleChameleonColor() {
		// The color is chosen each time the action bar is drawn, not when this drawable is
		// created. The drawable is rebuilt on every resume.
		Drawable d = new Drawable() {

			@Override
			public void setColorFilter(ColorFilter cf) {
			}

			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public int getOpacity() {
				return 0;
			}

			@Override
			public void draw(Canvas canvas) {
				if (ChameleonColorManager.isNeedChangeColor()) {
					canvas.drawColor(ChameleonColorManager.getAppbarColor_A1());
				} else {
					canvas.drawColor(getResources().getColor(
							R.color.gn_account_defalut_action_bar_color));
				}
			}
		};
		mActionBar.setBackgroundDrawable(d);
	}

	public void closeKeyboard() {
		InputMethodManager m = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);

		if (mEt != null) {
			m.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
		}
	}

	@Override
	public void onBackPressed() {
		onBack();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			onBack();
			break;
		default:
			break;
		}
		// The home item still goes on to default handling after onBack.
		return super.onMenuItemSelected(featureId, item);
	}

	public void setWaiting() {
		isWaiting = true;
	}

	public void removeWaiting() {
		isWaiting = false;
	}

	public boolean isWaiting() {
		return isWaiting;
	}

	public void setIsBindMobileSuccess(boolean isBindSuccess) {
		isBindMobileSuccess = isBindSuccess;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChameleonColorManager.getInstance().onDestroy(this);
	}

	@Override
	public void onBack() {
		LogUtil.i(TAG, "onBack");
		// Between setWaiting and removeWaiting, every back route is ignored.
		if (!isWaiting) {
			if (mFragmentManager.getBackStackEntryCount() == 0) {
				if (!isBindMobileSuccess) {
					// The caller gets 410 unless setIsBindMobileSuccess(true) was called first.
					setResult(410);
				}
				super.onBackPressed();
			} else {
				mFragmentManager.popBackStack();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// If no fragment has this tag, the cast yields null and the call throws. The catch
			// only prints the error, so the result is dropped.
			BindMobilePhoneNumFragment f = (BindMobilePhoneNumFragment) getSupportFragmentManager()
					.findFragmentByTag("BindMobilePhoneNumFragment");
			f.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
