/* Stand-in for Glide's request builder (returned by load(model) and j()): placeholder, error image, and where the image goes. */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.g.b.g;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestBuilder {

    private static final int DEFAULT_SIZE = 1024;

    private final Glide glide;
    private final Object model;
    private int placeholderId;
    private Drawable placeholder;
    private int errorId;
    private Drawable error;

    RequestBuilder(Glide glide, Object model) {
        this.glide = glide;
        this.model = model;
    }

    /** The image shown while loading. */
    public RequestBuilder a(int resourceId) {
        placeholderId = resourceId;
        placeholder = null;
        return this;
    }

    /** The image shown while loading. */
    public RequestBuilder a(Drawable drawable) {
        placeholder = drawable;
        placeholderId = 0;
        return this;
    }

    /** The image shown when loading fails. */
    public RequestBuilder b(int resourceId) {
        errorId = resourceId;
        error = null;
        return this;
    }

    /** The image shown when loading fails. */
    public RequestBuilder b(Drawable drawable) {
        error = drawable;
        errorId = 0;
        return this;
    }

    /** As a bitmap: the stand-in always decodes to a bitmap (a GIF gives its first frame). */
    public RequestBuilder j() {
        return this;
    }

    /** Disk cache strategy: the stand-in caches nothing on disk. */
    public RequestBuilder a(DiskCacheStrategy strategy) {
        return this;
    }

    /** Display option without effect in the stand-in. */
    public RequestBuilder a() {
        return this;
    }

    /** Display option without effect in the stand-in. */
    public RequestBuilder b() {
        return this;
    }

    /** Display option without effect in the stand-in. */
    public RequestBuilder d() {
        return this;
    }

    /**
     * Shows the placeholder now, then the decoded image (or the error image) once loaded. A later
     * request into the same view replaces this one.
     */
    public void a(final ImageView view) {
        show(view, placeholderId, placeholder);
        final Object request = new Object();
        // Glide cancels the earlier request on the view. Here that request still loads, and only
        // its result is dropped.
        glide.setRequest(view, request);
        glide.load(model, size(view.getWidth(), view.getLayoutParams(), true),
                size(view.getHeight(), view.getLayoutParams(), false), new Glide.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                if (glide.isRequest(view, request)) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailed() {
                if (glide.isRequest(view, request) && (errorId != 0 || error != null)) {
                    show(view, errorId, error);
                }
            }
        });
    }

    /** Hands the decoded bitmap, sampled to about the target's size, to the target, or tells it of the failure. */
    public void a(final g<Bitmap> target) {
        glide.load(model, target.getWidth(), target.getHeight(), new Glide.Callback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                target.a(bitmap, null);
            }

            @Override
            public void onFailed() {
                // Only a Drawable error image is passed. An error image set by resource id reaches
                // the target as null, where Glide would load that resource.
                target.a(new Exception("Cannot load " + model), error);
            }
        });
    }

    private static void show(ImageView view, int resourceId, Drawable drawable) {
        if (resourceId != 0) {
            view.setImageResource(resourceId);
        } else {
            view.setImageDrawable(drawable);
        }
    }

    /** The view's size, else its layout size, else DEFAULT_SIZE. */
    private static int size(int measured, ViewGroup.LayoutParams params, boolean width) {
        if (measured > 0) {
            return measured;
        }
        if (params != null) {
            int size = width ? params.width : params.height;
            if (size > 0) {
                return size;
            }
        }
        // Glide waits for layout while no size is known. Here the size falls to 1024 at once, for
        // example for MATCH_PARENT (-1) before the view is measured.
        return DEFAULT_SIZE;
    }
}
