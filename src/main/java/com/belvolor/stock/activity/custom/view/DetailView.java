/*
 * Trade-detail panel of the market screen with two tabs, time-sharing deals and one-by-one deals.
 * The layout is inflated lazily the first time the size changes while the market menu type is 4.
 * Each tab click builds a quote request path from the currently clicked market model and passes
 * it, with the static type flag, to the activity's market service. The one-by-one tab requires
 * product code "3000" among the user's product codes; without it, a purchase panel is shown
 * instead. That panel is hidden again whenever this view is shown or hidden.
 */
package com.belvolor.stock.activity.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.SysUtil;
import com.belvolor.stock.activity.market.activity.MarketActivity;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;
import com.belvolor.stock.activity.user.service.impl.UserServiceImpl;

public class DetailView extends MarketView {

	/**
	 * Static, so it is shared by every instance: 0 means time-sharing deals and 1 means one-by-one
	 * deals. It is set before each request that passes it.
	 */
	public static int type = 0;
	private Button btnTimeDeal;  // 分时成交
	private Button btnOneByOneDeal;  //逐笔成交
	private ListView lvDetail;
	/**
	 * Purchase panel, which stays null until the first one-by-one click without the product; it is
	 * then created once and reused.
	 */
	private View purchaseView;
	private View view;
	
	public DetailView(Context context) {
		super(context);
	}

	public DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public Button getBtnTimeDeal() {
		return btnTimeDeal;
	}

	public void setBtnTimeDeal(Button btnTimeDeal) {
		this.btnTimeDeal = btnTimeDeal;
	}

	public Button getBtnOneByOneDeal() {
		return btnOneByOneDeal;
	}

	public void setBtnOneByOneDeal(Button btnOneByOneDeal) {
		this.btnOneByOneDeal = btnOneByOneDeal;
	}

	public ListView getLvDetail() {
		return lvDetail;
	}

	public void setLvDetail(ListView lvDetail) {
		this.lvDetail = lvDetail;
	}

	/**
	 * 添加模块初始化方法
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 4: 明细菜单
		if(4 == MarketActivity.getMenuType()){
			// Only menu type 4 triggers setup; the null check inside keeps later size changes from
			// adding the layout again.
			this.initDetailControls();
		}
	}
	
	/**
	 * 加载控件，并进行该界面内容控件的操作
	 */
	protected void initDetailControls()
	{
		// Requires the host context to be a MarketActivity; onClick and toPurchaseUI depend on
		// this field being set here first.
		this.marketActivity = (MarketActivity) this.context;
		
		if (null == view){
			LayoutInflater factory = LayoutInflater.from(this.context);
			view = factory.inflate(R.layout.market_detail_list, null);
			
			// Both buttons send clicks to this view's onClick, which tells them apart by identity.
			btnTimeDeal = (Button) view.findViewById(R.id.btn_time_deal);
			btnOneByOneDeal = (Button) view.findViewById(R.id.btn_one_by_one_deal);
			lvDetail = (ListView) view.findViewById(R.id.detail_list);
			//给btn添加监听
			btnTimeDeal.setOnClickListener(this);
			btnOneByOneDeal.setOnClickListener(this);
			
			this.addView(view);
		}
	}
	
