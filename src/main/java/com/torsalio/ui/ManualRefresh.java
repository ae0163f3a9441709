package com.torsalio.ui;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The screens start a load with setRefreshing(), which in the library they were written for calls
 * the refresh listener; the served PullToRefresh calls it only on a user's pull. A refresh listener
 * made with on() also gets the refreshes that setRefreshing() starts.
 */
public class ManualRefresh {

    public static <T extends View> void on(PullToRefreshBase<T> view, final PullToRefreshBase.OnRefreshListener<T> listener) {
        view.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<T>() {
            public void onPullEvent(PullToRefreshBase<T> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (state == PullToRefreshBase.State.MANUAL_REFRESHING) {
                    listener.onRefresh(refreshView);
                }
            }
        });
    }
}
