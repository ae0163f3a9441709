/*
 * Builds and drives the order-book panel of the market screen. On a size change, and only when
 * MarketActivity.getMenuType() returns 3, it inflates one layout, keeps every price and volume
 * widget in fields and adds the layout as its child. Taps on the two tab buttons set the shared
 * static status to 5 or 10, show the activity's downloading dialog and pass a quote request path,
 * plus the HandicapView found under id handicapview, to the activity's market service. The
 * ten-level tab first checks the user's product codes. Without the purchase it hides the panels
 * and shows a purchase overlay whose image tap comes back into the same click handler. hidden and
 * show also hide that overlay before changing this view's own visibility.
 */
package com.belvolor.stock.activity.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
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

public class HandicapView extends MarketView {
	private static final String TAG = "HandicapView";
	/**
	 * 5代表五档盘口，10代表十档盘口
	 */
	public static int status = 5;
	/**
	 * Quote summary widgets. Each stays null until initHandicapControls binds it to its matching
	 * *_value id in market_handicap_list. The setters below only swap the stored reference and
	 * never touch the inflated layout.
	 */
	private TextView tv_nowprice;
	private TextView tv_avgprice;
	private TextView tv_ups_downs;
	private TextView tv_rose;
	private TextView tv_in_hand;
	private TextView tv_now_hand;
	private TextView tv_total;
	private TextView tv_lastreceive;
	private TextView tv_openprice;
	private TextView tv_mostprice;
	private TextView tv_lowest;
	private TextView tv_amplitude;
	private TextView tv_volume_ratio;
	private TextView tv_exchange;
	private TextView tv_inner_disk;
	private TextView tv_outer_disk;

	//卖5的数据
	private TextView tv_sell_quotation5;
	private TextView tv_sell_principal_amount5;

	//卖4的数据
	private TextView tv_sell_quotation4;
	private TextView tv_sell_principal_amount4;

	//卖3的数据
	private TextView tv_sell_quotation3;
	private TextView tv_sell_principal_amount3;

	//卖2的数据
	private TextView tv_sell_quotation2;
	private TextView tv_sell_principal_amount2;

	//卖1的数据
	private TextView tv_sell_quotation1;
	private TextView tv_sell_principal_amount1;

	//买5的数据
	private TextView tv_buy_quotation5;
	private TextView tv_buy_principal_amount5;

	//买4的数据
	private TextView tv_buy_quotation4;
	private TextView tv_buy_principal_amount4;

	//买3的数据
	private TextView tv_buy_quotation3;
	private TextView tv_buy_principal_amount3;

	//买2的数据
	private TextView tv_buy_quotation2;
	private TextView tv_buy_principal_amount2;

	//买1的数据
	private TextView tv_buy_quotation1;
	private TextView tv_buy_principal_amount1;
	
	//button for 5 or 10 grades.
	private Button btnFifthQuotation;
	private Button btnGradesQuotation;
	
	//views definition for tenth handicap
	private ListView lvBuyGradesQuotation;
	/**
	 * Ten-level widgets are bound in the same pass as the five-level ones, so they exist whatever
	 * status currently holds.
	 */
	private ListView lvSellGradesQuotation;
	private TextView tvSellQuotation;
	private TextView tvBuyQuotation;
	private TextView tvPenSellNumber;
	private TextView tvPenBuyNumber;
	private TextView tvSellFewHands;
	private TextView tvBuyFewHands;
	private ListView lvSellQueue;
	private ListView lvBuyQueue;
	
	/**
	 * Root of the inflated market_handicap_list. It is null until initHandicapControls runs, and
	 * that null check is also what keeps the layout from being inflated and added twice.
	 */
	private View view;
	
	/**
	 * Constructors only delegate. No child widgets exist until the first qualifying size change.
	 */
	public HandicapView(Context context) {
		super(context);
	}

	public HandicapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HandicapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Returns null before the layout is inflated, so callers must wait until a size change has run
	 * initHandicapControls.
	 */
	public View getView() {
		return view;
	}

	public ListView getLvSellGradesQuotation() {
		return lvSellGradesQuotation;
	}

	public ListView getLvBuyGradesQuotation() {
		return lvBuyGradesQuotation;
	}

