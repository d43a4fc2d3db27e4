/*
 * Robolectric tests for the splash screen's delayed hand-off to the main screen. With the main
 * looper's clock advanced by hand, they check that nothing starts early, that MainActivity starts
 * and the splash finishes after the delay, and that backing out first starts nothing.
 */
package com.rensavan.video.downloader_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
    }

    @Test
    public void splashOpensMainScreenAfterItsDelay() {
        splashscreen splash = Robolectric.buildActivity(splashscreen.class).setup().get();
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // 4200 ms of looper time is enough to run the splash's delayed start, which has not fired
        // just after setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Setting up MainActivity with the very intent the splash sent checks that this intent can
        // launch it.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void backingOutBeforeTheDelayOpensNothing() {
        ActivityController<splashscreen> controller = Robolectric.buildActivity(splashscreen.class).setup();
        controller.get().onBackPressed();
        // The activity is torn down before the clock moves, so any delayed start left pending
        // would still show up below.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4200));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
