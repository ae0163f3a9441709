package com.torsalio.ui;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Message;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.net.MessageDispatcher;

import java.util.ArrayList;

/**
 * The search's expert tab: each change of the text asks the search service (803: 54 0, 80001 the
 * text; 804) as the expert search does; a user found opens the user's home.
 */
public class GeniusFragment extends SearchTabFragment implements MessageDispatcher.ResponseCallback {
    final ArrayList<ActivityGeniusSearch.SearchRecord> records = new ArrayList<ActivityGeniusSearch.SearchRecord>();

    @Override
    int hint() {
        return R.string.genius_search_hint;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).sendRequestWithCallback(ServiceCode.SVC_SEARCH, 804, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (text.length() == 0) {
            records.clear();
            adapter.clear();
            return;
        }
        BaseActivity activity = (BaseActivity) getActivity();
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SEARCH;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_SEARCH, 803);
        request.message.addUInt32(54, 0);
        request.message.addUtf8(80001, text);
        activity.sendRequest(request);
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0) {
            return;
        }
        records.clear();
        records.addAll(SearchCallback.records(message));
        adapter.clear();
        for (ActivityGeniusSearch.SearchRecord record : records) {
            adapter.add(record.name);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountNavigator.openUserHome(getActivity(), records.get(position).id);
    }
}