	public TextView getTvSellQuotation() {
		return tvSellQuotation;
	}

	public TextView getTvBuyQuotation() {
		return tvBuyQuotation;
	}
	
	public TextView getTvPenSellNumber() {
		return tvPenSellNumber;
	}

	public TextView getTvPenBuyNumber() {
		return tvPenBuyNumber;
	}

	public TextView getTvSellFewHands() {
		return tvSellFewHands;
	}

	public TextView getTvBuyFewHands() {
		return tvBuyFewHands;
	}

	public ListView getLvSellQueue() {
		return lvSellQueue;
	}

	public ListView getLvBuyQueue() {
		return lvBuyQueue;
	}

	/**
	 * Reads the static field, so every HandicapView instance reports the same value: 5 or 10,
	 * whichever tab was tapped last in any instance.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Like every getter in this class, this returns null until initHandicapControls has bound the
	 * widget.
	 */
	public TextView getTv_nowprice() {
		return tv_nowprice;
	}

	public void setTv_nowprice(TextView tv_nowprice) {
		this.tv_nowprice = tv_nowprice;
	}

	public TextView getTv_avgprice() {
		return tv_avgprice;
	}

	public void setTv_avgprice(TextView tv_avgprice) {
		this.tv_avgprice = tv_avgprice;
	}

	public TextView getTv_ups_downs() {
		return tv_ups_downs;
	}

	public void setTv_ups_downs(TextView tv_ups_downs) {
		this.tv_ups_downs = tv_ups_downs;
	}

	public TextView getTv_rose() {
		return tv_rose;
	}

	public void setTv_rose(TextView tv_rose) {
		this.tv_rose = tv_rose;
	}

	public TextView getTv_in_hand() {
		return tv_in_hand;
	}

	public void setTv_in_hand(TextView tv_in_hand) {
		this.tv_in_hand = tv_in_hand;
	}

	public TextView getTv_now_hand() {
		return tv_now_hand;
	}

	public void setTv_now_hand(TextView tv_now_hand) {
		this.tv_now_hand = tv_now_hand;
	}

	public TextView getTv_total() {
		return tv_total;
	}

	public void setTv_total(TextView tv_total) {
		this.tv_total = tv_total;
	}

	public TextView getTv_lastreceive() {
		return tv_lastreceive;
	}

	public void setTv_lastreceive(TextView tv_lastreceive) {
		this.tv_lastreceive = tv_lastreceive;
	}

	public TextView getTv_openprice() {
		return tv_openprice;
	}

	public void setTv_openprice(TextView tv_openprice) {
		this.tv_openprice = tv_openprice;
	}

	public TextView getTv_mostprice() {
		return tv_mostprice;
	}

	public void setTv_mostprice(TextView tv_mostprice) {
		this.tv_mostprice = tv_mostprice;
	}

	public TextView getTv_lowest() {
		return tv_lowest;
	}

	public void setTv_lowest(TextView tv_lowest) {
		this.tv_lowest = tv_lowest;
	}

	public TextView getTv_amplitude() {
		return tv_amplitude;
	}

	public void setTv_amplitude(TextView tv_amplitude) {
		this.tv_amplitude = tv_amplitude;
	}

	public TextView getTv_volume_ratio() {
		return tv_volume_ratio;
	}

	public void setTv_volume_ratio(TextView tv_volume_ratio) {
		this.tv_volume_ratio = tv_volume_ratio;
	}

	public TextView getTv_exchange() {
		return tv_exchange;
	}

	public void setTv_exchange(TextView tv_exchange) {
		this.tv_exchange = tv_exchange;
	}

	public TextView getTv_inner_disk() {
		return tv_inner_disk;
	}

	public void setTv_inner_disk(TextView tv_inner_disk) {
		this.tv_inner_disk = tv_inner_disk;
	}

	public TextView getTv_outer_disk() {
		return tv_outer_disk;
	}

	public void setTv_outer_disk(TextView tv_outer_disk) {
		this.tv_outer_disk = tv_outer_disk;
	}

	public TextView getTv_sell_quotation5() {
		return tv_sell_quotation5;
	}

	public void setTv_sell_quotation5(TextView tv_sell_quotation5) {
		this.tv_sell_quotation5 = tv_sell_quotation5;
	}

