/*
 * Shows one user's trade record for a single stock holding: current and average price, market
 * value, profit ratio, the list of individual buy and sell fills, and comments, with a buy or sell
 * button when the holding belongs to someone else. onCreate sets up the title bar, image loader,
 * views and listeners in that order, then loadData sends a batch of service requests, each with
 * its own listener object that handles the result. The viewed user id, trade type and holding id
 * come from Intent extras, and holdingId is cached in a field once read. bindDealInfo,
 * showProfitInfo and bindDealItem each take a Position and write it into the views; fills kept in
 * dealList are drawn by the inner DealAdapter.
 */
package com.torsalio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.bean.Position;
import com.torsalio.base.BaseActivity;
import com.torsalio.model.Model.SecurityInfo;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.util.Constants;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.Logger;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;
import com.torsalio.widget.ListViewNoScroll;
import com.torsalio.widget.MyListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;

public class ActivityHeniusDealList extends BaseActivity implements ImageLoader.DataChangeListener{

	static final String TAG18 = ActivityHeniusDealList.class.getSimpleName();

	PullToRefreshScrollView scrollView;
	/**
	 * buyOrSell and submitComment take the stock and market ids from this object, so they see
	 * whatever Position is stored here when they run.
	 */
	Position currentDeal = new Position();
	/**
	 * userId is the owner of the viewed deals (extra BUNDLE_USER, 0 if absent); holdingId stays 0
	 * until getHoldingId reads its extra; buyOrSellType decides which trade button initViews
	 * shows.
	 */
	int userId = 0,holdingId = 0,buyOrSellType =0;

	ListViewNoScroll commentList;
	MyListView detailListView;
	Button buyButton, sellButton, actionButton,seeDetailButton;
	ImageView certIcon;
	LinearLayout passLayout,detailLayout;
	final UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	TextView buyPriceText, newMoneyText, buyAvgPriceText, plRatioText,
			itemNameText, userNameText, quizText,stockCodeText,
			buyDateText, makeBargainText, commentCountText,reasonText,
			editText,newMarketMoneyText;
	Button playRoomButton;
	final int requestBuy = 1, requestSell = 2;
	DealAdapter adapter = null;
	/**
	 * Backing list for DealAdapter; getCount and getView read it directly, so the adapter must be
	 * notified after it changes.
	 */
	ArrayList<Position> dealList = new ArrayList<Position>();
	private int pageNo = 0, pageSize = 15;
	LoadingHelper loadingDialog;
	BaseActivity activity;
	private ImageLoader presenter = null;
	String facePath = "";
	FaceImageView userIcon = null;
	private Constants cacheManager = null;
	String tradeDate = "", stockName = "", totalCost = "", newMoney = "";
	int dealCount = 0;
	double avgPrice = 0;
	String profitRatio = "";
	String reasonValue = "";

