/* Stand-in for Glide's request manager (com.bumptech.glide.j): starts requests for models. */
package com.bumptech.glide;

public class j {

    private final Glide glide;

    j(Glide glide) {
        this.glide = glide;
    }

    /** A request for the model: a String, Uri, File or a model class registered by a GlideModule. */
    public RequestBuilder load(Object model) {
        return new RequestBuilder(glide, model);
    }

    /** Low memory: the stand-in holds no memory cache, so there is nothing to drop. */
    public void a() {
    }
}
