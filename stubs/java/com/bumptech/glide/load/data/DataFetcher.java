/* Stand-in for Glide's data fetcher (com.bumptech.glide.load.data.DataFetcher): opens the data of one model. */
package com.bumptech.glide.load.data;

import com.bumptech.glide.Priority;

public interface DataFetcher<T> {

    /** Loads the data, on a background thread; null when there is none. */
    T loadData(Priority priority) throws Exception;

    /** Cleans up after the data has been read. */
    void cleanup();

    /** An id of the data. */
    String getId();

    /** Cancels a load in progress. */
    void cancel();
}
