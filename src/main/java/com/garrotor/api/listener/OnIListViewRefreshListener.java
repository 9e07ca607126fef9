package com.garrotor.api.listener;

/**
 * IListView calls onTopRefresh on a pull-down and onBottomRefresh on a pull-up.
 */
public interface OnIListViewRefreshListener {
    void onTopRefresh();

    void onBottomRefresh();
}
