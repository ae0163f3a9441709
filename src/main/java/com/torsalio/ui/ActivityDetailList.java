/*
 * Shows one trading account's orders in one of five modes picked by the intent's "choose" extra.
 * loadData hands three reply listeners to sendRequestWithCallback; they refill todayDeals or
 * hisDeals newest first and notify the adapters. setupTab sets currentTab, the title and the date
 * row, and asks OrderSubmitter for (pageIndex + 1) * pageSize orders. currentTab is the shared
 * switch that the listeners, all three OrderAdapter instances and bindItem read to pick which list
 * to fill, count and show. DatePickerFragment writes startDate and endDate as yyyymmdd ints, and
 * the search row filters hisDeals by them into searchResults.
 */
package com.torsalio.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.TradeOrder;
import com.torsalio.model.Model;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.net.request.OrderSubmitter;
import com.torsalio.util.Logger;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ActivityDetailList extends BaseActivity {
	/**
	 * All three adapters are the same OrderAdapter class, so each one counts and binds whichever
	 * list currentTab selects, not a list of its own.
	 */
	OrderAdapter todayAdapter;
	OrderAdapter hisAdapter;
	OrderAdapter cheDanAdapter;
	LoadingHelper dataStore;
	int accountId;
	String chooseType;
	/**
	 * 0 and 1 are today's deals and entrusts, 2 and 3 the history deals and entrusts, and 4 the
	 * date-range search. setupTab maps chooseType "0" to "4" onto these numbers, and the search
	 * row sets 4 directly.
	 */
	private int currentTab;

	private TextView startTimeView;
	private TextView endTimeView;

	private LinearLayout searchLayout;
	private LinearLayout startTimeLayout;
	private LinearLayout endTimeLayout;

	MyListView todayListView;
	MyListView hisListView;
	MyListView cheDanListView;
	private LinearLayout datePickerLayout;

	String tag = ActivityMoNiTrade.class.getSimpleName();
	BaseActivity activity = this;
	/**
	 * Which date the next onDateSet writes: 1 for startDate and 2 for endDate. 0 is the value
	 * until a date row is tapped, and with it onDateSet stores nothing.
	 */
	int pickerTarget = 0;
	/**
	 * Dates are kept as year * 10000 + month * 100 + day, so plain int comparison orders them by
	 * day: month and day together stay below 10000, at most 1231.
	 */
	int startDate = 0;
	int endDate = 0;

	/**
	 * todayDeals backs tabs 0 and 1, hisDeals backs tabs 2 and 3, and searchResults, a filtered
	 * subset of hisDeals, backs tab 4.
	 */
	ArrayList<TradeOrder> todayDeals = new ArrayList<TradeOrder>();
	ArrayList<TradeOrder> hisDeals = new ArrayList<TradeOrder>();
	ArrayList<TradeOrder> searchResults = new ArrayList<TradeOrder>();

	// 上拉加载
	PullToRefreshScrollView pullRefreshView = null;
	// 分页
	int pageIndex = 0;
	/**
	 * Requests ask for a cumulative count rather than one page: pageIndex 0 asks for 15 orders,
	 * and after two pull-ups pageIndex 2 asks for 45.
	 */
	int pageSize = 15;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleBarFlags(FLAG_BACK);
		// Kept as a string and matched in setupTab. A missing extra gives "0", and a value outside
		// "0" to "4" matches no branch, so no orders are requested and currentTab stays at its
		// default 0.
		chooseType = String.valueOf(getIntent().getIntExtra("choose", 0));
		// The account id is read once here and sent with every setupTab request.
		accountId = App.getInstance().getAccountManager().getAccount().getAccountId();
		initViews();
		// initDates writes into startTimeView and endTimeView, so it must run after initViews has
		// looked them up.
		initDates();
		loadData();
		// setupTab sets currentTab, which the reply listeners registered by loadData read to
		// decide which list to refill and which list view to reveal.
		setupTab();
		// Shows the refresh indicator straight away; each reply listener calls onRefreshComplete
		// to end it.
		pullRefreshView.setRefreshing(true);
	}

	public void initViews() {
		pullRefreshView = (PullToRefreshScrollView) findViewById(R.id.pull_list_view);
		// 设置下拉刷新同时支持上拉加载
		pullRefreshView.setMode(PullToRefreshBase.Mode.BOTH);

		todayListView = (MyListView) findViewById(R.id.myListView_today);
		hisListView = (MyListView) findViewById(R.id.myListView_his);
		cheDanListView = (MyListView) findViewById(R.id.myListView_chedan);
		todayAdapter = new OrderAdapter();
		hisAdapter = new OrderAdapter();
		cheDanAdapter = new OrderAdapter();
		todayListView.setAdapter(todayAdapter);
		hisListView.setAdapter(hisAdapter);
		cheDanListView.setAdapter(cheDanAdapter);

		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);

		startTimeLayout = (LinearLayout) findViewById(R.id.ll_start_time);
		endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);

		searchLayout = (LinearLayout) findViewById(R.id.ll_search);
		datePickerLayout = (LinearLayout) findViewById(R.id.ll_date_picker);

		// Runs the search locally over hisDeals as it stands, with no request. Both ends of the
		// range are inclusive, so with startDate and endDate set to one day, only orders whose
		// getDealDate equals that yyyymmdd int match. A start after the end matches nothing.
		searchLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				currentTab = 4;
				// Cleared first so each search replaces the previous results instead of adding to
				// them.
				searchResults.clear();
				for (int i = 0; i < hisDeals.size(); i++) {
					TradeOrder order = hisDeals.get(i);
					if (startDate <= order.getDealDate()
							&& order.getDealDate() <= endDate) {
						searchResults.add(order);
					}
				}
				// The results appear in cheDanListView, whose adapter now counts searchResults
				// because currentTab is 4.
				hisListView.setVisibility(View.GONE);
				cheDanListView.setVisibility(View.VISIBLE);
				cheDanAdapter.notifyDataSetChanged();
				// chooseType is left unchanged, so the next pull calls setupTab, which sets
				// currentTab back from chooseType. With pageIndex at 0, a pull-up then asks for 30
				// orders.
				pageIndex = 0;
			}
		});

		startTimeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Set before the dialog opens, because the fragment has no argument of its own and
				// reads pickerTarget from the host in onDateSet.
				pickerTarget = 1;
				showStartTimeLog(arg0);
			}
		});

		endTimeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pickerTarget = 2;
				showEndTimeLog(arg0);
			}
		});

		pullRefreshView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pulling down restarts at page 0 and pulling up advances pageIndex. Both ask
				// again for the tab's orders through setupTab, as many pages as pageIndex counts.
				pageIndex = 0;
				setupTab();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				pageIndex++;
				setupTab();
			}
		});
	}

	/**
	 * Maps chooseType to currentTab, the title text and the date row, which is hidden for today's
	 * tabs 0 and 1 and shown for 2 to 4. It then asks for (pageIndex + 1) * pageSize orders; with
	 * pageIndex 1 that is 30. Each pull calls it again with the new pageIndex.
	 */
	public void setupTab() {
		if (chooseType.equals("0")) {
			currentTab = 0;
			setTitleText(getString(R.string.today_deal_list));
			datePickerLayout.setVisibility(View.GONE);
			// Today's tabs ask for today's deals or entrusts; the history and search tabs for the
			// history (entrusts for the history of entrusts and the cancellations).
			OrderSubmitter.requestOrders(this, accountId, 2, 0, (pageIndex + 1) * pageSize, 0);
		} else if (chooseType.equals("1")) {
			currentTab = 1;
			setTitleText(getString(R.string.today_weituo_list));
			datePickerLayout.setVisibility(View.GONE);
			OrderSubmitter.requestOrders(this, accountId, 1, 0, (pageIndex + 1) * pageSize, 1);
		} else if (chooseType.equals("2")) {
			currentTab = 2;
			setTitleText(getString(R.string.his_deal));
			datePickerLayout.setVisibility(View.VISIBLE);
			OrderSubmitter.requestOrders(this, accountId, 2, 0, (pageIndex + 1) * pageSize, 2);

		} else if (chooseType.equals("3")) {
			currentTab = 3;
			setTitleText(getString(R.string.his_weituo));
			datePickerLayout.setVisibility(View.VISIBLE);
			OrderSubmitter.requestOrders(this, accountId, 1, 0, (pageIndex + 1) * pageSize, 2);

		} else if (chooseType.equals("4")) {
			currentTab = 4;
			setTitleText(getString(R.string.cancel_search));
			datePickerLayout.setVisibility(View.VISIBLE);
			OrderSubmitter.requestOrders(this, accountId, 1, 0, (pageIndex + 1) * pageSize, 2);

		}

	}

	/**
	 * Registers the three reply listeners. History fills hisDeals, while entrusts and deals both
	 * fill todayDeals, and currentTab decides which of those two a reply may overwrite.
	 */
	public void loadData() {
		requestHistory();
		requestEntrusts();
		requestDeals();
	}

	/**
	 * Rebuilds todayDeals from a reply. INDEX_COUNT gives the number of orders, and 0 when absent
	 * empties the list. Order i is the Bundle stored under INDEX_CONTENT + INDEX_FIELD + i.
	 */
	public void requestDeals() {
		activity.sendRequestWithCallback(AppConfig.ServiceCode.SVC_TRADE,
				2001010, new OnReceivedListener() {
					public void onReceived(Bundle data) {
						// Called before the tab check so the pull indicator stops even when this
						// reply is ignored.
						pullRefreshView.onRefreshComplete();
						// Tab 1 lists today's entrusts, which requestEntrusts fills.
						if (currentTab == 1) {
							return;
						}
						int count = data.getInt(DEKeyIndex.INDEX_COUNT, 0);
						// Cleared before refilling, so each reply replaces the list instead of
						// appending to it.
						todayDeals.clear();
						for (int i = 0; i < count; i++) {
							Bundle order = (Bundle) data
									.getParcelable(DEKeyIndex.INDEX_CONTENT
											+ DEKeyIndex.INDEX_FIELD
											+ String.valueOf(i));
							TradeOrder to = new TradeOrder(order);
							todayDeals.add(to);
						}
						// Sorts newest first by update time, so update times 5, 9 and 7 come out
						// as 9, 7, 5. Equal times return 0 and keep their reply order, since
						// Collections.sort is stable.
						Collections.sort(todayDeals,
								new Comparator<TradeOrder>() {
									@Override
									public int compare(TradeOrder lhs,
											TradeOrder rhs) {
										if (lhs.getUpdateTime() > rhs
												.getUpdateTime()) {
											return -1;
										} else if (lhs.getUpdateTime() < rhs
												.getUpdateTime()) {
											return 1;
										} else {
											return 0;
										}
									}
								});
						todayAdapter.notifyDataSetChanged();
						// Only today's tabs reveal todayListView; on history or search tabs
						// todayDeals is still refilled but its view stays as it was.
						if (currentTab == 0 || currentTab == 1) {
							todayListView.setVisibility(View.VISIBLE);
						}
					};
				});
	}

	/**
	 * Reads the reply with the same INDEX_COUNT and INDEX_CONTENT + INDEX_FIELD + i scheme as
	 * requestDeals, so a reply without a count empties todayDeals when tab 1 is showing.
	 */
	public void requestEntrusts() {
		activity.sendRequestWithCallback(AppConfig.ServiceCode.SVC_TRADE,
				2001012, new OnReceivedListener() {
					public void onReceived(Bundle data) {
						pullRefreshView.onRefreshComplete();
						// Only tab 1 lists today's entrusts; other tabs keep the deals rows.
						if (currentTab != 1) {
							return;
						}
						int count = data.getInt(DEKeyIndex.INDEX_COUNT, 0);
						// Shares todayDeals and todayAdapter with requestDeals, and only one of
						// the two replies fills them for the current tab.
						// This one sorts by create time, the other by update time.
						todayDeals.clear();
						for (int i = 0; i < count; i++) {
							Bundle order = (Bundle) data
									.getParcelable(DEKeyIndex.INDEX_CONTENT
											+ DEKeyIndex.INDEX_FIELD
											+ String.valueOf(i));
							TradeOrder to = new TradeOrder(order);
							todayDeals.add(to);
						}
						Collections.sort(todayDeals,
								new Comparator<TradeOrder>() {
									@Override
									public int compare(TradeOrder lhs,
											TradeOrder rhs) {
										if (lhs.getCreateTime() > rhs
												.getCreateTime()) {
											return -1;
										} else if (lhs.getCreateTime() < rhs
												.getCreateTime()) {
											return 1;
										} else {
											return 0;
										}
									}
								});
						todayAdapter.notifyDataSetChanged();
						// Shown without a further tab check, since the guard above already limits
						// this to tab 1.
						todayListView.setVisibility(View.VISIBLE);
					}
				});

	}

	/**
	 * Refills hisDeals on every reply, whatever the tab, newest first by create time, so a later
	 * search click filters the latest history. It uses the same count and key scheme as
	 * requestDeals.
	 */
	public void requestHistory() {
		activity.sendRequestWithCallback(AppConfig.ServiceCode.SVC_TRADE,
				200108, new OnReceivedListener() {
					public void onReceived(Bundle data) {
						pullRefreshView.onRefreshComplete();
						int count = data.getInt(DEKeyIndex.INDEX_COUNT, 0);
						hisDeals.clear();
						for (int i = 0; i < count; i++) {
							Bundle order = (Bundle) data
									.getParcelable(DEKeyIndex.INDEX_CONTENT
											+ DEKeyIndex.INDEX_FIELD
											+ String.valueOf(i));
							TradeOrder to = new TradeOrder(order);
							hisDeals.add(to);
						}
						Collections.sort(hisDeals, new Comparator<TradeOrder>() {
							@Override
							public int compare(TradeOrder lhs, TradeOrder rhs) {
								if (lhs.getCreateTime() > rhs.getCreateTime()) {
									return -1;
								} else if (lhs.getCreateTime() < rhs.getCreateTime()) {
									return 1;
								} else {
									return 0;
								}
							}
						});
						hisAdapter.notifyDataSetChanged();
						// Only history tabs 2 and 3 reveal hisListView; the search tab shows
						// cheDanListView instead.
						if (currentTab == 2 || currentTab == 3) {
							hisListView.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_today_detail);
	}

	/**
	 * 设置listview不获取焦点，一打开就处在listview的顶部
	 */
	@Override
	protected void onResume() {
		super.onResume();
		todayListView.setFocusable(false);
		hisListView.setFocusable(false);
		cheDanListView.setFocusable(false);
	}

	/**
	 * Each call shows a fresh DatePickerFragment under the tag "datePicker". Which date it sets
	 * depends only on pickerTarget, which the row's click listener sets.
	 */
	public void showStartTimeLog(View view) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getFragmentManager(), "datePicker");
	}

	public void showEndTimeLog(View view) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getFragmentManager(), "datePicker");
		// Only the end-date fragment asks the framework to keep its instance across activity
		// re-creation.
		newFragment.setRetainInstance(true);
	}

	/**
	 * Leaves pickerTarget as it is, so the chosen date goes to whichever field was last targeted,
	 * or nowhere while it is 0.
	 */
	public void showDatePickerDialog(View view) {
		DialogFragment newFragment = new DatePickerFragment();
		newFragment.show(getFragmentManager(), "datePicker");
	}

	/**
	 * This is a static nested class so the framework can re-create it. It writes the date fields
	 * and views of the activity it is attached to.
	 */
	@SuppressLint("ValidFragment")
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is
			// passed on unchanged.
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		/**
		 * month arrives zero-based, hence the + 1. Year Y, month 2 and day 5 give the text
		 * "Y-03-05" and the int Y * 10000 + 305.
		 */
		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Do something with the date chosen by the user
			Logger.debug("OnDateSet", "select year:" + year + ";month:" + month
					+ ";day:" + day);
			String smonth = "";
			String sday = "";
			if (month + 1 < 10) {
				smonth = "0" + (month + 1);
			} else {
				smonth = String.valueOf(month + 1);
			}
			if (day < 10) {
				sday = "0" + day;
			} else {
				sday = String.valueOf(day);
			}

			// Casts the attached activity to this host type to reach its date fields and views
			// directly.
			ActivityDetailList host = (ActivityDetailList) getActivity();
			if (host.pickerTarget == 1) {
				host.startDate = year * 10000 + (month + 1) * 100 + day;
				host.startTimeView.setText(year + "-" + smonth + "-" + sday);
			} else if (host.pickerTarget == 2) {
				host.endDate = year * 10000 + (month + 1) * 100 + day;
				host.endTimeView.setText(year + "-" + smonth + "-" + sday);
			}

		}
	}

	/**
	 * One class backs all three list views; every method reads the activity's currentTab rather
	 * than anything held by the instance.
	 */
	class OrderAdapter extends BaseAdapter {
		@Override
		public int getCount() {

			int num = 0;
			// Tabs 0 and 1 count todayDeals, 2 and 3 count hisDeals, and 4 counts searchResults.
			// Any other tab value gives an empty list.
			if (currentTab == 0 || currentTab == 1) {
				num = todayDeals.size();
			} else if (currentTab == 2 || currentTab == 3) {
				num = hisDeals.size();
			} else if (currentTab == 4) {
				num = searchResults.size();
			}

			return num;
		}

		@Override
		public Object getItem(int i) {
			// Returns the position itself, boxed, rather than an order; getView binds rows
			// straight from the lists.
			return (Object) i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
			OrderViewHolder viewholder = null;
			// A row is inflated and its views looked up only when there is no recycled row. The
			// holder saved in the tag spares those lookups on reuse.
			if (view == null) {

				LayoutInflater layoutinflater = LayoutInflater.from(getApplication());
				view = layoutinflater.inflate(R.layout.item_moni_weituo, null);

				viewholder = new OrderViewHolder();
				viewholder.stockName = (TextView) view.findViewById(R.id.tv_stockName);
				viewholder.buyOrSell = (TextView) view.findViewById(R.id.tv_buyOrsell);
				viewholder.state = (TextView) view.findViewById(R.id.tv_state);
				viewholder.price = (TextView) view.findViewById(R.id.tv_weituo_price);
				viewholder.time = (TextView) view.findViewById(R.id.tv_weituo_time);
				viewholder.volume = (TextView) view.findViewById(R.id.tv_weituo_vol);
				viewholder.freezingFund = (TextView)view.findViewById(R.id.tv_weituo_freezing_fund);
				viewholder.freezeLabel = (TextView)view.findViewById(R.id.tv_djjj);

				// 以下是历史界面独有的字段
				viewholder.stateLabel = (TextView) view.findViewById(R.id.tv_weituo_state);
				viewholder.stateValue = (TextView) view.findViewById(R.id.tv_weituo_state_value);

				viewholder.priceLabel = (TextView) view.findViewById(R.id.tv_price);
				viewholder.volumeLabel = (TextView) view.findViewById(R.id.tv_vol);
				viewholder.timeLabel = (TextView) view.findViewById(R.id.tv_time);
				viewholder.cancelButton = (Button) view.findViewById(R.id.btn_cancel);

				view.setTag(viewholder);
			} else {
				viewholder = (OrderViewHolder) view.getTag();
			}
			// A recycled row keeps every text and visibility its last bind set, so each tab branch
			// sets the parts it hides or shows.
			if (currentTab == 0) {
				TradeOrder order = todayDeals.get(i);
				bindItem(order, viewholder);
				viewholder.cancelButton.setVisibility(View.GONE);
				viewholder.state.setVisibility(View.GONE);
				viewholder.freezingFund.setVisibility(View.GONE);
				viewholder.freezeLabel.setVisibility(View.GONE); 
				viewholder.priceLabel.setText(getString(R.string.text_deal_price));
				viewholder.volumeLabel.setText(getString(R.string.text_deal_vol));
				viewholder.timeLabel.setText(getString(R.string.text_deal_time));
			} else if (currentTab == 1) {
				TradeOrder order = todayDeals.get(i);
				bindItem(order, viewholder);
				viewholder.cancelButton.setVisibility(View.GONE);
				viewholder.state.setVisibility(View.VISIBLE);
				viewholder.priceLabel.setText(getString(R.string.weituo_price));
				viewholder.volumeLabel.setText(getString(R.string.weituo_vol));
				viewholder.timeLabel.setText(getString(R.string.weituo_time));
			} else if (currentTab == 2 || currentTab == 3) {
				// Binds only when i lies inside hisDeals; otherwise the row keeps the text of its
				// last bind.
				if (i >= 0 && i < hisDeals.size()) {
					TradeOrder order = hisDeals.get(i);
					viewholder.stateLabel.setText("状        态");
					bindItem(order, viewholder);
				}
				viewholder.cancelButton.setVisibility(View.GONE);
				viewholder.freezingFund.setVisibility(View.GONE);
				viewholder.freezeLabel.setVisibility(View.GONE); 
				viewholder.state.setVisibility(View.GONE);
			} else if (currentTab == 4) {
				if (i >= 0 && i < searchResults.size()) {
					TradeOrder order = searchResults.get(i);
					bindItem(order, viewholder);
				}
				viewholder.cancelButton.setVisibility(View.GONE);
				viewholder.state.setVisibility(View.GONE);
				viewholder.freezingFund.setVisibility(View.GONE);
				viewholder.freezeLabel.setVisibility(View.GONE); 
			}
			return view;
		}

	}

	/**
	 * Looks up the order's security by code and exchange. When nothing is found a message is
	 * shown; otherwise the stock page opens with the security's name, code and market as strings.
	 */
	public void openOrderStock(TradeOrder order) {
		Model.SecurityInfo securityInfo = App.getInstance().findSecurity(order.getSecuCode(), order.getExchangeCode());
		if (securityInfo == null) {
			showMessage("找不到基础数据");
		} else {
			AccountNavigator.openStock(this, securityInfo.name,
					String.valueOf(securityInfo.code),
					String.valueOf(securityInfo.market), null);
		}
	}

	/**
	 * Sets both range ends to today. The date is formatted as yyyy-MM-dd for the text views and,
	 * with the dashes removed, parsed into the same yyyymmdd int that onDateSet builds, so a
	 * search before any pick covers today only.
	 */
	public void initDates() {
		long currentTime = System.currentTimeMillis();
		String currentDate = new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(currentTime));
		startDate = Integer.parseInt(currentDate.replace("-", ""));
		endDate = Integer.parseInt(currentDate.replace("-", ""));
		startTimeView.setText(currentDate);
		endTimeView.setText(currentDate);
	}

	/**
	 * Fills the fields shared by every tab, then the state texts and, for tabs 2 and 3, the
	 * labels. getView sets the labels for tabs 0 and 1 after this call.
	 */
	public void bindItem(final TradeOrder order, OrderViewHolder viewholder) {

		String name = order.getStockName(); // 股票名称
		int type = order.getTradeType(); // 买卖标志
		double price = order.getPrice(); // 委托价格
		double vol = order.getVolume(); // 委托数量
		order.getEntrustDate(); // 委托日期
		int status = order.getStatus(); // 委托状态
		long time = order.getTime(); // 委托时间
		double freezingFund = order.getFreezingFund(); // 冻结资金
		viewholder.time.setText(""
				+ (currentTab == 1 || currentTab == 0 ? StringUtils
						.formatTime(time) : StringUtils.formatDateTime(time)));

		viewholder.stockName.setText(name);
		viewholder.price.setText(""
				+ NumberFormatter.format("0.00", price));
		viewholder.volume.setText(""
				+ NumberFormatter.format("0", vol));		
		viewholder.freezingFund.setText(""
				+ NumberFormatter.format("0.00",freezingFund));
		// Type 1 is shown as buy and 2 as sell; any other value leaves the label and background
		// from the row's last bind.
		if (type == 1) {
			viewholder.buyOrSell.setText(getString(R.string.buy));
			viewholder.buyOrSell.setBackgroundResource(R.drawable.circular_all_red_red);
		}
		if (type == 2) {
			viewholder.buyOrSell.setText(getString(R.string.sell));
			viewholder.buyOrSell.setBackgroundResource(R.drawable.circular_all_green);	
		}
		// Status 1 to 4 map to the same text in state and in stateValue; each view's visibility
		// decides which one is seen.
		if (status == 1) {
			viewholder.state.setText(getString(R.string.old_deal));
		} else if (status == 2) {
			viewholder.state.setText(getString(R.string.old_commit));
		} else if (status == 3) {
			viewholder.state.setText(getString(R.string.old_cancle));
		} else if (status == 4) {
			viewholder.state.setText(getString(R.string.overdue));
		}
		if (status == 1) {
			viewholder.stateValue.setText(getString(R.string.old_deal));
		} else if (status == 2) {
			viewholder.stateValue.setText(getString(R.string.old_commit));
		} else if (status == 3) {
			viewholder.stateValue.setText(getString(R.string.old_cancle));
		} else if (status == 4) {
			viewholder.stateValue.setText(getString(R.string.overdue));
		}
		// Tab 2 hides the state row and uses the deal labels, while tab 3 shows it with the weituo
		// labels. Tab 4 changes neither.
		if (currentTab == 2) {
			viewholder.stateValue.setVisibility(View.GONE);
			viewholder.stateLabel.setVisibility(View.GONE);
			viewholder.priceLabel.setText(getString(R.string.text_deal_price));
			viewholder.volumeLabel.setText(getString(R.string.text_deal_vol));
			viewholder.timeLabel.setText(getString(R.string.text_deal_time));
		} else if (currentTab == 3) {
			viewholder.stateValue.setVisibility(View.VISIBLE);
			viewholder.stateLabel.setVisibility(View.VISIBLE);
			viewholder.priceLabel.setText(getString(R.string.weituo_price));
			viewholder.volumeLabel.setText(getString(R.string.weituo_vol));
			viewholder.timeLabel.setText(getString(R.string.weituo_time));
		}
		// 注册委托单/成交单点击监听器
		viewholder.stockName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// order is the final parameter captured when the row was last bound. Each bind
				// replaces the listener, so a recycled row opens the order it shows now.
				TradeOrder selectedOrder = order;
				openOrderStock(selectedOrder);
			}
		});
	}

	/**
	 * Holds one row's view lookups; getView stores it as the row's tag.
	 */
	public class OrderViewHolder {
		public TextView stockName;
		public TextView buyOrSell;
		public TextView state;
		public TextView stateLabel;
		public TextView stateValue;
		public TextView price;
		public TextView time;
		public TextView volume;
		public TextView freezingFund;
		public TextView freezeLabel;   //冻结/解冻
		public TextView priceLabel; // tv_price
		public TextView volumeLabel; // tv_vol
		public TextView timeLabel; // tv_time
		public Button cancelButton;
	}
}
