/*
 * Declares one no-argument callback, onLoadMore, for loading more items.
 */
package com.welnelor.Utils;

public interface OnLoadMoreListener {
    void onLoadMore();
}
