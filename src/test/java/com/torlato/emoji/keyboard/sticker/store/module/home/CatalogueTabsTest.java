/*
 * Covers the three catalogue tabs of MainActivity, pages 0 to 2 of its ViewPager, each filled by
 * its own model from its own key in the remote config JSON. start() builds MainActivity and waits
 * until the chosen tab holds the expected number of rows. Helpers then check titles with their
 * install state, the looping banner, taps that open detail screens or the market, and the
 * no-network toast. Other tests drive each model through load() with a failing or malformed
 * config, and exercise HeaderAdapter and StickerPagerAdapter on their own. The activity field
 * holds the screen started last, which next() and checkRows use.
 */
package com.torlato.emoji.keyboard.sticker.store.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlato.emoji.keyboard.sticker.store.MainActivity;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.StorePagerAdapter;
import com.torlato.emoji.keyboard.sticker.store.TestWorld;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.HeaderAdapter;
import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.torlato.emoji.keyboard.sticker.store.module.detail.InstalledStickerDetailActivity;
import com.torlato.emoji.keyboard.sticker.store.module.detail.UninstalledStickerDetailActivity;
import com.torlato.emoji.keyboard.sticker.store.module.newsticker.NewStickerModelImpl;
import com.torlato.emoji.keyboard.sticker.store.module.rank.RankModelImpl;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home, Rank and New tabs: catalogues from remote config, install state, taps and buttons. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTabsTest {
    /**
     * Package prefix shared by all catalogue entries; info(name) appends the name to it.
     */
    private static final String PKG = "com.torlato.emoji.keyboard.sticker.";
    private static final String MARKET = "market://details?id=";
    /**
     * Reassigned by every start(), so next() reads the intents started by whichever screen was
     * built last.
     */
    private MainActivity activity;

    @Test
    public void homeShowsThreeColumnsWithInstallStateLoopingBannerAndActions() {
        TestWorld.installSamplePack(RuntimeEnvironment.getApplication());
        TestWorld.sampleRemoteConfig();
        // Five rows: one banner header plus four packs.
        RecyclerView list = start(0, 5);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // Rows start at 1 because child 0 is the banner; only the installed sample pack shows Send
        // instead of Install.
        assertRows(list, 1, "Cats Install", "Dogs Install", "Sample Send", "Hearts Install");
        checkBanner(list);
        // Row 2 is the uninstalled Dogs and row 3 is the installed Sample; the from value equals
        // this tab's index, 0.
        checkRows(list, 2, "dogs", 3, 0);
    }

    @Test
    public void rankShowsListWithBannerAndActions() {
        TestWorld.installSamplePack(RuntimeEnvironment.getApplication());
        TestWorld.sampleRemoteConfig();
        RecyclerView list = start(1, 5);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        // Rank shows the same packs as a vertical list in its own order, with Sample last at row
        // 4.
        assertRows(list, 1, "Dogs Install", "Cats Install", "Hearts Install", "Sample Send");
        checkBanner(list);
        // Row 2 holds Cats and row 4 the installed Sample; from is 1, matching the rank tab.
        checkRows(list, 2, "cats", 4, 1);
    }

    @Test
    public void newShowsPreviewColumnForDisplayZeroOtherwiseThreeColumns() throws IOException {
        TestWorld.installSamplePack(RuntimeEnvironment.getApplication());
        // With display "0" the two rows are the two top_sticker_list packs, hearts and sample; the
        // cats entry of sticker_list does not become a row.
        TestWorld.remoteConfig("{\"sticker_new_info\":{\"display\":\"0\",\"top_sticker_list\":["
                + info("hearts") + "," + info("sample") + "],\"sticker_list\":[" + info("cats") + "]}}");
        RecyclerView list = start(2, 2);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        // A preview tap on a pack that is not installed opens its plain play_url, without the
        // referrer that the install button adds.
        list.getChildAt(0).findViewById(R.id.sticker_preview).performClick();
        assertMarket(MARKET + PKG + "hearts", next());
        list.getChildAt(1).findViewById(R.id.sticker_preview).performClick();
        assertInstalledDetail(next());
        // a pack installed meanwhile opens its detail
        TestWorld.install(activity, PKG + "hearts", 1);
        TestWorld.packageBroadcast(activity, Intent.ACTION_PACKAGE_ADDED, PKG + "hearts");
        list.getChildAt(0).findViewById(R.id.sticker_preview).performClick();
        assertEquals(PKG + "hearts", next().getStringExtra("package_name"));

        // no display at all counts as "not 0"
        TestWorld.remoteConfig("{\"sticker_new_info\":{\"top_sticker_list\":[" + info("hearts")
                + "],\"sticker_list\":[" + info("cats") + "," + info("sample") + "]}}");
        // With display absent, a three-column grid lists sticker_list, cats and sample, and the
        // top list adds no rows.
        list = start(2, 2);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertRows(list, 0, "cats Install", "sample Send");
        // There is no header here, so the uninstalled cats row is 0, the installed sample row is
        // 1, and from is 2 for this tab.
        checkRows(list, 0, "cats", 1, 2);
    }

    @Test
    public void failedFetchMissingOrMalformedValueLoadsNothingAndEachModelReadsItsOwnKey() throws IOException {
        System.clearProperty("remote.config");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no property set every fetch fails; the test waits until each model has logged under
        // its tag, so all three have finished before the pages are checked.
        TestWorld.idleUntil(() -> !ShadowLog.getLogsForTag("HomeModelImpl").isEmpty()
                && !ShadowLog.getLogsForTag("RankModelImpl").isEmpty()
                && !ShadowLog.getLogsForTag("NewModelImpl").isEmpty());
        for (int tab = 0; tab < 3; tab++) {
            assertEquals(0, ((RecyclerView) page(tab).findViewById(R.id.recycler_view)).getChildCount());
            // The loading view is hidden even when nothing loaded.
            assertEquals(View.GONE, page(tab).findViewById(R.id.loading).getVisibility());
        }

        StickerLoader[] models = {new HomeModelImpl(), new RankModelImpl(), new NewStickerModelImpl()};
        String[] keys = {"sticker_home_info", "sticker_rank_info", "sticker_new_info"};
        // fetch fails; value parses to null; value is not a catalogue; only another tab's key
        for (int m = 0; m < 3; m++) {
            System.clearProperty("remote.config");
            assertEquals("failed", load(models[m]));
            // A JSON null and a string whose JSON has sticker_list as a number must both fail;
            // catalogue values are JSON text inside a JSON string, as the last case shows.
            for (String value : new String[] {"null", "\"{\\\"sticker_list\\\":5}\""}) {
                TestWorld.remoteConfig("{\"" + keys[m] + "\":" + value + "}");
                assertEquals(value, "failed", load(models[m]));
            }
            // (m + 1) % 3 picks the next model's key, so model 2 gets key 0; a catalogue stored
            // under another model's key must not load.
            TestWorld.remoteConfig("{\"" + keys[(m + 1) % 3] + "\":{\"display\":\"7\"}}");
            assertEquals("failed", load(models[m]));
            // The string holds {"display":"7"}, so a catalogue with no lists still loads and
            // reports display 7.
            TestWorld.remoteConfig("{\"" + keys[m] + "\":\"{\\\"display\\\":\\\"7\\\"}\"}");
            assertEquals("loaded 7", load(models[m]));
        }
    }

    @Test
    public void singleBannerStickerOpensTheMarket() throws IOException {
        // show_header with a single top entry must give one banner page, unlike the four looping
        // pages that two entries give.
        String catalogue = "{\"show_header\":true,\"top_sticker_list\":[" + info("cats")
                + "],\"sticker_list\":[" + info("dogs") + "]}";
        TestWorld.remoteConfig("{\"sticker_home_info\":" + catalogue + ",\"sticker_rank_info\":" + catalogue + "}");
        for (int tab = 0; tab < 2; tab++) {
            // Two rows, the banner and dogs, on both the home and rank tabs, which read identical
            // catalogues here.
            ViewPager banner = start(tab, 2).getChildAt(0).findViewById(R.id.viewpager);
            assertEquals(1, banner.getChildCount());
            banner.getChildAt(0).performClick();
            assertMarket(MARKET + PKG + "cats", next());
        }
    }

    @Test
    public void bannerPagesFollowTheirRefilledList() {
        Context context = RuntimeEnvironment.getApplication();
        List<ImageView> images = new ArrayList<>(List.of(new ImageView(context), new ImageView(context)));
        ViewPager pager = new ViewPager(context);
        StickerPagerAdapter adapter = new StickerPagerAdapter(images);
        pager.setAdapter(adapter);
        // The list given to the adapter is cleared and refilled before notifying, so the pager
        // must rebuild its pages from the new contents.
        images.clear();
        images.add(new ImageView(context));
        adapter.notifyDataSetChanged();
        assertEquals(1, pager.getChildCount());
        // assertSame shows that the page is the new ImageView itself and not a leftover page.
        assertSame(images.get(0), pager.getChildAt(0));
    }

    @Test
    public void headerStaysFirstThroughItemChanges() {
        Context context = RuntimeEnvironment.getApplication();
        HeaderAdapter<String> adapter = new HeaderAdapter<String>(context) {
            @Override
            public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(context)) {
                };
            }

            @Override
            public void onBindItem(RecyclerView.ViewHolder holder, int position, String item) {
                ((TextView) holder.itemView).setText(item);
            }
        };
        RecyclerView list = new RecyclerView(context);
        list.setAdapter(adapter);
        // Items are set and laid out before any header exists, so the header is added to a list
        // that is already shown.
        adapter.setItems(List.of("b"));
        TestWorld.idle();
        adapter.setHeaderView(text(context, "header"));
        // Positions in addItemAt count items only, not the header: [b], then [b, d], then index 0
        // gives [a, b, d] and index 2 gives [a, b, c, d].
        adapter.addItem("d");
        adapter.addItemAt(0, "a");
        adapter.addItemAt(2, "c");
        assertEquals("header a b c d", texts(list));
        // Removing b, then the absent x (no change), then index 0 (a) leaves c and d.
        adapter.removeItem("b");
        adapter.removeItem("x");
        adapter.removeItemAt(0);
        assertEquals("header c d", texts(list));
        // Replacing the header swaps it in place; null removes it, so the first item moves up to
        // child 0.
        adapter.setHeaderView(text(context, "other"));
        assertEquals("other c d", texts(list));
        adapter.setHeaderView(null);
        assertEquals("c d", texts(list));
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    private static String texts(RecyclerView list) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Joins the children with single spaces and assumes that every child, the header
            // included, is a TextView.
            texts.append(i == 0 ? "" : " ").append(((TextView) list.getChildAt(i)).getText());
        }
        return texts.toString();
    }

    private static String load(StickerLoader model) {
        // The one-element array lets the callback store the result; idleUntil then polls it while
        // the model works.
        String[] result = {null};
        model.loadStickers(new StickerLoader.LoadCallback() {
            @Override
            public void onLoadFailed() {
                result[0] = "failed";
            }

            @Override
            public void onLoadSuccess(Stickers data) {
                // Success reports getDisplay(), which shows which value was parsed.
                result[0] = "loaded " + data.getDisplay();
            }
        });
        TestWorld.idleUntil(() -> result[0] != null);
        return result[0];
    }

    private static String info(String name) {
        // Builds one catalogue entry whose title is the bare lowercase name and whose play_url is
        // the market link without a referrer.
        return "{\"title\":\"" + name + "\",\"package_name\":\"" + PKG + name
                + "\",\"icon_url\":\"http://sticker-api.example:7080/img/icon_" + name
                + ".png\",\"play_url\":\"" + MARKET + PKG + name + "\"}";
    }

    /** Starts the main screen and waits until the tab's list holds that many rows. */
    private RecyclerView start(int tab, int rows) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = page(tab).findViewById(R.id.recycler_view);
        // Waits on the row count, since the rows arrive only after the load finishes.
        TestWorld.idleUntil(() -> list.getChildCount() == rows);
        assertEquals(View.GONE, page(tab).findViewById(R.id.loading).getVisibility());
        return list;
    }

    private View page(int tab) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // getItem(tab).getView() reaches the view of that tab's page.
        return ((StorePagerAdapter) pager.getAdapter()).getItem(tab).getView();
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertRows(RecyclerView list, int first, String... rows) {
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(first + i);
            // Each row is compared as title, a space and the button text, for example "Sample
            // Send".
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.install_or_remove)).getText());
        }
    }

    private static void assertMarket(String url, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals(url, intent.getDataString());
    }

    private static void assertInstalledDetail(Intent intent) {
        assertEquals(InstalledStickerDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TestWorld.SAMPLE_PACK, intent.getStringExtra("package_name"));
    }

    /** Top list Cats, Dogs: pages [Dogs, Cats, Dogs, Cats], starting on the real Cats page. */
    private void checkBanner(RecyclerView list) {
        ViewPager banner = list.getChildAt(0).findViewById(R.id.viewpager);
        // Two top packs give four pages, a copy of the last page before the real ones and a copy
        // of the first after them, so the count is n + 2 and the start index is 1.
        assertEquals(4, banner.getAdapter().getCount());
        assertEquals(1, banner.getCurrentItem());
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Only the visible page is clicked, so the tap reaches the current Cats page and not
            // an off-screen neighbour.
            if (banner.getChildAt(i).getVisibility() == View.VISIBLE) {
                banner.getChildAt(i).performClick();
            }
        }
        assertMarket(MARKET + PKG + "cats", next());
        // Advancing the looper by 5 s moves the banner one page, from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, banner.getCurrentItem());
        // the copy of the first page jumps back to the real first page
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, banner.getCurrentItem());
    }

    /** Row taps open the detail screens; the button installs through the market or sends. */
    private void checkRows(RecyclerView list, int uninstalled, String pack, int installed, int from) {
        View row = list.getChildAt(uninstalled);
        // Tapping an uninstalled row opens the uninstalled detail with the package, the play URL
        // and the tab's from value.
        row.performClick();
        Intent detail = next();
        assertEquals(UninstalledStickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(PKG + pack, detail.getStringExtra("package_name"));
        assertEquals(MARKET + PKG + pack, detail.getStringExtra("url"));
        assertEquals(from, detail.getIntExtra("from", -1));
        // That row's button opens the market with the referrer appended to the play URL.
        row.findViewById(R.id.install_or_remove).performClick();
        assertMarket(MARKET + PKG + pack + "&referrer=utm_source%3Dappcross%26utm_medium%3Drecommend"
                + "%26utm_campaign%3DSuperbEmoji_StickerStore", next());
        // On the installed row, both the row and its button open the installed detail.
        list.getChildAt(installed).performClick();
        assertInstalledDetail(next());
        list.getChildAt(installed).findViewById(R.id.install_or_remove).performClick();
        assertInstalledDetail(next());

        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With no active network, the uninstalled row's button must only show the toast and start
        // nothing.
        row.findViewById(R.id.install_or_remove).performClick();
        assertNull(next());
        assertEquals(activity.getString(R.string.msg_net_unavailable), ShadowToast.getTextOfLatestToast());
    }
}
