package com.valvavia.vidstatus.welcome;

/**
 * Called by a feed's adapter when the list is scrolled near its end, to load the next page.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
