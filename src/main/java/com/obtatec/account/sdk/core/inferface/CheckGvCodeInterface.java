package com.obtatec.account.sdk.core.inferface;

import amigoui.widget.AmigoEditText;

import android.content.Context;
import android.widget.RelativeLayout;

/** Checks the picture code a screen asks for. */
public interface CheckGvCodeInterface {
    boolean checkGvCode(Context context, RelativeLayout authCodeLayout, AmigoEditText authCodeEt);
}
