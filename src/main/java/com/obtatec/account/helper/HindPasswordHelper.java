/*
 * Links a checkbox to a password field so that checking it shows the text and unchecking it masks
 * it again, switching input types through Utils. After each switch the cursor goes to the end of
 * the text.
 */
package com.obtatec.account.helper;

import amigoui.widget.AmigoCheckBox;
import amigoui.widget.AmigoEditText;

import android.widget.CompoundButton;

import com.obtatec.account.sdk.core.Utils;

public class HindPasswordHelper {
    public static void init(final AmigoEditText passwordEt, AmigoCheckBox hidePasswordCb){
        hidePasswordCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Utils.setPasswordEtLightRawInputType(passwordEt);
                    passwordEt.setSelection(passwordEt.getText().length());
                } else {
                    Utils.setPasswordEtRawInputType(passwordEt);
                    passwordEt.setSelection(passwordEt.getText().length());
                }
            }
        });
        // The field starts masked whatever the checkbox's current state, so the box should start
        // unchecked to match.
        Utils.setPasswordEtRawInputType(passwordEt);
        passwordEt.setSelection(passwordEt.getText().length());
    }

}
