/*
 * Builds an intent for AccountService carrying task code 21, the caller's source string and the
 * selected SIM id, and starts the service from the SDK application context; the call returns at
 * once with no result.
 */
package com.obtatec.account.register;

import android.content.Intent;

import com.obtatec.account.AccountService;
import com.obtatec.account.sdk.core.GNAccountSDKApplication;

public class RegisterManager {

    public static void registBySimId(String source, int mSelectedSimId) {
        Intent intent = new Intent(GNAccountSDKApplication.getInstance().getContext(),
                AccountService.class);
        intent.putExtra("task", 21);
        intent.putExtra("source", source);
        intent.putExtra("selectSimId", mSelectedSimId);
        GNAccountSDKApplication.getInstance().getContext().startService(intent);
    }

}
