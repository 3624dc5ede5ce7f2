/* Stand-in for Glide's load priority (com.bumptech.glide.Priority), handed to a DataFetcher. */
package com.bumptech.glide;

public enum Priority {
    /**
     * This has only NORMAL; Glide also has IMMEDIATE, HIGH and LOW.
     */
    NORMAL
}
