package com.belvolor.stock.activity.common.tools;

import android.preference.PreferenceManager;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The stocks viewed lately, from the "historyView" preference that MarketServiceImpl.getHistoryView
 * reads too ("a,b,c;" per stock).
 */
public class GetHistoryViewUtil {
	private BaseActivity activity;

	public GetHistoryViewUtil(BaseActivity activity) {
		this.activity = activity;
	}

	public List<MarketModel> getHistoryViewList() {
		List<MarketModel> list = new ArrayList<MarketModel>();
		String historyView = PreferenceManager.getDefaultSharedPreferences(activity).getString("historyView", "");
		for (String record : historyView.split(";")) {
			String[] fields = record.split(",");
			if (fields.length >= 3) {
				list.add(new MarketModel(fields[0], fields[1], fields[2]));
			}
		}
		return list;
	}
}
