/*
 * Logs in through LoginMainActivity against a fresh stub server and checks what happens with and
 * without the synchronizer's cloud service installed. Without it the login screen finishes at
 * once. With it the screen starts AccountGuideActivity for a result, and the guide's switches
 * become messages sent to a Messenger that the test binds as the cloud service. That Messenger
 * records each message and answers the anti-theft request, so the guide's success toast can be
 * checked.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;

import com.obtatec.account.activity.AccountGuideActivity;
import com.obtatec.account.activity.LoginMainActivity;

import gn.com.android.cloudservice.client.SynMessengerMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The cloud backup and anti-theft guide after a login, through SynClient. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudGuideTest {
    /**
     * Package name under which the test registers the CloudService component.
     */
    private static final String SYNC = "gn.com.android.synchronizer";

    /**
     * Each call starts a new stub server with one account, with number tn and password pass1234,
     * then logs in by typing both into the login screen.
     */
    private LoginMainActivity login(String tn) throws Exception {
        TestServer.start().addAccount(tn, null, "pass1234");
        LoginMainActivity screen = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.username_edittext)).setText(tn);
        ((EditText) screen.findViewById(R.id.password_edittext)).setText("pass1234");
        screen.findViewById(R.id.login_button).performClick();
        TestServer.runStartedServices();
        return screen;
    }

    @Test
    public void withoutTheCloudServiceLoginReturnsAtOnce() throws Exception {
        LoginMainActivity screen = login("13977700001");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void switchesSendTheirMessagesToTheCloudService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName cloud = new ComponentName(SYNC, SYNC + ".CloudService");
        // The service must be known to the package manager and matched by the ENABLE action, and
        // bindService must return the Messenger's binder, before the login screen offers the
        // guide.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(cloud);
        shadowOf(app.getPackageManager()).addIntentFilterForService(cloud,
                new IntentFilter("cloudservice.intent.action.ENABLE"));
        final List<Integer> received = new ArrayList<Integer>();
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.add(msg.what);
                // Only the anti-theft disable request gets a reply, the success message sent to
                // replyTo, and the guide then shows disable_anti_success.
                if (msg.what == SynMessengerMsg.MSG_DISABLE_ANTISTOLEN) {
                    try {
                        msg.replyTo.send(Message.obtain(null, SynMessengerMsg.MSG_REPORT_DISABLE_ANTISTOLEN_SUCCESS));
                    } catch (RemoteException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        shadowOf(app).setComponentNameAndServiceForBindService(cloud, service.getBinder());

        LoginMainActivity screen = login("13977700002");
        Intent guideIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(AccountGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        AccountGuideActivity guide = Robolectric.buildActivity(AccountGuideActivity.class, guideIntent).setup().get();
        TestServer.shot(guide, "account_guide");

        View backup = guide.findViewById(R.id.backup_item);
        backup.performClick();
        assertTrue(((Checkable) backup.findViewById(R.id.standard_item_switch)).isChecked());
        guide.findViewById(R.id.continute_button).performClick();
        assertTrue(guide.isFinishing());
        // The messages can arrive late, so the loop idles the main looper every 20 ms until both
        // are in, giving up after 50 rounds, about one second.
        for (int i = 0; i < 50 && received.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle lets the reply to the anti-theft request show its toast before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.contains(SynMessengerMsg.MSG_ENABLE_ALL_BACKUP));
        assertTrue(received.contains(SynMessengerMsg.MSG_DISABLE_ANTISTOLEN));
        assertEquals(2, received.size());
        assertEquals(app.getString(R.string.disable_anti_success), ShadowToast.getTextOfLatestToast());
        assertTrue("each request lets its binding go", shadowOf(app).getBoundServiceConnections().isEmpty());
        // Once the guide returns RESULT_OK, the login screen finishes with RESULT_OK too.
        shadowOf(screen).receiveResult(guideIntent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
