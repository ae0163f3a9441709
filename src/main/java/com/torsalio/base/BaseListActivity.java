/*
 * Base for pull-to-refresh list screens. After BaseActivity's onCreate has set the layout, it
 * binds data_list_view, which must exist, attaches the pull listener and exposes the inner
 * ListView; subclasses supply loadData and refreshList.
 */
package com.torsalio.base;

import android.os.Bundle;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class BaseListActivity extends BaseActivity {

    public PullToRefreshListView pullToRefreshListView;
    protected ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.data_list_view);
        pullToRefreshListView.setOnRefreshListener(new PullRefreshListener(this));
        listView = pullToRefreshListView.getRefreshableView();
    }

    protected abstract void loadData();

    protected abstract void refreshList();
}
