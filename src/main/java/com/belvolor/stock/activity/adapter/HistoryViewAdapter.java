/*
 * Lists history stocks as code, name and an add-to-watchlist action, inflating a new row from the
 * activity's inflater on every call. An unchecked row gets an underlined add label, and clicking
 * it passes that row's model to MarketServiceImpl.addMyStock.
 */
package com.belvolor.stock.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;

import java.util.List;

public class HistoryViewAdapter extends BaseAdapter {
          /**
           * getCount reads its size directly, so this list must not be null.
           */
          private List<MarketModel> marketModelList;
          /**
           * Must be a BaseActivity, because getView and the click handler cast it.
           */
          Context context;
          
          public HistoryViewAdapter(Context context ,List<MarketModel> marketModelList){
        	  this.context = context;
        	  this.marketModelList = marketModelList;
          }
	@Override
	public int getCount() {
		return marketModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return marketModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are never recycled, so a checked row needs no reset of the underline or listener.
		View view = ((BaseActivity)context).getLayoutInflater().inflate(R.layout.market_win_data_listview, null);
		
		// The code, name and action land in the views with ids win_data_stockname,
		// win_data_now_price and win_data_volume, in that order.
		final TextView stockCodeTextView = (TextView) view.findViewById(R.id.win_data_stockname);
		
		TextView stockNameTextView = (TextView) view.findViewById(R.id.win_data_now_price);
		
		TextView operationTextView = (TextView) view.findViewById(R.id.win_data_volume);
		
		final MarketModel historyViewModel = marketModelList.get(position);
		
		stockCodeTextView.setText(StringUtils.stockCodeToString(historyViewModel.getStockCode()));
		
		stockNameTextView.setText(historyViewModel.getStockName());
		
		operationTextView.setText(historyViewModel.isChecked()? "已加入" : "加入自选");
		
		
		if(!historyViewModel.isChecked()){
			
			operationTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			
			operationTextView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The row's own model is passed, and it was captured as final for the
					// listener.
					new MarketServiceImpl((BaseActivity)context).addMyStock(v, historyViewModel);
				}
			});
		}
		
		return view;
	}

}