	/**
	 * Holds -1 until initViews reads the signed-in user's id; comparing it with userId decides
	 * between the owner's view and a visitor's view.
	 */
	private int myUserId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		cacheManager= this.getApp().getDataCache();
		setupTitleBar();
		// The loader must exist before initViews, which hands it to the avatar view, and listeners
		// can only be bound after initViews has looked up every view they attach to.
		presenter = new ImageLoader(this, this);
		initViews();
		bindListeners();
		loadData();
		loadProfile();

	}

	@Override
	public void refreshUserFace() {
		// Callback from ImageLoader.DataChangeListener: pushes the current facePath to the avatar
		// and redraws list rows so they pick up loaded images.
		userIcon.setFacePath(facePath);
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	public void initViews() {
		activity = this;

		scrollView = (PullToRefreshScrollView) this.findViewById(R.id.pull_view);
		// Only pulling down from the top triggers a refresh; PullRefreshListener handles it.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		buyPriceText = (TextView)findViewById(R.id.buy_price_text);
		commentCountText = (TextView)findViewById(R.id.comment_count_text);
		newMoneyText = (TextView)findViewById(R.id.new_money_text);
		makeBargainText = (TextView)findViewById(R.id.make_bargain_text);
		buyAvgPriceText = (TextView)findViewById(R.id.buy_avg_price);
		userNameText = (TextView)findViewById(R.id.user_name);
		buyDateText = (TextView)findViewById(R.id.buy_date_text);
		itemNameText = (TextView)findViewById(R.id.item_name_text);
		quizText = (TextView)findViewById(R.id.quiz_text);
		stockCodeText = (TextView)findViewById(R.id.item_stock_code);
		commentList = (ListViewNoScroll) this.findViewById(R.id.list_view_comment);
		commentList.setFocusable(false);
		buyButton = (Button) this.findViewById(R.id.buy_btn);
		sellButton = (Button) this.findViewById(R.id.sell_btn);
		seeDetailButton = (Button)findViewById(R.id.btn_see_detail);
		reasonText = (TextView)findViewById(R.id.reason_text);
		editText = (TextView)findViewById(R.id.tv_edit);
		newMarketMoneyText = (TextView)findViewById(R.id.new_market_money_text);
		plRatioText = (TextView)findViewById(R.id.pl_ratio_text);
		userIcon = (FaceImageView)findViewById(R.id.user_icon_img);
		userIcon.setFaceLoader(presenter);
		detailListView = (MyListView)findViewById(R.id.my_listview_detail);
		playRoomButton = (Button)findViewById(R.id.btn_he_play_room);
		passLayout = (LinearLayout)findViewById(R.id.ll_see_pass);
		certIcon = (ImageView)findViewById(R.id.icon_tougu_renzheng);
		detailLayout = (LinearLayout)findViewById(R.id.ll_see_detail);

		TextView newMTV = (TextView)findViewById(R.id.text_new_money_text);
		setSpacedText(newMTV,"现价");

		// Needs a current user from the user manager; its id is compared with the viewed user
		// below.
		myUserId = App.getInstance().getUserManager().getCurrentUser().getUserId();
		userId = this.getIntent().getIntExtra("BUNDLE_USER", 0);
		buyOrSellType = this.getIntent().getIntExtra("BUNDLE_BUY_OR_SELL_TYPE", 0);
		// Own deals hide both buttons; otherwise type 1 or 3 shows only buy and type 2 or 4 shows
		// only sell, e.g. type 4 from another user leaves just the sell button. Any other type,
		// including the default 0, leaves both buttons as the layout set them.
		if(myUserId == userId) {
			sellButton.setVisibility(View.GONE);
			buyButton.setVisibility(View.GONE);
		}else {
			if(buyOrSellType == 1 || buyOrSellType == 3) {
				buyButton.setVisibility(View.VISIBLE);
				sellButton.setVisibility(View.GONE);
			}else if(buyOrSellType == 2 || buyOrSellType == 4) {
				sellButton.setVisibility(View.VISIBLE);
				buyButton.setVisibility(View.GONE);
			}
		}
	}

	public void buyOrSell(){
		int itemId = currentDeal.getStockId();
		int itemFlag = currentDeal.getMarketId();
		// Only refuses when both ids are 0; a deal with either id set opens the trade screen with
		// the fixed mode 1 and the viewed user's id.
		if (itemId == 0 && itemFlag == 0) {
			Logger.showToast((FragmentActivity) activity, getString(R.string.not_stock_messge));
		} else {
			AccountNavigator.openTrade(activity, currentDeal, 1, userId);
		}
	}

	public void bindListeners() {
		stockCodeText.setOnClickListener(new StockCodeClickListener(this));
		itemNameText.setOnClickListener(new StockNameClickListener(this));
		buyButton.setOnClickListener(new BuyClickListener(this));
		sellButton.setOnClickListener(new SellClickListener(this));
		scrollView.setOnRefreshListener(new PullRefreshListener(this));
		detailLayout.setOnClickListener(new SeeDetailClickListener(this));
		userIcon.setOnClickListener(new UserIconClickListener(this));
		userNameText.setOnClickListener(new UserNameClickListener(this));
		playRoomButton.setOnClickListener(new PlayRoomClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode,
									int resultCode,
									Intent data) {
		// Only acts when the request code equals the result code: 2 retries buyOrSell and 4097
		// reloads holding comments; any other match does nothing here.
		if (requestCode == resultCode) {
			switch (resultCode){
				case 2:
					buyOrSell();
					break;
				case 4097:
					openHoldingDetail();
					break;
				default:
					break;
			}
		}
		// Pass the result on to the share SDK's SSO handler
		UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
				requestCode);
		// Runs for every result, matched or not, so share-login flows started from the share
		// action get their callback.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public void submitComment() {
		loadingDialog = new LoadingHelper(activity);
		// Blank or whitespace-only text is rejected with a toast before anything is sent. The
		// comment is tied to the holdingId field as cached so far, which is 0 if getHoldingId has
		// not yet run.
		int fromUserId = App.getInstance().getUserManager().getCurrentUser().getUserId();
		int stockId = currentDeal.getStockId();
		int marketId = currentDeal.getMarketId();
		String content = quizText.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			Logger.showToast((FragmentActivity) activity, getString(R.string.contetn_isnull));
		} else {
			AttentionNavigator.sendComment(activity, fromUserId,
					holdingId, stockId, marketId,
					content);
			// The loading dialog appears only when a request was actually sent.
			loadingDialog.show();
		}
	}

	public void loadData(){
		loadAllData();
		// Called right after the requests are sent, to end the pull-to-refresh indicator.
		scrollView.setRefreshing(false);
	}

	public void removeDeal() {
		// Uses the holdingId field directly rather than getHoldingId, so it sends 0 until the
		// extra has been read.
		AttentionNavigator.requestHoldingTrades(this, holdingId);
	}

	public void refreshDealInfo() {
		int itemId = currentDeal.getStockId();
		int itemFlag = currentDeal.getMarketId();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void loadAllData() {
	    // Sends eight separate requests in this order; each result goes to the listener passed
	    // with it.
	    loadAccountInfo();
		loadFollowStats();
		loadMarketDetail();
		loadTradeRecords();
		loadHoldings();
		loadComments();
		loadMarketValue();
		loadPosition();
	}

	public void loadComments() {
		sendRequestWithCallback(ServiceCode.SVC_SNS, 5046, new CommentListResponseListener(this));
	}

	public void bindEditClick(boolean isNeedShow,String value) {
		editText.setOnClickListener(new EditClickListener(this, value));
	}

	public void loadProfile() {
		AttentionNavigator.requestUserInfo(this, userId);
	}

	public void loadPosition() {
		sendRequestWithCallback(ServiceCode.SVC_SNS, 5010, new PositionResponseListener(this));
	}

	public void showProfitInfo(Position result) {
		// Market value and profit ratio come from the same Position; the ratio is a fraction and
		// is scaled to a percentage.
		newMarketMoneyText.setText(""+ NumberFormatter.format(result.getMarketValue()));
		// For example a ratio of 0.125 becomes 12.5, is coloured red because it is not negative,
		// and is shown as the formatted number with a trailing "%"; -0.03 becomes -3 and takes the
		// fall colour.
		double profitNumber = result.getTotalProfitRatio() * 100.0;
		if (profitNumber >= 0){
			plRatioText.setTextColor(getResources().getColor(R.color.red));
		}else {
			plRatioText.setTextColor(getResources().getColor(R.color.fall));
		}
		plRatioText.setText(NumberFormatter.format(profitNumber) + "%");
	}

	public void loadHoldings() {
		sendRequestWithCallback(ServiceCode.SVC_SNS, 5016, new HoldingsResponseListener(this));
	}

	private void loadTradeRecords() {
		sendRequestWithCallback(ServiceCode.SVC_SNS, 5024, new TradeRecordsResponseListener(this));
	}

	public void loadMarketValue() {
		sendRequestWithCallback(ServiceCode.SVC_SNS, 5014, new MarketValueResponseListener(this));
	}

	public void loadFollowStats() {
		sendRequestWithCallback(ServiceCode.SVC_SNS, 5032, new FollowStatsResponseListener(this));
	}

	public void loadMarketDetail() {
		sendRequestWithCallback(ServiceCode.SVC_SNS, 5014, new MarketDetailResponseListener(this));
	}

	public void refreshDealDetail() {
		updateDetailTitle(myUserId, userId);
		AttentionNavigator.requestDealDetail(activity,
				userId, myUserId);
	}

	public void updateDetailTitle(int myId,int userId){
		// Owner's view: "my deal" title, pass section hidden, edit link shown; a visitor's view
		// swaps all three.
		if (myId == userId){
			this.setTitleText(getString(R.string.my_deal_detail));
			StringUtils.hideView(passLayout);
			StringUtils.showView(editText);
		}else {
			this.setTitleText(getString(R.string.he_deal_detail));
			StringUtils.showView(passLayout);
			StringUtils.hideView(editText);
		}
	}

	public void bindDealInfo(Position result) {
		// A null result leaves the screen and the cached fields untouched; otherwise cost, price,
		// count, average and ratio are kept in fields as well as shown.
		if (result != null) {
			totalCost = NumberFormatter.format(result.getTotalCost());
			newMoney = NumberFormatter.format(result.getCurrentPrice());
			dealCount = result.getHoldCount();
			avgPrice = result.getAvgPrice();
			newMoneyText.setText(""+newMoney);
			profitRatio = NumberFormatter.format(result.getProfitRatio() * 100.0)+"%";

			buyAvgPriceText.setText(""+NumberFormatter.format(avgPrice));
			reasonValue = StringUtils.formatText(result.getReason());

			// Looks up the security in the data cache by market and stock id; with no cached entry
			// the code text is left as it was, while the name is still filled in below.
			SecurityInfo i=(SecurityInfo)cacheManager.get(
					new Constants.SecurityKey(result.getMarketId(), result.getStockId()),
					Constants.DataType.TYPE_SECURITIES);
			if(i!=null){
				stockCodeText.setText(""+i.code);
			}
			stockName = StringUtils.getStockName(result.getMarketId(), result.getStockId());
			itemNameText.setText(stockName);
		}
	}

	public void completeDeal() {
			// Asks for the holding, its trades and its comments, all keyed by the lazily read
			// holding id.
			AttentionNavigator.requestHolding(activity, getHoldingId());
			AttentionNavigator.requestHoldingTrades(activity, getHoldingId());
			openHoldingDetail();
	}

	public int getHoldingId(){
		// Zero means not yet read, so while the extra is absent or zero every call reads the
		// Intent again.
		if (holdingId == 0){
			holdingId = this.getIntent().getIntExtra("BUNDLE_HOLDINGID", 0);
		}
		return holdingId;
	}

	public void openHoldingDetail() {
		AttentionNavigator.requestHoldingComments(activity, getHoldingId());
	}

	public void loadAccountInfo() {
		sendRequestWithCallback(ServiceCode.SVC_SNS, 5030, new AccountInfoResponseListener(this));
	}

	public void setupTitleBar() {
		this.setTitleText(this.getString(R.string.deal_list));
		setTitleBarFlags(FLAG_BACK);
		// The title bar's right-hand action shows the share label and opens sharing through
		// ShareClickListener.
		this.setTitleTextAction(this.getString(R.string.share), new ShareClickListener(this));
	}

	@Override
	protected void setupLayout() {
		this.setContentView(R.layout.activity_henius_deal_list);
	}

	/**
	 * Caches the six text views of one fill row so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		public TextView dateText, handleText,
				priceText, countText, costText, moneyText;
	}

	/**
	 * 设置文本间距
	 */
	public void setSpacedText(TextView textView,String value){
		// A three-character value gets two spaces between each character and a two-character value
		// gets eight spaces between its two characters; any other length sets the view to empty
		// text.
		int valueLength = value.length();
		String newMoneyCopyWriter = "";
		String name0 = "",name1="",name2="";
		if (valueLength == 3){
			name1 = value.substring(0,1);
			name2 = value.substring(1,2);
			name0  = value.substring(2,value.length());
			newMoneyCopyWriter = name1+"  "+name2+"  "+name0;
		}else if (valueLength == 2){
			name1 = value.substring(0,1);
			name0 = value.substring(1,value.length());
			newMoneyCopyWriter = name1+"        "+name0;
		}
		textView.setText(newMoneyCopyWriter);
	}

	public void bindDealItem(ViewHolder viewHolder,Position result) {
		viewHolder.dateText.setText("" + StringUtils.formatText(result.getTradeTime()));
		// Type 1 is a buy with the red badge; every other type value is drawn as a sell with the
		// blue badge.
		if (result.getTradeType() == 1) {
			viewHolder.handleText.setText(getString(R.string.buy));
			Drawable drawable= getResources().getDrawable(R.drawable.circular_all_red_red);
			viewHolder.handleText.setBackground(drawable);
		} else {
			viewHolder.handleText.setText(getString(R.string.sell));
			Drawable drawable= getResources().getDrawable(R.drawable.circular_blue);
			viewHolder.handleText.setBackground(drawable);
		}
		viewHolder.priceText.setText(""+NumberFormatter.format(result.getDealPrice()));

		// The amount is narrowed to float and then to int, so any fraction is dropped, e.g. 100.7
		// shows as 100.
		float shenmegui = (float)result.getDealAmount();
		viewHolder.countText.setText(""+(int)shenmegui);
		viewHolder.moneyText.setText(""+NumberFormatter.format(result.getDealMoney()));
		viewHolder.costText.setText(""+NumberFormatter.format(result.getDealCost()));
	}

	/**
	 * Row ids are just positions, so they change whenever dealList is reordered or trimmed.
	 */
	class DealAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dealList.size();
		}

		@Override
		public Object getItem(int position) {
			return dealList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates a row only when there is no view to reuse; a reused view carries its
			// ViewHolder in its tag.
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_deal_item, null);

				viewHolder = new ViewHolder();
				viewHolder.dateText = (TextView) convertView
						.findViewById(R.id.item_date);
				viewHolder.handleText = (TextView) convertView
						.findViewById(R.id.item_handle);
				viewHolder.priceText = (TextView) convertView
						.findViewById(R.id.item_complete_price);
				viewHolder.countText = (TextView) convertView
						.findViewById(R.id.item_complete_count);
				viewHolder.moneyText = (TextView) convertView
						.findViewById(R.id.item_complete_money);
				viewHolder.costText = (TextView) convertView
						.findViewById(R.id.item_complete_cost);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder != null) {
				Position result = dealList.get(position);
				// bindDealItem then writes the formatted trade time into the same date view, so
				// that value is the one shown.
				viewHolder.dateText.setText(result.getDisplayDate());
				bindDealItem(viewHolder, result);
			}

			return convertView;
		}

	}

}
