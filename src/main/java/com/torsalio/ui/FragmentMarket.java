package com.torsalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.base.BaseFragment;
import com.torsalio.model.Model.SecurityInfo;
import com.torsalio.util.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * The market tab: the watchlist and rankings, and the code table the splash loaded; a security
 * opens its detail.
 */
public class FragmentMarket extends BaseFragment {

    public static class Tab extends MainTab {
        public String getTabTag() {
            return "market";
        }

        public int getTitleRes() {
            return R.string.tab_market;
        }

        public int getIconRes() {
            return R.drawable.tab_market;
        }

        protected Fragment newFragment() {
            return new FragmentMarket();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        ((TextView) view.findViewById(R.id.tab_title)).setText(R.string.tab_market);
        ViewGroup entries = (ViewGroup) view.findViewById(R.id.tab_entries);
        addEntry(inflater, entries, getString(R.string.entry_self_select), "ActivitySelfSelect");
        addEntry(inflater, entries, getString(R.string.entry_more_market), "ActivityMoreMarket");

        final List<SecurityInfo> securities;
        synchronized (App.getInstance().getDataCache()) {
            securities = new ArrayList<SecurityInfo>(App.getInstance().getDataCache().getSecurityList());
        }
        List<String> rows = new ArrayList<String>();
        for (SecurityInfo si : securities) {
            rows.add(si.code + "  " + si.name + "  " + NumberFormatter.format(si.preClosePrice));
        }
        ListView list = (ListView) view.findViewById(R.id.tab_list);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_tab_entry, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                SecurityInfo si = securities.get(position);
                Intent intent = new Intent().setClassName(getActivity(), "com.torsalio.ui.ActivityStockInfo");
                intent.putExtra("code", si.code);
                intent.putExtra("name", si.name);
                intent.putExtra("market", String.valueOf(si.market));
                startActivity(intent);
            }
        });
        return view;
    }
}
