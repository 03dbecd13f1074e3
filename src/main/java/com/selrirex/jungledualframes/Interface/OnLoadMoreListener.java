/*
 * Callback that FeedAdapter calls when scrolling gets close to the end of the feed.
 */
package com.selrirex.jungledualframes.Interface;

public interface OnLoadMoreListener {
    void onLoadMore();
}
