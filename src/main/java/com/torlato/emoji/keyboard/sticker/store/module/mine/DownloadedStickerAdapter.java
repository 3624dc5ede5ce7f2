/*
 * Fills the rows of a HeaderAdapter list with installed sticker packs. Each row shows the pack
 * title, a preview image and a label on the action button. A row with a non-empty package name
 * loads the first "sticker" asset of that pack through Glide, with the disk cache turned off. A
 * row with an empty package name is the "more stickers" entry that DownloadedStickerFragment
 * appends, and it gets a fixed icon and the "go" label. The auto-play setting is read only once,
 * when the adapter is built, so a later change reaches only a new adapter.
 */
package com.torlato.emoji.keyboard.sticker.store.module.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.AssetUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.glide.AssetModel;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.HeaderAdapter;
import com.torlato.emoji.keyboard.sticker.store.entity.StickerInfo;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

public class DownloadedStickerAdapter extends HeaderAdapter<StickerInfo> {
    /**
     * Set once in the constructor from StickerUtils. It chooses which of the two Glide request
     * chains onBindItem uses, and the two chains differ only by the j() call.
     */
    private boolean autoPlayAnimated;
    public DownloadedStickerAdapter(Context context) {
        super(context);
        autoPlayAnimated = StickerUtils.isAutoPlayEnabled(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The false argument leaves attaching to RecyclerView, while parent still supplies the
        // layout params for the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, StickerInfo data) {
        // Holders of any other type pass through unchanged.
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder viewHolder = (StickerViewHolder) holder;
            viewHolder.titleText.setText(data.getTitle());
            if(!TextUtils.isEmpty(data.getPackage_name())) {
                // Only the first asset listed under "sticker" in the pack is used as the preview.
                // When the pack lists none, the default sticker image is shown.
                String[] stickers = AssetUtil.listAssets(context, data.getPackage_name(), "sticker");
                if(stickers != null && stickers.length != 0) {
                    if(autoPlayAnimated) {
                        Glide.with(context)
                                .load(new AssetModel(data.getPackage_name(), "sticker", stickers[0]))
                                .a(R.drawable.ic_sticker_default)
                                .b(R.drawable.ic_sticker_default)
                                .b()
                                .a(DiskCacheStrategy.NONE)
                                .a(viewHolder.previewImage);
                    } else {
                        Glide.with(context)
                                .load(new AssetModel(data.getPackage_name(), "sticker", stickers[0]))
                                .j()
                                .a(R.drawable.ic_sticker_default)
                                .b(R.drawable.ic_sticker_default)
                                .b()
                                .a(DiskCacheStrategy.NONE)
                                .a(viewHolder.previewImage);
                    }
                } else {
                    // The pack has a package name, but the asset listing came back null or empty.
                    viewHolder.previewImage.setImageResource(R.drawable.ic_sticker_default);
                }
            } else {
                // An empty package name marks the entry added by
                // DownloadedStickerFragment.loadInstalledStickers, so it gets its own fixed icon.
                viewHolder.previewImage.setImageResource(R.drawable.ic_sticker_color);
            }

            // Holders are recycled, so the button style is set again on every bind instead of once
            // at creation.
            viewHolder.actionButton.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            viewHolder.actionButton.setBackgroundResource(R.drawable.btn_round_black_bg_selector);
            //force button not to take focus before it is pressed
            viewHolder.actionButton.setFocusable(false);
            // A button that is not clickable does not consume the touch, so a tap on it reaches
            // the row underneath.
            viewHolder.actionButton.setClickable(false);
            // The same empty-package test as the preview, so the "more stickers" row reads "go",
            // and DownloadedStickerFragment.onItemClick then switches to the home tab.
            if(!TextUtils.isEmpty(data.getPackage_name())) {
                viewHolder.actionButton.setText(R.string.send);
            } else {
                viewHolder.actionButton.setText(R.string.go);
            }
        }
    }

    /**
     * Caches the three child views of item_rank_sticker so that binding does no lookups.
     */
    private class StickerViewHolder extends HeaderViewHolder {
        ImageView previewImage;
        TextView titleText;
        Button actionButton;

        public StickerViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for an id that is not in the layout, and onBindItem would
            // then throw a NullPointerException.
            previewImage = (ImageView) itemView.findViewById(R.id.sticker_preview);
            titleText = (TextView) itemView.findViewById(R.id.title);
            actionButton = (Button) itemView.findViewById(R.id.install_or_remove);
        }
    }
}