	@Override
	public void onClick(View view) {

		// The model and sibling views are looked up again on every click rather than cached.
		MarketModel marketModel = MarketServiceImpl.getOnItemClickedMarketModel();
		this.kLineView = (KLineView) marketActivity.findViewById(R.id.minute_line_kline_view);
		this.timeLineView = (TimeLineView) marketActivity.findViewById(R.id.minute_line_minuteline_view);
		this.handicapView = (HandicapView) marketActivity.findViewById(R.id.handicapview);
		
		// Results go to whichever view carries the detailview id in the activity, which is passed
		// explicitly.
		DetailView detailView = (DetailView) marketActivity.findViewById(R.id.detailview);
		if (view == this.btnTimeDeal) {    // 分时成交
			if(purchaseView != null){
				purchaseView.setVisibility(View.INVISIBLE);
			}
			// The market id is cast to int, dropping any fraction; for market id 1 and formatted
			// code S this gives "1|S|-1|50|".
			String codeOne = (int) marketModel.getMarketID() + "|"
					+ StringUtils.stockCodeToString(marketModel.getStockCode()) + "|-1|50|";
			String path = "http://wds.quote.example/Quote.dll?USER=DEMO?CMD=TICK&CODE=" + codeOne;
			
			marketActivity.getDownloadingDlg().show();
			//请求网络数据
			type = 0;
			// type is reset to 0 before the call, so a previous one-by-one click does not carry
			// over.
			marketActivity.getMarketServiceImpl().getDetailInViews(path, detailView,type);
			
		}else if(view == this.btnOneByOneDeal){	 // 逐笔成交
			// The tab backgrounds switch before the permission check, so the one-by-one tab
			// appears selected even when the purchase panel opens instead.
			marketActivity.findViewById(R.id.btn_time_deal)
			.setBackgroundResource(R.drawable.btn_tab_two_selected);
			marketActivity.findViewById(R.id.btn_one_by_one_deal)
			.setBackgroundResource(R.drawable.tab_r_hover);
			// Set to 1 even when no request follows because the purchase panel is shown.
			type = 1;
			//判断是否有逐笔成交权限
			if(!StringUtils.hasPurchased(BaseActivity.user.getProductCodes(), "3000")){
				// When code "3000" is missing, no data is requested.
				this.toPurchaseUI(); 
			}else {
			String codeOne = (int) marketModel.getMarketID() + "|"
					+ StringUtils.stockCodeToString(marketModel.getStockCode()) + "|-1|50|";
			// The code string is the same as for time-sharing deals; only the command differs.
			String path = "http://wds.quote.example/Quote.dll?USER=DEMO?CMD=TICK_L2&CODE=" + codeOne;
			
			marketActivity.getDownloadingDlg().show();
 			//请求网络数据
			marketActivity.getMarketServiceImpl().getDetailInViews(path, detailView,type);
			
			}
		}else if(view.getId() == R.id.user_purchase){
			// Reached from the purchase image, whose listener toPurchaseUI attaches. It passes a
			// fixed label and the product "level2".
			new UserServiceImpl(marketActivity).getProductPurchase("http://wps.portal.example/smp/self/productinfo.do",
					"\u7528\u6237\u8d2d\u4e70","level2");
		}
	}
	
	private void toPurchaseUI(){
		// Searched within this view's own hierarchy, so handicap_framelayout must be inside it.
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.handicap_framelayout);
		// The detail data section is hidden so the panel is not drawn over it.
		checkOtherVisibility();
		
		if(purchaseView == null){
			purchaseView = LayoutInflater.from(marketActivity).inflate(R.layout.pre_user_purchase, null);
			mainLayout.addView(purchaseView);
			ImageView imageView = (ImageView) mainLayout.findViewById(R.id.user_purchase);
			imageView.setOnClickListener(this);
			
			TextView text = (TextView) mainLayout.findViewById(R.id.noSimAlertInfo);
			// Checked only when the panel is first built: with no SIM ready, the alert text
			// appears and the purchase image is disabled.
			if(!SysUtil.isSimStandBy(marketActivity)){
				text.setVisibility(View.VISIBLE);
				imageView.setEnabled(false);
			}
		}else{
			purchaseView.setVisibility(View.VISIBLE);
		}
	}
	
	private void checkOtherVisibility(){
		marketActivity.findViewById(R.id.market_detail_data_section).setVisibility(View.INVISIBLE);;
	}
	
	private void checkPurchaseView(){
		// Changed only if currently visible; a null panel is ignored.
		if(purchaseView != null && purchaseView.getVisibility() == View.VISIBLE){
			purchaseView.setVisibility(View.INVISIBLE);
		}
	}
	
	//隐藏或显示时先隐藏购买界面
	@Override
	public void hidden() {
		checkPurchaseView();
		// GONE also releases this view's layout space, unlike the INVISIBLE used for the panel.
		this.setVisibility(View.GONE);
	}

	@Override
	public void show() {
		checkPurchaseView();
		this.setVisibility(View.VISIBLE);
	}
}
