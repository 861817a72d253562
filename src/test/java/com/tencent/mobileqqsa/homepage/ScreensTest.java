/*
 * Tests the screens the home buttons open: the app picker, the connection status list and the two
 * permission screens. A bare Activity stands in as home for starting screens, resolving strings
 * and reaching system services. idle moves the main looper clock forward so posted and delayed
 * work runs. assertFinishes uses it to show that a screen closes only after time passes, leaving a
 * toast, and clickToSettings checks the intent a button starts. tell fakes input device change
 * messages so ConnectStatusActivity updates while open.
 */
package com.tencent.mobileqqsa.homepage;

import static org.junit.Assert.*;
import static android.app.AppOpsManager.*;
import static android.provider.Settings.*;
import static org.robolectric.Robolectric.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.hardware.input.*;
import android.os.Looper;
import android.os.Process;
import android.view.*;
import android.widget.*;

import app.engine.common.packages.PackageNames;
import app.keymap.callback.InputDeviceManager;
import app.keymap.stats.StatsReporter;

import com.chaozhuo.supreme.server.bit64.AddonContentProvider;
import com.tencent.mobileqqsa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Activity home = setupActivity(Activity.class);

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertText(int string, Object text) {
        // A TextView is compared by its text, and anything else, such as a toast text or page
        // title, by String.valueOf.
        assertEquals(home.getString(string), String.valueOf(text instanceof TextView ? ((TextView) text).getText() : text));
    }

    private void assertFinishes(Activity a, long ms, int toast) {
        assertFalse(a.isFinishing());
        idle(ms);
        assertTrue(a.isFinishing());
        assertText(toast, ShadowToast.getTextOfLatestToast());
    }

    private static void clickToSettings(Activity a, View button, String action, String data) {
        button.performClick();
        var settings = shadowOf(a).getNextStartedActivity();
        assertEquals(action, settings.getAction());
        assertEquals(data, settings.getDataString());
    }

    /** As InputManager does when device 7 comes (1) or goes (2). */
    private static void tell(int what) {
        // The private InputManagerGlobal method is called by reflection, and idle(0) then runs
        // whatever callbacks were posted to the main looper.
        ReflectionHelpers.callInstanceMethod(InputManagerGlobal.getInstance(), "sendMessageToInputDeviceListenersLocked",
                ReflectionHelpers.ClassParameter.from(int.class, what),
                ReflectionHelpers.ClassParameter.from(int.class, 7));
        idle(0);
    }

    @Test
    public void addAppListsOtherApps() {
        for (String label : new String[] {"Alpha", "Beta"}) {
            shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER), ShadowResolveInfo.newResolveInfo(label, label));
        }
        var a = setupActivity(AddAppActivity.class);
        assertText(R.string.local_game, a.pagerAdapter.getPageTitle(0));
        var list = (ListView) a.pagerAdapter.getItem(0).getView();
        assertEquals(2, list.getCount());
        assertEquals("Beta", list.getItemAtPosition(1));
        a.backImage.performClick();
        assertTrue(a.isFinishing());
        // A new activity is needed because the first is already finishing, and its title text must
        // close it too.
        a = setupActivity(AddAppActivity.class);
        a.titleText.performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void connectStatusShowsDevices() {
        var c = buildActivity(ConnectStatusActivity.class).setup();
        var a = c.get();
        assertText(R.string.screen_no_device, a.contentLayout.getChildAt(0));
        var im = home.getSystemService(InputManager.class);
        shadowOf(im).addInputDevice(new InputDevice.Builder().setId(7).setName("Pad")
                .setSources(InputDevice.SOURCE_GAMEPAD).build());
        tell(1);
        assertEquals(1, a.contentLayout.getChildCount());
        ViewGroup list = a.findViewById(R.id.dot_list_view);
        // Each row is a bullet, two spaces, then the device name.
        assertEquals("\u25CF  Pad", ((TextView) list.getChildAt(0)).getText());
        shadowOf(im).removeInputDevice(7);
        tell(2);
        assertText(R.string.screen_no_device, a.contentLayout.getChildAt(0));

        clickToSettings(a, a.settingsButton, ACTION_BLUETOOTH_SETTINGS, null);
        assertFalse(ShadowLog.getLogsForTag(StatsReporter.TAG).isEmpty());
        // Destroying the screen must remove it from the shared InputDeviceManager listeners.
        c.destroy();
        assertFalse(InputDeviceManager.getInstance().listeners.contains(a));
    }

    @Test
    public void overlayClosesOnceGranted() {
        DrawOverlayActivity.startOverlayPermission(home);
        // The started intent carries the mode chosen by the static starter, so the screen is built
        // from it.
        var c = buildActivity(DrawOverlayActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        var a = c.get();
        assertText(R.string.overlay_permission_request, a.findViewById(R.id.textview_title));
        // Back before the grant does not close the screen, as assertFinishes later checks.
        a.onBackPressed();
        clickToSettings(a, a.enableButton, ACTION_MANAGE_OVERLAY_PERMISSION, "package:" + home.getPackageName());
        // Resuming, and a second passing, while the permission is still missing must keep the
        // screen open.
        c.pause().resume();
        idle(1000);
        c.pause().resume();
        ShadowSettings.setCanDrawOverlays(true);
        // The grant comes with no further resume, yet the screen must close within 500 ms, so it
        // keeps checking on a timer.
        assertFinishes(a, 500, R.string.overlay_granted);

        DrawOverlayActivity.startUsageStatsPermission(home);
        c = buildActivity(DrawOverlayActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        a = c.get();
        assertText(R.string.usagestats_permission_request, a.findViewById(R.id.textview_title));
        clickToSettings(a, a.enableButton, ACTION_USAGE_ACCESS_SETTINGS, null);
        shadowOf(home.getSystemService(AppOpsManager.class)).setMode(OPSTR_GET_USAGE_STATS,
                Process.myUid(), home.getPackageName(), MODE_ALLOWED);
        c.pause().resume();
        // Here the grant comes before the resume, and finishing needs no wait beyond the tasks
        // already due.
        assertFinishes(a, 0, R.string.usagestats_granted);

        // Started without the mode extra, the screen defaults to the overlay request.
        assertText(R.string.overlay_permission_request,
                setupActivity(DrawOverlayActivity.class).findViewById(R.id.textview_title));
    }

    @Test
    public void requestInstallClosesOnceGranted() {
        // The host pass runs first, and its shadow grant stays set. In the plugin pass the host is
        // therefore already granted during the one-second wait, while the plugin is not.
        for (boolean plugin : new boolean[] {false, true}) {
            RequestInstallPkgActivity.start(home, plugin);
            var c = buildActivity(RequestInstallPkgActivity.class, shadowOf(home).getNextStartedActivity()).setup();
            var a = c.get();
            a.onBackPressed();
            clickToSettings(a, a.enableButton, ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    "package:" + (plugin ? PackageNames.pluginPackage : PackageNames.hostPackage));
            // Not granted, it stays; the host's grant is not the plugin's.
            idle(1000);
            shadowOf(home.getPackageManager()).setCanRequestPackageInstalls(true);
            AddonContentProvider.setCanRequestPackageInstalls(plugin);
            c.pause().resume();
            assertFinishes(a, 200, R.string.install_pkg_granted);
        }
    }
}
