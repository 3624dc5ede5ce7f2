/*
 * Shows every sticker image bundled in an installed sticker pack as a grid, and lets the user
 * switch between a four-column small-icon layout and a two-column big-icon layout. onCreate reads
 * the title and package name from the launching intent before building views, because initViews
 * needs both for the toolbar title, the asset listing and the adapter. The sticker file names are
 * listed once from the pack's "sticker" asset folder into stickerList, and every adapter built
 * afterwards reuses that list. Tapping a sticker opens ShareActivity with the pack's package name
 * and that sticker's file name.
 */
package com.torlato.emoji.keyboard.sticker.store.module.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.torlato.emoji.keyboard.sticker.store.R;
import com.torlato.emoji.keyboard.sticker.store.common.util.AssetUtil;
import com.torlato.emoji.keyboard.sticker.store.common.view.adapter.HeaderAdapter;
import com.torlato.emoji.keyboard.sticker.store.module.fragment.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstalledStickerDetailActivity extends BaseActivity implements HeaderAdapter.OnItemClickListener<String> {

    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    private String title;
    private String packageName;
    /**
     * Sticker file names from the pack's assets, filled once by loadStickerNames and handed to
     * each new adapter, so switching layouts never reads the assets again.
     */
    private List<String> stickerList = new ArrayList<>();

    /**
     * Expects readIntent to have run already, since title and packageName are used here for the
     * toolbar, the asset listing and the adapter.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Starts with four columns, which matches the adapter's default layoutMode of 0, the
        // small-icon size.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(
                getResources().getDimensionPixelOffset(R.dimen.spacing_normal)));
        // The names must be loaded before setItems below, or the first adapter would get an empty
        // list.
        loadStickerNames();
        adapter = new StickerAdapter(this, packageName);
        recyclerView.setAdapter(adapter);
        adapter.setItems(stickerList);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Without an intent both fields stay null.
     */
    private void readIntent() {
        Intent in = getIntent();
        if (in != null) {
            title = in.getStringExtra("title");
            packageName = in.getStringExtra("package_name");
        }
    }

    private void loadStickerNames() {
        // A null result leaves stickerList empty, so the grid shows no items.
        String[] stickers = AssetUtil.listAssets(this, packageName, "sticker");
        if (stickers != null) {
            Collections.addAll(stickerList, stickers);
        }

    }

    @Override
    public void onItemClick(int position, String item) {
        // The item is the sticker's asset file name, which ShareActivity uses to read the same
        // asset again.
        ShareActivity.start(this, packageName, item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installed_sticker_detail);

        readIntent();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.installed_sticker_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stickerList != null && !stickerList.isEmpty()) {
            stickerList.clear();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_switch:
                // Mode 1 is the two-column big grid and mode 0 the four-column small grid. Each
                // branch installs the other layout manager and builds a fresh adapter in the other
                // mode, because StickerAdapter sizes each image when its view holder is created,
                // so holders from the old mode cannot be reused.
                if (adapter.getLayoutMode() == 1) {
                    // Switch to small icon layout
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new StickerAdapter(this, packageName);
                    adapter.setLayoutMode(0);
                    item.setIcon(R.drawable.ic_black_more);
                } else if (adapter.getLayoutMode() == 0) {
                    // Switch to big icon layout
                    GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(layoutManager);
                    adapter = new StickerAdapter(this, packageName);
                    adapter.setLayoutMode(1);
                    item.setIcon(R.drawable.ic_black_square);
                }
                break;
            default:
                break;
        }

        // Runs for every menu item and attaches the current adapter with the same stickerList and
        // click listener. For action_switch, this is the step that installs the adapter built
        // above.
        recyclerView.setAdapter(adapter);
        adapter.setItems(stickerList);
        adapter.setOnItemClickListener(this);

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds spacing + 20 pixels below every cell and splits spacing between horizontal neighbours,
     * with no outer margin at the grid's left and right edges.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = spacing + 20;
            // The column is position % spanCount. With four columns and spacing 16, position 4 is
            // column 0 and gets 0 left and 8 right, position 5 is column 1 and gets 8 on each
            // side, and position 7 is column 3 and gets 8 left and 0 right, so each gap between
            // neighbours totals 16.
            int position = parent.getChildAdapterPosition(view);
            // The cast holds because this activity only ever installs GridLayoutManager instances.
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // The first and last item of every row get no outer spacing
            if (position % spanCount == 0) {
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else if (position % spanCount == spanCount - 1) {
                outRect.left = spacing / 2;
                outRect.right = 0;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
    }
}
