/*
 * Tests the push path. A message bundle is wrapped in a RemoteMessage and handed to a newly
 * created FirebaseMsgService, which is expected to post notification 100 on channel fcm for a
 * notification message and nothing for a data-only one. The first test also checks that only the
 * app's own jump broadcast acts on that notification. Tapping it must clear it and start
 * HomeActivity in a new task, carrying the page extra of the last message.
 */
package com.tencent.mobileqqsa.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.tencent.mobileqqsa.R;
import com.tencent.mobileqqsa.homepage.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private void deliver(Bundle bundle) {
        // Every call builds and creates a new service instance before delivering.
        Robolectric.buildService(FirebaseMsgService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    @Test
    public void tappedNotificationOpensAppWithExtras() throws Exception {
        Bundle bundle = new Bundle();
        // The gcm.n. keys carry the notification part, and the data-only test sends none of them.
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Title");
        bundle.putString("gcm.n.body", "Body");
        // An earlier message still unopened: the tap carries the latest extras.
        Bundle earlier = new Bundle(bundle);
        earlier.putString("page", "shop");
        deliver(earlier);
        bundle.putString("page", "game");
        deliver(bundle);

        // Both messages are read back from id 100, so the second must have replaced the first; the
        // later tap then yields game, not shop.
        Notification notification = notifications.getNotification(100);
        assertEquals("fcm", notification.getChannelId());
        assertEquals("Title", shadowOf(notification).getContentTitle());
        assertEquals("Body", shadowOf(notification).getContentText());
        assertEquals(R.drawable.ic_octopus_small, notification.getSmallIcon().getResId());

        // Another action changes nothing.
        JumpReceiver.getInstance().onReceive(app, new Intent("other.ACTION"));
        // Nor does the jump action when another app broadcasts it.
        PackageInfo otherApp = new PackageInfo();
        otherApp.packageName = "other.app";
        shadowOf(app.getPackageManager()).installPackage(otherApp);
        app.createPackageContext("other.app", 0).sendBroadcast(new Intent(JumpReceiver.ACTION_JUMP));
        // Broadcasts are queued on the main looper, and idle delivers them before the checks run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(notification, notifications.getNotification(100));
        assertNull(shadowOf(app).getNextStartedActivity());

        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notifications.getNotification(100));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // The mask tests only the NEW_TASK bit, so other flags on the intent do not matter.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("game", started.getStringExtra("page"));
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        Bundle bundle = new Bundle();
        bundle.putString("page", "game");
        deliver(bundle);
        assertEquals(0, notifications.size());
    }
}
