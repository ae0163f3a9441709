/*
 * Sets up an activity's content from a layout id carried in an Intent extra. dispatcher reads the
 * id under layoutKey and applies it. For the market detail layout it registers the two marquee
 * text views with StockMarqueeService, and it labels the more button and the title from the stock
 * that MarketServiceImpl last recorded as clicked. When the intent carries a "timelinekey" list,
 * it shows the time-line view in place of the k-line view and feeds it that list. The time-line
 * view is kept in a field for the getter.
 */
package com.belvolor.stock.activity.processor;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.custom.view.KLineView;
import com.belvolor.stock.activity.custom.view.MarketListView;
import com.belvolor.stock.activity.custom.view.TimeLineView;
import com.belvolor.stock.activity.market.activity.MarketActivity;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;
import com.belvolor.stock.activity.service.StockMarqueeService;

import java.util.ArrayList;
import java.util.List;

public class MarketLayoutProcessor extends LayoutProcessor<MarketModel> {

	public static int defaultViewID = R.layout.market_detail;

	public static int viewID = defaultViewID;

	private MarketListView marketListView = null;

	private KLineView kLineView = null;

	private TimeLineView timeLineView = null;
	
	public MarketLayoutProcessor() {
	}

	@Override
	public void dispatcher(Intent intent, String layoutKey,BaseActivity mActivity) {
		if (intent == null || StringUtils.isNull(layoutKey)) {
			return;
		}
		// -1 marks a missing extra, and it makes dispatcher stop before any content is set.
		int layoutID = intent.getIntExtra(layoutKey, -1);

		if (layoutID == -1) {
			return;
		}
		mActivity.setContentView(layoutID);
		// listKey stays empty unless the time-line branch below sets it.
		String listKey = "";
		
		if (layoutID == R.layout.market_detail){
			ArrayList<MarketModel> mTimeLineArrayList = intent.getParcelableArrayListExtra("timelinekey");
			//跑马相关
			TextView marqueeLeftTextView = (TextView)mActivity.findViewById(R.id.left_marquee);
			TextView marqueeRightTextView = (TextView)mActivity.findViewById(R.id.right_marquee);
			List<TextView> tvList = new ArrayList<TextView>();
			tvList.add(marqueeLeftTextView);
			tvList.add(marqueeRightTextView);
			StockMarqueeService.addObserver(tvList);
			Button btnMore=(Button)mActivity.findViewById(R.id.minute_line_btn_more);
			int stockType =MarketServiceImpl.getOnItemClickedMarketModel().getFlag();
			// A flag of 1 gives the button the information label, and any other flag gives the
			// more label.
			btnMore.setText(mActivity.getString(1==stockType?R.string.minute_line_btn_information:R.string.minute_line_btn_more));
			MarketModel marketModel=MarketServiceImpl.getOnItemClickedMarketModel();
			mActivity.setLeftTitle(marketModel.getStockName()+"("+StringUtils.stockCodeToString(marketModel.getStockCode())+")");
			MarketActivity.setMenuType(1);
			// The k-line view is hidden and the time-line view shown only when the intent carries
			// a time-line list.
			if(mTimeLineArrayList !=null){
				listKey = "timelinekey";
				mActivity.findViewById(R.id.minute_line_kline_view).setVisibility(View.INVISIBLE);
				timeLineView = (TimeLineView)mActivity.findViewById(R.id.minute_line_minuteline_view);
				timeLineView.setVisibility(TimeLineView.VISIBLE);
				timeLineView.setOnClickListener((MarketActivity)mActivity);
			}
			
		}
		
		// getExtras is non-null here, because a layout id other than -1 was read from those
		// extras.
		ArrayList<MarketModel> list = intent.getExtras()
				.getParcelableArrayList(listKey);
		// timeLineView is a field, so on a reused instance it can still hold a view found by an
		// earlier dispatch.
		if (list != null && list.size() > 0 && timeLineView!=null) {
			timeLineView.setTimeLineMarketListModel(list);
		}

	}

	public MarketListView getMarketListView() {
		return marketListView;
	}

	public KLineView getkLineView() {
		return kLineView;
	}

	public TimeLineView getTimeLineView() {
		return timeLineView;
	}
}