	public TextView getTv_sell_principal_amount5() {
		return tv_sell_principal_amount5;
	}

	public void setTv_sell_principal_amount5(TextView tv_sell_principal_amount5) {
		this.tv_sell_principal_amount5 = tv_sell_principal_amount5;
	}

	public TextView getTv_sell_quotation4() {
		return tv_sell_quotation4;
	}

	public void setTv_sell_quotation4(TextView tv_sell_quotation4) {
		this.tv_sell_quotation4 = tv_sell_quotation4;
	}

	public TextView getTv_sell_principal_amount4() {
		return tv_sell_principal_amount4;
	}

	public void setTv_sell_principal_amount4(TextView tv_sell_principal_amount4) {
		this.tv_sell_principal_amount4 = tv_sell_principal_amount4;
	}

	public TextView getTv_sell_quotation3() {
		return tv_sell_quotation3;
	}

	public void setTv_sell_quotation3(TextView tv_sell_quotation3) {
		this.tv_sell_quotation3 = tv_sell_quotation3;
	}

	public TextView getTv_sell_principal_amount3() {
		return tv_sell_principal_amount3;
	}

	public void setTv_sell_principal_amount3(TextView tv_sell_principal_amount3) {
		this.tv_sell_principal_amount3 = tv_sell_principal_amount3;
	}

	public TextView getTv_sell_quotation2() {
		return tv_sell_quotation2;
	}

	public void setTv_sell_quotation2(TextView tv_sell_quotation2) {
		this.tv_sell_quotation2 = tv_sell_quotation2;
	}

	public TextView getTv_sell_principal_amount2() {
		return tv_sell_principal_amount2;
	}

	public void setTv_sell_principal_amount2(TextView tv_sell_principal_amount2) {
		this.tv_sell_principal_amount2 = tv_sell_principal_amount2;
	}

	public TextView getTv_sell_quotation1() {
		return tv_sell_quotation1;
	}

	public void setTv_sell_quotation1(TextView tv_sell_quotation1) {
		this.tv_sell_quotation1 = tv_sell_quotation1;
	}

	public TextView getTv_sell_principal_amount1() {
		return tv_sell_principal_amount1;
	}

	public void setTv_sell_principal_amount1(TextView tv_sell_principal_amount1) {
		this.tv_sell_principal_amount1 = tv_sell_principal_amount1;
	}

	public TextView getTv_buy_quotation5() {
		return tv_buy_quotation5;
	}

	public void setTv_buy_quotation5(TextView tv_buy_quotation5) {
		this.tv_buy_quotation5 = tv_buy_quotation5;
	}

	public TextView getTv_buy_principal_amount5() {
		return tv_buy_principal_amount5;
	}

	public void setTv_buy_principal_amount5(TextView tv_buy_principal_amount5) {
		this.tv_buy_principal_amount5 = tv_buy_principal_amount5;
	}

	public TextView getTv_buy_quotation4() {
		return tv_buy_quotation4;
	}

	public void setTv_buy_quotation4(TextView tv_buy_quotation4) {
		this.tv_buy_quotation4 = tv_buy_quotation4;
	}

	public TextView getTv_buy_principal_amount4() {
		return tv_buy_principal_amount4;
	}

	public void setTv_buy_principal_amount4(TextView tv_buy_principal_amount4) {
		this.tv_buy_principal_amount4 = tv_buy_principal_amount4;
	}

	public TextView getTv_buy_quotation3() {
		return tv_buy_quotation3;
	}

	public void setTv_buy_quotation3(TextView tv_buy_quotation3) {
		this.tv_buy_quotation3 = tv_buy_quotation3;
	}

	public TextView getTv_buy_principal_amount3() {
		return tv_buy_principal_amount3;
	}

	public void setTv_buy_principal_amount3(TextView tv_buy_principal_amount3) {
		this.tv_buy_principal_amount3 = tv_buy_principal_amount3;
	}

	public TextView getTv_buy_quotation2() {
		return tv_buy_quotation2;
	}

	public void setTv_buy_quotation2(TextView tv_buy_quotation2) {
		this.tv_buy_quotation2 = tv_buy_quotation2;
	}

