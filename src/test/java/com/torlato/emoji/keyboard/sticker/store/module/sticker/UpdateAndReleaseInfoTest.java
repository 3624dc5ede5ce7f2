/*
 * Checks the update dialog and the release-notes dialog that MainActivity shows. start() serves a
 * config with a unique "run" marker and an optional json_app_version_in_store, launches
 * MainActivity, and waits until the fetched config carries that marker, so each launch reacts to
 * its own config. An update is offered only for a store version code above both the installed one
 * and any version already offered. Release notes follow a version change recorded by
 * VersionChecker. Because ShadowDialog counts shown dialogs cumulatively, the tests can prove each
 * dialog appears only once across launches.
 */
package com.torlato.emoji.keyboard.sticker.store.module.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.torlato.emoji.keyboard.sticker.store.MainActivity;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.TestWorld;
import com.torlato.emoji.keyboard.sticker.store.common.firebase.remoteconfig.RemoteConfigManager;
import com.torlato.emoji.keyboard.sticker.store.common.util.VersionChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndReleaseInfoTest {
    /**
     * Static, so markers stay unique even across test methods, each of which gets a new instance.
     */
    private static int runs;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        // Every test starts the server before any MainActivity launch, and the update preview
        // image URL points at it.
        TestWorld.startServer();
    }

    /** Starts MainActivity on this store version (null: none) and waits until its fetch is applied. */
    private MainActivity start(String versionInStore) throws IOException {
        // The pre-increment makes the first marker "update-test-1". versionInStore is spliced in
        // as raw JSON, so callers pass an object, a quoted string or null, where null leaves the
        // key out.
        String run = "update-test-" + ++runs;
        TestWorld.remoteConfig("{\"run\":\"" + run + "\""
                + (versionInStore == null ? "" : ",\"json_app_version_in_store\":" + versionInStore) + "}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for this marker, rather than idling a fixed amount, makes sure the dialog
        // decision saw this config and not the one from the previous start().
        TestWorld.idleUntil(() -> run.equals(RemoteConfigManager.getInstance().getRemoteConfig().getString("run")));
        return main;
    }

    private static String version(int code) {
        // For example, version(2) gives code 2, name "2.0" and whats-new "Faster;Smaller;". The
        // dialog shows that text as "Faster\nSmaller", with the semicolons becoming line breaks
        // and the trailing empty part dropped.
        return "{\"int_versioncode\":" + code + ",\"str_versionname\":\"" + code + ".0\",\"str_whatsnew\":"
                + "\"Faster;Smaller;\",\"str_preview\":\"http://sticker-api.example:7080/img/preview_top.png\"}";
    }

    private static int dialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void newerStoreVersionShowsUpdateDialogOnceAndUpgradeOpensMarket() throws IOException {
        // The installed version code is 1, as the last test's preferences show, so store version 2
        // counts as newer.
        MainActivity main = start(version(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("New version 2.0 is available", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        assertEquals("Faster\nSmaller", ((TextView) dialog.findViewById(R.id.update_version_content)).getText().toString());
        assertTrue(TestWorld.logged("event Appin_Upgrade_Popup_Show"));

        // Upgrade closes the dialog and opens the plain store listing for this package, with no
        // referrer.
        dialog.findViewById(R.id.ll_upgrade).performClick();
        assertFalse(dialog.isShowing());
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        assertTrue(TestWorld.logged("event Appin_Upgrade_Popup_Download"));

        // Offering the same version on a new MainActivity adds no dialog.
        start(version(2));
        assertEquals(1, dialogs());
    }

    @Test
    public void updateDialogNeedsNewerStoreVersionNotOfferedBefore() throws IOException {
        // None of these four shows a dialog: no key at all, an object with only a code and a name,
        // a string where an object belongs, and version 1, which equals the installed code. The
        // code-5 object is not counted as offered, since version(5) later still shows.
        start(null);
        start("{\"int_versioncode\":5,\"str_versionname\":\"5.0\"}");
        start("\"five\"");
        start(version(1));
        assertEquals(0, dialogs());
        // Version 3 shows the first dialog. Version 2 afterwards shows nothing: it is still above
        // the installed 1, but no newer than the 3 already offered.
        start(version(3));
        start(version(2));
        assertEquals(1, dialogs());
        // Once version 4 runs, the store offering 4 is no update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 4;
        start(version(4));
        assertEquals(1, dialogs());
        // Version 5 is above both the installed 4 and the offered 3, so a second dialog appears.
        start(version(5));
        assertEquals(2, dialogs());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.update_version_close).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(TestWorld.logged("event Appin_Upgrade_Popup_Close"));
    }

    @Test
    public void versionChangeShowsReleaseNotesOnce() throws IOException {
        // Raising the app to 2.0 and recording the change lets MainActivity answer with an
        // AlertDialog of release notes.
        PackageInfo own = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        own.versionCode = 2;
        own.versionName = "2.0";
        VersionChecker.checkVersionChange(app); // as the application does when it starts
        start(null);
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notes.isShowing());
        assertEquals("What's new in version 2.0", shadowOf(notes).getTitle().toString());
        // The message is every release_info line, each followed by a newline, the last one
        // included.
        assertEquals(String.join("\n", app.getResources().getStringArray(R.array.release_info)) + "\n",
                shadowOf(notes).getMessage().toString());
        notes.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work so the dismissal has taken effect before the dialog is
        // checked.
        TestWorld.idle();
        assertFalse(notes.isShowing());

        // A later launch at the same version shows no new dialog, so the notes appear once per
        // version change.
        start(null);
        assertEquals(1, dialogs());
    }

    @Test
    public void versionCheckerTellsFirstLaunchFromVersionChange() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The application's start was the first launch of version 1.
        assertEquals(1, prefs.getInt("VersionChecker_current_version_code", -1));
        assertEquals(1, prefs.getInt("VersionChecker_first_install_version_code", -1));
        assertEquals(1, prefs.getInt("VersionChecker_prev_version_code", -1));
        // A first launch is not a version change, so no what's new is due, and a repeated check at
        // the same version keeps it that way.
        assertFalse(VersionChecker.shouldShowWhatsNew(app));
        VersionChecker.checkVersionChange(app);
        assertFalse(VersionChecker.shouldShowWhatsNew(app));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
        // Prev takes the old current code 1, first install never moves, and what's new turns due.
        // Moving on to 4 shifts prev to 3.
        VersionChecker.checkVersionChange(app);
        assertEquals(3, prefs.getInt("VersionChecker_current_version_code", -1));
        assertEquals(1, prefs.getInt("VersionChecker_first_install_version_code", -1));
        assertEquals(1, prefs.getInt("VersionChecker_prev_version_code", -1));
        assertTrue(VersionChecker.shouldShowWhatsNew(app));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 4;
        VersionChecker.checkVersionChange(app);
        assertEquals(4, prefs.getInt("VersionChecker_current_version_code", -1));
        assertEquals(3, prefs.getInt("VersionChecker_prev_version_code", -1));
    }
}
