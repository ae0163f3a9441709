/*
 * Shows one stock holding: a header with its market value, cost, counts, profit figures and price,
 * above a pull-to-refresh list of its deals. onCreate builds the title bar, then the list with a
 * one-row placeholder and the inflated header, and then installs the refresh listener. After that,
 * loadData reads the holding and user ids from the intent and sends the SVC_SNS 5010 request with
 * a DealListCallback and the 5014 request with a HoldingInfoCallback, each bound to this activity.
 * The adapter reads the shared deals list directly, and fillHeader and fillItem turn Position
 * objects into text.
 */
package com.torsalio.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.model.Position;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.StringUtils;

import java.util.ArrayList;

public class ActivityDealList extends BaseActivity{

	PullToRefreshListView dealListView;
	RelativeLayout moreSettingLayout;
	TextView marketMoneyText;
	TextView costPerShareText;
	TextView holderCountText;
	TextView plRatioText;
	TextView floatPlText;
	TextView canSellCountText;
	TextView positionText;
	TextView createDateText;
	TextView stockNameText;
	TextView stockCodeText;
	TextView nowPriceText;
	TextView lpRangeText;
	LinearLayout stockLayout;
	public final String TAG9 = ActivityDealList.class.getSimpleName();
	/**
	 * Reads the deals field on every call, so after the list's contents change the adapter has to
	 * be told through notifyDataSetChanged before it redraws.
	 */
	DealListAdapter adapter = null;
	/**
	 * Bound to the main looper, so anything posted to it runs on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	View headerView;
	ArrayList<Position> deals;
	/**
	 * Both stay 0 when the intent lacks the matching extra; loadData reads them before any request
	 * is sent.
	 */
	int holdingId = 0;
	int userId = 0;
	Position holding;
	
	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_deal_list);
		
	}

	public void initViews()
	{
		setTitleBarFlags(FLAG_BACK);
		setTitleText(getString(R.string.my_moni_deal_detail));
		moreSettingLayout = (RelativeLayout)findViewById(R.id.rl_more_setting);
		TextView rightText = (TextView)findViewById(R.id.right_text);
		rightText.setText(R.string.sell);
		TextView title = (TextView)findViewById(R.id.center_text);
		userId = getIntent().getIntExtra("BUNDLE_USERID", 0);
		moreSettingLayout.setVisibility(View.VISIBLE);
		if (title != null) {
			title.setText(getString(R.string.my_moni_deal_detail));
		}
		
		if (moreSettingLayout!=null) {
			moreSettingLayout.setOnClickListener(new MoreSettingClickListener(ActivityDealList.this));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initListView();
		setRefreshListener();
		loadData();
	}

	/**
	 * Needs headerView to be inflated first; initListView calls this right after inflating it, and
	 * the fields found here are the ones fillHeader and bindStockClick use.
	 */
	public void initHeaderViews()
	{

		marketMoneyText = (TextView)headerView.findViewById(R.id.new_market_money_text);
		costPerShareText = (TextView)headerView.findViewById(R.id.the_cost_per_share_text);
		holderCountText = (TextView)headerView.findViewById(R.id.holder_warehouse_count_text);
		plRatioText  = (TextView)headerView.findViewById(R.id.pl_ratio_text);
		floatPlText = (TextView)headerView.findViewById(R.id.float_pl_text);
		canSellCountText = (TextView)headerView.findViewById(R.id.can_sell_count_text);
		positionText = (TextView)headerView.findViewById(R.id.cangwei);
		createDateText = (TextView)headerView.findViewById(R.id.create_warehouse_date_text);
		stockNameText = (TextView)headerView.findViewById(R.id.stock_name_text);
		stockCodeText = (TextView)headerView.findViewById(R.id.stock_code_text);
		nowPriceText = (TextView)headerView.findViewById(R.id.now_pri_text);
		lpRangeText = (TextView)headerView.findViewById(R.id.lp_range_text);
		stockLayout = (LinearLayout)headerView.findViewById(R.id.ll_stock);
		
	}
	
	public void initListView()
	{
		deals = new ArrayList<Position>();
		dealListView = (PullToRefreshListView)findViewById(R.id.list_view);
		dealListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Runs once, so the list starts with a single placeholder whose stock name is the no_data
		// string followed by 0.
		for(int i = 0; i < 1; i++){
			Position item = new Position();
			item.setStockName(getString(R.string.no_data)+i);
			deals.add(item);
		}
		adapter = new DealListAdapter();
		dealListView.setAdapter(adapter);	
		// Inflated without a parent and attached only through addHeaderView below, which makes it
		// row 0 of the underlying ListView, ahead of the deal rows.
		headerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.includ_holder_warehouse_head, null);
		initHeaderViews();
		ListView listView = dealListView.getRefreshableView();
		if (listView != null) {
			listView.addHeaderView(headerView);
		}
	}
	public void setRefreshListener()
	{
		dealListView.setOnRefreshListener(new DealRefreshListener(this));
	}
	
	public void loadData()
	{
		holdingId = getIntent().getIntExtra("BUNDLE_HOLDINGID", 0);
		userId = getIntent().getIntExtra("BUNDLE_USERID", 0);
		
		refreshData();
		dealListView.setRefreshing(true);
		// The served PullToRefresh's setRefreshing does not call the refresh listener itself.
		new DealRefreshListener(this).onRefresh(dealListView);
	}
	
	public void refreshData()
	{
		requestDeals();
		requestHoldingInfo();
	}

	public String getResString(int resId)
	{
		return getString(resId);
	}
	
	/**
	 * Row count and items come straight from deals; the header row is not counted here, because
	 * ListView wraps this adapter to add it.
	 */
	class DealListAdapter extends BaseAdapter
	{
		private DealListAdapter() {}

		@Override
		public int getCount() {
			return deals.size();
		}

		@Override
		public Object getItem(int position) {
			return deals.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DealViewHolder holder = null;
			// Recycled rows carry their DealViewHolder as the view tag, so the findViewById
			// lookups run only when a row is inflated for the first time.
			if (convertView==null) {
				LayoutInflater inflater = (LayoutInflater)ActivityDealList.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_deal_item, null);
				holder = new DealViewHolder();
				holder.date = (TextView)convertView.findViewById(R.id.item_date);
				holder.handle = (TextView)convertView.findViewById(R.id.item_handle);
				holder.completePrice = (TextView)convertView.findViewById(R.id.item_complete_price);
				holder.completeCount = (TextView)convertView.findViewById(R.id.item_complete_count);
				holder.completeMoney = (TextView)convertView.findViewById(R.id.item_complete_money);
				holder.completeCost = (TextView)convertView.findViewById(R.id.item_complete_cost);
				convertView.setTag(holder);
			}else{
				holder = (DealViewHolder)convertView.getTag();
			}
			if (holder!=null) {
				Position data = (Position)deals.get(position);
				holder.date.setText(data.getStockName());
				// fillItem sets every field of the holder, date included, from the Position at
				// this index.
				fillItem(holder,data);
			}
			return convertView;
		}
	}

	
	/**
	 * Expects a fully populated Position; the profit ratio is a fraction scaled to a percentage,
	 * so 0.125 becomes 12.5 before formatting and then gets a % suffix.
	 */
	public void fillHeader(Position holding)
	{
		marketMoneyText.setText(""+NumberFormatter.format(holding.getMarketValue()));
		costPerShareText.setText(""+NumberFormatter.format(holding.getCostPerShare()));
		holderCountText.setText(""+holding.getHoldingCount());
		plRatioText.setText(NumberFormatter.format(holding.getProfitRatio()*100.0)+"%");
		floatPlText.setText(""+NumberFormatter.format(holding.getFloatingProfit()));
		canSellCountText.setText(""+holding.getSellableCount());
		createDateText.setText(""+StringUtils.formatDate(holding.getOpenDate()));
		stockNameText.setText(""+holding.getStockName());
		stockCodeText.setText(""+StringUtils.formatCode(holding.getMarketType(), holding.getStockCode()));
		nowPriceText.setText(""+NumberFormatter.format(holding.getCurrentPrice()));
		String logo = holding.getRangeText();
		
		// The range string goes through StringUtils.formatRange and is then rendered with
		// Html.fromHtml, so any markup in the result shows as styled text.
		lpRangeText.setText(Html.fromHtml(""+StringUtils.formatRange(logo)));
	}
	
	/**
	 * Caches a row's six TextViews so getView can refill a recycled row without looking them up
	 * again.
	 */
	public class DealViewHolder{
		public TextView date;
		public TextView handle;
		public TextView completePrice;
		public TextView completeCount;
		public TextView completeMoney;
		public TextView completeCost;
	}
	
	public void requestDeals()
	{
		// The DealListCallback receives this activity, so the answer is handled there rather than
		// in this method.
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5010 , new DealListCallback(this));
	}
	
	public void bindStockClick()
	{
		// stockLayout comes from the header, so this works only after initHeaderViews has run.
		stockLayout.setOnClickListener(new StockClickListener(this));
	}
	
    public void requestHoldingInfo()
    {
    	sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5014 , new HoldingInfoCallback(this));
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void fillItem(DealViewHolder holder,Position deal)
	{
		holder.date.setText(""+StringUtils.formatDate(deal.getDealDate()));
		int buy =deal.getTradeType();
		// Trade type 1 shows buy on a red circle; every other value, including 0, shows sell on a
		// blue one.
		if(buy == 1)
		{
			
			holder.handle.setText(getString(R.string.buy));
			holder.handle.setBackground(getResources().getDrawable(R.drawable.circular_all_red_red));
		}
		else
		{
			holder.handle.setText(getString(R.string.sell));
			holder.handle.setBackground(getResources().getDrawable(R.drawable.circular_blue));
		}
		holder.completePrice.setText(""+NumberFormatter.format(deal.getDealPrice()));
		// If the count is fractional, the cast truncates it toward zero, so 99.7 shows as 99 and
		// 100.0 as 100.
		holder.completeCount.setText(""+(int)deal.getDealCount());
		holder.completeMoney.setText(""+NumberFormatter.format(deal.getDealAmount()));
		holder.completeCost.setText(""+NumberFormatter.format(deal.getDealFee()));
	}
    
}
