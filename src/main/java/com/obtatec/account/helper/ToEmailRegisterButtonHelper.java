/*
 * Wires the email-register button: a click opens EmailRegisterActivity for a result with request
 * code 3004, and TimeFilter ignores clicks that come too soon after the last one. The button is
 * hidden when the caller needs a token or email accounts are not supported.
 */
package com.obtatec.account.helper;

import amigoui.app.AmigoActivity;
import amigoui.widget.AmigoButton;

import android.content.Intent;
import android.view.View;

import com.obtatec.account.R;
import com.obtatec.account.activity.EmailRegisterActivity;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.utils.TimeFilter;

public class ToEmailRegisterButtonHelper {
    private AmigoButton mToEmailRegisterButton;
    AmigoActivity mCtx;
    TimeFilter mTimeFilter;

    public ToEmailRegisterButtonHelper(AmigoActivity ctx, boolean needGetToken) {
        mCtx = ctx;
        mTimeFilter = new TimeFilter();
        mToEmailRegisterButton = (AmigoButton) mCtx.findViewById(R.id.email_register);
        mToEmailRegisterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTimeFilter.checkActionTime()) {
                    Intent intent = new Intent(mCtx, EmailRegisterActivity.class);
                    mCtx.startActivityForResult(intent, 3004);
                }
                
            }
            
        });
        
        // INVISIBLE hides the button but keeps its space in the layout.
        if (needGetToken || !GNAccountSDKApplication.isSupportEmail()) {
            mToEmailRegisterButton.setVisibility(View.INVISIBLE);
        }
    }
    

}
