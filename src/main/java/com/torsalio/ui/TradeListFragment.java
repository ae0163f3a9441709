package com.torsalio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torsalio.base.BaseActivity;

/** A page of the simulated trading screen: one row of text per entry of its list's answer. */
abstract class TradeListFragment extends Fragment {
    int userId;
    ArrayAdapter<String> adapter;

    TradeListFragment() {
    }

    TradeListFragment(int userId) {
        this.userId = userId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            userId = savedInstanceState.getInt("userId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userId", userId);
    }

    /** Registers for the answer (as an OnReceivedListener that calls show()) and sends the request. */
    abstract void request(BaseActivity activity);

    abstract String row(Bundle entry);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        request((BaseActivity) getActivity());
        return list;
    }

    void show(Bundle data) {
        adapter.clear();
        for (int i = 0; i < data.getInt(DEKeyIndex.INDEX_COUNT, 0); i++) {
            adapter.add(row((Bundle) data.getParcelable(DEKeyIndex.INDEX_CONTENT + DEKeyIndex.INDEX_FIELD + i)));
        }
    }

    OnReceivedListener shower() {
        return new OnReceivedListener() {
            public void onReceived(Bundle data) {
                show(data);
            }
        };
    }
}
