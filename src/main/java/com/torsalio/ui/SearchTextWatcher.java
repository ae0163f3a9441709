package com.torsalio.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.torsalio.model.Model.SecurityInfo;
import com.torsalio.util.Constants.SecurityKey;

import java.util.ArrayList;

/**
 * Each change of the search text searches: on the stock search the code table (name, code, then
 * spelling), showing the hits, an empty text showing nothing found and hiding the recent records'
 * panes; on the expert search the search service (803), an empty text emptying the list.
 */
public class SearchTextWatcher implements TextWatcher {
    private final ActivitySearch activity;
    private final ActivityGeniusSearch geniusSearch;

    public SearchTextWatcher(ActivitySearch activity) {
        this.activity = activity;
        this.geniusSearch = null;
    }

    public SearchTextWatcher(ActivityGeniusSearch geniusSearch) {
        this.activity = null;
        this.geniusSearch = geniusSearch;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (geniusSearch != null) {
            String text = s.toString().trim();
            if (text.length() > 0) {
                geniusSearch.requestSearch(text);
            } else {
                geniusSearch.records.clear();
                geniusSearch.adapter.notifyDataSetChanged();
                geniusSearch.noRecordPane.setVisibility(View.VISIBLE);
            }
            return;
        }
        activity.keyword = s.toString().trim();
        activity.records.clear();
        if (activity.keyword.length() > 0) {
            ArrayList<ActivitySearch.SearchHit> hits = ActivitySearch.searchSecurities(activity.stockManager, activity.keyword);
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
