/*
 * Feeds a ViewPager from a fragment list owned by its caller and names the first four positions
 * from string resources. The list is held by reference, so changes its owner makes show up in
 * getItem and getCount.
 */
package com.torlato.emoji.keyboard.sticker.store;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class StorePagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;

    public StorePagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return (fragments != null) ? fragments.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions past 3 keep this empty title.
        String title = "";
        switch (position){
            case 0:
                title = context.getResources().getString(R.string.tab_home);
                break;
            case 1:
                title = context.getResources().getString(R.string.tab_rank);
                break;
            case 2:
                title = context.getResources().getString(R.string.tab_new);
                break;
            case 3:
                title = context.getResources().getString(R.string.tab_mine);
                break;
        }
        return title;
    }
}
