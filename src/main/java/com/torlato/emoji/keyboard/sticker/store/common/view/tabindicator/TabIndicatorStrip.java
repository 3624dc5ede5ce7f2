/*
 * Draws a colored bar under the selected child tab of this horizontal layout, plus a full-width
 * bottom border. setPositionAndOffset stores the current child index and the fraction of the way
 * toward the next child, then requests a redraw. onDraw uses the custom colorizer if one is set,
 * otherwise the default one. While the offset is above zero and a next child exists, it
 * interpolates the bar's edges and color between the two children, so the bar slides and fades as
 * the offset changes.
 */
package com.torlato.emoji.keyboard.sticker.store.common.view.tabindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * This layout draws the indicator views.
 * 画指示器界面
 */
class TabIndicatorStrip extends LinearLayout {
    private final int bottomBorderHeight; //边框高度
    private final Paint bottomBorderPaint; //边框画笔
    private final int bottomBorderColor; //底部边框颜色
    private final Paint indicatorPaint; //指示器画笔
    private final int indicatorHeight; //指示器高度

    /**
     * Must be a valid child index whenever children exist, because onDraw passes it straight to
     * getChildAt.
     */
    private int selectedPosition; //选择位置
    /**
     * onDraw treats this as how far the bar has moved toward the next child; only values above
     * zero move or recolor it.
     */
    private float positionOffset; //偏移位置

    private final DefaultTabColorizer defaultColorizer;
    /**
     * When non-null, this takes precedence over defaultColorizer in onDraw.
     */
    private SlidingTabLayout.TabColorizer customTabColorizer;

    TabIndicatorStrip(Context context) {
        this(context, null);
    }

    TabIndicatorStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout, as a ViewGroup, skips onDraw by default; without this the bar and border
        // would never be painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        // Keeps the theme foreground's RGB but replaces its alpha with 38 out of 255, giving a
        // faint border color.
        bottomBorderColor = withAlpha(themeForegroundColor, (byte) 38);

        defaultColorizer = new DefaultTabColorizer();
        // With a single color, the modulo lookup returns that color for every position.
        defaultColorizer.setColors(-13388315);

        bottomBorderHeight = (int) (0 * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        // Converts 3 dp to pixels, truncated; at density 2.0 this gives 6 px.
        indicatorHeight = (int) (3 * density);
        indicatorPaint = new Paint();
    }

    /**
     * Any alpha in the input color is discarded and replaced by the given one.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /*1 混合颜色 */
    private static int blendColors(int color1, int color2, float ratio) {
        // The ratio weights color1 and the rest weights color2; red 200 and 100 at ratio 0.25
        // gives 0.25*200 + 0.75*100 = 125. The result is fully opaque.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /*2 设置选择位置和偏移值*/
    void setPositionAndOffset(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    /*3 设置客户颜色选择器*/
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    /*4 设置选择指示器颜色*/
    void setSelectedIndicatorColors(int... colors) {
        // This is cleared because onDraw prefers a custom colorizer, which would otherwise hide
        // the new colors.
        customTabColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null
                ? customTabColorizer : defaultColorizer;

        // 绘制选中指示器
        if (childCount > 0) {
            final View selectedTitle = getChildAt(selectedPosition);
            // Insetting 38% from each side leaves the middle 24% of the tab; a tab at left 0 with
            // width 100 gives a bar from 38 to 62.
            int left = (int) (selectedTitle.getLeft() + 0.38 * selectedTitle.getWidth());
            int right = (int) (selectedTitle.getRight() - 0.38 * selectedTitle.getWidth());
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Skips blending on the last child, so getChildAt(selectedPosition + 1) is never
            // called past the end.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                final int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {//不等时颜色混合
                    // nextColor goes first so the offset weights the next tab: offset 0 keeps the
                    // current color, and values near 1 approach the next one.
                    color = blendColors(nextColor, color, positionOffset);
                }
                //绘制偏移的指示器
                final View nextTitle = getChildAt(selectedPosition + 1);
                // Linear interpolation of the inset edges; left 38, next tab at 100 with width 100
                // (inset left 138), offset 0.5 gives 0.5*138 + 0.5*38 = 88.
                left = (int) (positionOffset * (nextTitle.getLeft() + 0.38 * nextTitle.getWidth()) + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * (nextTitle.getRight() - 0.38 * nextTitle.getWidth()) + (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            // The bar fills the bottom indicatorHeight pixels of the strip.
            canvas.drawRect(left, height - indicatorHeight, right,
                    height, indicatorPaint);
        }

        // The border has zero height (0 * density), so nothing shows.
        canvas.drawRect(0, height - bottomBorderHeight, getWidth(), height, bottomBorderPaint);
    }

    //默认Tab着色器
    private static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {

        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // The modulo cycles through the colors, so with two colors position 3 uses index 1; an
            // empty array makes the modulo throw ArithmeticException.
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            // The varargs array is kept as given; a caller passing its own array shares it.
            this.colors = colors;
        }

    }

}
