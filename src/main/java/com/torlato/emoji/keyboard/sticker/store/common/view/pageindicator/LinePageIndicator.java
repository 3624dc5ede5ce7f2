/*
 * Draws a row of short horizontal lines for a ViewPager, one per page, and highlights the line of
 * the current page. setViewPager registers an inner listener that records the selected page and
 * redraws, then forwards every event to an optional outside listener. The line count is read from
 * the pager's adapter on each measure and draw, so a requestLayout after a change picks up a new
 * count. All sizes are fixed in dp and converted once in the constructor.
 */
package com.torlato.emoji.keyboard.sticker.store.common.view.pageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one short line per page of a ViewPager, the current page's line in full white and the
 * others faded. With removeFirstAndLast the pager's first and last pages (copies used for
 * looping) get no line: page 0 marks the last line and the page after the last real one marks
 * the first line.
 */
public class LinePageIndicator extends View {
    private final Paint selectedPaint;
    private final Paint unselectedPaint;
    private final float lineWidth;
    private final float gapWidth;
    private final float strokeWidth;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private final PageListener pageListener = new PageListener();
    private int currentPage;
    private boolean removeFirstAndLast;

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The line is 12 dp long, the gap 4 dp and the stroke 2 dp; at density 2 that is 24, 8 and
        // 4 pixels.
        final float density = getResources().getDisplayMetrics().density;
        lineWidth = 12 * density;
        gapWidth = 4 * density;
        strokeWidth = 2 * density;

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(0xFFFFFFFF);
        selectedPaint.setStrokeWidth(strokeWidth);
        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The same white at about half opacity, so only alpha tells the current line apart.
        unselectedPaint.setColor(0x88FFFFFF);
        unselectedPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Number of lines: the adapter's pages, less the two copies when they are left out.
     */
    private int getLineCount() {
        PagerAdapter adapter = (viewPager != null) ? viewPager.getAdapter() : null;
        if (adapter == null) {
            return 0;
        }
        // Clamped at zero so a pager with fewer than two pages and the copies left out gives no
        // lines instead of a negative count.
        int count = removeFirstAndLast ? adapter.getCount() - 2 : adapter.getCount();
        return Math.max(count, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getLineCount();
        // Example at density 2 with 3 lines: 3*24 + 2*8 = 88 pixels plus padding; the height is
        // just the stroke plus padding.
        float lines = (count > 0) ? count * lineWidth + (count - 1) * gapWidth : 0;
        int width = (int) Math.ceil(getPaddingLeft() + lines + getPaddingRight());
        int height = (int) Math.ceil(getPaddingTop() + strokeWidth + getPaddingBottom());
        // resolveSize lets an exact or at-most size from the parent override the wanted size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getLineCount();
        if (count == 0) {
            return;
        }
        // Example: with 3 real pages in 5, page 0 marks line 2, page 1 line 0 and page 4 line 0.
        int selected = removeFirstAndLast ? (currentPage - 1 + count) % count : currentPage;

        float total = count * lineWidth + (count - 1) * gapWidth;
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Starts the row so it is centred between the paddings; a view narrower than the row
        // starts left of the padding.
        float x = getPaddingLeft() + (contentWidth - total) / 2;
        // Lines sit on the vertical centre of the content area, the stroke spreading half its
        // width above and half below.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawLine(x, y, x + lineWidth, y, (i == selected) ? selectedPaint : unselectedPaint);
            x += lineWidth + gapWidth;
        }
    }

    /**
     * Follows the pager's pages; the pager's adapter gives the number of lines.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Detaching from a previous pager keeps it from still moving this indicator.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        // Takes the pager's page now, since the listener only reports later changes.
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    /**
     * Receives the pager's page changes after the indicator has followed them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setRemoveFirstAndLast(boolean removeFirstAndLast) {
        this.removeFirstAndLast = removeFirstAndLast;
        requestLayout();
        invalidate();
    }

    /**
     * Turns the pager to the page and marks it. The page count is read again, as the adapter may
     * have changed since the last layout.
     */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Set directly too, as the pager reports no selection when the item is already current.
        currentPage = item;
        requestLayout();
        invalidate();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only selection changes the drawing; scroll offsets are passed on but not drawn.
            currentPage = position;
            invalidate();
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }
}
