/*
 * Checks the Launcher's splash: the version label, the title that is shown at set times, and
 * finishing into MainActivity with its three pages. The second test gives the Launcher the device
 * code "in" before it is created and checks the Indonesian steps' titles and timing.
 */
package com.torlenia.toxbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.torlenia.toxbooster.activity.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void splashShowsVersionAndStepsThenOpensMainActivity() {
        // Sets server.url before the Launcher starts, so the app's requests go to the local
        // server.
        TestSupport.startServer();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals("2.1.4", ((TextView) launcher.findViewById(R.id.id_version_app_splash)).getText().toString());
        // 3.5 s into the default splash, the fourth title is already showing.
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        assertEquals(launcher.getString(R.string.splash_title_4), launcher.titleTextView.getText().toString());
        // 1.5 s more (5 s in all) and the Launcher finishes, having started MainActivity.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(launcher.isFinishing());
        Intent next = Shadows.shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        // Three pages in the pager; the app list is found on the first.
        assertEquals(3, pager.getAdapter().getItemCount());
        assertNotNull(main.findViewById(R.id.id_recycleview_app));
    }

    @Test
    public void indonesianLocaleGetsItsOwnSteps() {
        TestSupport.startServer();
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class);
        // Android reports Indonesian as "in"; Java 17's Locale says "id", so the device's code is set here.
        ReflectionHelpers.setField(controller.get(), "language", "in");
        // The field is set before setup because the steps are chosen while the Launcher is
        // created.
        Launcher launcher = controller.setup().get();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Indonesian timing: the first title at 2 s.
        assertEquals(launcher.getString(R.string.splash_title_1), launcher.titleTextView.getText().toString());
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // At 3.5 s it is only the second title, where the default steps already show the fourth.
        assertEquals(launcher.getString(R.string.splash_title_2), launcher.titleTextView.getText().toString());
    }
}
