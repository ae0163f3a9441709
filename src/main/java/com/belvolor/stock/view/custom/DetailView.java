/*
 * Shows a scrolling list of trade ticks (time, price, volume) for one stock, with the data fetched
 * by a background thread the view starts itself. The thread waits on this view's monitor.
 * setVisibility and refresh wake it, and when Config.autoRefreshTime is positive the wait also
 * times out, so the list is polled. Each time it wakes and the view is showing with no request
 * pending, it builds a query from the header and submits it with a GetModelListener. That listener
 * parses the reply and passes it to setModel, which swaps the model on the UI thread and refreshes
 * the adapter. cancelThread stops the loop and cancels the pending request.
 */
package com.belvolor.stock.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.hangqing.M_Detail;
import com.belvolor.stock.model.hangqing.M_DetailInfo;
import com.belvolor.stock.model.hangqing.M_StockHeader;
import com.belvolor.stock.tools.StockDataTool;

public class DetailView extends RelativeLayout implements KeyEventListener, Runnable, Refreshable{
	public static final int BACKGROUND_COLOR = 0xff000000;
	public static final int BOLD_LINE_WIDTH = 2;
	public static final int LINE_WIDTH = 1;
	public static final int INFO_WIDTH = 60;
	public static final int START_OFFSET = LINE_WIDTH;
	
	/**
	 * Previous close that each row's price is coloured against; zero or less leaves every price
	 * white.
	 */
	private int yClose;
	private Context context;
	private ListView list;
	private View loadingBar;
	private View contentView;
	
	/**
	 * Assigned only inside a runnable posted to the UI thread, so the adapter reads it on the same
	 * thread that changes it.
	 */
	private M_Detail model;
	private M_StockHeader header;
	
	/**
	 * True while the loading bar is shown; dispatchTouchEvent swallows every touch during that
	 * time.
	 */
	private boolean isLoading;
	private boolean isPaused;
	
	private Thread thread;
	/**
	 * At most one request is in flight: run only submits while this is null, and it is cleared
	 * again on a result or on an exception in the loop.
	 */
	private GetModelListener currentNetListener;
	/**
	 * Sent unchanged as the third and fourth fields of the CODE parameter on every request.
	 */
	private int beginIndex = -1, readNum = 50;
	/**
	 * Cleared by cancelThread; the loop checks it both before and after each wait.
	 */
	private boolean runing = true;
	
	private int priceEndLength;
	private boolean isWarrantsOrFund;
	
	/**
	 * Callbacks for one request. Its state methods are synchronized on the listener, so cancel
	 * cannot interleave with onResult or onConnectorCreated. Once it is canceled, a late result is
	 * dropped and a late connector is disconnected.
	 */
	private class GetModelListener implements NetRawListener{
		private boolean isCanceled;
		private DisconnectableConnection connector;

		@Override
		public synchronized void cancel() {
			isCanceled = true;
			// The connector is still null if cancel comes before onConnectorCreated; in that case
			// onConnectorCreated disconnects it on arrival.
			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}

		@Override
		public synchronized void onResult(byte[] rawData) {
			if (isCanceled) {
				Log.w("net", "DetailView: detial data listener[" + this + "] is canceled!");
			} else {
				M_Detail data = null;
				try {
					data = M_Detail.parse(rawData);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				// If parsing fails, data stays null, the old model is kept, and only the loading
				// bar is hidden.
				if(data != null) {
					setModel(data);
					Log.d("view", "setModel a new detial model");
				} else {
					cancelLoading();
				}
				// Clearing the outer field lets the polling thread issue the next request.
				connector = null;
				currentNetListener = null;
			}
		}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}
		
		@Override
		public synchronized void onConnectorCreated(DisconnectableConnection connector) {
			this.connector = connector;
			if (isCanceled) {
				connector.disconnect();
			}
		}
		
		@Override
		public void setTransportUsedTime(long usedTime) {
		}

		@Override
		public void setTag(Object obj) {
		}
	};
	
	public DetailView(Context context) {
		super(context);
		init(context);
	}
	
	public DetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setStockInfo(M_StockHeader header) {
		this.header = header;
		// Must run before the thread's first request, because run reads header.market and
		// header.stockCode to build the query.
		priceEndLength = StockDataTool.getStockDecimalCount(header.isIndex, StockDataTool.stockCodeToString(header.stockCode));
	}
	
	public void setYClose(int yClose) {
		this.yClose = yClose;
	}
	
