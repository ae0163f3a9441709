/*
 * Shows ten fixed label and value rows for one market model: current price, total volume, total
 * amount, rising count, flat count, falling count, previous close, open, high and low. getView
 * inflates a fresh row on each call and switches on the position to choose the label, the
 * formatted value and the color. Price colors come from StringUtils.getPriceColor, which compares
 * each price against the last received price.
 */
package com.belvolor.stock.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.market.model.MarketModel;

/**
 * 此适配器主要用于绘制 盘口 包涵 10个元素(在getCount()方法中返回)
 */
public class HandicapAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	/**
	 * The single model that all ten rows read. Only the two-argument constructor sets it, along
	 * with context and inflater, so getView depends on that constructor.
	 */
	private MarketModel marketModel;

	private Context context;

	public HandicapAdapter() {

	}

	public HandicapAdapter(Context context, MarketModel marketModel) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.marketModel = marketModel;
	}

	@Override
	public int getCount() {
		// Fixed at ten, one for each switch case from 0 to 9.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so no color carries over
		// between positions.
		View view = layoutInflater.inflate(R.layout.market_handicap_row, null);
		
			// The decimal count is derived from the stock code. It formats the current price and
			// is also passed to getPriceColor for every price row.
			int priceEndLength = StockDataTool.getStockDecimalCount(1,marketModel.getStockCode());

			TextView tv1 =(TextView) view.findViewById(R.id.row_1);
			
			TextView tv2 =(TextView) view.findViewById(R.id.row_2);
	
			switch (position) {
			case 0:// 现价
	
				tv1.setText("现价");
	
				String nowPrice = StockDataTool.formatFloat(
						marketModel.getNewPrice(), ".", priceEndLength);
				tv2.setText(nowPrice);
			
				tv2.setTextColor(StringUtils.getPriceColor(context,priceEndLength,
						marketModel.getNewPrice(),
						marketModel.getLastReceived()));
				break;
	
			case 1:// 总量
				tv1.setText("总手");
	
				tv2.setText(StockDataTool.volumeToString(marketModel.getInHand()));
				tv2.setTextColor(context.getResources().getColor(
						R.color.solid_yellow));
				break;
	
			case 2:// 总金额
	
				tv1.setText("总额");
	
				tv2.setText(StockDataTool.totalCashToString(marketModel
						.getAmountMoney()));
				tv2.setTextColor(context.getResources().getColor(
						R.color.solid_yellow));
	
				break;
	
			case 3:// 上涨
				tv1.setText("上涨家数");
	
				tv2.setText(String.valueOf(marketModel.getRiseNumber()));
				tv2.setTextColor(context.getResources()
						.getColor(R.color.solid_red));
				break;
	
			case 4:// 平盘
				tv1.setText("平盘家数");
	
				// No color is set here, so the flat count keeps the layout's default text color.
				tv2.setText(String.valueOf(marketModel.getPlateNumber()));
				
				break;
	
			case 5:// 下降
				tv1.setText("下跌家数");
	
				tv2.setText(String.valueOf(marketModel.getDownNumber()));
				tv2.setTextColor(context.getResources().getColor(
						R.color.solid_green));
				break;
	
			case 6:// 昨收
	
				tv1.setText("昨收");
	
				// Previous close, open, high and low are always formatted with 2 decimals, while
				// their color calls still receive priceEndLength.
				tv2.setText(StockDataTool.formatFloat(marketModel.getLastReceived(),
						".", 2));
				tv2.setTextColor(context.getResources().getColor(
						R.color.solid_white));
				break;
	
			case 7:// 今开
	
				tv1.setText("今开");
	
				tv2.setText(StockDataTool.formatFloat(marketModel.getOpeningPrice(), ".",
						2));
				tv2.setTextColor(StringUtils.getPriceColor(context, priceEndLength,
						marketModel.getOpeningPrice(),
						marketModel.getLastReceived()));
				break;
			case 8:// 最高
				tv1.setText("最高");
				tv2.setText(StockDataTool.formatFloat(marketModel.getMostPrice(), ".", 2));
				tv2.setTextColor(StringUtils.getPriceColor(context,priceEndLength,
						marketModel.getMostPrice(), marketModel.getLastReceived()));
				break;
			case 9:// 最低
				tv1.setText("最低");
				tv2.setText(StockDataTool.formatFloat(marketModel.getLowestPrice(), ".",
						2));
				tv2.setTextColor(StringUtils.getPriceColor(context,priceEndLength,
						marketModel.getLowestPrice(),
						marketModel.getLastReceived()));
				break;
			}
		return view;
	}

}
