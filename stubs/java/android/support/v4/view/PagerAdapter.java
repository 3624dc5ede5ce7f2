/* Stand-in for the support library's pager adapter (android.support.v4.view.PagerAdapter): gives a ViewPager its pages. */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Only the one pager is told of changes here; the support library also notifies every
 * DataSetObserver registered on the adapter, and it calls startUpdate, finishUpdate and
 * setPrimaryItem around page changes.
 */
public abstract class PagerAdapter {
    /** getItemPosition(Object) answer: the page keeps its position. */
    public static final int POSITION_UNCHANGED = -1;
    /** getItemPosition(Object) answer: the page is gone and is made again. */
    public static final int POSITION_NONE = -2;

    /** The pager showing this adapter, told when the data changes. */
    ViewPager pager;

    /** Number of pages. */
    public abstract int getCount();

    /** Whether the view is the page the object (from instantiateItem(ViewGroup, int)) stands for. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Makes the page at the position, adding its view to the container; returns its key. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Removes the page at the position from the container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** The page's new position after a data change, or POSITION_UNCHANGED or POSITION_NONE. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** Tells the pager the data changed, so it shows its pages again. */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.dataSetChanged();
        }
    }

    /** Title of the page at the position. */
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
