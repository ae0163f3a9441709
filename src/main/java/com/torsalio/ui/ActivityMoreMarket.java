/*
 * Shows a ranked list of securities for one ranking kind, picked by an integer intent extra, and
 * keeps the list fresh by polling. onCreate builds the title, list and listeners, registers reply
 * listeners for the snapshot service and arms a one-shot timer. onResume marks the page active and
 * sends a request at once. Each request first cancels any pending timer task, so at most one
 * refresh waits at a time. The timer thread only posts a message to a Handler. onPause clears the
 * active flag so no new requests or timers start.
 */
package com.torsalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseSecurityActivity;
import com.torsalio.net.MessageDispatcher.ServiceRequest;
import com.torsalio.util.Constants;
import com.torsalio.util.Logger;
import com.torsalio.util.NumberFormatter;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 涨跌幅等排行榜页面
 */

public class ActivityMoreMarket extends BaseSecurityActivity {

	final static String TAG24 = ActivityMoreMarket.class.getSimpleName();
	PullToRefreshListView listView;
	/**
	 * 排行的类型
	 */
	int sortType = 0;
	/**
	 * 排行标题
	 */
	String sortTitle = "";

	/**
	 * 列表适配器
	 */
	MarketAdapter adapter = null;

	BaseActivity activity = this;

	/**
	 * 当前数据列表
	 */
	ArrayList<MarketItem> items = new ArrayList<MarketItem>();

	/**
	 * 当前页码
	 */
	private int pageIndex = 1;
	/**
	 * 每页数据大小
	 */
	private int pageSize = 60;

	/**
	 * 基础值
	 */
	private final int baseValue = 1;
	/**
	 * 定时刷新任务
	 */
	private Timer refreshTimer = null;
	/**
	 * The current one-shot task. It is cancelled and replaced on every reschedule, and the Timer
	 * that runs it is created lazily by cancelRefreshTimer.
	 */
	private TimerTask refreshTask = null;
	/**
	 * Receives message 1 from sendRefreshMessage on the thread that created it, which in onCreate
	 * is the main thread, so the timer thread never touches views itself.
	 */
	private Handler handler = null;
	/**
	 * 页面是否活动
	 */
	private boolean active = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before scheduleRefresh arms the timer, because the task the timer
		// runs posts to this handler.
		initHandler();
		initViews();
		initData();
		initListView();
		initListeners();

