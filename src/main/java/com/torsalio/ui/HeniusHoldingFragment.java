package com.torsalio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseFragment;
import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.Model;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of an expert's home: the user's holdings (kind 1), and for the subclasses the trades
 * (2) and the closed positions (3), asked for with 5013 (501301 user, 54 kind) and listed from
 * 5014 (501401 each: market 101, security 102, action 501403, price 501404, time 501405, shares
 * 501406).
 */
public class HeniusHoldingFragment extends BaseFragment implements MessageDispatcher.ResponseCallback {
    private int userId;
    final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public HeniusHoldingFragment() {
    }

    public HeniusHoldingFragment(int userId) {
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

    int kind() {
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_tab_entry, rows);
        list.setAdapter(adapter);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.sendRequestWithCallback(ServiceCode.SVC_SNS, 5014, this);
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = ServiceCode.SVC_SNS;
        request.message = activity.sendSyncRequest(ServiceCode.SVC_SNS, 5013);
        request.message.addUInt32(501301, userId);
        request.message.addUInt32(54, kind());
        activity.sendRequest(request);
        return list;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0 || message.getUInt32(54) != kind() || adapter == null) {
            return;
        }
        rows.clear();
        int[] actions = { R.string.build_postion, R.string.remove_postion, R.string.add_postion, R.string.minus_postion };
        Sequence seq = message.getSequence(501401);
        for (int i = 0; i < seq.size(); i++) {
            Message m = seq.getMessageByIndex(i);
            Model.SecurityInfo info = App.getInstance().getSecurityInfo(m.getUInt32(101), m.getUInt32(102));
            String stock = (info == null ? "" : info.name + " ") + StringUtils.formatCode(m.getUInt32(101), m.getUInt32(102));
            int action = m.getUInt32(501403);
            if (kind() == 1) {
                rows.add(stock + "  " + m.getUInt32(501406) + "股");
            } else {
                rows.add((action >= 1 && action <= 4 ? getString(actions[action - 1]) + " " : "") + stock + "  "
                        + NumberFormatter.format(m.getDecimal(501404)) + "  " + StringUtils.formatTime(m.getUInt64(501405)));
            }
        }
        adapter.notifyDataSetChanged();
    }
}
