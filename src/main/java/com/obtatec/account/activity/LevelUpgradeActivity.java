/*
 * Routes a user toward a higher account level. It reads the current and target levels from the
 * launching Intent, starts the screen needed for that step and then closes itself. Only target
 * level 30 is handled, starting from level 20 or 25.
 */
package com.obtatec.account.activity;

import amigoui.app.AmigoActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.utils.LogUtil;

public class LevelUpgradeActivity extends AmigoActivity {
  private static final String TAG = "LevelUpdateActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    int currentLevel = intent.getIntExtra("currentLevel", 30);
    int targetLevel = intent.getIntExtra("targetLevel", 30);
    LogUtil.i(TAG, "currentLevel = " + currentLevel + ", targetLevel=" + targetLevel);
    // finish does not return, so levelUpgrade below still runs. With both extras missing the
    // levels are 30 and 30, upgradeToAAA(30) matches no case, and nothing is started.
    if(currentLevel >= targetLevel){
      LogUtil.i(TAG, "currentLevel >= targetLevel");
      finish();
    }
    levelUpgrade(currentLevel, targetLevel);
    finish();
  }

  private void levelUpgrade(int currentLevel, int targetLevel) {
    switch (targetLevel) {
      case 30:
        upgradeToAAA(currentLevel);
        break;
      default:
        break;
    }
  }

  private void upgradeToAAA(int currentLevel) {
    switch (currentLevel) {
      case 20:
        Intent intent = new Intent(LevelUpgradeActivity.this, SetPasswordMacActivity.class);
        startActivity(intent);
        break;
      case 25:
        // Level 25 without a stored username goes to mobile binding instead of the password
        // screen.
        if(!hasTelNo()){
          Intent intentBind = new Intent(LevelUpgradeActivity.this, BindMobileActivity.class);
          startActivity(intentBind);
          return;
        }
        Intent intentReset = new Intent(LevelUpgradeActivity.this, SetPasswordMacActivity.class);
        startActivity(intentReset);
        break;
      default:
        break;
    }
  }

  private boolean hasTelNo() {
    SharedPreferences sharePrefs = getSharedPreferences(GNAccountSDKApplication.getInstance().getSpName(), Context.MODE_PRIVATE);
    // A missing or empty username counts as no phone number.
    String telno = sharePrefs.getString("username", "");
    return !TextUtils.isEmpty(telno);
  }
}