		registerHandlers();
		scheduleRefresh();
	}

	/**
	 * 初始化页面
	 */
	public void initViews() {
		// The ranking kind comes in under this extra key; when the extra is absent it defaults to
		// 0, the first ranking.
		sortType = this.getIntent().getIntExtra("BUNDLE_USERID", 0);
		Logger.log(TAG24, "sortType" + sortType);
		if (sortType == 0) {
			sortTitle = "涨幅榜";
		} else if (sortType == 1) {
			sortTitle = "跌幅榜";
		} else if (sortType == 2) {
			sortTitle = "换手榜";
		} else {
			sortTitle = "振幅榜";
		}
		setTitleText("" + sortTitle);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {

	}

	public void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.pullView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MarketAdapter();
		listView.setFocusable(false);
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化事件监听
	 */
	public void initListeners() {
		listView.setOnRefreshListener(new MoreMarketRefreshListener(this));
		listView.setOnItemClickListener(new MoreMarketItemClickListener(this));
	}

	/**
	 * 请求数据
	 */
	public void requestData() {
		// Cancelling first means a request started by resume or a pull drops any refresh already
		// queued, so requests do not double up.
		cancelRefreshTimer();
		// Nothing is sent while paused; onResume sets active back to true before it calls this
		// method.
		if (active) {
			sendSortRequest(sortType, pageIndex, pageSize);
		}
	}

	/**
	 * 发送排行请求
	 * 
	 * @param type 排行类型
	 * @param index 页码
	 * @param size 每页数据大小
	 */
	public void sendSortRequest(int type, int index, int size) {

		ServiceRequest request = new ServiceRequest();
		request.serviceCode = AppConfig.ServiceCode.SVC_SNAPSHOT;

		// The body comes from sendSyncRequest for the snapshot service with 219, and every field
		// below is added to that body.
		request.body = sendSyncRequest(AppConfig.ServiceCode.SVC_SNAPSHOT, 219);

		request.body.addUInt32(54, type);
		// Types 0 to 3 each pick their own pair of values for fields 21901 and 21906; any other
		// type takes the final pair, e.g. type 5 sends 102 and 1.
		if (type == 0) {
			request.body.addInt32(21901, 103);
			request.body.addInt32(21906, 0);
		} else if (type == 1) {
			request.body.addInt32(21901, 103);
			request.body.addInt32(21906, 1);
		} else if (type == 2) {
			request.body.addInt32(21901, 109);
			request.body.addInt32(21906, 0);
		} else if (type == 3) {
			request.body.addInt32(21901, 133);
			request.body.addInt32(21906, 0);
		} else {
			request.body.addInt32(21901, 102);
			request.body.addInt32(21906, 1);
		}

		request.body.addInt32(21902, 200);
		request.body.addInt32(21903, 203);

		//table page no
		request.body.addInt32(21904, index);
		//table pagesize 
		request.body.addInt32(21905, size);

		sendRequest(request);
		Logger.log(TAG24, "sendRequest219");
	}

	/**
	 * 取消定时刷新
	 */
	private void cancelRefreshTimer() {
		// Creates the Timer on first use so scheduleRefresh can rely on refreshTimer being
		// non-null. Only the pending task is cancelled here; the Timer itself keeps running until
		// onDestroy.
		if (refreshTimer == null) {
			refreshTimer = new Timer();
		}
		if (refreshTask != null) {
			refreshTask.cancel();
		}
	}

	/**
	 * 监听消息处理
	 */
	public void registerHandlers() {
		sendRequestWithListener(AppConfig.ServiceCode.SVC_SNAPSHOT, new MoreMarketSnapshotListener(this));
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNAPSHOT, 220, new MoreMarketSortReplyListener(this));
	}

	/**
	 * 定时刷新
	 */
	public void scheduleRefresh() {
		// Timer.schedule with a single delay runs the task once, so every further refresh needs
		// another call to this method while the page is active.
		if (active) {
			cancelRefreshTimer();
			refreshTask = new RefreshTask();
			// The delay comes from the app's soft config and is read by Timer.schedule as
			// milliseconds.
			refreshTimer.schedule(refreshTask, App.getInstance().getSoftConfig().getRefreshInterval());
		}
	}

	/**
	 * 发送定时消息
	 */
	public void sendRefreshMessage() {
		// Called on the timer thread. Message.obtain takes a pooled message with what set to 1,
		// and sendToTarget queues it on the handler.
		Message.obtain(handler, 1).sendToTarget();
	}

	/**
	 * 初始化消息处理
	 */
	public void initHandler() {
		handler = new MoreMarketRefreshHandler(this);
	}

	public final class ViewHolder {
		TextView codeView, nameView, priceView, changeView;
	}

	/**
	 * 列表适配器
	 */
	class MarketAdapter extends BaseAdapter {

		private MarketAdapter() {
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when the list recycles a row; the ViewHolder stored in the view's tag
		 * saves repeated findViewById lookups.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.item_market_lushen, null);

				holder = new ViewHolder();
				holder.codeView = (TextView) view.findViewById(R.id.code);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.priceView = (TextView) view.findViewById(R.id.price);
				holder.changeView = (TextView) view.findViewById(R.id.right_text);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			MarketItem item = items.get(position);
			String codeStr = "";
			String name = "";

			items.size();
			holder.codeView.setText(item.code);
			holder.nameView.setText(item.name);
			codeStr = item.code;
			name = item.name;

			// The colour comes first from changeRate: NaN or zero gives gray text, a positive rate
			// red, and a negative rate the fall colour.
			if (Double.isNaN(item.changeRate) || item.changeRate == 0) {
				holder.priceView.setTextColor(getResources().getColor(R.color.market_gray_text));
				holder.changeView.setTextColor(getResources().getColor(R.color.market_gray_text));
			} else {
				if (item.changeRate > 0) {
					holder.priceView.setTextColor(getResources().getColor(R.color.market_red));
					holder.changeView.setTextColor(getResources().getColor(R.color.market_red));
				} else if (item.changeRate < 0) {
					holder.priceView.setTextColor(getResources().getColor(R.color.market_fall));
					holder.changeView.setTextColor(getResources().getColor(R.color.market_fall));
				} else {
					holder.priceView.setTextColor(getResources().getColor(R.color.market_gray));
					holder.changeView.setTextColor(getResources().getColor(R.color.market_gray));
				}
			}

			//价格
			if (item.price != 0 && !Double.isNaN(item.price)) {
				holder.priceView.setText(NumberFormatter.format("0.00", item.price));
			} else {
				holder.priceView.setText("-");
			}

			//涨跌
			if (item.price == 0) {
				holder.changeView.setText(R.string.this_stock_stop);
				holder.changeView.setTextColor(getResources().getColor(R.color.market_gray));
			} else {
				if (Double.isNaN(item.price)) {
					holder.changeView.setText("-");
					holder.changeView.setTextColor(getResources().getColor(R.color.market_gray));
				} else {
					if (item.changeRate > 0) {
						holder.changeView.setText("+" + NumberFormatter.format("0.00", item.changeRate * 100.0) + "%");
					} else {
						holder.changeView.setText(NumberFormatter.format("0.00", item.changeRate * 100.0) + "%");
					}

				}
			}

			return view;
		}

	}

	/**
	 * 股票信息实体类
	 */
	class MarketItem {
		/**
		 * 最新价
		 */
		public double price = Double.NaN;
		/**
		 * 涨跌幅
		 */
		public double changeRate = Double.NaN;
		/**
		 * 代码
		 */
		public String code;
		/**
		 * 名字
		 */
		public String name;
		/**
		 * 股票信息
		 */
		public Constants.SecurityKey stockInfo;
	}

	/**
	 * 定时刷新任务
	 */
	private class RefreshTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread, so it only hands the work to the handler.
			sendRefreshMessage();
		}
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_more_market);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing active stops requestData and scheduleRefresh from sending or arming anything
		// while the page is hidden.
		active = false;
		cancelRefreshTimer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The pending task is cancelled first and then the Timer itself, which ends its background
		// thread; cancelRefreshTimer also makes sure refreshTimer is non-null here.
		cancelRefreshTimer();
		refreshTimer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Drops any task still pending from before the pause, then reactivates and requests at
		// once instead of waiting for the timer.
		cancelRefreshTimer();
		active = true;
		requestData();
	}

}
