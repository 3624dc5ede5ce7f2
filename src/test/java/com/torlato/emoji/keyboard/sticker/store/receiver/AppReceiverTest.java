/*
 * Checks how package-added and package-removed broadcasts update the saved list of installed
 * sticker packs and the install buttons on MainActivity's tabs. The list is stored as Gson JSON of
 * StickerInfo[] under pref_sticker_installed_list, and savedText() and saved() read it back. The
 * first test installs and then removes the sample pack, watching the Home and Rank rows switch
 * between Install and Send. The second test broadcasts names inside and outside the sticker naming
 * pattern to see which are kept, and how removals empty the list.
 */
package com.torlato.emoji.keyboard.sticker.store.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torlato.emoji.keyboard.sticker.store.MainActivity;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.StorePagerAdapter;
import com.torlato.emoji.keyboard.sticker.store.TestWorld;
import com.torlato.emoji.keyboard.sticker.store.entity.StickerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppReceiverTest {
    /**
     * Ends with a dot, so PKG + "cats" is already a full package name.
     */
    private static final String PKG = "com.torlato.emoji.keyboard.sticker.";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void packAddedOrRemovedUpdatesSavedListAndTabsInstallState() {
        // The sample config gives each tab five rows; both lists must bind their rows before any
        // row can be read.
        TestWorld.sampleRemoteConfig();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView home = list(activity, 0);
        RecyclerView rank = list(activity, 1);
        TestWorld.idleUntil(() -> home.getChildCount() == 5 && rank.getChildCount() == 5);
        // the Sample pack is row 3 on Home and row 4 on Rank
        assertEquals("Install Install", buttons(home.getChildAt(3), rank.getChildAt(4)));

        // The stored entry takes its title from the sample pack and is flagged installed, and both
        // visible rows switch to Send without a relaunch.
        TestWorld.installSamplePack(context);
        StickerInfo[] saved = saved();
        assertEquals(1, saved.length);
        assertEquals(TestWorld.SAMPLE_PACK, saved[0].getPackage_name());
        assertEquals("Sample Stickers", saved[0].getTitle());
        assertTrue(saved[0].isInstalled);
        assertEquals("Send Send", buttons(home.getChildAt(3), rank.getChildAt(4)));

        // The package is removed from the package manager and the removal is broadcast, as on a
        // real uninstall.
        shadowOf(context.getPackageManager()).deletePackage(TestWorld.SAMPLE_PACK);
        TestWorld.packageBroadcast(context, Intent.ACTION_PACKAGE_REMOVED, TestWorld.SAMPLE_PACK);
        // Removing the last pack stores an empty string rather than "[]"; Gson reads that as null,
        // so saved() is not used here.
        assertEquals("", savedText());
        assertEquals("Install Install", buttons(home.getChildAt(3), rank.getChildAt(4)));
    }

    @Test
    public void onlyOtherStickerPacksAreKeptRemovalDropsByNameAndEmptyListIsBlank() {
        // the application's scan found no pack
        TestWorld.idleUntil(() -> "[]".equals(savedText()));
        TestWorld.packageBroadcast(context, Intent.ACTION_PACKAGE_ADDED, "com.example.app");
        TestWorld.packageBroadcast(context, Intent.ACTION_PACKAGE_ADDED, "com.torlato.emoji.keyboard.sticker.store");
        assertEquals("[]", savedText());
        assertFalse(TestWorld.logged("event Sticker_downloaded"));

        // dogs contains PKG without starting with it, yet it is still kept (two entries), so the
        // name check is not a plain prefix match.
        String dogs = "org.example." + PKG + "dogs";
        TestWorld.packageBroadcast(context, Intent.ACTION_PACKAGE_ADDED, PKG + "cats");
        TestWorld.packageBroadcast(context, Intent.ACTION_PACKAGE_ADDED, dogs);
        assertTrue(TestWorld.logged("event Sticker_downloaded"));
        StickerInfo[] saved = saved();
        assertEquals(2, saved.length);
        assertEquals(PKG + "cats", saved[0].getPackage_name());
        // A pack known only from its broadcast gets an empty title, and the entries stay in
        // arrival order, cats first.
        assertEquals("", saved[0].getTitle());
        assertTrue(saved[0].isInstalled);

        TestWorld.packageBroadcast(context, Intent.ACTION_PACKAGE_REMOVED, PKG + "cats");
        assertEquals(dogs, saved()[0].getPackage_name());
        assertEquals(1, saved().length);
        // Removing dogs again from the already empty list leaves "", and a later add rebuilds a
        // list holding one entry.
        TestWorld.packageBroadcast(context, Intent.ACTION_PACKAGE_REMOVED, dogs);
        assertEquals("", savedText());
        TestWorld.packageBroadcast(context, Intent.ACTION_PACKAGE_REMOVED, dogs);
        assertEquals("", savedText());
        TestWorld.packageBroadcast(context, Intent.ACTION_PACKAGE_ADDED, PKG + "cats");
        assertEquals(1, saved().length);
    }

    private String savedText() {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_sticker_installed_list", null);
    }

    private StickerInfo[] saved() {
        return new Gson().fromJson(savedText(), StickerInfo[].class);
    }

    private static RecyclerView list(MainActivity activity, int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // getItem returns the tab's fragment; its view exists only after setup() has created the
        // pager's pages.
        return ((StorePagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    /**
     * Returns the two button labels joined by a space, for example "Install Install".
     */
    private static String buttons(android.view.View homeRow, android.view.View rankRow) {
        return ((TextView) homeRow.findViewById(R.id.install_or_remove)).getText() + " "
                + ((TextView) rankRow.findViewById(R.id.install_or_remove)).getText();
    }
}
