/*
 * Fills a three-column list from either a MarketModel list or an int array, and the type fixed at
 * construction decides which fields go into the columns, which layout is used and how text is
 * sized and colored. getCount sizes the list from whichever source is set. getView inflates or
 * recycles a row, with its ViewHolder kept in the view tag, and then fills value1 to value3 in one
 * branch per type. Type 0 writes its own cells and binds an add-to-watchlist click through
 * MarketServiceImpl, while the other types write their cells in one shared step at the end. Type 4
 * reads the array three values per row, and types 2, 3 and 7 cast each model to HandicapModel.
 */
package com.belvolor.stock.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.market.model.HandicapModel;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;

import java.util.List;

/**
 * 此适配器适合于 listview 三列固定的情况 首先是参数 参一 上下文，参进来的modelList集合
 * 其次type参数表示元素的模型类型，值0-7表示画面的列表类型
 * 主要用于股票表格类型信息的绘制
 */
public class FixColumnAdapter extends BaseAdapter {

	/**
	 * Source rows for every type except 4, which reads modelArray instead.
	 */
	private List<MarketModel> modelList;

	/**
	 * Flat values for type 4, shown three per row in order.
	 */
	private int[] modelArray;

	private LayoutInflater layoutInflater;

	/** 区分模型运用类型 */
	private int type;

	/**
	 * Used for color resources, and cast to BaseActivity when a type 0 add click builds a
	 * MarketServiceImpl.
	 */
	private Context context;

