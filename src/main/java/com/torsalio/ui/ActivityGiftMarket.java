/*
 * Shows a pull-to-refresh grid of gifts the user can pick to send, with a tip line that totals the
 * coin cost of the picks. On creation it sets the title bar, fires five service requests whose
 * callback objects receive this activity, builds the grid, adapter, send button and tip text,
 * wires the click and refresh listeners, then reads the user ids. The gifts list backs the adapter
 * and selectedGifts holds the picks. buildTipText recomputes selectedGiftCoins from selectedGifts
 * each time it runs, and onDataChanged redraws rows when the image loader reports a change.
 */
package com.torsalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.dialog.NoCoinsDialog;
import com.torsalio.model.GiftItem;
import com.torsalio.net.request.AccountRequester;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.NumberFormatter;
import com.torsalio.widget.FaceImageView;

import java.util.ArrayList;

public class ActivityGiftMarket extends BaseActivity implements ImageLoader.DataChangeListener {
	static final String TAG = ActivityGiftMarket.class.getSimpleName();

	PullToRefreshGridView giftGrid;
	GiftAdapter giftAdapter;

	/**
	 * Both activity and baseActivity refer to this same instance, typed as FragmentActivity and
	 * BaseActivity.
	 */
	FragmentActivity activity = this;

	// gift list
	ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();
	/**
	 * Gifts the user has picked: removeSelectedGift matches them by id, and buildTipText sums
	 * their coin values.
	 */
	ArrayList<GiftItem> selectedGifts = new ArrayList<GiftItem>();

	BaseActivity baseActivity = this;
	Button sendGiftButton;

	TextView shoppingTipText;
	/**
	 * All three figures start at 0, and every buildTipText call overwrites selectedGiftCoins
	 * instead of adding to it.
	 */
	int userCoins = 0;
	int selectedGiftCoins = 0;
	float balance = 0;

