/*
 * RecyclerView adapter, built on HeaderAdapter, that shows each StickerInfo as a preview image, a
 * title and one action button. Binding loads the icon with Glide, then setupButton makes the
 * button either Send, which opens the installed sticker's detail screen, or Install, which opens
 * its store page, logging a Firebase event for each tap. The auto-play preference is read once in
 * the constructor, and viewMode picks which install event name is logged.
 */
package com.torlato.emoji.keyboard.sticker.store.module.sticker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.MarketUtil;
import com.torlato.emoji.keyboard.sticker.store.common.util.NetworkUtils;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.HeaderAdapter;
import com.torlato.emoji.keyboard.sticker.store.entity.StickerInfo;
import com.torlato.emoji.keyboard.sticker.store.module.detail.InstalledStickerDetailActivity;

public class StickerListAdapter extends HeaderAdapter<StickerInfo> {
    /**
     * Snapshot of StickerUtils.isAutoPlayEnabled taken at construction; a later change to the
     * preference has no effect until a new adapter is created.
     */
    private boolean autoPlayAnimated;

    /**
     * 0 logs Home_Bottom_Install_Click on install taps and any other value logs New_Install_Click;
     * it is read at click time, so setViewMode also affects buttons already bound.
     */
    private int viewMode = 0;

    public StickerListAdapter(Context context) {
        super(context);
        autoPlayAnimated = StickerUtils.isAutoPlayEnabled(context);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, final StickerInfo sticker) {
        // Only StickerViewHolder items are bound here; any other holder type is left untouched.
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder stickerHolder = (StickerViewHolder) holder;
            stickerHolder.titleView.setText(sticker.getTitle());
            Uri iconUri = Uri.parse(sticker.getIcon_url());

            // Both Glide chains use the same default drawable and target; they differ only in the
            // extra j() call made when auto-play is off.
            if (autoPlayAnimated) {
                Glide.with(context)
                        .load(iconUri)
                        .a(R.drawable.image_loaded_by_default)
                        .b(R.drawable.image_loaded_by_default)
                        .b()
                        .a(stickerHolder.previewImage);
            } else {
                Glide.with(context)
                        .load(iconUri)
                        .j()
                        .a(R.drawable.image_loaded_by_default)
                        .b(R.drawable.image_loaded_by_default)
                        .b()
                        .a(stickerHolder.previewImage);
            }

            // Button state is set again on every bind because holders are recycled; without it a
            // row could keep the label and listener of the sticker it showed before.
            setupButton(sticker, stickerHolder);
        }
    }

    /**
     * Picks the button label, colours and click action from sticker.isInstalled; each listener
     * captures this sticker, so a tap acts on the row's current item.
     */
    private void setupButton(final StickerInfo sticker, StickerViewHolder stickerHolder) {
        if (sticker.isInstalled) {
            stickerHolder.actionButton.setText(R.string.send);
            stickerHolder.actionButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
            stickerHolder.actionButton.setBackgroundResource(R.drawable.btn_small_black_bg_selector);
            stickerHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the sticker's title and package name as the
                    // "title" and "package_name" extras.
                    Intent intent = new Intent(context, InstalledStickerDetailActivity.class);
                    intent.putExtra("title", sticker.getTitle());
                    intent.putExtra("package_name", sticker.getPackage_name());
                    context.startActivity(intent);

                    Analytics.logEvent(context, "Installed_Send_sticker");
                }
            });
        } else {
            stickerHolder.actionButton.setText(R.string.install);
            stickerHolder.actionButton.setTextColor(context.getResources().getColor(R.color.black));
            stickerHolder.actionButton.setBackgroundResource(R.drawable.btn_small_yellow_bg_selector);
            stickerHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Install needs a network connection and a non-empty play URL; the store link
                    // itself is built from the package name plus a fixed tag. When either check
                    // fails, only a toast is shown and no event is logged.
                    if (NetworkUtils.isNetworkAvailable(context) && !TextUtils.isEmpty(sticker.getPlay_url())) {
                        MarketUtil.openMarket(context, MarketUtil.buildMarketUrl(sticker.getPackage_name(), "SuperbEmoji_StickerStore"));

                        if (viewMode == 0) {
                            Analytics.logEvent(context, "Home_Bottom_Install_Click");
                        } else {
                            Analytics.logEvent(context, "New_Install_Click");
                        }
                    } else {
                        Toast.makeText(context, R.string.msg_net_unavailable, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the row takes layout params from the RecyclerView
        // while the RecyclerView attaches it itself.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_sticker_list, parent, false);
        return new StickerViewHolder(itemView);
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Holds the three child views, looked up once per inflated row.
     */
    private class StickerViewHolder extends HeaderViewHolder {
        ImageView previewImage;
        TextView titleView;
        Button actionButton;

        public StickerViewHolder(View itemView) {
            super(itemView);

            this.previewImage = (ImageView) itemView.findViewById(R.id.sticker_preview);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
            this.actionButton = (Button) itemView.findViewById(R.id.install_or_remove);
        }

    }
}
