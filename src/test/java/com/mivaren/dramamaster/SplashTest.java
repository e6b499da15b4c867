/*
 * Drives SpalshActivity under Robolectric's main looper, whose clock moves only when the test
 * idles it, and reads started activities from the application's queue. Without privacy accepted,
 * MainActivity must start at 800 ms after creation, not at 799 ms and never a second time. With
 * privacy accepted, the ad SDK must be initialized and MainActivity must start once after the
 * posted tasks run.
 */
package com.mivaren.dramamaster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

import storage.LocalDataStore;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Each startActivity is queued here. getNextStartedActivity takes one off the queue and gives
     * null when none is left.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void withoutPrivacyMainStartsOnceAfter800ms() {
        long created = SystemClock.uptimeMillis();
        Robolectric.buildActivity(SpalshActivity.class).setup();
        // Setup may already have moved the clock, so the wait is counted from created: if setup
        // took 0 ms, this idles 799 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(created + 799 - SystemClock.uptimeMillis()));
        assertNull(app.getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent next = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void withPrivacyTheAdPathStartsMainOnce() {
        LocalDataStore.setPrivacyAccepted();
        // Cleared first, so the later assertTrue shows that this launch called init.
        GDTAdSdk.initialized = false;
        Robolectric.buildActivity(SpalshActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        assertTrue(GDTAdSdk.initialized);
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(app.getNextStartedActivity());
    }
}