	/**
	 * The list constructor leaves modelArray null, so getCount takes the list size.
	 */
	public FixColumnAdapter(Context context, List<MarketModel> modelList, int type) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.modelList = modelList;
		this.type = type;
	}
	
	/**
	 * Type 4 is the only branch of getView that reads modelArray, so this constructor suits that
	 * type.
	 */
	public FixColumnAdapter(Context context,int[] modelArray, int type){
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.modelArray = modelArray;
		this.type = type;
	}

	@Override
	public int getCount() {
		// When the list is set, its size is used, and the array counts only when the list is null.
		if (modelList == null && modelArray == null) {
			return 0;
		} else if (modelList != null) {
			return modelList.size();
		}
		// Gives one row per group of three values, counting a partial last group. For example,
		// 6 values give 2 rows and 7 values give 3 rows.
		return (modelArray.length + 2) / 3;
	}

	@Override
	public Object getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// A row is inflated only when no recycled view is offered, and its holder is stored in the
		// tag so reuse skips the findViewById lookups.
		if (null == convertView) {

			viewHolder = new ViewHolder();

			// Types 2 and 3 use the handicap layout and all other types use the plain one. Because
			// the type is fixed for the adapter, a recycled row always has the matching layout.
			convertView = layoutInflater
					.inflate(
							2 != type && 3 != type ? R.layout.market_fix_column_list
									: R.layout.market_fix_column_list_handicap,
							null);

			viewHolder.tv_column_one = (TextView) convertView
					.findViewById(R.id.tv_column_one);
			viewHolder.tv_column_two = (TextView) convertView
					.findViewById(R.id.tv_column_two);
			viewHolder.tv_column_three = (TextView) convertView
					.findViewById(R.id.tv_column_three);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String value1 = "";

		String value2 = "";

		String value3 = "";

		MarketModel marketModel = null;
		
		// Type 4 has no model list, so marketModel stays null for it.
		if(type != 4){
			marketModel = modelList.get(position);
		}

		// Type 0 sets its three texts inside this branch and never reaches the shared setText
		// calls at the end.
		if (0 == type) {

			value1 = StringUtils.stockCodeToString(marketModel.getStockCode());

			value2 = marketModel.getStockName();

			if (marketModel.isChecked()) {

				value3 = "已加入";

			} else {

				value3 = "加入自选";
			}

			viewHolder.tv_column_one.setText(value1);

			viewHolder.tv_column_two.setText(value2);

			viewHolder.tv_column_three.setText(value3);

			// Both underline state and click listener are set on every bind because a recycled
			// view may still carry them from another row. Unchecked rows get the underlined add
			// label with a click, and checked rows get both cleared.
			if (!marketModel.isChecked()) {

				viewHolder.tv_column_three.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG);
				// Built on each bind from the market ID, name and formatted code, then captured by
				// the click listener.
				MarketModel networkModel = new MarketModel(String.valueOf(marketModel.getMarketID()), marketModel.getStockName(),
						StringUtils.stockCodeToString(marketModel.getStockCode()));
					viewHolder.tv_column_three.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							new MarketServiceImpl((BaseActivity) context)
									.addMyStock(v, networkModel);
						}
					});
			} else {
				viewHolder.tv_column_three.setPaintFlags(viewHolder.tv_column_three.getPaintFlags()
						& ~Paint.UNDERLINE_TEXT_FLAG);
				viewHolder.tv_column_three.setOnClickListener(null);
			}

		} else {

			if (1 == type) {

				value1 = marketModel.getStockName();

				value2 = String.valueOf(marketModel.getStockCode());

				// Market ID 0 is labeled Shanghai, and any other ID is labeled Shenzhen.
				if (marketModel.getMarketID() == 0) {

					value3 = "上海";

				} else {

					value3 = "深圳";
				}

			} else if (2 == type) {// 卖列表

				// Order-book rows use 12dip text in all three columns.
				viewHolder.tv_column_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						12);
				viewHolder.tv_column_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						12);
				viewHolder.tv_column_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						12);

				HandicapModel handicapModel = (HandicapModel) marketModel;

				value1 = handicapModel.getSellFileName();

				value2 = String.valueOf(handicapModel.getSellFilePrice());

				value3 = String.valueOf(handicapModel.getSellFileVolumn());

			} else if (3 == type) {// type等于3是买方盘口

				viewHolder.tv_column_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						12);
				viewHolder.tv_column_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						12);
				viewHolder.tv_column_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						12);

				HandicapModel handicapModel = (HandicapModel) marketModel;

				value1 = handicapModel.getBuyFileName();

				value2 = String.valueOf(handicapModel.getBuyFilePrice());

				value3 = String.valueOf(handicapModel.getBuyFileVolumn());

			} else if(4 == type){
				
				
				// Row n shows array indices 3n, 3n+1 and 3n+2. For example, row 2 shows indices 6,
				// 7 and 8, and indices past the end come back blank from arrayValue.
				value1 = arrayValue(position * 3);

				value2 = arrayValue(position * 3 + 1);

				value3 = arrayValue(position * 3 + 2);
			}else if (5 == type) {// type等于5分时图绘制

				value1 = StringUtils.formatTimeSharing(marketModel.getTime());

				value2 = StockDataTool.formatFloat(marketModel.getNewPrice(),
						".", 2);

				value3 = StockDataTool.volumeToString(marketModel.getVolume());

				// When the clicked model's flag is 1, the volume column is yellow for every row.
				// Otherwise the tick flag chooses the color: 0 is red, 1 is green and anything
				// else is white.
				if (1 == MarketServiceImpl.getOnItemClickedMarketModel()
						.getFlag()) {

					viewHolder.tv_column_three.setTextColor(Color.YELLOW);

				} else {

					byte flag = marketModel.getTickFlag();

					if (flag == 0) {

						viewHolder.tv_column_three.setTextColor(Color.RED);

					} else if (1 == flag) {

						viewHolder.tv_column_three.setTextColor(Color.GREEN);

					} else {
						viewHolder.tv_column_three.setTextColor(Color.WHITE);
					}
				}

				// The price column is colored by the change of the new price against the last
				// received price, computed by zhangfuString and mapped by getZFColor.
				viewHolder.tv_column_two.setTextColor(context.getResources().getColor(StringUtils
						.getZFColor(StockDataTool.zhangfuString(
								marketModel.getNewPrice(),
								marketModel.getLastReceived()))));

			} else if (6 == type) {

				// 分笔图

				value1 = StringUtils.formatOneByOneTime(marketModel.getTime());

				value2 = StockDataTool.formatFloat(marketModel.getNewPrice(),
						".", 2);

				value3 = StockDataTool.volumeToString(marketModel.getVolume());

				viewHolder.tv_column_two.setTextColor(context.getResources().getColor(StringUtils
						.getZFColor(StockDataTool.zhangfuString(
								marketModel.getNewPrice(),
								marketModel.getLastReceived()))));

				// A tick L2 flag of 1 makes the volume red, and any other value makes it green.
				viewHolder.tv_column_three.setTextColor(1 == marketModel.getTickL2flag() ? Color.RED
						: Color.GREEN);
			}else if(7 == type){
				viewHolder.tv_column_one.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				viewHolder.tv_column_two.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				viewHolder.tv_column_three.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				HandicapModel handicapModel = (HandicapModel) marketModel;
				
				value1 = handicapModel.getSellFileName();
				value2 = String.valueOf(handicapModel.getSellFilePrice());
				value3 = String.valueOf(handicapModel.getSellFileVolumn());
				
				// Even positions get list_even_line and odd positions get list_odd_line.
				if ((position % 2)==0) {
					convertView.setBackgroundResource(R.drawable.list_even_line);
				} else {
					convertView.setBackgroundResource(R.drawable.list_odd_line);
				}
			}

			if ((2 == type) || (3 == type)) {// type为2 卖盘
												// 3买盘,此处主要作用是来区分卖盘最后一列的字体颜色
												// 并且区分卖盘第二列使之有颜色

				viewHolder.tv_column_two.setTextColor(context.getResources().getColor(
						StringUtils
								.getZFColor(modelList.get(position).getUpsDowns())));
				viewHolder.tv_column_three.setTextColor(Color.YELLOW);
			}

			// This shared write covers types 1 to 7, and an unknown type shows three empty
			// strings.
			viewHolder.tv_column_one.setText(value1);
			viewHolder.tv_column_two.setText(value2);
			viewHolder.tv_column_three.setText(value3);
		}
		return convertView;
	}

	/**
	 * Returns an empty string past the end so a partial last row shows blanks. For example, with 7
	 * values, row 2 reads index 6 and gets two blanks for indices 7 and 8.
	 */
	private String arrayValue(int index) {
		return index < modelArray.length ? String.valueOf(modelArray[index]) : "";
	}

	/**
	 * Caches a row's three text views in its tag so a recycled row can be refilled without
	 * lookups.
	 */
	final class ViewHolder {

		public TextView tv_column_one;// list的最左列

		public TextView tv_column_two;// 中间列

		public TextView tv_column_three;// 最右列
	}

}
