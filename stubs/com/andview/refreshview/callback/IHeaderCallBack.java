// Stand-in for XRefreshView's IHeaderCallBack (not served): a custom header view that implements
// this is told the pull state; any other View can be a header too, it just gets no callbacks.
package com.andview.refreshview.callback;

public interface IHeaderCallBack {
    /** Pulled less than the header height: releasing now does not refresh. */
    void onStateNormal();

    /** Pulled past the header height: releasing now refreshes. */
    void onStateReady();

    void onStateRefreshing();

    /** stopRefresh() was called; the header stays for the pinned time, then hides. */
    void onStateFinish(boolean success);

    /** percent: shown height / header height; offsetY: shown height in px. */
    void onHeaderMove(double percent, int offsetY);
}
