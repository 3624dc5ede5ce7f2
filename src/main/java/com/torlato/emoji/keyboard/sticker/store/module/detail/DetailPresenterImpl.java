/*
 * Presenter for the detail screen that holds its view and a sticker repository; onRefresh shows
 * loading and asks the repository to load, passing itself as the callback that later receives the
 * result.
 */
package com.torlato.emoji.keyboard.sticker.store.module.detail;

import com.torlato.emoji.keyboard.sticker.store.entity.Stickers;
import com.torlato.emoji.keyboard.sticker.store.module.sticker.StickerLoader;

/**
 * Forwards load results from the loader to the view. Once detachView has cleared the view, every
 * later callback is skipped.
 */
public class DetailPresenterImpl implements StickerLoader.LoadCallback, DetailPresenter {

    private DetailView view;
    private StickerRepository loader;

    public DetailPresenterImpl(DetailView view) {
        this.view = view;
        // The repository is created here rather than passed in, so each presenter gets its own.
        this.loader = new StickerRepositoryImpl();
    }

    @Override
    public void onLoadFailed() {
        if (view != null) {
            view.showError();
        }
    }

    @Override
    public void onLoadSuccess(Stickers stickers) {
        if (view != null) {
            // Success hides the loading indicator before handing over the stickers; onLoadFailed
            // only calls showError.
            view.hideLoading();
            view.showStickers(stickers);
        }
    }

    @Override
    public void onRefresh() {
        if (view != null) {
            view.showLoading();
        }
        if (loader != null) {
            loader.loadStickers(this);
        }
    }

    @Override
    public void detachView() {
        if (view != null) {
            view = null;
        }
    }
}
