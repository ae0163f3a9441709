package com.torsalio.ui;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.model.Model.SecurityInfo;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.Constants.SecurityKey;

import java.util.ArrayList;

/**
 * The search's stock tab: each change of the text searches the local code table as the stock
 * search does (name, code, then spelling); a stock found is kept among the recent ones and opens
 * its detail.
 */
public class StockFragment extends SearchTabFragment {
    final ArrayList<SecurityInfo> stocks = new ArrayList<SecurityInfo>();

    @Override
    int hint() {
        return R.string.search_hint;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        stocks.clear();
        adapter.clear();
        if (text.length() > 0) {
            for (ActivitySearch.SearchHit hit : ActivitySearch.searchSecurities(App.getInstance().getDataCache(), text)) {
                stocks.add(hit.security);
                adapter.add(hit.security.code + "  " + hit.security.name);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SecurityInfo info = stocks.get(position);
        App.getInstance().getAccountStore().addRecentKey(new SecurityKey(info.market, info.securityId));
        AccountNavigator.openStock(getActivity(), info.name, info.code, String.valueOf(info.market), null);
    }
}
