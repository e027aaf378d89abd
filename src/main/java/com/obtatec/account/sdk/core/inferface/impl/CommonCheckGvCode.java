/*
 * Stateless, so one instance can serve any number of screens.
 */
package com.obtatec.account.sdk.core.inferface.impl;

import amigoui.widget.AmigoEditText;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtatec.account.R;
import com.obtatec.account.sdk.core.inferface.CheckGvCodeInterface;

/**
 * The picture code must be entered while its row is shown; a hidden row passes.
 */
public class CommonCheckGvCode implements CheckGvCodeInterface {

    public CommonCheckGvCode() {
    }

    @Override
    public boolean checkGvCode(Context context, RelativeLayout authCodeLayout, AmigoEditText authCodeEt) {
        boolean flag = true;
        // Both conditions must hold to fail. A filled visible field passes, and a hidden field
        // passes even when empty. Text of only spaces counts as entered, because isEmpty does not
        // trim.
        if (authCodeLayout.getVisibility() == View.VISIBLE
                && TextUtils.isEmpty(authCodeEt.getText().toString())) {
            // Focus comes first, so the error shows on the field the user must fix.
            authCodeEt.requestFocus();
            authCodeEt.setError(context.getString(R.string.gvCode_null));
            flag = false;
        }
        return flag;
    }
}
