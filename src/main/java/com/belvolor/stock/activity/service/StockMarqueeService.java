/*
 * Keeps two index-quote labels current. A daemon timer fetches two quotes every six seconds and
 * formats price and change into static models; a Handler then writes them into every registered
 * pair of TextViews. Screens register through the static addObserver, so the list and models are
 * shared by all service instances and outlive restarts. Pairs whose Activity is finishing or
 * destroyed are pruned before each add and each update.
 */
package com.belvolor.stock.activity.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.market.model.M_StockInfo;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StockMarqueeService extends Service {

    private static final String TAG = "StockMarqueeService";

	private Timer timer;

	/**
	 * Each inner list needs at least two TextViews: index 0 shows the 沪 quote and index 1 the 深
	 * quote. The context of index 0 decides when the pair is dropped.
	 */
	private static List<List<TextView>> allTvList = new ArrayList<List<TextView>>();
	private static MarketModel marqueeLeftMarketModel = new MarketModel();
	private static MarketModel marqueeRightMarketModel = new MarketModel();

	/**
	 * The handler binds to the thread that creates the service, which Android runs on the main
	 * thread, so notifyObserver changes views there rather than on the timer thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			notifyObserver();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer(true);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Cancelling any earlier timer before creating a new one keeps a single polling task even
		// when the service is started repeatedly.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(true);

		// Runs at once, then about six seconds after each previous run started.
		timer.schedule(new TimerTask() { // poll index quotes periodically

			@Override
			public void run() {
				System.out.println("StockMarqueeService excute again, currentTime:" + (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date()));

				try {
					StringBuffer miniRequestStr = new StringBuffer("http://wds.provider.example/Quote.dll?USER=QUOTEUSER?CMD=ZXG&amp;CODE=");
					miniRequestStr.append("0|000001,1|399001");
					String requestParam = CreateRequestStrUtil.createPostStr("HqRequest", new String[] { "usertoken", "hqurl", "userid" },
							new String[] { BaseActivity.user.getUserToken(), miniRequestStr.toString(), BaseActivity.user.getUid() });

					ArrayList<M_StockInfo> stockInfoList = XMLPost.wrapStockInfoList(XMLPost.postXml(BaseActivity.user.getHqAddressUrl(), requestParam, "utf-8"));
					// The reply must hold at least two entries, the first for the left quote and
					// the second for the right. Fewer throws an exception, which the catch logs,
					// and no update message is sent.
					M_StockInfo marqueeLeftInfo = stockInfoList.get(0);
					// The decimal count depends on the index flag and stock code. The change is
					// the new price minus yesterday's close; for example, 3050.5 − 3000.0 = 50.5
					// is formatted with that count.
					int leftPriceEndLength = StockDataTool.getStockDecimalCount(marqueeLeftInfo.getIndexFlag(), marqueeLeftInfo.getStockCode());
					marqueeLeftMarketModel.setChStockNowPrice(StockDataTool.formatFloat(marqueeLeftInfo.getNewPrice(), ".", leftPriceEndLength));
					marqueeLeftMarketModel.setChStockUpDown(StockDataTool.formatFloat(marqueeLeftInfo.getNewPrice() - marqueeLeftInfo.getyClose(), ".",
							leftPriceEndLength));

					M_StockInfo marqueeRightInfo = stockInfoList.get(1);
					int RightPriceEndLength = StockDataTool.getStockDecimalCount(marqueeRightInfo.getIndexFlag(), marqueeRightInfo.getStockCode());
					marqueeRightMarketModel.setChStockNowPrice(StockDataTool.formatFloat(marqueeRightInfo.getNewPrice(), ".", RightPriceEndLength));
					marqueeRightMarketModel.setChStockUpDown(StockDataTool.formatFloat(marqueeRightInfo.getNewPrice() - marqueeRightInfo.getyClose(), ".",
							RightPriceEndLength));

					// Reached only when both quotes were set; the handler ignores the message's
					// what value.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					Log.d(TAG, "oops, Get Stock Marquee occurs errors, exception:" + e.getLocalizedMessage());
				}

			}
		}, new Date(), 6000);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static void addObserver(List<TextView> tvList) {
		// Pruning on add as well stops the list growing with pairs from closed screens, even while
		// no quotes arrive.
		removeDeadObservers();
		allTvList.add(tvList);
	}

	private static void removeDeadObservers() {
		for (Iterator<List<TextView>> it = allTvList.iterator(); it.hasNext();) {
			// Walks down through getBaseContext until it reaches an Activity or a context without
			// a base; a pair whose context never leads to an Activity is kept.
			Context ctx = it.next().get(0).getContext();
			while (!(ctx instanceof Activity) && ctx instanceof ContextWrapper && ((ContextWrapper) ctx).getBaseContext() != null) {
				ctx = ((ContextWrapper) ctx).getBaseContext();
			}
			if (ctx instanceof Activity && (((Activity) ctx).isFinishing()
					|| (Build.VERSION.SDK_INT >= 17 && ((Activity) ctx).isDestroyed()))) {
				// Removing through the iterator avoids a ConcurrentModificationException during
				// the loop.
				it.remove();
			}
		}
	}

	public void notifyObserver() {
		removeDeadObservers();
		for (List<TextView> tvList : allTvList) {
			tvList.get(0).setText("沪：" + marqueeLeftMarketModel.getChStockNowPrice() + " " + marqueeLeftMarketModel.getChStockUpDown());
			// getEnergyColor maps the change string to a colour resource id, which getColor
			// resolves.
			tvList.get(0).setTextColor(getApplicationContext().getResources().getColor(StringUtils.getEnergyColor(marqueeLeftMarketModel.getChStockUpDown())));

			tvList.get(1).setText("深：" + marqueeRightMarketModel.getChStockNowPrice() + " " + marqueeRightMarketModel.getChStockUpDown());
			tvList.get(1).setTextColor(getApplicationContext().getResources().getColor(StringUtils.getEnergyColor(marqueeRightMarketModel.getChStockUpDown())));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("StockMarqueeService destroyed");
		// Stops future polls; the static observers and models stay in place.
		timer.cancel(); // 退出计时器
	}

}
