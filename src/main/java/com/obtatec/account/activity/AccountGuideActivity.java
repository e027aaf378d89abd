/*
 * Shows a setup guide with two toggle rows, cloud backup and anti-theft, each built from the same
 * standard item layout and filled with its own icon, title and summary. Tapping a row flips its
 * switch, and the switches hold the user's choice until the continue button is pressed. Continue
 * then reads both switches, calls AccountGuidHelper to enable or close each feature, and finishes
 * the activity. initeView looks views up by id, so the layout from setContentView must already be
 * in place.
 */
package com.obtatec.account.activity;

import amigoui.widget.AmigoSwitch;
import amigoui.widget.AmigoTextView;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obtatec.account.R;
import com.obtatec.account.helper.AccountGuidHelper;

public class AccountGuideActivity extends BaseActivity {

    private AmigoSwitch mAntistolenSwitch;
    private AmigoSwitch mBackupSwitch;
    private View mBackUpItemView = null;
    private View mAntistolenItemView = null;

    @Override
    protected void requestWindowFeature() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.account_guide);
    }

    @Override
    protected void initeView() {
        mBackUpItemView = findViewById(R.id.backup_item);
        // Both rows reuse the standard_item_switch id, so each switch is searched inside its own
        // row view; an activity-wide lookup would find only one of the two.
        mBackupSwitch = (AmigoSwitch) mBackUpItemView.findViewById(R.id.standard_item_switch);
        mBackUpItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the row inverts the switch; nothing is saved here, since the
                // helper runs only when continue is pressed.
                if (mBackupSwitch.isChecked()) {
                    mBackupSwitch.setChecked(false);
                } else {
                    mBackupSwitch.setChecked(true);
                }
            }
        });
        mBackUpItemView.findViewById(R.id.standard_item_icon_iv).setBackgroundResource(R.drawable.guide_item_backup);
        ((AmigoTextView) mBackUpItemView.findViewById(R.id.standard_item_name_tv)).setText(R.string.cloud_backup_title);
        ((AmigoTextView) mBackUpItemView.findViewById(R.id.standard_summary)).setText(R.string.cloud_backup_summary);

        mAntistolenItemView = findViewById(R.id.antistolen_item);
        mAntistolenSwitch = (AmigoSwitch)mAntistolenItemView.findViewById(R.id.standard_item_switch);
        mAntistolenItemView.findViewById(R.id.standard_item_icon_iv).setBackgroundResource(R.drawable.guide_item_antistolen);
        ((AmigoTextView) mAntistolenItemView.findViewById(R.id.standard_item_name_tv)).setText(R.string.cloud_antistolen_title);
        ((AmigoTextView) mAntistolenItemView.findViewById(R.id.standard_summary)).setText(R.string.cloud_antistolen_summary);
        mAntistolenItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAntistolenSwitch.isChecked()) {
                    mAntistolenSwitch.setChecked(false);
                } else {
                    mAntistolenSwitch.setChecked(true);
                }
            }
        });
        findViewById(R.id.continute_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is read at click time, and the unchecked branch closes the feature,
                // so continuing writes both settings every time, not just the changed ones.
                AmigoSwitch switchBackUp = ((AmigoSwitch) mBackUpItemView.findViewById(R.id.standard_item_switch));
                if (switchBackUp.isChecked()) {
                    AccountGuidHelper.enableAllBackUp(AccountGuideActivity.this);
                } else {
                    AccountGuidHelper.closeAllBackUp(AccountGuideActivity.this);
                }

                AmigoSwitch switchAntistolen = ((AmigoSwitch) mAntistolenItemView.findViewById(R.id.standard_item_switch));
                if (switchAntistolen.isChecked()) {
                    AccountGuidHelper.enableAntiStolen(AccountGuideActivity.this);
                } else {
                    AccountGuidHelper.closeAntiStolen(AccountGuideActivity.this);
                }
                
                // Finishing comes after both helper calls, so the choices are applied before the
                // screen closes.
                finish();
            }
        });   
        // Returning true marks the long press as handled, so releasing after it does not also fire
        // the continue click.
        findViewById(R.id.continute_button).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
    
    /**
     * The empty override skips the default back handling, so back does not close the guide and
     * continue is this screen's way out.
     */
    @Override
    public void onBackPressed() {
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void onContinue(View view) {
      
    }
}
