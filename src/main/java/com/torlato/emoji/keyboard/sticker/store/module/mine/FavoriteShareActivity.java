/*
 * Shows one favorite sticker full-size and lets the user share it to an app or set it as
 * wallpaper. The StickerItem arrives as a parcelable extra put by launch. Type 1 items are used
 * straight from their file path, while any other type is treated as an asset sticker and copied by
 * createCacheFile into a fixed cache file. onCreate loads the preview with Glide and prepares
 * shareFile, and both click handlers rebuild shareFile when it is null or gone from disk before
 * using it.
 */
package com.torlato.emoji.keyboard.sticker.store.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.StorageDirs;
import com.torlato.emoji.keyboard.sticker.store.common.util.AssetUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.FileUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.ShareUtils;
import com.torlato.emoji.keyboard.sticker.store.common.util.glide.AssetModel;
import com.torlato.emoji.keyboard.sticker.store.module.mine.CustomStickerFragment.StickerItem;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

import java.io.File;

public class FavoriteShareActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * The fields below are copied from the incoming StickerItem in onCreate and read later by the
     * click handlers.
     */
    private ImageView previewView;
    private File shareFile;
    private String stickerName;
    private String packageName;
    private String stickerPath;
    private int stickerType;

    /**
     * Copies the asset sticker "name" from packageName's "sticker" folder into stickerDir. The
     * file name is fixed per format, so each call overwrites the copy left by the previous sticker
     * of that format. Returns null when the asset can't be read.
     */
    private File createCacheFile(String name){
        File stickerFile = null;
        byte[] bytes = AssetUtil.readAsset(this, packageName, "sticker",name);
        if (bytes != null) {
            String cacheName = null;
            // endsWith is case-sensitive, so "a.GIF" is saved as cache.png.
            if(name.endsWith(".gif")){
                cacheName = "cache.gif";
            } else {
                cacheName = "cache.png";
            }
            FileUtil.saveFile(bytes,StorageDirs.stickerDir,cacheName);
            stickerFile = new File(StorageDirs.stickerDir,cacheName);
        }
        return stickerFile;
    }

    /**
     * Puts the item under the same extra key onCreate reads, so the activity should be started
     * through this method.
     */
    public static void launch(Context context, StickerItem item){
        Intent intent = new Intent(context, FavoriteShareActivity.class);
        intent.putExtra("com.torlato.emoji.keyboard.sticker.store.extra.STICKER_ITEM",item);
        context.startActivity(intent);
    }

    /**
     * Wallpaper and close go to the activity's own onClick, and every share button goes to one
     * ShareClickListener.
     */
    private void initViews(){
        ShareClickListener listener = new ShareClickListener();
        findViewById(R.id.tv_facebook).setOnClickListener(listener);
        findViewById(R.id.tv_messenger).setOnClickListener(listener);
        findViewById(R.id.tv_whatsapp).setOnClickListener(listener);
        findViewById(R.id.tv_ins).setOnClickListener(listener);
        findViewById(R.id.tv_wallpaper).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(listener);
        findViewById(R.id.iv_close).setOnClickListener(this);
        previewView = (ImageView)findViewById(R.id.iv_preview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_wallpaper:
                // The exists check also catches a cache file removed after onCreate, which is then
                // copied again from the asset.
                if(shareFile == null || !shareFile.exists()){
                    if(stickerType == 1){
                        shareFile = new File(stickerPath);
                    } else {
                        shareFile = createCacheFile(stickerName);
                    }
                }
                // An asset that cannot be read leaves no file to set.
                if (shareFile == null) {
                    break;
                }
                // The file is decoded in full and handed to StickerUtils.setWallpaper, followed by
                // the success toast.
                Bitmap bitmap = BitmapFactory.decodeFile(shareFile.getPath());
                StickerUtils.setWallpaper(this, bitmap);
                Toast.makeText(this, R.string.msg_set_wallpaper_success, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_share);
        // Must run before the Glide loads below, since it sets previewView.
        initViews();
        // Expects the extra put by launch; the item's fields are copied out so later handlers need
        // not keep the item.
        StickerItem item = getIntent().getParcelableExtra("com.torlato.emoji.keyboard.sticker.store.extra.STICKER_ITEM");
        packageName = item.packageName;
        stickerName = item.name;
        stickerType = item.type;
        stickerPath = item.path;
        // The autoplay setting picks the chain with or without the j() call; type 1 loads from its
        // file, any other type from the asset, with the disk cache off in all four chains.
        if(StickerUtils.isAutoPlayEnabled(this)){
            if(stickerType == 1){
                Glide.with(this)
                        .load(new File(stickerPath))
                        .a(DiskCacheStrategy.NONE)
                        .a()
                        .a(previewView);
            } else {
                Glide.with(this)
                        .load(new AssetModel(packageName, "sticker",stickerName))
                        .a(DiskCacheStrategy.NONE)
                        .b()
                        .a(previewView);
            }
        } else {
            if(stickerType == 1){
                Glide.with(this)
                        .load(new File(stickerPath))
                        .j()
                        .a(DiskCacheStrategy.NONE)
                        .a()
                        .a(previewView);
            } else {
                Glide.with(this)
                        .load(new AssetModel(packageName, "sticker",stickerName))
                        .j()
                        .a(DiskCacheStrategy.NONE)
                        .b()
                        .a(previewView);
            }
        }

        // Prepared once up front so a share tap usually needs no copy; an unreadable asset leaves
        // shareFile null.
        if(stickerType == 1) {
            shareFile = new File(stickerPath);
        } else {
            shareFile = createCacheFile(stickerName);
        }
    }

    /**
     * Handles all share buttons; a null shareFile after the rebuild attempt means no file exists,
     * so no share is started.
     */
    private class ShareClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            if(shareFile == null || !shareFile.exists()){
                if(stickerType == 1){
                    shareFile = new File(stickerPath);
                } else {
                    shareFile = createCacheFile(stickerName);
                }
            }
            if (shareFile == null) {
                return;
            }
            // Each app button passes a fixed target package to ShareUtils.shareToPackage, while
            // tv_more calls ShareUtils.share with no target; any other id does nothing.
            switch (v.getId()){
                case R.id.tv_facebook:
                    ShareUtils.shareToPackage(FavoriteShareActivity.this,shareFile, "com.facebook.katana");
                    break;
                case R.id.tv_messenger:
                    ShareUtils.shareToPackage(FavoriteShareActivity.this,shareFile, "com.facebook.orca");
                    break;
                case R.id.tv_whatsapp:
                    ShareUtils.shareToPackage(FavoriteShareActivity.this,shareFile, "com.whatsapp");
                    break;
                case R.id.tv_ins:
                    ShareUtils.shareToPackage(FavoriteShareActivity.this,shareFile, "com.instagram.android");
                    break;
                case R.id.tv_more:
                    ShareUtils.share(FavoriteShareActivity.this,shareFile);
            }
        }
    }
}