	public TextView getTv_buy_principal_amount2() {
		return tv_buy_principal_amount2;
	}

	public void setTv_buy_principal_amount2(TextView tv_buy_principal_amount2) {
		this.tv_buy_principal_amount2 = tv_buy_principal_amount2;
	}

	public TextView getTv_buy_quotation1() {
		return tv_buy_quotation1;
	}

	public void setTv_buy_quotation1(TextView tv_buy_quotation1) {
		this.tv_buy_quotation1 = tv_buy_quotation1;
	}

	public TextView getTv_buy_principal_amount1() {
		return tv_buy_principal_amount1;
	}

	public void setTv_buy_principal_amount1(TextView tv_buy_principal_amount1) {
		this.tv_buy_principal_amount1 = tv_buy_principal_amount1;
	}
	
	/**
	 * Runs on every size change but inflates only once, because initHandicapControls does nothing
	 * once view is set. If the menu type is not 3 at the first size change, the panel stays empty
	 * until a later size change happens while it is 3.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// 仅在盘口菜单下初始化控件
		if (3 == MarketActivity.getMenuType()) {
			initHandicapControls();
		}
	}

	/**
	 * Adds no handling of its own; key presses go straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化盘口界面的控件
	 */
	protected void initHandicapControls() {
		// Makes the method idempotent: later calls leave the existing widgets, listeners and child
		// view in place.
		if(view == null) {			
			// Inflating with a null parent returns the layout root unattached, so the addView at
			// the end is what actually places it inside this view.
			view = LayoutInflater.from(context).inflate(R.layout.market_handicap_list, null);
			tv_sell_quotation5 = (TextView) view.findViewById(R.id.tv_sell_quotation5);
			tv_sell_principal_amount5 = (TextView) view.findViewById(R.id.tv_sell_principal_amount5);

			tv_sell_quotation4 = (TextView) view.findViewById(R.id.tv_sell_quotation4);
			tv_sell_principal_amount4 = (TextView) view.findViewById(R.id.tv_sell_principal_amount4);

			tv_sell_quotation3 = (TextView) view.findViewById(R.id.tv_sell_quotation3);
			tv_sell_principal_amount3 = (TextView) view.findViewById(R.id.tv_sell_principal_amount3);

			tv_sell_quotation2 = (TextView) view.findViewById(R.id.tv_sell_quotation2);
			tv_sell_principal_amount2 = (TextView) view.findViewById(R.id.tv_sell_principal_amount2);

			tv_sell_quotation1 = (TextView) view.findViewById(R.id.tv_sell_quotation1);
			tv_sell_principal_amount1 = (TextView) view.findViewById(R.id.tv_sell_principal_amount1);

			tv_buy_quotation5 = (TextView) view.findViewById(R.id.tv_buy_quotation5);
			tv_buy_principal_amount5 = (TextView) view.findViewById(R.id.tv_buy_principal_amount5);

			tv_buy_quotation4 = (TextView) view.findViewById(R.id.tv_buy_quotation4);
			tv_buy_principal_amount4 = (TextView) view.findViewById(R.id.tv_buy_principal_amount4);

			tv_buy_quotation3 = (TextView) view.findViewById(R.id.tv_buy_quotation3);
			tv_buy_principal_amount3 = (TextView) view.findViewById(R.id.tv_buy_principal_amount3);

			tv_buy_quotation2 = (TextView) view.findViewById(R.id.tv_buy_quotation2);
			tv_buy_principal_amount2 = (TextView) view.findViewById(R.id.tv_buy_principal_amount2);

			tv_buy_quotation1 = (TextView) view.findViewById(R.id.tv_buy_quotation1);
			tv_buy_principal_amount1 = (TextView) view.findViewById(R.id.tv_buy_principal_amount1);

			tv_nowprice = (TextView) view.findViewById(R.id.tv_nowprice_value);
			tv_avgprice = (TextView) view.findViewById(R.id.tv_avgprice_value);
			tv_ups_downs = (TextView) view.findViewById(R.id.tv_ups_downs_value);
			tv_rose = (TextView) view.findViewById(R.id.tv_rose_value);
			tv_in_hand = (TextView) view.findViewById(R.id.tv_in_hand_value);
			tv_now_hand = (TextView) view.findViewById(R.id.tv_now_hand_value);
			tv_total = (TextView) view.findViewById(R.id.tv_total_value);
			tv_lastreceive = (TextView) view.findViewById(R.id.tv_lastreceive_value);
			tv_openprice = (TextView) view.findViewById(R.id.tv_openprice_value);
			tv_mostprice = (TextView) view.findViewById(R.id.tv_mostprice_value);
			tv_lowest = (TextView) view.findViewById(R.id.tv_lowest_value);
			tv_amplitude = (TextView) view.findViewById(R.id.tv_amplitude_value);
			tv_volume_ratio = (TextView) view.findViewById(R.id.tv_volume_ratio_value);
			tv_exchange = (TextView) view.findViewById(R.id.tv_exchange_value);
			tv_inner_disk = (TextView) view.findViewById(R.id.tv_inner_disk_value);
			tv_outer_disk = (TextView) view.findViewById(R.id.tv_outer_disk_value);
			
			btnFifthQuotation = (Button) view.findViewById(R.id.btn_fifth_quotation);
			btnGradesQuotation = (Button) view.findViewById(R.id.btn_grades_quotation);
			
			//define listviews for tenth quotation.
			lvSellGradesQuotation = (ListView) view.findViewById(R.id.list_sell_grades_quotation);
			lvBuyGradesQuotation = (ListView) view.findViewById(R.id.list_buy_grades_quotation);
			tvSellQuotation = (TextView) view.findViewById(R.id.tv_sell_quotation);
			tvBuyQuotation = (TextView) view.findViewById(R.id.tv_buy_quotation);
			tvPenSellNumber = (TextView) view.findViewById(R.id.tv_sell_pen_number);
			tvPenBuyNumber = (TextView) view.findViewById(R.id.tv_buy_pen_number);
			tvSellFewHands = (TextView) view.findViewById(R.id.tv_sell_few_hands);
			tvBuyFewHands = (TextView) view.findViewById(R.id.tv_buy_few_hands);
			lvSellQueue = (ListView) view.findViewById(R.id.list_sell_queue);
			lvBuyQueue = (ListView) view.findViewById(R.id.list_buy_queue);
			
			// This view listens to both tabs, so onClick tells them apart by view id.
			btnFifthQuotation.setOnClickListener(this);
			btnGradesQuotation.setOnClickListener(this);
			
			// Added only after every field is bound and both listeners are set.
			addView(view);
		}
	}

