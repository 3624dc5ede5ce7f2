/*
 * PagerAdapter whose pages are a caller-supplied list of ImageViews; each page object is the view
 * itself, so isViewFromObject is a plain identity check.
 */
package com.torlato.emoji.keyboard.sticker.store.module.sticker;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class StickerPagerAdapter extends PagerAdapter {

    /**
     * The caller's list reference is kept as is; after the caller changes it, notifyDataSetChanged
     * rebuilds every page because getItemPosition reports POSITION_NONE.
     */
    private List<ImageView> images = null;
    public StickerPagerAdapter(List<ImageView> images){
        this.images = images;

    }

    // 页面位置始终返回 POSITION_NONE，刷新时重建页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // 添加指定位置的页面
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A View can have only one parent, so an ImageView must be removed from the container by
        // destroyItem before its position can be instantiated again.
        container.addView(images.get(position));
        return images.get(position);

    }

    // 移除指定位置的页面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page's own view: the list may have been refilled since it was added.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    // 页面数量
    @Override
    public int getCount() {
        // A null list counts as zero pages.
        if (images == null || images.isEmpty())
            return 0;
        else
            return images.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
