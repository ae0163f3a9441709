package com.belvolor.stock.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.market.model.WinDataModel;

import java.util.List;

/**
 * Rows of the win data and summary rankings: name, price and volume in the colours the model gives.
 */
public class WinDataListAdapter extends BaseAdapter {
	private Context context;
	private List<WinDataModel> modelList;

	public WinDataListAdapter(Context context, List<WinDataModel> modelList) {
		this.context = context;
		this.modelList = modelList;
	}

	public int getCount() {
		return modelList.size();
	}

	public Object getItem(int position) {
		return modelList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.market_win_data_listview, null);
			holder = new ViewHolder();
			holder.stockName = (TextView) convertView.findViewById(R.id.win_data_stockname);
			holder.nowPrice = (TextView) convertView.findViewById(R.id.win_data_now_price);
			holder.upDownPercent = (TextView) convertView.findViewById(R.id.win_data_volume);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setBackgroundResource(R.drawable.list_odd_line);
		WinDataModel model = modelList.get(position);
		holder.stockName.setText(model.getStockName());
		holder.nowPrice.setText(model.getNowPrice());
		holder.upDownPercent.setText(model.getVolume());
		holder.stockName.setTextColor(context.getResources().getColor(model.getStockNameColor()));
		holder.nowPrice.setTextColor(context.getResources().getColor(model.getNowPriceColor()));
		holder.upDownPercent.setTextColor(context.getResources().getColor(model.getVolumeColor()));
		return convertView;
	}
}
