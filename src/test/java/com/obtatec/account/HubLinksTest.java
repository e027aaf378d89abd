/*
 * Checks that each of the user-center hub's three entries (system upgrade, cloud backup, customer
 * service) shows its own "not ready" toast while its target is absent, and starts the right
 * activity once Robolectric's package manager knows the target. One hub activity is used for both
 * rounds, so the second round passes only if the hub looks up the target when clicked rather than
 * once at creation.
 */
package com.obtatec.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.obtatec.account.activity.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user-center hub's links to other apps. */
@RunWith(RobolectricTestRunner.class)
public class HubLinksTest {

    @Test
    public void missingAppsGiveTheirToastAndInstalledOnesOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // With checkActivities(true), startActivity throws for an intent no registered activity
        // resolves, so the first round would fail loudly if the hub tried to start an unresolvable
        // intent instead of toasting.
        shadowOf(app).checkActivities(true);
        UserCenterActivity hub = Robolectric.buildActivity(UserCenterActivity.class).setup().get();

        hub.findViewById(R.id.system_upgrade_ll).performClick();
        assertEquals(app.getString(R.string.system_upgrade_not_ready), ShadowToast.getTextOfLatestToast());
        hub.findViewById(R.id.cloud_backup_rl).performClick();
        assertEquals(app.getString(R.string.cloud_backup_not_ready), ShadowToast.getTextOfLatestToast());
        hub.findViewById(R.id.customer_service_ll).performClick();
        assertEquals(app.getString(R.string.customer_service_not_ready), ShadowToast.getTextOfLatestToast());
        // The toasts alone must answer the three clicks; no activity may have been started.
        assertNull(shadowOf(hub).getNextStartedActivity());

        // The upgrade entry is reached by action, so its activity also needs an IntentFilter with
        // that action and CATEGORY_DEFAULT, which implicit startActivity resolution requires.
        ComponentName update = new ComponentName("gn.com.android.update", "gn.com.android.update.Start");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(update);
        IntentFilter start = new IntentFilter("gn.com.android.update.action.start");
        start.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(update, start);
        // The cloud and service entries are matched by explicit component, so registering the
        // activity is enough.
        ComponentName cloud = new ComponentName("gn.com.android.synchronizer", "gn.com.android.synchronizer.WelcomeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cloud);
        ComponentName service = new ComponentName("com.obtatec.gncustomerservice",
                "com.obtatec.gncustomerservice.activity.WelcomeActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(service);
        // The count taken here lets the last assertion prove the second round shows no further
        // toast.
        int toasts = ShadowToast.shownToastCount();

        hub.findViewById(R.id.system_upgrade_ll).performClick();
        assertEquals("gn.com.android.update.action.start", shadowOf(hub).getNextStartedActivity().getAction());
        hub.findViewById(R.id.cloud_backup_rl).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        assertEquals(cloud, started.getComponent());
        // Masking checks only that NEW_TASK is among the flags, whatever others are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        hub.findViewById(R.id.customer_service_ll).performClick();
        assertEquals(service, shadowOf(hub).getNextStartedActivity().getComponent());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