	/**
	 * Defaults that loadData replaces at the end of onCreate.
	 */
	int pageSize = 20;
	int userId = 10;

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_gift_market);
	}

	public void initViews() {

		setTitleText(getString(R.string.gift_market));

		setTitleBarFlags(FLAG_BACK);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();

		// requestAll runs before initGrid, so giftGrid, giftAdapter and the tip views are still
		// null when these requests are sent.
		requestAll();
		initGrid();
		bindListeners();

		loadData();

	}

	public void loadData() {
		// pageSize takes the session user's id and userId takes the BUNDLE_USERID extra, which is
		// 0 when the launching intent lacks it.
		pageSize = App.getInstance().getSession().getUser().getUserId();
		userId = getIntent().getIntExtra("BUNDLE_USERID", 0);
		// Passing false asks the grid to enter its refreshing state without scrolling the header
		// into view.
		giftGrid.setRefreshing(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the loadData call each time the activity returns to the foreground, including
		// the first resume right after onCreate.
		giftGrid.setRefreshing(false);
	}

	public void initGrid() {
		giftGrid = (PullToRefreshGridView) findViewById(R.id.list_view);

		if (giftGrid != null) {
			giftGrid.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

		// The adapter reads gifts at call time, so rows appear only once that list is filled and
		// notifyDataSetChanged runs.
		giftAdapter = new GiftAdapter(this);
		if (giftGrid != null) {
			giftGrid.setAdapter(giftAdapter);
		}

		this.sendGiftButton = (Button) findViewById(R.id.send_gift_btn);
		this.shoppingTipText = (TextView) findViewById(R.id.shopping_tip_text);
		// The adapter reads faceLoader only when it inflates a row, so assigning it after
		// setAdapter still reaches rows created later. This activity serves as both the context
		// and the DataChangeListener.
		this.faceLoader = new ImageLoader(this, this);

		// Html.fromHtml turns the font tags from buildTipText into red spans. While selectedGifts
		// is empty this shows the plain tip string.
		this.shoppingTipText.setText(Html.fromHtml(this.buildTipText()));
	}

	public void requestAll() {
		requestGiftList();
		requestGiftPrice();
		requestGiftInfo();
		requestGiftStock();
		requestFastPay();
	}

	public void requestFastPay() {
		baseActivity.sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400118, new FastPaySettingCallback(this));
	}

	public void requestGiftList() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_GIFT, 300102, new GiftListCallback(this));
	}

	public void requestGiftPrice() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_GIFT, 300106, new GiftPriceCallback(this));
	}

	public void requestGiftInfo() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_GIFT, 300110, new GiftInfoCallback(this));
	}

	public void requestGiftStock() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_GIFT, 300112, new GiftStockCallback(this));
	}

	public void bindListeners() {

		sendGiftButton.setOnClickListener(new SendGiftClickListener(this));

		giftGrid.setOnRefreshListener(new GiftRefreshListener(this));
	}

	public void openRecharge() {

		// The recharge request uses the logged-in session user, not the userId field read from the
		// intent.
		int user_id = App.getInstance().getSession().getUser().getUserId();
		AccountRequester.request(baseActivity, user_id, 1, 0);
	}


	public void showNoCoinsDialog() {
		String title = getResources().getString(R.string.no_taocoins);

		// The formatted balance fills both placeholders of recharge_tip, and the raw balance is
		// also handed to the dialog.
		String balanceText = NumberFormatter.format(balance);
		String tipText = String.format(baseActivity.getResources().getString(R.string.recharge_tip), balanceText, balanceText);

		NoCoinsDialog noCoinsDialog = new NoCoinsDialog(ActivityGiftMarket.this, title, tipText, balance);
		noCoinsDialog.setOnOpenRechargeListener(new RechargeDialogListener(this));
		noCoinsDialog.show();
	}

	@Override
	public void onDataChanged() {
		// Redrawing rebinds the visible rows so icons loaded in the background appear.
		giftAdapter.notifyDataSetChanged();
	}


	private ImageLoader faceLoader = null;

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	public class GiftViewHolder {
		public TextView nameText;
		public TextView coinsText;
		public LinearLayout clickLayout;
		public LinearLayout selectLayout;
		public FaceImageView iconImage;
		public ImageView selectImage;
	}

	class GiftAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public GiftAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they do not stay stable when gifts changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			GiftViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_gift_market, null);

				viewHolder = new GiftViewHolder();
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.gift_name_text);
				viewHolder.coinsText = (TextView) convertView.findViewById(R.id.gift_coins_text);
				viewHolder.clickLayout = (LinearLayout) convertView.findViewById(R.id.click_layout);
				viewHolder.selectLayout = (LinearLayout) convertView.findViewById(R.id.is_select_layout);
				viewHolder.iconImage = (FaceImageView) convertView.findViewById(R.id.gift_icon_img);
				// Every newly inflated icon view shares the activity's single faceLoader.
				viewHolder.iconImage.setFaceLoader(faceLoader);
				viewHolder.selectImage = (ImageView) convertView.findViewById(R.id.is_select_image);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GiftViewHolder) convertView.getTag();
			}

			if (viewHolder != null) {

				final GiftItem item = gifts.get(position);

				if (viewHolder.nameText != null) {
					viewHolder.nameText.setText(item.getName());
				}

				if (viewHolder.coinsText != null) {
					viewHolder.coinsText.setText("" + item.getCoins());
				}

				if (viewHolder.clickLayout != null) {
					// A new listener is attached on every bind because a recycled row may now show
					// a different item. It holds the adapter, the holder and this item.
					viewHolder.clickLayout.setOnClickListener(new GiftItemClickListener(this, viewHolder, item));
				}

				if (viewHolder.iconImage != null) {
					viewHolder.iconImage.setFacePath(item.getIconPath());
				}

			}

			return convertView;

		}
	}

	/**
	 * Removes only the first selected gift whose id equals item's id, so a gift picked twice loses
	 * one entry per call. If no id matches, position stays -1 and the list is unchanged.
	 */
	public void removeSelectedGift(GiftItem item) {
		int position = -1;
		int count = selectedGifts.size();
		for (int i = 0; i < count; i++) {
			GiftItem gift = selectedGifts.get(i);
			if (gift.getId() == item.getId()) {
				position = i;
				break;

			}
		}

		if (position >= 0 && position < count) {
			selectedGifts.remove(position);
		}

	}

	public String buildTipText() {

		// The total is rebuilt from scratch on each call, leaving selectedGiftCoins equal to the
		// cost of the current selection.
		selectedGiftCoins = 0;

		int selectGiftCount = this.selectedGifts.size();
		for (GiftItem gift : this.selectedGifts) {
			selectedGiftCoins = selectedGiftCoins + gift.getCoins();
		}

		String tipString = "";
		if (selectGiftCount == 0) {
			tipString = getString(R.string.tip) + ":" + getString(R.string.can_give_gifts);
		} else {
			// Example: with userCoins 100 and picks costing 30 and 80, selectedGiftCoins is 110
			// and leftCoins is -10, which is shown as 0.
			int leftCoins = userCoins - selectedGiftCoins;
			if (leftCoins < 0) {
				leftCoins = 0;
			}
			// Markup with three numbers in red font tags (the pick count, the total cost and the
			// coins left), meant for Html.fromHtml as used in initGrid.
			tipString = "已选择<font color='red'>" + selectGiftCount + "</font>个礼物，需扣除" + "<font color='red'>" + selectedGiftCoins
					+ "</font>个淘币，剩余<font color='red'>" + leftCoins + "</font>个淘币";

		}

		return tipString;
	}

}
