/*
 * Robolectric tests of the main screen. One clicks the tabs in a mixed order and checks the pager,
 * activity state, selection, a single display log per tab and each page's fragment, then opens
 * settings from the menu. The other checks which tab the push extras select, both at launch and on
 * new intents.
 */
package com.torlato.emoji.keyboard.sticker.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlato.emoji.keyboard.sticker.store.module.home.HomeFragment;
import com.torlato.emoji.keyboard.sticker.store.module.mine.MineFragment;
import com.torlato.emoji.keyboard.sticker.store.module.newsticker.NewStickerFragment;
import com.torlato.emoji.keyboard.sticker.store.module.rank.RankFragment;
import com.torlato.emoji.keyboard.sticker.store.module.setting.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Each push flag name is appended to this prefix, as in EXTRA + "RANK_PUSH".
     */
    private static final String EXTRA = "com.torlato.emoji.keyboard.sticker.store.extra.FROM_";

    @Test
    public void fourTabsUnderStripLogTheirDisplayAndMenuOpensSettings() {
        TestWorld.sampleRemoteConfig();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The tab layout's first child is the strip holding one view per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.indicator_tab)).getChildAt(0);
        Class<?>[] pages = {HomeFragment.class, RankFragment.class, NewStickerFragment.class, MineFragment.class};
        String[] names = {"Home", "Rank", "New", "Mine"};
        assertEquals(4, strip.getChildCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(strip.getChildAt(0).isSelected());
        // The order 2, 1, 3, 0 makes every click a real page change, ending back at Home from
        // Mine.
        for (int tab : new int[] {2, 1, 3, 0}) {
            assertEquals(names[tab], ((TextView) strip.getChildAt(tab)).getText().toString());
            // Cleared before each click so the count below sees only this click's log lines.
            ShadowLog.clear();
            strip.getChildAt(tab).performClick();
            assertEquals(tab, pager.getCurrentItem());
            assertEquals(tab, activity.currentPosition);
            assertTrue(strip.getChildAt(tab).isSelected() && !strip.getChildAt((tab + 1) % 4).isSelected());
            String event = "event " + names[tab] + "_display";
            // The trailing space keeps one event name from matching a longer one, and the count of
            // 1 rules out a repeated log per tab change.
            assertEquals(1, ShadowLog.getLogs().stream().filter(item -> item.msg != null && item.msg.startsWith(event + " ")).count());
            Fragment page = ((StorePagerAdapter) pager.getAdapter()).getItem(tab);
            assertTrue(pages[tab].isInstance(page));
            // The fragment's view must be attached directly to the pager and visible, not only
            // created.
            assertSame(pager, page.getView().getParent());
            assertEquals(View.VISIBLE, page.getView().getVisibility());
        }
        shadowOf(activity).clickMenuItem(R.id.setting);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushExtraSelectsItsTabFirstFlagWinsAndNoneGivesHome() {
        String[] pushes = {"HOME_PUSH", "RANK_PUSH", "NEW_PUSH", "MINE_PUSH"};
        for (int tab = 0; tab < 4; tab++) {
            // For tabs 0 to 2 MINE_PUSH is also set, so each pass proves the flags are checked in
            // tab order and the first true one wins.
            Intent intent = new Intent().putExtra(EXTRA + pushes[tab], true);
            if (tab < 3) {
                intent.putExtra(EXTRA + "MINE_PUSH", true);
            }
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            assertEquals(tab, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(EXTRA + "NEW_PUSH", true)).setup();
        // newIntent on a running activity must move the pager too, here from New to Rank.
        main.newIntent(new Intent().putExtra(EXTRA + "RANK_PUSH", true));
        ViewPager pager = main.get().findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // A flag present but false counts as absent, so the screen falls back to Home.
        main.newIntent(new Intent().putExtra(EXTRA + "RANK_PUSH", false));
        assertEquals(0, pager.getCurrentItem());
    }
}
