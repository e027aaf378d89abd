package com.obtatec.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.obtatec.account.sdk.GioneeAccount;
import com.obtatec.account.sdk.activity.AssistActivity;
import com.obtatec.account.sdk.receiver.GNAccountReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays another app that uses the account app through the SDK (sdk/GioneeAccount). Such an app
 * carries AssistActivity, GNAccountReceiver and ChangeMobileReceiver; its manifest part is:
 * <pre>
 * &lt;activity android:name="com.obtatec.account.sdk.activity.AssistActivity"
 *     android:theme="@android:style/Theme.Translucent.NoTitleBar" /&gt;
 * &lt;receiver android:name="com.obtatec.account.sdk.receiver.GNAccountReceiver" android:exported="true"&gt;
 *     &lt;intent-filter&gt;
 *         &lt;action android:name="com.obtatec.account.broadcast.loginresult" /&gt;
 *         &lt;action android:name="com.obtatec.changeMobileSucess" /&gt;
 *     &lt;/intent-filter&gt;
 * &lt;/receiver&gt;
 * </pre>
 * Under Robolectric the caller and the account app are one package, so the receiver is registered at
 * run time (registerReceivers) and AssistActivity is run from the intent GioneeAccount starts
 * (runAssist), the rest of the way Android would.
 */
public final class SdkCallerApp {
    private SdkCallerApp() {
    }

    /** Registers GNAccountReceiver for the account app's broadcasts, as the caller's manifest would. */
    public static void registerReceivers(Context context) {
        IntentFilter filter = new IntentFilter("com.obtatec.account.broadcast.loginresult");
        filter.addAction("com.obtatec.changeMobileSucess");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new GNAccountReceiver(), filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new GNAccountReceiver(), filter);
        }
    }

    /** Runs the AssistActivity that a GioneeAccount call started (taken from the recorded starts). */
    public static AssistActivity runAssist(Context context) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !AssistActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("GioneeAccount started no AssistActivity but " + intent);
        }
        return Robolectric.buildActivity(AssistActivity.class, intent).setup().get();
    }

    /** Starts the screen an activity asked for with startActivityForResult, as Android would. */
    public static <T extends Activity> ActivityController<T> startRequested(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        if (!cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getName() + " but " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Hands the result of a finished screen back to the activity that started it. */
    public static void returnResult(Activity from, Activity finished) {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    public static GioneeAccount sdk(Context context) {
        return GioneeAccount.getInstance(context);
    }
}
