/*
 * Binds the favorites grid, turning each StickerItem into a cell with a sticker image and a delete
 * badge chosen by the item's type and the adapter's mode. In mode 0 every badge is hidden. In any
 * other mode the badge shows only on event-added stickers (type 3) and on the remaining types such
 * as picked files, never on the add cell (type 0) or bundled assets (type 2). Images load through
 * Glide, from an AssetModel for asset stickers or from a file URI for picked images. A tap on a
 * badge reports the bound position to the one OnDeleteListener.
 */
package com.torlato.emoji.keyboard.sticker.store.module.mine;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.io.File;

public class CustomStickerAdapter extends HeaderAdapter<CustomStickerFragment.StickerItem> {
    /**
     * Mode is never changed on a live adapter by the fragment, which builds a new adapter per
     * mode, so every cell is bound fresh with the right badge state.
     */
    private int mode = 0;
    private OnDeleteListener listener;
    /**
     * Read once per adapter, so a change to the setting shows only in adapters built after it.
     */
    private boolean autoPlayAnimated;

    public CustomStickerAdapter(Context context) {
        super(context);
        autoPlayAnimated = StickerUtils.isAutoPlayEnabled(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, final int position,
                           CustomStickerFragment.StickerItem item) {
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder viewHolder = (StickerViewHolder) holder;
            // Type 0 is the add cell: a fixed icon and never a delete badge.
            if (item.type == 0) {
                viewHolder.stickerImage.setImageResource(R.drawable.ic_add_black);
                viewHolder.deleteButton.setVisibility(View.GONE);
            } else if (item.type == 2 || item.type == 3) {
                viewHolder.deleteButton.setVisibility(View.GONE);
                if(autoPlayAnimated){
                    Glide.with(context)
                            .load(new AssetModel(item.packageName,"sticker", item.name))
                            .a(DiskCacheStrategy.NONE)
                            .b()
                            .a(viewHolder.stickerImage);
                } else {
                    Glide.with(context)
                            .load(new AssetModel(item.packageName,"sticker", item.name))
                            .j()
                            .a(DiskCacheStrategy.NONE)
                            .b()
                            .a(viewHolder.stickerImage);
                }
                // Among asset stickers only type 3 can be deleted; type 2 keeps the badge hidden
                // as set above.
                if(item.type == 3) {
                    if (mode == 0) {
                        viewHolder.deleteButton.setVisibility(View.GONE);
                    } else {
                        viewHolder.deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Picked image files (type 1) and any other type get the badge by mode, and an
                // empty path skips the image load.
                if (mode == 0) {
                    viewHolder.deleteButton.setVisibility(View.GONE);
                } else {
                    viewHolder.deleteButton.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(item.path)) {
                    if(autoPlayAnimated){
                        Glide.with(context)
                                .load(Uri.fromFile(new File(item.path)))
                                .a()
                                .a(viewHolder.stickerImage);
                    } else {
                        Glide.with(context)
                                .load(Uri.fromFile(new File(item.path)))
                                .j()
                                .a()
                                .a(viewHolder.stickerImage);
                    }
                }
            }
            // The listener field is read at click time, so one set after binding still gets
            // clicks; the position passed is the one captured when this cell was bound.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteItem(position);
                    }
                }
            });
        }
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_sticker,
                parent, false);
        return new StickerViewHolder(view);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Sets badge visibility from the mode at creation; onBindItem sets it again on every bind.
     */
    private class StickerViewHolder extends HeaderViewHolder {
        ImageView stickerImage;
        ImageView deleteButton;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = (ImageView) itemView.findViewById(R.id.iv_sticker);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
            if (mode == 0) {
                deleteButton.setVisibility(View.GONE);
            } else {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the adapter position of the cell whose delete badge was tapped.
     */
    public interface OnDeleteListener {
        void onDeleteItem(int position);
    }

}
