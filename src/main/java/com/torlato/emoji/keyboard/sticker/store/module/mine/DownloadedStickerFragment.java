/*
 * Lists the installed sticker packs, read as a JSON array from the default SharedPreferences under
 * "pref_sticker_installed_list". onViewCreated builds the RecyclerView, the adapter and the empty
 * hint, and onActivityCreated does the first load. After that, every StringHolder posted on the
 * EventBus reloads the list while the fragment is added. A tap opens
 * InstalledStickerDetailActivity for a pack, or switches MainActivity to its home tab for the
 * trailing "more stickers" entry. A long press asks AppUtil to uninstall the pack.
 */
package com.torlato.emoji.keyboard.sticker.store.module.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.torlato.emoji.keyboard.sticker.store.MainActivity;
import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.AppUtil;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.HeaderAdapter;
import com.torlato.emoji.keyboard.sticker.store.entity.StickerInfo;
import com.torlato.emoji.keyboard.sticker.store.model.StringHolder;
import com.torlato.emoji.keyboard.sticker.store.module.fragment.AnalyticsFragment;
import com.torlato.emoji.keyboard.sticker.store.module.detail.InstalledStickerDetailActivity;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.Analytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadedStickerFragment extends AnalyticsFragment implements HeaderAdapter.OnItemClickListener<StickerInfo>,
        HeaderAdapter.OnItemLongClickListener<StickerInfo> {
    private DownloadedStickerAdapter adapter;
    /**
     * Created once per fragment, then cleared and refilled on every load, and handed to the
     * adapter each time.
     */
    private List<StickerInfo> installedStickers = new ArrayList<>();
    private void loadInstalledStickers() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing key gives "", which skips parsing and leaves the list empty.
        String jsonString = sharedPreferences.getString("pref_sticker_installed_list", "");
        installedStickers.clear();
        if(!TextUtils.isEmpty(jsonString)){
            try {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // StickerInfo objects rather than generic maps.
                List<StickerInfo> list = gson.fromJson(jsonString, new TypeToken<List<StickerInfo>>() {}.getType());
                installedStickers.addAll(list);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        adapter.setItems(installedStickers);
        // The extra entry is added only after the parsed items are set on the adapter, and only
        // when adapter.getItemCount() is positive.
        if (adapter.getItemCount() > 0) {
            // an entry with an empty package name leads to more stickers
            StickerInfo info = new StickerInfo();
            info.setPackage_name("");
            info.setTitle(activity.getResources().getString(R.string.msg_more_stickers));
            adapter.addItem(info);
        }
    }

    private RecyclerView recyclerView;
    private View emptyView;
    public static DownloadedStickerFragment newInstance() {
        return new DownloadedStickerFragment();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloaded, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy(), which runs before super.onDestroy().
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to the items do not change its own size, so it can skip
        // relayout.
        recyclerView.setHasFixedSize(true);
        adapter = new DownloadedStickerAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        //initialize empty view
        ViewStub emptyViewStub = (ViewStub)view.findViewById(R.id.viewstub_empty);
        // inflate() replaces the stub with its layout, so empty_hint can only be found on the
        // fragment view after this call.
        emptyViewStub.inflate();
        emptyView = view.findViewById(R.id.empty_hint);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)activity).selectHomeTab();
                Analytics.logEvent(activity, "Downloaded_nosticker_add");
            }
        });
    }
    /**
     * Loading waits until here because loadInstalledStickers needs the adapter, and
     * setEmptyViewVisible needs the empty view, both set up in onViewCreated(View, Bundle).
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadInstalledStickers();
        // The hint shows only when the adapter holds nothing. The "more stickers" entry is added
        // only when the count is already positive, so it never hides the hint by itself. With zero
        // parsed packs the count stays 0 and the hint shows. With two packs, those two plus the
        // extra entry are listed and the hint is hidden.
        setEmptyViewVisible(adapter.getItemCount() == 0);
    }

    private void setEmptyViewVisible(boolean isVisible) {
        if (isVisible) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onItemClick(int position, StickerInfo info) {
        // An empty package name means the "more stickers" entry rather than a pack.
        if(!TextUtils.isEmpty(info.getPackage_name())) {
            Intent intent = new Intent(activity, InstalledStickerDetailActivity.class);
            // The detail activity receives the pack under the extra keys "title" and
            // "package_name".
            intent.putExtra("title", info.getTitle());
            intent.putExtra("package_name", info.getPackage_name());
            startActivity(intent);
            Analytics.logEvent(activity, "Installed_Send_sticker");
        } else {
            ((MainActivity)activity).selectHomeTab();
            Analytics.logEvent(activity, "Downloaded_banner_add");
        }
    }

    @Override
    public void onItemLongClick(int position, StickerInfo info) {
        // The "more stickers" entry has no package to uninstall.
        if (!TextUtils.isEmpty(info.getPackage_name())) {
            // Only starts the uninstall. This method does not touch the list.
            AppUtil.uninstallApp(activity, info.getPackage_name());
        }
    }
    /**
     * MAIN delivers on the UI thread, so the reload may touch the adapter and views. The
     * StringHolder content is not read, and any such event causes a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringHolder stringHolder){
        handleStickerEvent(stringHolder);
    }

    private void handleStickerEvent(StringHolder stringHolder) {
        // Events can arrive before the view is built. The adapter is still null until onViewCreated(View,
        // Bundle) has run, and isAdded() gates the reload as well.
        if(isAdded() && adapter != null) {
            loadInstalledStickers();
            setEmptyViewVisible(adapter.getItemCount() == 0);
        }
    }

    @Override public void onDestroy() {
        if(installedStickers != null && !installedStickers.isEmpty()) {
            installedStickers.clear();
        }
        // Unregistering before super.onDestroy() matches the registration in onCreate, so no event
        // reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
