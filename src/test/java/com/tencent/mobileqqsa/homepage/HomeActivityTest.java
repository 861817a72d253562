/*
 * Checks that the launch intent resolves to HomeActivity and that each home button starts its
 * screen, walking the parallel buttons and screens arrays by one index.
 */
package com.tencent.mobileqqsa.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.tencent.mobileqqsa.R;
import com.tencent.mobileqqsa.handlecorrecte.CorrecteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherOpensHomeAndEachButtonStartsItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();

        int[] buttons = {R.id.button_add_app, R.id.button_connect_status, R.id.button_correcte,
                R.id.button_overlay, R.id.button_usage_stats, R.id.button_install};
        Class<?>[] screens = {AddAppActivity.class, ConnectStatusActivity.class, CorrecteActivity.class,
                DrawOverlayActivity.class, DrawOverlayActivity.class, RequestInstallPkgActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // performClick returns true only when a click listener is set, so an unwired button
            // fails here.
            assertTrue(home.findViewById(buttons[i]).performClick());
            // Each call takes the next started intent off the queue, so each click is matched to
            // exactly one start.
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The two permission buttons open the same screen in its two modes.
            assertEquals(i == 4, started.getBooleanExtra(DrawOverlayActivity.EXTRA_USAGE_STATS_KEY, false));
        }
    }
}