	/**
	 * 重写点击事件的方法
	 */
	@Override
	public void onClick(View v) {
		// Read before the id checks. The two tab branches build the quote code from it, while the
		// purchase-image branch does not use it.
		MarketModel marketModel = MarketServiceImpl.getOnItemClickedMarketModel();
		if (v.getId() == R.id.btn_fifth_quotation) {	// 五档行情
			// Set before the request goes out, so getStatus already reports 5 while the download
			// runs.
			status = 5;
			// The purchase overlay may still be showing from an earlier ten-level tap. It is
			// hidden but not removed, so toPurchaseUI can reuse it.
			if(purchaseView != null) {
				purchaseView.setVisibility(INVISIBLE);
			}
			// Joins the market ID, truncated by the int cast, a pipe, and the formatted stock
			// code. For example, a market ID of 1 and a formatted code of "000001" give
			// "1|000001".
			String codeOne = (int)marketModel.getMarketID() + "|"+StringUtils.stockCodeToString(marketModel.getStockCode());
			String path = "http://quote.example/Quote.dll?USER=DEMO?CMD=HQ&CODE=" + codeOne;
			// Shown before the service call so it covers the request; nothing in this class
			// dismisses it.
			marketActivity.getDownloadingDlg().show();
			marketActivity.getMarketServiceImpl().getHandicapInViews(path, (HandicapView) findViewById(R.id.handicapview), 5, 0);
		} else if (v.getId() == R.id.btn_grades_quotation) {	//十档行情
			// The tab backgrounds are switched through the activity before the purchase check. The
			// ten-level tab therefore looks selected even when the purchase overlay appears
			// instead of data.
			marketActivity.findViewById(R.id.btn_fifth_quotation).setBackgroundResource(R.drawable.btn_tab_two_selected);
			marketActivity.findViewById(R.id.btn_grades_quotation).setBackgroundResource(R.drawable.tab_r_hover);
			// status becomes 10 whether or not the purchase check below passes.
			status = 10;
			// The check runs StringUtils.hasPurchased over the product codes of BaseActivity.user
			// against the fixed code "2040". BaseActivity.user must already be set when this tab
			// is tapped.
			if(!StringUtils.hasPurchased(BaseActivity.user.getProductCodes(), "2040")) {
				this.toPurchaseUI();
			} else {
				String codeOne = (int)marketModel.getMarketID() + "|"+StringUtils.stockCodeToString(marketModel.getStockCode());
				String path = "http://quote.example/Quote.dll?USER=DEMO?CMD=HQ2&CODE=" + codeOne;
				marketActivity.getDownloadingDlg().show();
				// Unlike the five-level call, the ten-level service call takes only the path and
				// the target view.
				marketActivity.getMarketServiceImpl().getTenthHandicapInViews(path, (HandicapView) findViewById(R.id.handicapview));
			}
		} else if(v.getId() == R.id.user_purchase) {
			(new UserServiceImpl(marketActivity)).getProductPurchase("http://portal.example/smp/self/productinfo.do", "用户购买", "level2");						
		}
	}
	
