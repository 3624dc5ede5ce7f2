/*
 * Previews one sticker from an installed pack and offers four things: sharing it to several apps,
 * sharing it through a general share, setting it as wallpaper, and adding it to or removing it
 * from favorites. Sharing and wallpaper work on a copy of the sticker's asset bytes written to a
 * fixed cache file in StorageDirs.stickerDir; the copy is made in onCreate and made again on
 * demand if it is missing. Favorites live in the custom sticker list that StickerUtils loads and
 * saves. When the shared preference "custom_sticker_list_file" changes, this activity reloads that
 * list to refresh the favorite icon, shows a toast if the user has tapped favorite, and posts the
 * pack and file name on EventBus. The preference listener is registered in onCreate and removed in
 * onDestroy.
 */
package com.torlato.emoji.keyboard.sticker.store.module.detail;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.StorageDirs;
import com.torlato.emoji.keyboard.sticker.store.common.util.AssetUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.FileUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.ShareUtils;
import com.torlato.emoji.keyboard.sticker.store.common.util.glide.AssetModel;
import com.torlato.emoji.keyboard.sticker.store.model.StringPair;
import com.torlato.emoji.keyboard.sticker.store.module.mine.CustomStickerFragment;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends android.support.v7.app.AppCompatActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

    private ImageView previewView;
    private TextView favoriteView;

    private String packageName;
    private String fileName;
    /**
     * Copy of the custom sticker list. updateFavoriteIcon reloads it, and addFavorite and
     * removeFavorite change it in place before saving it.
     */
    private List<CustomStickerFragment.StickerItem> favorites;
    /**
     * Whether the current sticker was in the list the last time updateFavoriteIcon ran; it decides
     * whether a tap adds or removes.
     */
    private boolean isFavorite;
    /**
     * Set on the first favorite tap and never reset, so the added and removed toasts only appear
     * once the user has tapped the favorite button.
     */
    private boolean favoriteClicked;

    private File cachedFile;

    /**
     * Handles the share buttons: it makes sure the cache file exists, then passes it to
     * ShareUtils, either aimed at a fixed app package or through the general share for the "more"
     * button.
     */
    private class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The file is rebuilt only when it was never made or has been deleted since.
            if (cachedFile == null || !cachedFile.exists()) {
                cachedFile = prepareCacheFile(fileName);
            }
            // An asset that cannot be read leaves nothing to share.
            if (cachedFile == null) {
                return;
            }

            switch (view.getId()) {
                case R.id.tv_facebook:
                    ShareUtils.shareToPackage(ShareActivity.this, cachedFile, "com.facebook.katana");
                    break;
                case R.id.tv_messenger:
                    ShareUtils.shareToPackage(ShareActivity.this, cachedFile, "com.facebook.orca");
                    break;
                case R.id.tv_whatsapp:
                    ShareUtils.shareToPackage(ShareActivity.this, cachedFile, "com.whatsapp");
                    break;
                case R.id.tv_ins:
                    ShareUtils.shareToPackage(ShareActivity.this, cachedFile, "com.instagram.android");
                    break;
                case R.id.tv_more:
                    ShareUtils.share(ShareActivity.this, cachedFile);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the sticker's bytes from the pack's "sticker" asset folder and writes them to
     * cache.gif when the name ends in ".gif", otherwise to cache.png. For example, "smile.gif"
     * becomes stickerDir/cache.gif and "smile.webp" becomes stickerDir/cache.png. Returns null
     * when the asset bytes could not be read.
     */
    private File prepareCacheFile(String fileName) {
        byte[] data = AssetUtil.readAsset(this, packageName, "sticker", fileName);
        File cache = null;
        if (data != null) {
            String name;
            if (fileName.endsWith(".gif")) {
                name = "cache.gif";
            } else {
                name = "cache.png";
            }
            FileUtil.saveFile(data, StorageDirs.stickerDir, name);
            cache = new File(StorageDirs.stickerDir, name);
        }

        return cache;
    }

    /**
     * The extras use the fully qualified keys that onCreate reads back; both values are needed to
     * find the asset.
     */
    public static void start(Context context, String packageName, String fileName) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME", packageName);
        intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.FILE_NAME", fileName);
        context.startActivity(intent);
    }

    /**
     * The share buttons go to ShareClickListener, while close, favorite and wallpaper go to this
     * activity's onClick.
     */
    private void initViews() {
        ShareClickListener listener = new ShareClickListener();

        findViewById(R.id.tv_facebook).setOnClickListener(listener);
        findViewById(R.id.tv_messenger).setOnClickListener(listener);
        findViewById(R.id.tv_whatsapp).setOnClickListener(listener);
        findViewById(R.id.tv_ins).setOnClickListener(listener);
        findViewById(R.id.tv_wallpaper).setOnClickListener(this);
        favoriteView = (TextView) findViewById(R.id.tv_favorite);
        favoriteView.setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(listener);
        findViewById(R.id.iv_close).setOnClickListener(this);

        previewView = (ImageView) findViewById(R.id.iv_preview);
    }

    /**
     * Matches favorites with a probe item of type 3, an empty path, this pack and this file name;
     * contains depends on StickerItem's equals. A new favorite goes to the front of an already
     * loaded list, or to the end of a freshly loaded one. If the item is already present, the list
     * is saved unchanged.
     */
    private void addFavorite() {
        CustomStickerFragment.StickerItem curr = new CustomStickerFragment.StickerItem();
        curr.type = 3;
        curr.path = "";
        curr.packageName = packageName;
        curr.name = fileName;

        if (favorites != null && !favorites.contains(curr)) {
            favorites.add(0, curr);
        } else if (favorites == null) {
            favorites = StickerUtils.loadCustomStickers(this);
            if (favorites == null) {
                favorites = new ArrayList<>();
            }
            favorites.add(curr);
        }
        StickerUtils.saveCustomStickers(this, favorites);
    }

    /**
     * Loads the list if needed, and saves only when the item was found and removed.
     */
    private void removeFavorite() {
        CustomStickerFragment.StickerItem curr = new CustomStickerFragment.StickerItem();
        curr.type = 3;
        curr.path = "";
        curr.packageName = packageName;
        curr.name = fileName;

        if (favorites == null) {
            favorites = StickerUtils.loadCustomStickers(this);
        }
        if (favorites != null && favorites.contains(curr)) {
            favorites.remove(curr);
            StickerUtils.saveCustomStickers(this, favorites);
        }
    }

    /**
     * Reloads the list from storage instead of using the cached copy, then shows the red icon for
     * a favorite and the yellow one otherwise.
     */
    private void updateFavoriteIcon() {
        favorites = StickerUtils.loadCustomStickers(this);
        CustomStickerFragment.StickerItem curr = new CustomStickerFragment.StickerItem();
        curr.type = 3;
        curr.path = "";
        curr.packageName = packageName;
        curr.name = fileName;
        Drawable drawable;
        if (favorites != null && favorites.contains(curr)) {
            drawable = getResources().getDrawable(R.drawable.ic_favorites_red);
            isFavorite = true;
        } else {
            drawable = getResources().getDrawable(R.drawable.ic_favorites_yellow);
            isFavorite = false;
        }

        // setCompoundDrawables uses the drawable's bounds as given, so the drawable is first sized
        // to its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        favoriteView.setCompoundDrawables(null, drawable, null, null);
        favoriteView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.spacing_tiny));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_favorite:
                favoriteClicked = true;
                // Only the stored list changes here; isFavorite and the icon are refreshed in
                // onSharedPreferenceChanged.
                if (!isFavorite) {
                    addFavorite();
                } else {
                    removeFavorite();
                }
                break;
            case R.id.tv_wallpaper:
                if (cachedFile == null || !cachedFile.exists()) {
                    cachedFile = prepareCacheFile(fileName);
                }
                if (cachedFile == null) {
                    break;
                }
                // Uses the same cache file as sharing, decoded to a bitmap.
                StickerUtils.setWallpaper(this, BitmapFactory.decodeFile(cachedFile.getPath()));
                Toast.makeText(this, R.string.msg_set_wallpaper_success, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // initViews only finds views and attaches listeners, so it can run before the extras are
        // read.
        initViews();
        packageName = getIntent().getStringExtra("com.torlato.emoji.keyboard.sticker.store.extra.PACKAGE_NAME");
        fileName = getIntent().getStringExtra("com.torlato.emoji.keyboard.sticker.store.extra.FILE_NAME");

        // The two Glide chains are the same except for the j() step in the non-autoplay branch.
        if (StickerUtils.isAutoPlayEnabled(this)) {
            Glide.with(this)
                    .load(new AssetModel(packageName, "sticker", fileName))
                    .a(DiskCacheStrategy.NONE)
                    .b()
                    .a(previewView);
        } else {
            Glide.with(this)
                    .load(new AssetModel(packageName, "sticker", fileName))
                    .j()
                    .a(DiskCacheStrategy.NONE)
                    .b()
                    .a(previewView);
        }
        // Prepared here so a share or wallpaper tap finds the file ready, unless the asset could
        // not be read.
        cachedFile = prepareCacheFile(fileName);
        // Needs favoriteView, which initViews assigned above.
        updateFavoriteIcon();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to any other preference key are ignored.
        if ("custom_sticker_list_file".equals(key)) {
            updateFavoriteIcon();

            if (favoriteClicked) {
                if (isFavorite) {
                    Toast.makeText(this, R.string.msg_added_to_favorites, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.msg_removed_from_favorites, Toast.LENGTH_SHORT).show();
                }
            }
            // Posted on every change to this key, whether or not the user tapped favorite here.
            EventBus.getDefault().post(new StringPair(packageName, fileName));
        }
    }
}
