/* Stand-in for the support library's fragment pager adapter (android.support.v4.app.FragmentPagerAdapter): pages that are fragments. */
package android.support.v4.app;

import android.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each page is the fragment getItem(position) returns, added into the pager (its container) through
 * the fragment manager under a tag made of the pager's id and the position. A page the pager
 * drops is detached and comes back attached.
 */
public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.manager = fm;
    }

    /** The fragment at the position. */
    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Tags here are built from the position; the support library builds them as
        // "android:switcher:" plus the container id and getItemId(position), which is the position
        // unless overridden.
        String tag = "pager:" + container.getId() + ":" + position;
        android.app.Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().attach(fragment).commitAllowingStateLoss();
        } else {
            fragment = getItem(position);
            manager.beginTransaction().add(container.getId(), fragment, tag).commitAllowingStateLoss();
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        manager.beginTransaction().detach((android.app.Fragment) object).commitAllowingStateLoss();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((android.app.Fragment) object).getView() == view;
    }
}
