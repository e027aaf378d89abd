package com.obtatec.account.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obtatec.account.sdk.core.GNAccountSDKApplication;

/**
 * One short toast for the whole app (an enum singleton): a new text replaces the one showing.
 * Callable from any thread; the toast is shown on the main thread.
 */
public enum ToastEnumUtil {
    builder;

    private Toast mToast;

    public void displayShort(final int resId) {
        displayShort(GNAccountSDKApplication.getInstance().getContext().getString(resId));
    }

    public void displayShort(final String text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(GNAccountSDKApplication.getInstance().getContext(), text,
                            Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(text);
                    mToast.setDuration(Toast.LENGTH_SHORT);
                }
                mToast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