	/**
	 * Null is ignored. The swap is posted to the UI thread before cancelLoading posts its own
	 * runnable, so the loading bar is hidden after the new rows are in place.
	 */
	public synchronized void setModel(final M_Detail model) {
		if (model != null) {
			post(new Runnable() {
				@Override
				public void run() {
					DetailView.this.model = model;
					((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
				}
			});

			Log.d("view", "DetialView to postInvalidate()");
			
			cancelLoading();
		}
	}
	
	/**
	 * Posted because it is called from the network callback thread, not the UI thread.
	 */
	private void cancelLoading() {
		post(new Runnable() {
			@Override
			public void run() {
				loadingBar.setVisibility(View.GONE);
				isLoading = false;
				list.invalidateViews();
			}
		});
	}
	
	private void init(Context context) {
		this.context = context;
		// The thread starts by waiting, so no request is made until a notify or the first
		// auto-refresh timeout.
		thread = new Thread(this);
		thread.start();
		
		LayoutInflater inflater = LayoutInflater.from(context);
		
		contentView = inflater.inflate(R.layout.zx_statistic_detail, null);
		addView(contentView);
		
		list = (ListView) contentView.findViewById(R.id.statistic_list);
		// A transparent cache colour hint keeps scrolling from painting a solid background behind
		// the rows.
		list.setCacheColorHint(0);
		DetailListAdapter la = new DetailListAdapter(context);
		list.setAdapter(la);
		((TextView)contentView.findViewById(R.id.statistic_title_1)).setText(R.string.minute_line_detail_title_1);
		((TextView)contentView.findViewById(R.id.statistic_title_2)).setText(R.string.minute_line_detail_title_2);
		((TextView)contentView.findViewById(R.id.statistic_title_3)).setText(R.string.minute_line_detail_title_3);
		
		loadingBar = inflater.inflate(R.layout.loading_bar, null);
		// Added after the content, so the centred loading bar draws on top of the list.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(loadingBar, layout);
	}
	
	public View getListView() {
		return list;
	}
	
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		// Tracks window visibility; isVisible needs both this flag to be clear and the view itself
		// to be visible.
		super.onWindowVisibilityChanged(visibility);
		if (visibility != View.VISIBLE) {
			isPaused = true;
		} else {
			isPaused = false;
		}
	}
	
	private boolean isVisible() {
		return !isPaused && getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// With no model yet, showing the view starts a fetch at once. With a model, it only wakes
		// the thread when auto refresh is on.
		if (visibility == View.VISIBLE) {
			if(model == null) {
				loadingBar.setVisibility(View.VISIBLE);
				isLoading = true;
				synchronized (this) {
					notify();
				}
			} else {
				loadingBar.setVisibility(View.GONE);
				isLoading = false;
				if(Config.autoRefreshTime > 0) {
					synchronized (this) {
						notify();
					}
				}
			}
		}
	}

	@Override
	public void run() {
		while(runing) {
			try {
				synchronized (this) {
					if(Config.autoRefreshTime > 0) {
						this.wait(Config.autoRefreshTime); 
					} else {
						this.wait(); 
					}
				}
				
				// Checked again after waking, because cancelThread interrupts the wait.
				if(runing) {
					if(isVisible()) {
						if(currentNetListener == null) {
							currentNetListener = new GetModelListener();
							StringBuilder builder = new StringBuilder("http://203.0.113.10:2006/Quote.dll?USER=GUEST?CMD=TICK&CODE=");
							
							// CODE is market|code|beginIndex|readNum; for market 1 it reads
							// 1|<code>|-1|50.
							builder.append((int) header.market).append('|');
							builder.append(StockDataTool.stockCodeToString(header.stockCode)).append('|');
							builder.append(beginIndex).append('|');
							builder.append(readNum);
							
							String url = builder.toString();
							Log.i("net", "refresh detail model, url = " + url);
							TransHandler.submitDataToServer(url, null, currentNetListener);
						}
					} 
				} else {
					break;
				}
			} catch (Exception e) {
				currentNetListener = null;
				e.printStackTrace();
			} 
		}
	}
	
	public void cancelThread() {
		// The flag is set before the interrupt, so the woken thread sees it and leaves. Canceling
		// the pending listener makes any late result be discarded.
		runing = false;
		if(thread != null) {
			thread.interrupt();
		}
		if(currentNetListener != null) {
			currentNetListener.cancel();
			currentNetListener = null;
		}
	}
	
	@Override
	public void onKeyEvent(int event, KeyEvent key) {
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (isLoading) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * Reads the outer model on each call, so notifyDataSetChanged is enough to show a new model.
	 * The count is zero while no model is loaded.
	 */
	private class DetailListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		
		public DetailListAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if(model == null || model.infos == null) {
				return 0;
			} else {
				return model.infos.length;
			}
		}

		@Override
		public M_DetailInfo getItem(int position) {
			return model.infos[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.zx_statistic_detail_row, null);
			}
			
			M_DetailInfo info = getItem(position);
			
			TextView view = (TextView)convertView.findViewById(R.id.statistic_row_1);
			// Integer division drops the last two digits before formatting; for example, 93015
			// becomes 930.
			view.setText(StockDataTool.formatTime(info.time / 100, ":", 2));
			
			view = (TextView)convertView.findViewById(R.id.statistic_row_2);
			view.setText(StockDataTool.formatFloat(info.price, ".", priceEndLength));
			if(yClose > 0) {
				view.setTextColor(StockDataTool.getUpDownColor(info.price, yClose));
			} else {
				view.setTextColor(Config.COLOR_solid_white);
			}
			
			view = (TextView)convertView.findViewById(R.id.statistic_row_3);
			view.setText(StockDataTool.volumeToString(context, info.volume));
			// Flag 0 shows red, 1 shows green, and any other value shows white.
			if(info.flag == 0) {
				view.setTextColor(Config.COLOR_solid_red);
			} else if(info.flag == 1) {
				view.setTextColor(Config.COLOR_solid_green);
			} else {
				view.setTextColor(Config.COLOR_solid_white);
			}
			
			return convertView;
		}
	}

	@Override
	public void refresh() {
		loadingBar.setVisibility(View.VISIBLE);
		isLoading = true;
		synchronized (this) {
			notify();
		}
	}
}
