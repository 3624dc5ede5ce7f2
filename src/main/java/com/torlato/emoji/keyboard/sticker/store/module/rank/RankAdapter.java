/*
 * Binds the rank list's sticker rows: each row shows a title, an icon loaded with Glide, and one
 * button whose label, colours and click action depend on whether the sticker's package is
 * installed. HeaderAdapter calls onCreateItemViewHolder and onBindItem for the list rows.
 * Installed rows open the installed-sticker detail screen; other rows open the store listing when
 * a network is available.
 */
package com.torlato.emoji.keyboard.sticker.store.module.rank;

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
import com.torlato.emoji.keyboard.sticker.store.module.sticker.Analytics;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;
import com.torlato.emoji.keyboard.sticker.store.module.detail.InstalledStickerDetailActivity;

public class RankAdapter extends HeaderAdapter<StickerInfo> {

    /**
     * Read once in the constructor, so a change to the setting only shows in adapters created
     * afterwards.
     */
    private boolean autoPlayAnimated;

    public RankAdapter(Context context) {
        super(context);
        this.autoPlayAnimated = StickerUtils.isAutoPlayEnabled(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_sticker, parent, false);
        return new StickerViewHolder(itemView);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position, final StickerInfo info) {
        // Holders of any other type are left untouched here.
        if (holder instanceof StickerViewHolder) {
            StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
            stickerViewHolder.titleView.setText(info.getTitle());

            Uri uri = Uri.parse(info.getIcon_url());
            // When autoPlayAnimated is false the request gains the extra j() call; otherwise both
            // chains match.
            if (autoPlayAnimated) {
                Glide.with(context)
                        .load(uri)
                        .a(R.drawable.image_loaded_by_default)
                        .b(R.drawable.image_loaded_by_default)
                        .b()
                        .a(stickerViewHolder.previewImage);
            } else {
                Glide.with(context)
                        .load(uri)
                        .j()
                        .a(R.drawable.image_loaded_by_default)
                        .b(R.drawable.image_loaded_by_default)
                        .b()
                        .a(stickerViewHolder.previewImage);
            }
            // Both branches set text, colour, background and listener, because holders are reused
            // across rows and a value left unset would carry over from the previous sticker.
            if (info.isInstalled) {
                stickerViewHolder.installButton.setText(R.string.send);
                stickerViewHolder.installButton.setTextColor(context.getResources().getColor(R.color.colorAccent));
                stickerViewHolder.installButton.setBackgroundResource(R.drawable.btn_round_black_bg_selector);
                stickerViewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the title and package name are passed; RankFragment.onItemClick
                        // sends the same extras for installed stickers.
                        Intent intent = new Intent(context, InstalledStickerDetailActivity.class);
                        intent.putExtra("title", info.getTitle());
                        intent.putExtra("package_name", info.getPackage_name());
                        context.startActivity(intent);
                        Analytics.logEvent(context, "Installed_Send_sticker");
                    }
                });
            } else {
                stickerViewHolder.installButton.setText(R.string.install);
                stickerViewHolder.installButton.setTextColor(context.getResources().getColor(R.color.black));
                stickerViewHolder.installButton.setBackgroundResource(R.drawable.btn_round_yellow_bg_selector);
                stickerViewHolder.installButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both a network connection and a non-empty play URL are needed; otherwise
                        // the network-unavailable toast is shown.
                        if (NetworkUtils.isNetworkAvailable(context) && !TextUtils.isEmpty(info.getPlay_url())) {
                            // The market link is built from the package name with a fixed tag, not
                            // from the play URL checked above.
                            MarketUtil.openMarket(context, MarketUtil.buildMarketUrl(info.getPackage_name(), "SuperbEmoji_StickerStore"));
                            Analytics.logEvent(context, "Rank_List_Install_Click");
                        } else {
                            Toast.makeText(context, R.string.msg_net_unavailable, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Caches the three row views, looked up once per inflated row, so binding does no view
     * lookups.
     */
    private class StickerViewHolder extends HeaderViewHolder {
        ImageView previewImage;
        TextView titleView;
        Button installButton;

        public StickerViewHolder(View view) {
            super(view);
            previewImage = (ImageView) view.findViewById(R.id.sticker_preview);
            titleView = (TextView) view.findViewById(R.id.title);
            installButton = (Button) view.findViewById(R.id.install_or_remove);
        }
    }
}
