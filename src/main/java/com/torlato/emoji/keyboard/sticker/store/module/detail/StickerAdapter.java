/*
 * Binds sticker file names from one pack to grid cells, loading each image from the pack's
 * "sticker" assets through an AssetModel with Glide's disk cache turned off. Whether animated
 * stickers play is read from StickerUtils once, when the adapter is built, so a changed setting
 * only applies to a new adapter. The layout mode sizes each image view when its view holder is
 * created, so the mode must be set before the adapter creates holders.
 * InstalledStickerDetailActivity builds a fresh adapter for each layout switch.
 */
package com.torlato.emoji.keyboard.sticker.store.module.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.glide.AssetModel;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.HeaderAdapter;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

public class StickerAdapter extends HeaderAdapter<String> {

    /**
     * 0 selects the normal item size; any other value selects the big size.
     */
    private int layoutMode = 0;
    private String packageName;
    private boolean autoPlayAnimated;

    public StickerAdapter(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
        // Read once here and used for every bind afterwards.
        this.autoPlayAnimated = StickerUtils.isAutoPlayEnabled(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, String item) {
        // Only StickerViewHolder items are bound here; any other holder is left untouched.
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder viewHolder = (StickerViewHolder) holder;

            // The two Glide chains are the same except for the j() step in the non-autoplay
            // branch.
            if (autoPlayAnimated) {
                Glide.with(context)
                        .load(new AssetModel(packageName, "sticker", item))
                        .a(DiskCacheStrategy.NONE)
                        .b()
                        .a(viewHolder.preview);
            } else {
                Glide.with(context)
                        .load(new AssetModel(packageName, "sticker", item))
                        .j()
                        .a(DiskCacheStrategy.NONE)
                        .b()
                        .a(viewHolder.preview);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker_detail, parent,
                false);
        return new StickerViewHolder(view);
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    private class StickerViewHolder extends HeaderAdapter<String>.HeaderViewHolder {

        ImageView preview;

        public StickerViewHolder(View itemView) {
            super(itemView);

            preview = (ImageView) itemView.findViewById(R.id.sticker_preview);
            ViewGroup.LayoutParams layoutParams = preview.getLayoutParams();

            // Reads the adapter's layoutMode when the holder is created. Changing the mode later
            // does not resize holders that already exist.
            if (layoutMode == 0) {
                layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.item_sticker_normal_width);
                layoutParams.height = context.getResources()
                        .getDimensionPixelSize(R.dimen.item_sticker_normal_height);
            } else {
                layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.item_sticker_big_width);
                layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.item_sticker_big_height);
            }
        }
    }
}
