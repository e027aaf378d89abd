package com.obtatec.account.sdk.core.manager;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;

/** Business state shared by screens. */
public class BusinessManager {

    /**
     * Where the password the app kept automatically (at register or login) is read: the
     * application, whose getPassword() holds it, or null.
     */
    public static GNAccountSDKApplication getsAutomaticPassword() {
        return GNAccountSDKApplication.getInstance();
    }
}
