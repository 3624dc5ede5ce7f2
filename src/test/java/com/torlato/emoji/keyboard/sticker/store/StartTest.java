/*
 * Checks what the application does at start: it waits until setup writes the installed-sticker
 * preference, then reads the version code, log lines, remote config, topic subscription and crash
 * handler. It then checks that the splash opens MainActivity only after a delay and finishes
 * itself.
 */
package com.torlato.emoji.keyboard.sticker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.torlato.emoji.keyboard.sticker.store.common.crash.CrashHandler;
import com.torlato.emoji.keyboard.sticker.store.common.firebase.remoteconfig.RemoteConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationSetsUpAndSplashOpensMain() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Startup work completes later, so the assertions wait for this key as the sign that it is
        // done.
        TestWorld.idleUntil(() -> prefs.contains("pref_sticker_installed_list"));
        assertEquals(1, prefs.getInt("VersionChecker_current_version_code", -1));
        assertTrue(TestWorld.logged("registered, device token"));
        assertNotNull(RemoteConfigManager.getInstance().getRemoteConfig());
        assertTrue(TestWorld.logged("subscribed to normal_topic"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Right after setup nothing has been started yet, so the hand-off is delayed rather than
        // immediate.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Advancing the main looper 500 ms runs the splash's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so back from the main screen does not return to it.
        assertTrue(splash.get().isFinishing());
    }
}