	/**
	 * Purchase overlay, inflated the first time it is needed and then kept. It stays null until a
	 * ten-level tap first fails the purchase check.
	 */
	private View purchaseView;
	private void toPurchaseUI() {
		// Searched in this view's own subtree, unlike checkOtherVisibility, which searches the
		// whole activity.
		FrameLayout mainLayout = (FrameLayout) findViewById(R.id.handicap_framelayout);
		// The three content panels are hidden first, so the overlay is the only content left
		// showing.
		this.checkOtherVisibility();
		if(purchaseView == null) {
			// Inflated with marketActivity as context and added to the frame only once; every
			// later call just makes it visible again.
			purchaseView = LayoutInflater.from(marketActivity).inflate(R.layout.pre_user_purchase, null);
			mainLayout.addView(purchaseView);
			ImageView imageView = (ImageView) mainLayout.findViewById(R.id.user_purchase);
			// Sends the image tap to onClick's user_purchase branch, which starts the product
			// purchase through UserServiceImpl.
			imageView.setOnClickListener(this);
			TextView text = (TextView) mainLayout.findViewById(R.id.noSimAlertInfo);
			// Checked only when the overlay is first built. If SysUtil reports no SIM on standby,
			// the alert text is shown and the image is disabled, and this state is not rechecked
			// when the overlay is reused.
			if(!SysUtil.isSimStandBy(marketActivity)) {
				text.setVisibility(VISIBLE);
				imageView.setEnabled(false);
			}
		} else {
			purchaseView.setVisibility(VISIBLE);
		}
	}
	
	/**
	 * Uses INVISIBLE rather than GONE, so the panels keep their space in the layout while hidden.
	 * None of these calls is reversed by show.
	 */
	private void checkOtherVisibility() {
		//十档
		marketActivity.findViewById(R.id.tenth_linerlayout).setVisibility(INVISIBLE);
		//五档
		marketActivity.findViewById(R.id.fifth_linerlayout).setVisibility(INVISIBLE);
		marketActivity.findViewById(R.id.list_index_linerlayout).setVisibility(INVISIBLE);
	}
	
	/**
	 * Does nothing when the overlay was never built or is already hidden.
	 */
	private void checkPurchaseView() {
		if(purchaseView != null && purchaseView.getVisibility() == VISIBLE) {
			purchaseView.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * A VISIBLE view becomes GONE and gives up its space, while an already INVISIBLE view is left
	 * INVISIBLE. The purchase overlay is hidden in either case.
	 */
	@Override
	public void hidden() {
		this.checkPurchaseView();
		if(getVisibility() != INVISIBLE) {			
			setVisibility(GONE);
		}
	}

	/**
	 * The overlay is hidden first, but panels hidden by checkOtherVisibility are not made visible
	 * again here.
	 */
	@Override
	public void show() {
		this.checkPurchaseView();
		if(getVisibility() != VISIBLE) {			
			setVisibility(VISIBLE);
		}
	}	
	
}
