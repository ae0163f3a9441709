/*
 * Shows the user's available balance and a list of balance records, with recharge and withdraw
 * buttons. onCreate registers fast-pay reply listeners for codes 400120, 400118 and 400102 before
 * building the views. It then calls setRefreshing(false) on the scroll view, which needs
 * scrollView to have been set in initViews14. The records list is shared with BalanceAdapter,
 * which shows each record's title, time, signed count and balance. The list sits inside a
 * pull-to-refresh scroll view that refreshes only when pulled from the top.
 */
package com.torsalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.BalanceRecord;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.ListViewNoScroll;

import java.util.ArrayList;

public class ActivityMyBalance extends BaseActivity {

	final static String TAG26 = ActivityMyBalance.class.getSimpleName();
	/**
	 * 淘币交易记录
	 */
	private ListViewNoScroll taocoinsListView = null;
	Button rechargeButton;
	Button withdrawButton;
	BalanceAdapter balanceAdapter;
	TextView titleText;
	TextView amountText;
	PullToRefreshScrollView scrollView;
	LoadingHelper requestHelper;
	int[] tabTitles = { R.string.tao_coins_withdraw_deposit, R.string.receive_gift, R.string.give_gifts, R.string.recharge_tao_coins };
	ArrayList<BalanceRecord> records = new ArrayList<BalanceRecord>();
	int userId = 0;
	int requestCount = 0;
	BaseActivity activity = this;
	int pageSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initTitle();
		initViews14();
		setListeners();
		// Starts a refresh from code; in the pull-to-refresh library the false argument skips
		// scrolling to show the refresh header.
		scrollView.setRefreshing(false);
	}

	public void initViews() {
		activity.sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400102, new MyBalanceSummaryListener(this));
	}

	/**
	 * Registers listeners for record replies and detail replies, and through initViews for summary
	 * replies, all before any view is built.
	 */
	public void initData() {
		registerRecordHandler();
		registerDetailHandler();
		initViews();
	}

	public void registerDetailHandler() {
		activity.sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400118, new MyBalanceDetailListener(this));
	}

	public void registerRecordHandler() {
		activity.sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400120, new MyBalanceRecordListener(this));
	}

	public void setListeners() {
		scrollView.setOnRefreshListener(new MyBalanceRefreshListener(this));
	}

	public void initViews14() {

		requestHelper = new LoadingHelper(activity);

		// 获取用户Id
		userId = App.getInstance().getUserInfo().getAccount().getUserId();
		scrollView = (PullToRefreshScrollView) findViewById(R.id.list_view);
		taocoinsListView = (ListViewNoScroll)findViewById(R.id.taocoins_list_view);

		balanceAdapter = new BalanceAdapter();

		taocoinsListView.setAdapter(balanceAdapter);
		// initButtons sets up the balance title text and wires the recharge and withdraw buttons
		// to their listeners.
		initButtons();

		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	public void initButtons() {

		amountText = (TextView) findViewById(R.id.account_amount_text);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.can_use_balance));

		rechargeButton = (Button) findViewById(R.id.btn_recharge);
		withdrawButton = (Button) findViewById(R.id.btn_withdraw_deposit);

		rechargeButton.setOnClickListener(new MyBalanceRechargeClickListener(this));
		withdrawButton.setOnClickListener(new MyBalanceWithdrawClickListener(this));
	}

	public void initTitle() {
		setTitleText(getString(R.string.balance_list));
		setTitleBarFlags(FLAG_BACK);

	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_my_balance);
	}

	class BalanceAdapter extends BaseAdapter {

		private BalanceAdapter() {
		}

		@Override
		public int getCount() {

			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BalanceViewHolder holder = null;
			View view = convertView;
			// Inflates and caches views only for a new row; recycled rows reuse the
			// BalanceViewHolder kept in the tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_account_list, null);
				holder = new BalanceViewHolder();
				holder.titleView = (TextView) view.findViewById(R.id.title_text);
				holder.timeView = (TextView) view.findViewById(R.id.time_text);
				holder.countView = (TextView) view.findViewById(R.id.count_text);
				holder.balanceView = (TextView) view.findViewById(R.id.balance_text);
				view.setTag(holder);
			} else {
				holder = (BalanceViewHolder) view.getTag();
			}
			// Each text is set only when its view was found, so a layout without one of these ids
			// still renders the others.
			if (holder != null) {

				BalanceRecord record = records.get(position);
				int type = record.getType();
				String calc = "+";
				// Types 2 and 4 show as outgoing with a minus sign and every other type as
				// incoming with a plus. For example, type 4 with count 12.7 shows "-12", because
				// the cast to int truncates.
				if (type == 2 || type == 4) {
					calc = "-";
				}
				if (holder.titleView != null) {
					holder.titleView.setText(record.getTitle());
				}
				if (holder.timeView != null) {
					holder.timeView.setText("" + StringUtils.formatTime(record.getTime()));
				}
				if (holder.countView != null) {
					// StringUtils.formatHtml turns the signed count into HTML and Html.fromHtml
					// parses it, so the view gets styled text rather than raw tags.
					holder.countView.setText(Html.fromHtml(StringUtils.formatHtml(calc + (int) record.getCount())));
				}
				if (holder.balanceView != null) {
					holder.balanceView.setText(NumberFormatter.format(record.getBalance()));
				}
			}
			return view;
		}
	}

	/**
	 * Holds one row's four text views so that getView can reuse them for recycled rows.
	 */
	public class BalanceViewHolder {
		public TextView titleView;
		public TextView timeView;
		public TextView countView;
		public TextView balanceView;
	}
}
