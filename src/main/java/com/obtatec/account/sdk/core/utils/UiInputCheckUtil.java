package com.obtatec.account.sdk.core.utils;

import amigoui.widget.AmigoEditText;
import android.widget.RelativeLayout;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;
import com.obtatec.account.sdk.core.inferface.impl.CommonCheckGvCode;

/** Input checks of the register screens. */
public class UiInputCheckUtil {

    /** The picture code must be entered while its row is shown. */
    public static boolean checkGvCode(RelativeLayout authCodeLayout, AmigoEditText authCodeEt) {
        return new CommonCheckGvCode().checkGvCode(GNAccountSDKApplication.getInstance().getContext(),
                authCodeLayout, authCodeEt);
    }
}
