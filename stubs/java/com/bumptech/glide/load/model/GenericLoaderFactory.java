/* Stand-in for Glide's loader factory set (com.bumptech.glide.load.model.GenericLoaderFactory), handed to each ModelLoaderFactory; nothing in the project asks it for loaders. */
package com.bumptech.glide.load.model;

public class GenericLoaderFactory {
}
