/*
 * Sets up what the Robolectric tests depend on: a local sticker API server, the remote.config
 * system property pointing at a JSON file, and packages registered with the shadow package
 * manager. Package changes reach the app by calling AppReceiver.onReceive directly and then
 * draining the main looper, so callers see the receiver's work finished when the call returns.
 * idleUntil is the shared wait loop: it drains the looper, polls a condition and fails the test
 * after about ten seconds. installSamplePack uses it to wait until the app's own startup scan has
 * saved the installed list.
 */
package com.torlato.emoji.keyboard.sticker.store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.torlato.emoji.keyboard.sticker.store.receiver.AppReceiver;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stickerapi.StickerApiServer;

/** The outside world of the tests and the start: remote config, sticker server, sample pack. */
public final class TestWorld {
    public static final String SAMPLE_PACK = "com.torlato.emoji.keyboard.sticker.sample";

    private TestWorld() {
    }

    /** Serves stubs/sticker-api on port 7080; a server already running there is kept. */
    public static void startServer() throws IOException {
        try {
            // A BindException is taken to mean that a server from an earlier test already holds
            // the port; any other IOException still fails the test.
            StickerApiServer.start(new File("stubs/sticker-api"), 7080);
        } catch (BindException alreadyRunning) {
            // started by an earlier test in this JVM
        }
    }

    /** Points remote config at the sample catalogue in stubs/. */
    public static void sampleRemoteConfig() {
        // Only a system property is set, so it must be set before the screen that loads the
        // catalogue starts; clearing the property, as CatalogueTabsTest does, makes the fetch
        // fail.
        System.setProperty("remote.config", new File("stubs/remote-config.json").getAbsolutePath());
    }

    /** Points remote config at a file holding this JSON object. */
    public static void remoteConfig(String json) throws IOException {
        File file = File.createTempFile("remote-config", ".json");
        // The temporary file is removed when the JVM exits, not when the test ends, so each call
        // leaves one more file until then.
        file.deleteOnExit();
        Files.writeString(file.toPath(), json);
        System.setProperty("remote.config", file.getAbsolutePath());
    }

    /**
     * Installs target/sticker-pack.apk as the sample pack and tells AppReceiver, as Android does,
     * once the application's own scan of installed packs has saved its list.
     */
    public static void installSamplePack(Context context) {
        // Waiting for a non-empty pref_sticker_installed_list keeps the broadcast below from being
        // overtaken by the startup scan; the "" default keeps the check working when nothing has
        // been saved yet.
        idleUntil(() -> !PreferenceManager.getDefaultSharedPreferences(context)
                .getString("pref_sticker_installed_list", "").isEmpty());
        PackageInfo pi = new PackageInfo();
        pi.packageName = SAMPLE_PACK;
        pi.versionCode = 1;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = SAMPLE_PACK;
        pi.applicationInfo.nonLocalizedLabel = "Sample Stickers";
        // Both source paths get the same absolute path of the built APK, so either one leads to
        // the pack's files.
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir =
                new File("target/sticker-pack.apk").getAbsolutePath();
        shadowOf(context.getPackageManager()).installPackage(pi);
        packageBroadcast(context, Intent.ACTION_PACKAGE_ADDED, SAMPLE_PACK);
    }

    /** Installs a package with no files, as the package manager lists it. */
    public static void install(Context context, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** Delivers a package added or removed broadcast to the app's receiver. */
    public static void packageBroadcast(Context context, String action, String packageName) {
        // onReceive is called directly instead of through sendBroadcast; the Uri uses the
        // package:<name> form that package added and removed intents carry.
        new AppReceiver().onReceive(context, new Intent(action, Uri.fromParts("package", packageName, null)));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, waiting for work on other threads. */
    public static void idleUntil(BooleanSupplier condition) {
        // The deadline is 10000 ms of wall time, not looper time, because the awaited work may run
        // on other threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // A condition that turns true on the last pass still returns; only a condition that is
            // still false after the deadline fails.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The 10 ms sleep gives background threads time to post their results before the
                // next drain.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Interruption becomes a test failure rather than an early return that looks like
                // success.
                throw new AssertionError(e);
            }
        }
    }

    /** True when a line of the log holds this text. */
    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Any substring of any message matches, whatever the tag or level; items with a null
            // message are skipped.
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
