/*
 * Shows each StickerInfo item as a single preview image loaded by Glide from the item's icon URL.
 * Tapping the image opens the market page for a sticker that is not installed, or
 * InstalledStickerDetailActivity for one that is, and logs an Analytics event in both cases.
 * onCreateItemViewHolder builds the holders that onBindItem then fills.
 */
package com.torlato.emoji.keyboard.sticker.store.module.newsticker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.MarketUtil;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.HeaderAdapter;
import com.torlato.emoji.keyboard.sticker.store.entity.StickerInfo;
import com.torlato.emoji.keyboard.sticker.store.module.detail.InstalledStickerDetailActivity;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.Analytics;

/**
 * Adapter for the new sticker list.
 *
 */
public class NewStickerAdapter extends HeaderAdapter<StickerInfo> {

    public NewStickerAdapter(Context context) {
        super(context);
    }

    /**
     * Item holder for one preview. The R.id.sticker_preview lookup means the inflated item layout
     * must contain that id, or preview is null.
     */
    private class StickerPreviewHolder extends HeaderViewHolder {

        ImageView preview;

        /**
         * Constructor
         *
         * @param view View for this item
         */
        public StickerPreviewHolder(View view) {
            super(view);
            preview = (ImageView) view.findViewById(R.id.sticker_preview);

        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, final StickerInfo info) {
        // The instanceof check skips any holder of another type, so only holders made by
        // onCreateItemViewHolder are bound here.
        if (holder instanceof StickerPreviewHolder) {
            StickerPreviewHolder previewHolder = (StickerPreviewHolder) holder;
            Uri uri = Uri.parse(info.getIcon_url());
            // The request is tied to context and given the parsed icon URI, with
            // R.drawable.image_loaded_by_default passed twice in the chain.
            Glide.with(context).load(uri).a(R.drawable.image_loaded_by_default)
                    .b(R.drawable.image_loaded_by_default)
                    .b().a(previewHolder.preview);
            // Each bind sets a new listener in place of the old one, so a recycled holder always
            // acts on the info it was last bound to.
            previewHolder.preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isInstalled is read when the preview is tapped, not when it is bound, so a
                    // flag changed after binding is honoured without a rebind.
                    if (!info.isInstalled) {
                        MarketUtil.openMarket(context, info.getPlay_url());
                        // The event name carries the package, so package a.b.c logs
                        // New_Image_a.b.c.
                        Analytics.logEvent(context, "New_Image_" + info.getPackage_name());

                    } else {
                        Intent intent = new Intent(context, InstalledStickerDetailActivity.class);
                        intent.putExtra("title", info.getTitle());
                        intent.putExtra("package_name", info.getPackage_name());
                        context.startActivity(intent);
                        Analytics.logEvent(context, "Installed_Send_sticker");
                    }
                }
            });
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself; parent still supplies
     * the layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_sticker, parent, false);
        return new StickerPreviewHolder(view);
    }
}
