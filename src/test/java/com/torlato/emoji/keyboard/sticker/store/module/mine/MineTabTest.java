/*
 * Robolectric tests for the main activity's fourth pager page (index 3) and its two child
 * fragments: the downloaded-packs list, and the favourites grid with its picking, sharing,
 * edit-mode drag and delete. They also cover the favourite share screen and the pruning of the
 * favourites list stored in default shared preferences. Helpers open the page, find child
 * fragments by tag, send touches, write a real PNG, and read the stored list back through
 * StickerUtils.loadCustomStickers. Each test builds a fresh activity through openMine, and
 * TestWorld.idle follows any action that posts work, so that the asserts see its result.
 */
package com.torlato.emoji.keyboard.sticker.store.module.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.gson.Gson;
import com.torlato.emoji.keyboard.sticker.store.MainActivity;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.StorageDirs;
import com.torlato.emoji.keyboard.sticker.store.TestWorld;
import com.torlato.emoji.keyboard.sticker.store.common.util.AssetUtil;
import com.torlato.emoji.keyboard.sticker.store.module.detail.InstalledStickerDetailActivity;
import com.torlato.emoji.keyboard.sticker.store.module.detail.ShareActivity;
import com.torlato.emoji.keyboard.sticker.store.module.mine.CustomStickerFragment.StickerItem;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Extra key under which started screens carry the tapped StickerItem; tapped and the
     * favourites tests read it back with getParcelableExtra.
     */
    private static final String ITEM = "com.torlato.emoji.keyboard.sticker.store.extra.STICKER_ITEM";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openMine; every helper that reads views or started activities needs openMine
     * (directly or through openFavourites) to have run first.
     */
    private MainActivity main;

    /**
     * Builds and sets up MainActivity, moves the pager to page 3, then idles so the page's
     * fragments are attached before child() looks them up.
     */
    private void openMine() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        TestWorld.idle();
    }

    private View child(String tag) {
        // The page fragment is found by a tag built from the pager id and position 3; if the page
        // is not yet created this returns null and the next call throws, which is why openMine
        // idles first.
        Fragment mine = main.getFragmentManager().findFragmentByTag("pager:" + R.id.viewpager + ":3");
        return mine.getChildFragmentManager().findFragmentByTag(tag).getView();
    }

    private RecyclerView list(String tag) {
        // The list view of the named child fragment, e.g. "DownloadedFragment" or
        // "CustomFragment".
        return child(tag).findViewById(R.id.recycler_view);
    }

    @Test
    public void downloadedListsPacksAndLeadsHome() {
        openMine();
        // With no pack installed the empty hint shows, and clicking it sends the pager back to
        // page 0.
        View hint = child("DownloadedFragment").findViewById(R.id.empty_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Installing the sample pack updates the list while the page stays open, so the same hint
        // view turns GONE without a reopen.
        TestWorld.installSamplePack(app);
        assertEquals(View.GONE, hint.getVisibility());
        RecyclerView list = list("DownloadedFragment");
        // Two rows: the installed pack, then a trailing row that points to more stickers.
        assertEquals(2, list.getChildCount());
        View pack = list.getChildAt(0);
        assertEquals("Sample Stickers", ((TextView) pack.findViewById(R.id.title)).getText().toString());
        // A click opens the installed-pack detail with package_name and title extras; a long click
        // asks the system to remove the pack through ACTION_DELETE with a "package:" URI.
        pack.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(InstalledStickerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(TestWorld.SAMPLE_PACK, detail.getStringExtra("package_name"));
        assertEquals("Sample Stickers", detail.getStringExtra("title"));
        pack.performLongClick();
        Intent uninstall = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + TestWorld.SAMPLE_PACK, uninstall.getDataString());

        // The last row is the promotion row; its click returns to page 0 and logs the
        // "Downloaded_banner_add" event.
        View more = list.getChildAt(1);
        assertEquals(app.getString(R.string.msg_more_stickers), ((TextView) more.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getString(R.string.go), ((TextView) more.findViewById(R.id.install_or_remove)).getText().toString());
        more.performClick();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(TestWorld.logged("Downloaded_banner_add"));
    }

    /**
     * Sends one touch at the centre of the view in the grid's coordinates, e.g. a view with left
     * 100 and width 50 gives x = 100 + 25 = 125; the event's down time is 0.
     */
    private void touch(RecyclerView grid, int action, View at) {
        grid.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                at.getLeft() + at.getWidth() / 2f, at.getTop() + at.getHeight() / 2f, 0));
    }

    /**
     * A 4x4 ARGB PNG written to a temp file, so a pick result points to an image that really
     * decodes.
     */
    private static File picture() throws IOException {
        File png = File.createTempFile("cat", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /**
     * Reads the persisted favourites, so asserts check what was stored and not only what the
     * adapter shows.
     */
    private List<StickerItem> saved() {
        return StickerUtils.loadCustomStickers(app);
    }

    /**
     * Item names in List.toString form, e.g. "[heart.png, smile.png]".
     */
    private static String names(List<StickerItem> items) {
        List<String> names = new ArrayList<>();
        for (StickerItem item : items) {
            names.add(item.name);
        }
        return names.toString();
    }

    /**
     * Opens page 3, switches to the favourites fragment through tv_fav, idles, and returns its
     * grid.
     */
    private RecyclerView openFavourites() {
        openMine();
        main.findViewById(R.id.tv_fav).performClick();
        TestWorld.idle();
        return list("CustomFragment");
    }

    /**
     * Idles first so newly added items are laid out, clicks the child, and returns the StickerItem
     * from the started screen; this throws if nothing was started.
     */
    private StickerItem tapped(RecyclerView grid, int position) {
        TestWorld.idle();
        grid.getChildAt(position).performClick();
        return shadowOf(main).getNextStartedActivity().getParcelableExtra(ITEM);
    }

    /**
     * Starts ShareActivity from main through its own start helper, then builds the started intent
     * into a live activity, so its buttons act while the favourites grid stays open.
     */
    private ActivityController<ShareActivity> share(String file) {
        ShareActivity.start(main, TestWorld.SAMPLE_PACK, file);
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /**
     * Fires the toolbar's edit item; each call toggles edit mode, so the tests call it in pairs to
     * enter and leave.
     */
    private void edit() {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.edit, 0);
        TestWorld.idle();
    }

    @Test
    public void favouritesAddOpenAndEdit() throws Exception {
        RecyclerView grid = openFavourites();
        assertEquals(3, grid.getChildCount()); // heart.png, smile.png, add
        grid.getChildAt(2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        File png = picture();
        // Returning the file URI adds the image at the front: four children, and the stored list
        // has it at index 0.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(4, grid.getChildCount());
        assertEquals(png.getPath(), saved().get(0).path);
        TestWorld.idle();

        // Outside edit mode a tap opens FavoriteShareActivity with the item; clearing the started
        // list afterwards lets the null check below prove that edit mode starts nothing.
        grid.getChildAt(0).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoriteShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(png.getPath(), share.<StickerItem>getParcelableExtra(ITEM).path);
        shadowOf(main).clearNextStartedActivities();

        // Entering edit mode shows the drag hint toast; the delete icon shows on the picked image
        // (child 0) but stays GONE on heart.png (child 1).
        edit();
        assertEquals(app.getString(R.string.msg_drag_sticker_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_delete).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.iv_delete).getVisibility());
        grid.getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // drag the picked image onto heart.png, then leave edit mode: the order is saved
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(0));
        // Holding the down event for the long-press timeout starts the drag before the moves
        // arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));
        // Leaving edit mode stores the new order: heart.png first, the picked image second.
        edit();
        assertEquals("heart.png", saved().get(0).name);
        assertEquals(png.getPath(), saved().get(1).path);

        // Enters edit mode again and deletes child 1, now the picked image; the grid is back to
        // three tiles and storage holds only the two bundled names.
        edit();
        grid.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        assertEquals(3, grid.getChildCount());
        assertEquals("[heart.png, smile.png]", names(saved()));
    }

    @Test
    public void favouritesFollowTheShareScreen() {
        // The sample pack is installed before the page opens, so the share screen can find its
        // files.
        TestWorld.installSamplePack(app);
        RecyclerView grid = openFavourites();
        ActivityController<ShareActivity> first = share("sample_01.png");
        // Favouriting on the share screen adds the sticker to the open grid at once, at position 0
        // with type 3 and the file as name.
        first.get().findViewById(R.id.tv_favorite).performClick();
        assertEquals(4, grid.getChildCount());
        StickerItem added = tapped(grid, 0);
        assertEquals("sample_01.png", added.name);
        assertEquals(3, added.type);
        // Close finishes the screen; the controller then drives it to destroy so the second share
        // screen starts alone.
        first.get().findViewById(R.id.iv_close).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();

        // deleted in edit mode: the grid saves its whole list (add button included)
        edit();
        grid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Leaving edit mode after the delete keeps the grid at three tiles.
        edit();
        assertEquals(3, grid.getChildCount());
        // opening the share screen of another sticker changes nothing in the grid
        ActivityController<ShareActivity> second = share("sample_02.png");
        assertEquals(3, grid.getChildCount());
        second.get().findViewById(R.id.tv_favorite).performClick();
        assertEquals(4, grid.getChildCount());
        assertEquals("sample_02.png", tapped(grid, 0).name);
        // A second tap on favourite removes the sticker again, so the button toggles.
        second.get().findViewById(R.id.tv_favorite).performClick();
        assertEquals(3, grid.getChildCount());
        // the grid's list follows too: edit mode shows it again
        edit();
        assertEquals(3, grid.getChildCount());
    }

    /**
     * Opens the screen and waits until the preview has a drawable, since the image loads after
     * setup returns.
     */
    private FavoriteShareActivity favourite(int type, String path, String pkg, String name) {
        FavoriteShareActivity activity = openFavourite(type, path, pkg, name);
        ImageView preview = activity.findViewById(R.id.iv_preview);
        TestWorld.idleUntil(() -> preview.getDrawable() != null);
        return activity;
    }

    /**
     * Fills a StickerItem, launches it from a plain host activity through
     * FavoriteShareActivity.launch, and builds the started intent; unlike favourite it does not
     * wait for the preview.
     */
    private FavoriteShareActivity openFavourite(int type, String path, String pkg, String name) {
        StickerItem item = new StickerItem();
        item.type = type;
        item.path = path;
        item.packageName = pkg;
        item.name = name;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FavoriteShareActivity.launch(host, item);
        return Robolectric.buildActivity(FavoriteShareActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks the button and returns the next started intent, or null if none.
     */
    private static Intent sent(Activity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void favouriteSharePreviewsSharesAndSetsWallpaper() throws Exception {
        File png = picture();
        // Type 1 with a file path; the name has a leading slash, like the stored entries.
        FavoriteShareActivity picked = favourite(1, png.getPath(), "", "/" + png.getName());
        // A direct share targets a fixed package with the file URI as stream; tv_more wraps the
        // same stream in a chooser with no package.
        Intent facebook = sent(picked, R.id.tv_facebook);
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(Uri.fromFile(png), facebook.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent more = sent(picked, R.id.tv_more);
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        Intent any = more.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(any.getPackage());
        assertEquals(Uri.fromFile(png), any.getParcelableExtra(Intent.EXTRA_STREAM));
        // Setting the wallpaper toasts success and leaves a system bitmap in the wallpaper
        // manager.
        picked.findViewById(R.id.tv_wallpaper).performClick();
        assertEquals(app.getString(R.string.msg_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // a bundled sticker is shared from a copy of its asset
        FavoriteShareActivity bundled = favourite(2, "", app.getPackageName(), "heart.png");
        // The copy goes to cache.png in StorageDirs.stickerDir and must match the asset bytes.
        File cache = new File(StorageDirs.stickerDir, "cache.png");
        Intent instagram = sent(bundled, R.id.tv_ins);
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals(Uri.fromFile(cache), instagram.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(AssetUtil.readAsset(app, app.getPackageName(), "sticker", "heart.png"),
                Files.readAllBytes(cache.toPath()));

        // an asset that cannot be read leaves nothing to share or set
        FavoriteShareActivity missing = openFavourite(2, "", app.getPackageName(), "missing.png");
        // Counting toasts first shows that none of the three buttons toasts, and none starts a
        // screen.
        int toasts = ShadowToast.shownToastCount();
        for (int button : new int[] {R.id.tv_whatsapp, R.id.tv_more, R.id.tv_wallpaper}) {
            missing.findViewById(button).performClick();
        }
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /**
     * Builds one JSON object by string concatenation with no escaping, so values must not contain
     * quotes or backslashes.
     */
    private static String entry(int type, String path, String pkg, String name) {
        return "{\"type\":" + type + ",\"path\":\"" + path + "\",\"packageName\":\"" + pkg
                + "\",\"name\":\"" + name + "\"}";
    }

    @Test
    public void savedFavouritesArePrunedOnLoad() throws Exception {
        TestWorld.installSamplePack(app);
        String pack = TestWorld.SAMPLE_PACK;
        String file = picture().getPath();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Nine entries stored as a JSON array under the key the loader reads.
        prefs.edit().putString("custom_sticker_list_file", "[" + String.join(",",
                entry(0, "", "", ""),
                entry(1, file, "", "/kept.png"),
                entry(1, "/no/such/file.png", "", "/gone.png"),
                entry(2, "", "", pack + ":sample_01.png"),
                entry(2, "", app.getPackageName(), "heart.png"),
                entry(2, "", pack, "missing.png"),
                entry(3, "", pack, "sample_02.png"),
                entry(3, "", "com.torlato.emoji.keyboard.sticker.gone", "sample_01.png"),
                entry(7, "", "", "other")) + "]").commit();
        // Kept: the type 1 entry whose file exists, the type 2 "package:name" entry, bundled
        // heart.png, type 3 from the installed pack, and the unknown type 7. Dropped: the empty
        // type 0, the missing file, the missing asset, and type 3 from a package not installed.
        List<StickerItem> loaded = StickerUtils.loadCustomStickers(app);
        assertEquals("[/kept.png, sample_01.png, heart.png, sample_02.png, other]", names(loaded));
        // The "package:name" entry is split: the name becomes sample_01.png and packageName
        // becomes the pack.
        assertEquals(pack, loaded.get(1).packageName);
        assertEquals(file, loaded.get(0).path);
        // the pruned list is saved back
        assertEquals(new Gson().toJson(loaded), prefs.getString("custom_sticker_list_file", ""));

        // An empty string, text that is not JSON, an object instead of an array, and a cut-off
        // array all load as null, not as an empty list.
        for (String broken : new String[] {"", "not json", "{\"type\":1}", "[{\"type\":"}) {
            prefs.edit().putString("custom_sticker_list_file", broken).commit();
            assertNull(broken, StickerUtils.loadCustomStickers(app));
        }
    }
}
