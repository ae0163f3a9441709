package com.torsalio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseFragment;
import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.model.ExpertItem;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The experts' first list: the first page (15) of the ranking of the screen's kind (5005; 5006),
 * each row an expert's nick, year rate and fans, opening the expert's home.
 */
public class LeftExpertFragment extends BaseFragment implements MessageDispatcher.ResponseCallback,
        AdapterView.OnItemClickListener {
    private int requestType;
    final List<ExpertItem> experts = new ArrayList<ExpertItem>();
    ArrayAdapter<String> adapter;

    public LeftExpertFragment() {
    }

    public LeftExpertFragment(int requestType) {
        this.requestType = requestType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            requestType = savedInstanceState.getInt("requestType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("requestType", requestType);
    }

    /** The ranking's kind (5005's 50501). */
    int kind() {
        return requestType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = textRows(list, this);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.sendRequestWithCallback(ServiceCode.SVC_SNS, 5006, this);
        AttentionNavigator.requestExperts(activity, kind(), 0, 15);
        return list;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0 || message.getUInt32(51) != 0 || message.getUInt32(50501) != kind()) {
            return;
        }
        experts.clear();
        adapter.clear();
        Sequence seq = message.getSequence(500601);
        for (int i = 0; i < seq.size(); i++) {
            ExpertItem expert = RankingDataCallback.expert(seq.getMessageByIndex(i));
            experts.add(expert);
            adapter.add(getString(R.string.expert_row, expert.getNickName(), NumberFormatter.format(expert.getYearRate() * 100),
                    expert.getFansCount()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AccountNavigator.openUserHome(getActivity(), experts.get(position).getUserId());
    }
}
