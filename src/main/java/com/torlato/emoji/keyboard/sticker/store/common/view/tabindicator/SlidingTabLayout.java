/*
 * Shows the pages of a ViewPager as a scrollable row of tabs. setViewPager inflates one tab per
 * adapter page into the strip, titled from getPageTitle, and installs an inner pager listener;
 * that listener moves the strip's indicator as pages scroll, marks the selected tab and forwards
 * every event to the listener from setOnPageChangeListener. Tab taps go the other way, turning the
 * pager, whose listener then updates the tabs. Tab layout and even distribution are read only
 * while tabs are built.
 */
package com.torlato.emoji.keyboard.sticker.store.common.view.tabindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles, with an
 * indicator under the current tab that follows the pager's scrolling. A tap on a tab turns the
 * pager to its page.
 * 滑动标签栏
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator's color for a tab position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * The only child of this scroll view; it holds the tab views and receives the position and
     * offset that place the indicator.
     */
    private final TabIndicatorStrip tabStrip;

    /**
     * Both ids stay zero until setCustomTabView is called, and populateTabStrip inflates with them
     * as they are.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Lets the strip stretch to the full width when its tabs are narrower.
        setFillViewport(true);

        tabStrip = new TabIndicatorStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Sets the layout each tab is inflated from and the id of the TextView in it that shows the
     * title. Must be called before setViewPager.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * With true every tab gets the same share of the width. Must be called before setViewPager.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Receives the pager's page changes after the tabs have followed them. This layout's own pager
     * listener passes them on, so the listener is taken off the pager, which would repeat each one.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(listener);
        }
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set already, and follows the pager.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clearing first means a repeated call rebuilds the tabs instead of adding a second set.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final View.OnClickListener tabClickListener = new TabClickListener();
        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflating with the strip as parent but without attaching gives the tab layout params
            // of the strip's type, which the even-width cast below relies on.
            View tabView = inflater.inflate(tabViewLayoutId, tabStrip, false);
            TextView tabTitleView = (TextView) tabView.findViewById(tabViewTextViewId);

            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                // Zero width with weight 1 gives every tab an equal share of the row: four tabs
                // each get a quarter.
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            tabStrip.addView(tabView);
        }
        // Syncs indicator and selection with a pager that may already be past page 0, since no
        // page event arrives for the current page.
        int current = viewPager.getCurrentItem();
        tabStrip.setPositionAndOffset(current, 0f);
        selectTab(current);
    }

    /**
     * Marks the tab at the position as selected and all others as not.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Exactly one tab ends selected, or none when the position is out of range.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position is the page on the left and the offset how far the next one has come in,
            // 0.5 meaning halfway; the strip gets both.
            tabStrip.setPositionAndOffset(position, positionOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Resets the offset so the indicator rests exactly under the selected tab once a turn
            // is decided.
            tabStrip.setPositionAndOffset(position, 0f);
            selectTab(position);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    private class TabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Finds the tapped tab's index by identity; the pager's listener then updates
            // selection and indicator.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
