/* Stand-in for the support library's ViewPager (android.support.v4.view.ViewPager): shows one page of its adapter at a time. */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the pages within the offscreen limit of the current one made (the adapter adds their
 * views into this layout) and shows only the current page. Pages change at once, with no scroll
 * animation, and there is no swiping by touch.
 */
public class ViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /** A page was selected. */
        void onPageSelected(int position);

        /** The scroll state changed. */
        void onPageScrollStateChanged(int state);
    }

    private PagerAdapter adapter;
    private int currentItem;
    private int offscreenPageLimit = 1;
    /** Page keys by position, for the pages made. */
    private final TreeMap<Integer, Object> pages = new TreeMap<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (Map.Entry<Integer, Object> page : pages.entrySet()) {
                this.adapter.destroyItem(this, page.getKey(), page.getValue());
            }
            pages.clear();
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** The page changes at once either way. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        select(Math.max(0, Math.min(item, adapter.getCount() - 1)));
    }

    /** How many pages on each side of the current one are kept made. */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    /** Adds a page change listener. */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /** Removes a page change listener. */
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    /** Called by the adapter's notifyDataSetChanged(): drops the pages it no longer has and shows them again. */
    void dataSetChanged() {
        TreeMap<Integer, Object> kept = new TreeMap<>();
        for (Map.Entry<Integer, Object> page : pages.entrySet()) {
            int position = adapter.getItemPosition(page.getValue());
            if (position == PagerAdapter.POSITION_NONE) {
                adapter.destroyItem(this, page.getKey(), page.getValue());
            } else {
                kept.put(position == PagerAdapter.POSITION_UNCHANGED ? page.getKey() : position, page.getValue());
            }
        }
        pages.clear();
        pages.putAll(kept);
        select(Math.max(0, Math.min(currentItem, adapter.getCount() - 1)));
    }

    /**
     * Listeners get onPageSelected and then a single onPageScrolled with offset 0, and
     * onPageScrollStateChanged is never called; the support library reports dragging, settling and
     * idle states and sends a stream of onPageScrolled calls while a page slides.
     */
    private void select(int item) {
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
            // A listener may have moved to another page already.
            if (currentItem == item) {
                for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                    listener.onPageScrolled(item, 0f, 0);
                }
            }
        }
    }

    /** Makes the pages within the limit, removes the others, and shows the current one. */
    private void populate() {
        if (adapter == null) {
            return;
        }
        int first = Math.max(0, currentItem - offscreenPageLimit);
        // A change in getCount() without notifyDataSetChanged() goes unchecked here, while the
        // support library's pager throws IllegalStateException when it notices one.
        int last = Math.min(adapter.getCount() - 1, currentItem + offscreenPageLimit);
        for (Integer position : new ArrayList<>(pages.keySet())) {
            if (position < first || position > last) {
                adapter.destroyItem(this, position, pages.remove(position));
            }
        }
        for (int position = first; position <= last; position++) {
            if (!pages.containsKey(position)) {
                pages.put(position, adapter.instantiateItem(this, position));
            }
        }
        for (int index = 0; index < getChildCount(); index++) {
            showIfCurrent(getChildAt(index));
        }
    }

    private void showIfCurrent(View child) {
        Object current = pages.get(currentItem);
        boolean shown = adapter != null && current != null && adapter.isViewFromObject(child, current);
        child.setVisibility(shown ? VISIBLE : GONE);
    }

    /** Like a real pager it takes all the room it is offered, and each page fills it. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        int height = Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    /** Page views can arrive later, e.g. a fragment's view once its transaction has run. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showIfCurrent(child);
    }
}
