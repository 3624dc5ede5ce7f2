/*
 * Exercises CrashHandler as the handler for uncaught exceptions. Each crash on a fresh thread
 * should append a timestamped entry, ending in END, to a log file in CrashHandler.LOG_DIR. Once
 * the file is past 500 KB it is started over. When storage is not mounted the handler writes to
 * the log instead, and when the file cannot be opened it passes the throwable on to the previous
 * handler. crash() waits on the file contents, because the handler runs on the dying thread and
 * not on the test thread.
 */
package com.torlato.emoji.keyboard.sticker.store.common.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.torlato.emoji.keyboard.sticker.store.TestWorld;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * The separator line ends each entry, so waiting for it shows that the entry has been fully
     * written and not just begun.
     */
    private static final String END = "================================================" + System.lineSeparator();

    private final File log = new File(CrashHandler.LOG_DIR, "SuperEmoji_crash.log");

    @Before
    public void setUp() {
        // Robolectric reports external storage as removed until told otherwise.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Deleting the log gives each test an empty start; read() then returns "" until a crash
        // writes.
        log.delete();
    }

    private String read() {
        try {
            return log.exists() ? Files.readString(log.toPath()) : "";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Lets a thread die of an uncaught exception and waits for its log entry. */
    private String crash(String message) {
        new Thread(() -> {
            throw new IllegalStateException(message);
        }).start();
        // Both checks are needed: the message shows that the entry has started, and END shows that
        // it is complete.
        TestWorld.idleUntil(() -> read().contains(message) && read().endsWith(END));
        return read();
    }

    @Test
    public void uncaughtExceptionWritesCrashLog() {
        String entry = crash("first crash");
        assertTrue(entry, entry.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\R"
                + "App Version: _V1\\.0\\ROS Version: .*java\\.lang\\.IllegalStateException: first crash\\R"
                + "\\s+at .*CrashHandlerTest.*"));
        String both = crash("second crash");
        // The second crash appends, so the whole first entry must remain as a prefix.
        assertTrue(both.startsWith(entry));
    }

    @Test
    public void logIsOverwrittenOnlyPast500KB() throws IOException {
        log.getParentFile().mkdirs();
        // Exactly 500 * 1024 = 512000 bytes: the next entry is still appended at this size, and
        // only the crash after it, with the file now past the limit, replaces the file.
        String filler = "x".repeat(500 * 1024);
        Files.writeString(log.toPath(), filler);
        assertTrue(crash("at the limit").startsWith(filler));
        String fresh = crash("past the limit");
        assertFalse(fresh.contains("x".repeat(100)));
        assertFalse(fresh.contains("at the limit"));

        // With storage removed the handler only logs "sdcard unmounted", so the file must stay
        // exactly as the previous crash left it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        new Thread(() -> {
            throw new IllegalStateException("no storage");
        }).start();
        TestWorld.idleUntil(() -> TestWorld.logged("sdcard unmounted"));
        assertEquals(fresh, read());
    }

    @Test
    public void crashIsHandedOnWhenTheLogCannotBeOpened() {
        // A directory with the log file's name makes opening the log fail.
        log.mkdirs(); // a folder in the log file's place
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Throwable[] handed = {null};
        // The recorder is installed before init, so the handler that CrashHandler passes the crash
        // on to is this one, and assertSame can check that it receives the same throwable.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handed[0] = ex);
        try {
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            IllegalStateException crash = new IllegalStateException("no log");
            CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handed[0]);
        } finally {
            // Restores the JVM-wide default handler and removes the directory so that later tests
            // are not affected.
            Thread.setDefaultUncaughtExceptionHandler(before);
            log.delete();
        }
    }
}
