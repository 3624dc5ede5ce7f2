/*
 * Builds the store's main screen: onCreate fills fragments with four pages, wires them into a
 * ViewPager and tab strip, picks a page from the launching intent, shows release info and fetches
 * remote config. Every new intent goes through the same handleIntent path, which first tracks the
 * click and hands string extras with known keys to PushMessageHandler, then chooses a page from
 * boolean extras. Page changes update currentPosition, log one analytics event per page and
 * rebuild the options menu. The destroyed flag keeps the asynchronous config callback from running
 * the update check after teardown.
 */
package com.torlato.emoji.keyboard.sticker.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.torlato.emoji.keyboard.sticker.store.common.firebase.remoteconfig.RemoteConfigManager;
import com.torlato.emoji.keyboard.sticker.store.common.view.tabindicator.SlidingTabLayout;
import com.torlato.emoji.keyboard.sticker.store.module.fragment.BaseActivity;
import com.torlato.emoji.keyboard.sticker.store.module.home.HomeFragment;
import com.torlato.emoji.keyboard.sticker.store.module.mine.MineFragment;
import com.torlato.emoji.keyboard.sticker.store.module.newsticker.NewStickerFragment;
import com.torlato.emoji.keyboard.sticker.store.module.push.PushMessageHandler;
import com.torlato.emoji.keyboard.sticker.store.module.rank.RankFragment;
import com.torlato.emoji.keyboard.sticker.store.module.setting.SettingsActivity;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.Analytics;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts four pages in a ViewPager. Their order in fragments fixes the indices 0 to 3 used by
 * handleIntent, onPageSelected and the adapter titles.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig;

    private ViewPager viewPager;
    /**
     * The adapter keeps a reference to this same list, so clearing it in onDestroy also makes the
     * adapter's getCount return 0.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Read by the remote-config callback, which can complete after the activity is gone.
     */
    private boolean destroyed;

    /**
     * Updated by onPageSelected; holds 0 until a page change is reported.
     */
    public int currentPosition;

    private void setupViews() {
        Toolbar toolbar =
                (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(this);
        // With four pages the limit is 3, so every page stays in memory once created;
        // initFragments must run first or the list is still empty here.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        viewPager.setAdapter(new StorePagerAdapter(this, getSupportFragmentManager(), fragments));
        SlidingTabLayout stl = (SlidingTabLayout) findViewById(R.id.indicator_tab);
        stl.setCustomTabView(R.layout.sliding_tab_indicator, android.R.id.text1);
        stl.setSelectedIndicatorColors(getResources().getColor(R.color.black));
        stl.setDistributeEvenly(true);
        stl.setViewPager(viewPager);
        stl.setOnPageChangeListener(this);
    }

    private void initFragments() {
        HomeFragment homeFragment = HomeFragment.newInstance();
        RankFragment rankFragment = RankFragment.newInstance();
        NewStickerFragment newStickerFragment = NewStickerFragment.newInstance();
        MineFragment mineFragment = MineFragment.newInstance();
        // Clearing first means a repeated call still leaves exactly four pages.
        fragments.clear();
        fragments.add(homeFragment);
        fragments.add(rankFragment);
        fragments.add(newStickerFragment);
        fragments.add(mineFragment);
    }

    private void fetchRemoteConfig() {
        remoteConfig = RemoteConfigManager.getInstance()
                .getRemoteConfig();
        // Values fetched less than an hour ago are served from the cache.
        long cacheExpiration = 3600; // 1 hour in seconds.
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            remoteConfig.activateFetched();
                            // The fetch completes asynchronously, so the update check is skipped
                            // if onDestroy has already run.
                            if (!destroyed) {
                                StickerUtils.checkForUpdate(MainActivity.this);
                            }
                        } else {
                            Log.d("MainActivity", "Remote Config Fetch failed");
                        }
                    }
                });
    }

    private void handleIntent() {
        Intent intent = getIntent();
        // Tracking and push extras are handled on every call, including the onNewIntent path,
        // before a page is chosen.
        StickerUtils.trackNotificationClick(this, intent);
        handlePushExtras();
        if (intent != null) {
            // viewPager is set by setupViews, which onCreate runs before handleIntent.
            if (viewPager != null) {
                // Flags are checked in the order home, rank, new, mine and the first true one
                // wins: an intent carrying both the rank and new flags opens page 1. With none
                // set, page 0 is shown.
                if (intent.getBooleanExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_HOME_PUSH", false)) {
                    viewPager.setCurrentItem(0);
                } else if (intent.getBooleanExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_RANK_PUSH", false)) {
                    viewPager.setCurrentItem(1);
                } else if (intent.getBooleanExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_NEW_PUSH", false)) {
                    viewPager.setCurrentItem(2);
                } else if (intent.getBooleanExtra("com.torlato.emoji.keyboard.sticker.store.extra.FROM_MINE_PUSH", false)) {
                    viewPager.setCurrentItem(3);
                } else {
                    viewPager.setCurrentItem(0);
                }
            }
        }
    }

    private void handlePushExtras() {
        if (getIntent().getExtras() != null) {
            // Copies only String-valued extras whose keys PushMessageHandler accepts into a
            // message; other values and keys are dropped.
            com.google.firebase.messaging.RemoteMessage.Builder builder = new com.google.firebase.messaging.RemoteMessage.Builder("RemoteMessage");
            for (String key : getIntent().getExtras().keySet()) {
                Object obj = getIntent().getExtras().get(key);
                if (obj instanceof String) {
                    String value = (String) obj;
                    if (PushMessageHandler.isKnownKey(key)) {
                        builder.addData(key, value);
                    }
                }
            }
            com.google.firebase.messaging.RemoteMessage msg = builder.build();
            PushMessageHandler.getInstance()
                    .handleMessage(this, msg, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside 0 to 3 still update currentPosition and the menu but log no event.
        currentPosition = position;
        switch (position) {
            case 0:
                Analytics.logEvent(this, "Home_display");
                break;
            case 1:
                Analytics.logEvent(this, "Rank_display");
                break;
            case 2:
                Analytics.logEvent(this, "New_display");
                break;
            case 3:
                Analytics.logEvent(this, "Mine_display");
                break;
        }
        // Makes the framework rebuild the options menu through onCreateOptionsMenu after each page
        // change.
        invalidateOptionsMenu();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void selectHomeTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Order matters: setupViews reads fragments for the offscreen limit and the adapter, and
        // handleIntent needs the pager that setupViews creates.
        initFragments();
        setupViews();
        handleIntent();
        StickerUtils.showReleaseInfo(this);
        fetchRemoteConfig();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Set first so a remote-config callback arriving during or after teardown skips the update
        // check.
        destroyed = true;
        if (fragments != null && !fragments.isEmpty()) {
            fragments.clear();
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent because handleIntent and handlePushExtras both read it
        // through getIntent().
        setIntent(intent);
        handleIntent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.setting) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        // The superclass result is returned even after settings has been opened.
        return super.onOptionsItemSelected(item);
    }
}
