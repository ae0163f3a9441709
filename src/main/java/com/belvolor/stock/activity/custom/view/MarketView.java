/*
 * Custom layout that acts as the shared base for the market chart panels, and also as the hub that
 * ties the market screen's tab buttons to those panels. Once it has a size, it looks up the
 * buttons and the four panels (K-line, time line, handicap, detail) through the hosting
 * MarketActivity and registers itself as their click listener. A click first switches which chart
 * is enabled, then is forwarded to the time-line panel's listener. showSelf passes a panel and
 * makes the matching panel show itself while the others hide.
 */
package com.belvolor.stock.activity.custom.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.custom.view.layout.BaseRelativeLayout;
import com.belvolor.stock.activity.market.activity.MarketActivity;

/**
 * @Description 市场视图
 */
public class MarketView extends BaseRelativeLayout {
	protected int boxPadding = 20;
	
	// 左边 →
	protected int paddingLeft = 0;
	// 上边↓
	protected int paddingTop = 15;
	// 下边↑
	protected int paddingBottom = 1;
	// 右边←
	protected int paddingRight = 1;
	
	protected int firstLinePaddingLeft = 70;
	
	// btn按钮
	protected Button btn_time;//分时
	protected Button btn_kline;//kline
	protected Button btn_handicap;//handicap
	protected Button btn_detailed;//刻细
	protected Button btn_more;//more
	
	
	/**
	 * Hold the current size, copied from getWidth and getHeight each time onSizeChanged runs.
	 */
	protected int width, height;
	
	// 左上标签
	protected TextView leftTopLabel;
	// 左上值
	protected TextView leftTopValue;
	// 右上标签
	protected TextView rightTopLabel;
	// 右上值
	protected TextView rightTopValue;
	// kLine视图
	protected KLineView kLineView;
	// 分时图视图
	protected TimeLineView timeLineView;
	// 五档报价
	protected HandicapView handicapView;
	// detail
	protected DetailView detailView;
	//more
	protected Button btn_flowfunds;//资金流向
	protected Button btn_f10;//F10
	protected Button btn_stock_diagnosis;//股票诊断
	protected Button btn_related_information;//资讯
	public KLineView getkLineView() {
		return kLineView;
	}

	public void setkLineView(KLineView kLineView) {
		this.kLineView = kLineView;
	}

	public TimeLineView getTimeLineView() {
		return timeLineView;
	}

	public void setTimeLineView(TimeLineView timeLineView) {
		this.timeLineView = timeLineView;
	}

	public HandicapView getHandicapView() {
		return handicapView;
	}

	public void setHandicapView(HandicapView handicapView) {
		this.handicapView = handicapView;
	}

	public DetailView getDetailView() {
		return detailView;
	}

	public void setDetailView(DetailView detailView) {
		this.detailView = detailView;
	}
    //返回到行情页面的引用
    public MarketActivity marketActivity;
	
	public MarketView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public MarketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public MarketView(Context context) {
		super(context);
		init(context);
	}
	
	@Override
	protected void init(Context context) {
		// 初始化父类
		super.init(context);
	}
	
	/**
	 * Resolves every control by id from the activity, not from this view's own children, so the
	 * ids must exist in the activity's content layout. Any missing id leaves a null field, and the
	 * first setOnClickListener on it throws.
	 */
	public void initMarketViewControls() {
		// The context must be a MarketActivity, or this cast throws ClassCastException.
		marketActivity=(MarketActivity)context;
		
		// 初始化控件
		btn_time=(Button)marketActivity.findViewById(R.id.minute_line_btn_minuteline);
		btn_kline=(Button)marketActivity.findViewById(R.id.minute_line_btn_kline);
		btn_handicap=(Button)marketActivity.findViewById(R.id.minute_line_btn_handicap);
		btn_detailed=(Button)marketActivity.findViewById(R.id.minute_line_btn_detail);
		btn_more=(Button)marketActivity.findViewById(R.id.minute_line_btn_more);
		btn_flowfunds=(Button)marketActivity.findViewById(R.id.minute_line_btn_flow_funds);
		btn_f10=(Button)marketActivity.findViewById(R.id.minute_line_btn_f10);
		btn_stock_diagnosis=(Button)marketActivity.findViewById(R.id.minute_line_btn_diagnosis);
		btn_related_information=(Button)marketActivity.findViewById(R.id.minute_line_btn_related_information);
		kLineView=(KLineView)marketActivity.findViewById(R.id.minute_line_kline_view);
		timeLineView=(TimeLineView)marketActivity.findViewById(R.id.minute_line_minuteline_view);
		handicapView=(HandicapView)marketActivity.findViewById(R.id.handicapview);
		detailView=(DetailView)marketActivity.findViewById(R.id.detailview);
		
		//btn click
		btn_time.setOnClickListener(this);
		btn_kline.setOnClickListener(this);
		btn_handicap.setOnClickListener(this);
		btn_detailed.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		btn_flowfunds.setOnClickListener(this);
		btn_f10.setOnClickListener(this);
		btn_stock_diagnosis.setOnClickListener(this);
		btn_related_information.setOnClickListener(this);
	}	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = getWidth();
		height = getHeight();
		// Runs on every size change, so the lookups and listener registrations are repeated each
		// time the view is laid out at a new size.
		initMarketViewControls();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		 super.onDraw(canvas);
	}
	
	/**
	 * @function 设置成功电时显示自己,隐藏其它
	 */
	public void showSelf(MarketView marketView) {
		// Looks the four panels up again instead of relying on the fields, so it also works when
		// called on an instance whose onSizeChanged has not run yet.
		marketActivity=(MarketActivity)context;
		kLineView=(KLineView)marketActivity.findViewById(R.id.minute_line_kline_view);
		timeLineView=(TimeLineView)marketActivity.findViewById(R.id.minute_line_minuteline_view);
		handicapView=(HandicapView)marketActivity.findViewById(R.id.handicapview);
		detailView=(DetailView)marketActivity.findViewById(R.id.detailview);
		// Each panel decides by type: only the panel whose class matches the argument gets true.
		// For example, passing the K-line panel calls isShow(false) on the time line, handicap and
		// detail panels.
		timeLineView.isShow(marketView instanceof TimeLineView);
		kLineView.isShow(marketView instanceof KLineView);
		handicapView.isShow(marketView instanceof HandicapView);
		detailView.isShow(marketView instanceof DetailView);
	}
	
	@Override
	public void onClick(View v) {
		 // Clicks are ignored until the time-line panel has a listener. The enable state is
		 // switched before forwarding, so the listener already sees the new state.
		 if(timeLineView.onClickListener != null) { 
			   disEnabledView(v);
			   timeLineView.onClickListener.onClick(v); 
		  }
	}
	
	/**
	 * 设置不可用
	 * @param v
	 */
	private void disEnabledView(View v) {
		// Only the time-line and K-line button ids change state, each enabling its own chart and
		// disabling the other. Any other id leaves both unchanged.
		switch(v.getId()) {
		case R.id.minute_line_btn_minuteline:
			kLineView.setEnabled(false);
			timeLineView.setEnabled(true);
			break;
		case R.id.minute_line_btn_kline:
			kLineView.setEnabled(true);
			timeLineView.setEnabled(false);
			break;
		}
	}
	
	public void hidden() {
	}
	
	public void show() {
	}
	
	/**
	 * Routes to the show or hidden hook, which do nothing here, so a panel's visible behaviour
	 * comes from any overrides of those two methods.
	 */
	public void isShow(boolean isShow) {
		if (isShow)
			show();
		else
			hidden();
	}
	
}
