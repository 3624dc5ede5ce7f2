/*
 * Drives the installed-pack screens on the sample pack, which is installed before each test.
 * InstalledStickerDetailActivity shows the pack's stickers in a grid; its menu action switches
 * between small and big sizes, and a tap opens ShareActivity with the package and file name as
 * extras. ShareActivity copies the chosen asset to cache.gif in StorageDirs.stickerDir. It uses
 * that file for sending and for setting the wallpaper, and it toggles a favourite stored through
 * StickerUtils. A missing pack or file must leave both screens empty and their buttons doing
 * nothing.
 */
package com.torlato.emoji.keyboard.sticker.store.module.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.StorageDirs;
import com.torlato.emoji.keyboard.sticker.store.TestWorld;
import com.torlato.emoji.keyboard.sticker.store.common.util.AssetUtil;
import com.torlato.emoji.keyboard.sticker.store.module.mine.CustomStickerFragment.StickerItem;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerDetailTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void installPack() {
        // Runs before every test, so each test starts with the sample pack installed and the app's
        // receiver already told about it.
        TestWorld.installSamplePack(app);
    }

    private InstalledStickerDetailActivity detail(String pkg) {
        Intent intent = new Intent(app, InstalledStickerDetailActivity.class)
                .putExtra("title", "Sample Stickers").putExtra("package_name", pkg);
        // setup() takes the activity through create, start and resume, so the grid is laid out by
        // the time the test inspects it.
        return Robolectric.buildActivity(InstalledStickerDetailActivity.class, intent).setup().get();
    }

    private static int spans(RecyclerView grid) {
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }

    private static int previewWidth(RecyclerView grid) {
        // Reads the width from the layout params of the first cell's preview, which is what the
        // size switch changes.
        return grid.getChildAt(0).findViewById(R.id.sticker_preview).getLayoutParams().width;
    }

    @Test
    public void installedDetailShowsGridSwitchesSizeAndOpensShare() {
        InstalledStickerDetailActivity activity = detail(TestWorld.SAMPLE_PACK);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Sample Stickers", toolbar.getTitle().toString());
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getChildCount());
        assertEquals(4, spans(grid));
        ImageView first = grid.getChildAt(0).findViewById(R.id.sticker_preview);
        // Images load asynchronously, so the test waits until the first preview has a drawable
        // before it measures anything.
        TestWorld.idleUntil(() -> first.getDrawable() != null);
        int small = app.getResources().getDimensionPixelSize(R.dimen.item_sticker_normal_width);
        assertEquals(small, previewWidth(grid));

        // Each switch changes the span count and the preview width together and keeps the same
        // three children: 4 and small, then 2 and big, then 4 and small again.
        toolbar.getMenu().performIdentifierAction(R.id.action_switch, 0);
        TestWorld.idle();
        assertEquals(2, spans(grid));
        assertEquals(3, grid.getChildCount());
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.item_sticker_big_width), previewWidth(grid));
        toolbar.getMenu().performIdentifierAction(R.id.action_switch, 0);
        TestWorld.idle();
        assertEquals(4, spans(grid));
        assertEquals(small, previewWidth(grid));

        grid.getChildAt(2).performClick();
        // Robolectric records the started intent instead of launching ShareActivity, so the extras
        // can be read directly.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(TestWorld.SAMPLE_PACK, share.getStringExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME"));
        assertEquals("sample_03.gif", share.getStringExtra("com.torlato.emoji.keyboard.sticker.store.extra.FILE_NAME"));
    }

    /**
     * ShareActivity needs both extras, so this helper always passes the sample pack together with
     * the given file name.
     */
    private ShareActivity share(String file) {
        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME", TestWorld.SAMPLE_PACK)
                .putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FILE_NAME", file);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    @Test
    public void shareSendsWallpapersAndTogglesFavourite() throws Exception {
        ShareActivity activity = share("sample_03.gif");
        ImageView preview = activity.findViewById(R.id.iv_preview);
        // Waiting for the preview also means that cache.gif has been written before its bytes are
        // compared.
        TestWorld.idleUntil(() -> preview.getDrawable() != null);

        File cache = new File(StorageDirs.stickerDir, "cache.gif");
        // The cache must hold exactly the raw asset bytes, not a re-encoded image.
        assertArrayEquals(AssetUtil.readAsset(app, TestWorld.SAMPLE_PACK, "sticker", "sample_03.gif"),
                Files.readAllBytes(cache.toPath()));
        // The send button targets a fixed package with the cached file's Uri as EXTRA_STREAM; the
        // more button wraps the same stream, with no package, in a chooser.
        activity.findViewById(R.id.tv_whatsapp).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.fromFile(cache), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.findViewById(R.id.tv_more).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(inner.getPackage());
        assertEquals(Uri.fromFile(cache), inner.getParcelableExtra(Intent.EXTRA_STREAM));

        // Success is checked both by the toast and by the shadow WallpaperManager holding a bitmap
        // for the system wallpaper.
        activity.findViewById(R.id.tv_wallpaper).performClick();
        assertEquals(app.getString(R.string.msg_set_wallpaper_success), ShadowToast.getTextOfLatestToast());
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        TextView favourite = activity.findViewById(R.id.tv_favorite);
        // The first tap saves one custom sticker of type 3 with this file and pack and shows the
        // red icon; the second tap removes it and restores the yellow icon.
        favourite.performClick();
        assertEquals(app.getString(R.string.msg_added_to_favorites), ShadowToast.getTextOfLatestToast());
        List<StickerItem> saved = StickerUtils.loadCustomStickers(app);
        assertEquals(1, saved.size());
        assertEquals(3, saved.get(0).type);
        assertEquals("sample_03.gif", saved.get(0).name);
        assertEquals(TestWorld.SAMPLE_PACK, saved.get(0).packageName);
        // Index 1 of getCompoundDrawables is the top drawable, and its creating resource id tells
        // which icon is shown.
        assertEquals(R.drawable.ic_favorites_red, shadowOf(favourite.getCompoundDrawables()[1]).getCreatedFromResId());
        favourite.performClick();
        assertEquals(app.getString(R.string.msg_removed_from_favorites), ShadowToast.getTextOfLatestToast());
        assertTrue(StickerUtils.loadCustomStickers(app).isEmpty());
        assertEquals(R.drawable.ic_favorites_yellow, shadowOf(favourite.getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void missingPackOrAssetShowsNothing() {
        // A package that was never installed gives an empty grid rather than a crash.
        InstalledStickerDetailActivity gone = detail("com.torlato.emoji.keyboard.sticker.gone");
        assertEquals(0, ((RecyclerView) gone.findViewById(R.id.recycler_view)).getChildCount());

        ShareActivity missing = share("missing.png");
        // Idles once so that any pending load for missing.png has run before the test checks that
        // nothing appeared.
        TestWorld.idle();
        assertNull(((ImageView) missing.findViewById(R.id.iv_preview)).getDrawable());
        TextView favourite = missing.findViewById(R.id.tv_favorite);
        assertEquals(R.drawable.ic_favorites_yellow, shadowOf(favourite.getCompoundDrawables()[1]).getCreatedFromResId());
        // with no file to send, the buttons do nothing
        for (int button : new int[] {R.id.tv_whatsapp, R.id.tv_more, R.id.tv_wallpaper}) {
            missing.findViewById(button).performClick();
        }
        assertNull(shadowOf(missing).getNextStartedActivity());
        // getTextOfLatestToast is null only if no toast at all was shown during this test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
