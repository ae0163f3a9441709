package com.torsalio.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torsalio.model.Model.SecurityInfo;
import com.torsalio.util.Constants.SecurityKey;

import java.util.ArrayList;

/**
 * Each change of the search text searches the code table (name, code, then spelling) and shows
 * the hits; an empty text shows nothing found and hides the recent records' panes.
 */
public class SearchTextWatcher implements TextWatcher {
    private final ActivitySearch activity;

    public SearchTextWatcher(ActivitySearch activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.keyword = s.toString().trim();
        activity.records.clear();
        if (activity.keyword.length() > 0) {
            ArrayList<ActivitySearch.SearchHit> hits = activity.searchSecurities(activity.keyword);
            for (ActivitySearch.SearchHit hit : hits) {
                SecurityInfo info = hit.security;
                ActivitySearch.SearchItem item = activity.new SearchItem();
                item.stockName = info.name;
                item.stockAbbr = info.code;
                item.stockKey = new SecurityKey(info.market, info.securityId);
                item.hit = hit;
                activity.records.add(item);
            }
        }
        activity.hitsLayout.setVisibility(View.GONE);
        activity.clearLayout.setVisibility(View.GONE);
        activity.noRecordLayout.setVisibility(activity.records.isEmpty() ? View.VISIBLE : View.GONE);
        activity.adapter.notifyDataSetChanged();
    }
}
