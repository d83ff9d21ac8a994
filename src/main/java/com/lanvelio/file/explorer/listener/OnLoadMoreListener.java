/*
 * Single no-argument callback asking the implementer to load more.
 */
package com.lanvelio.file.explorer.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
