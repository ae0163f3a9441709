/*
 * A custom Android layout that downloads a quote table from a URL, parses it into a model chosen
 * by data type, and draws it as rows of text split into fixed left columns and horizontally
 * scrollable right columns. A worker thread started in init waits on this view's monitor and wakes
 * either when the auto-refresh timeout ends or when setDownloadUrl or refreshData calls notify. It
 * then submits the request through TransHandler with a RefreshModelListener. That listener parses
 * the bytes and calls setModel, which builds the row views on the calling thread and posts them
 * into the four wrappers on the UI thread. A single field, currentNetListener, tracks the pending
 * request, and downloadListener is a one-shot callback that is cleared after it fires.
 * cancelThread stops the worker.
 */
package com.belvolor.stock.view.custom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.tools.Log;
import com.android.tools.custom.view.CustomHorizontalScrollView;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetListener;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.IndexListActivity;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.StockDetailActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.hangqing.M_AbstractInfoList;
import com.belvolor.stock.model.hangqing.M_BoardDetail;
import com.belvolor.stock.model.hangqing.M_BoardWatch;
import com.belvolor.stock.model.hangqing.M_IndexInfoList;
import com.belvolor.stock.model.hangqing.M_MyStockInfoList;
import com.belvolor.stock.model.hangqing.M_SortInfoList;
import com.belvolor.stock.model.hangqing.M_StockHeader;
import com.belvolor.stock.model.hangqing.M_StockHeaderListHolder;
import com.belvolor.stock.model.hangqing.M_StockInfoList;
import com.belvolor.stock.model.hangqing.M_ZygpcList;
import com.belvolor.stock.model.zixun.DataHelper;
import com.belvolor.stock.model.zixun.M_StatisticDetail;
import com.belvolor.stock.tools.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Implements Runnable itself, so the worker thread's monitor is this view instance;
 * setDownloadUrl, refreshData, getModel and setModel synchronize on the same object.
 */
public class StockListView extends RelativeLayout implements Runnable,
		View.OnClickListener, View.OnLongClickListener {
	/**
	 * Values passed to setDataType; RefreshModelListener.onResult compares against them to pick a
	 * parser, and TYPE_boardWatch also changes what a row click does.
	 */
	public static final int TYPE_index = 1;
	public static final int TYPE_paihang = 2;
	public static final int TYPE_stock_my = 3;
	public static final int TYPE_stock_recently = 4;
	public static final int TYPE_boardWatch = 5;
	public static final int TYPE_boardWatch_detail = 6;
	public static final int TYPE_myStock_alert = 7;
	public static final int TYPE_zygpc = 111;
	// 行与行之间的间距
	private static final int lineMargin = 7;
	// 每个item之间的间隔, 应该是水平方向上的
	private static final int itemMargin = 10;

	/**
	 * The text size is in scaled pixels, as setTextSize(float) uses them; the height is raw
	 * pixels, used as the LayoutParams height of every cell.
	 */
	private static final int DEFAULT_textSize = 16;
	private static final int DEFAULT_textViewHeight = 22;
	private Context context;

	private LinearLayout steadyTitleWraper, movableTitleWraper;
	private LinearLayout steadyWraper, movableWraper;
	private ScrollView verticalScrollView;
	/**
	 * oldDownloadUrl lets the posted layout step tell whether the URL changed since the last
	 * render, and reset the vertical scroll only then.
	 */
	private String downloadUrl, oldDownloadUrl;
	/**
	 * isPaused follows window visibility, isSetUrlAction forces one fetch even while hidden, and
	 * isNeedToShowError lets failure toasts appear only after a user-visible loading dialog.
	 */
	private boolean isPaused, isSetUrlAction, isNeedToShowError;
	// model数据类
	private M_AbstractInfoList model = null;
	// 数据类型
	private int dataType = 0;
	/**
	 * Cleared by cancelThread; run checks it again after each wait so an interrupt or notify ends
	 * the loop.
	 */
	private boolean runing = true;

	private AlertDialog loadingDialog;
	private DownloadFinishListener downloadListener;
	private NetListener currentNetListener;
	private View loadingBar;
	/**
	 * While true, dispatchTouchEvent swallows every touch.
	 */
	private boolean isShowingLoadinBar;
	private Thread thread;

	/**
	 * Kept so auto refreshes lay out the new model with the same dimensions as the last explicit
	 * setModel call.
	 */
	private int viewWidth, viewHeight;

	public StockListView(Context context) {
		super(context);
		init(context);
	}

	public StockListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StockListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		// 开启自动刷新
		thread = new Thread(this);
		// The thread starts by waiting, so it does nothing until a notify or the refresh timeout,
		// and with a null downloadUrl a wake is a no-op.
		thread.start();

		LayoutInflater inflater = LayoutInflater.from(context);
		View stockView = inflater
				.inflate(R.layout.hq_stock_list_scrollviews, this);

		verticalScrollView = (ScrollView) stockView
				.findViewById(R.id.hq_hq_list_vertical_scroll);
		CustomHorizontalScrollView titleScrollView = (CustomHorizontalScrollView) stockView
				.findViewById(R.id.hq_hq_list_movable_title_scroll);
		// The title strip ignores touches; flings on the content scroller are forwarded to it so
		// the movable header columns follow the rows.
		titleScrollView.setTouchAble(false);
		CustomHorizontalScrollView movableScrollView = (CustomHorizontalScrollView) stockView
				.findViewById(R.id.hq_hq_list_movable_scroll);
		movableScrollView.setFlingListener(titleScrollView);

		steadyTitleWraper = (LinearLayout) stockView
				.findViewById(R.id.hq_hq_list_steady_title_wraper);
		movableTitleWraper = (LinearLayout) stockView
				.findViewById(R.id.hq_hq_list_movable_title_wraper);

		steadyWraper = (LinearLayout) stockView
				.findViewById(R.id.hq_hq_list_steady_wraper);
		movableWraper = (LinearLayout) stockView
				.findViewById(R.id.hq_hq_list_movable_wraper);

		// The bar is inflated without a parent and added last, centered, so it draws above the
		// table when shown.
		loadingBar = inflater.inflate(R.layout.loading_bar, null);
		loadingBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(loadingBar, params);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Any state other than VISIBLE pauses auto refresh through isVisible.
		if (visibility != View.VISIBLE) {
			isPaused = true;
		} else {
			isPaused = false;
		}
	}

	private boolean isVisible() {
		return !isPaused && getVisibility() == View.VISIBLE;
	}

	public void setDataType(int type) {
		this.dataType = type;
	}

	/**
	 * @param isCanelable
	 *            : 下载时是否显示取消对话框
	 */
	public void setDownloadUrl(String url, boolean needToDownloadImmediately,
			final boolean isShowLoading, final boolean isCanelable) {
		// A null URL clears all four wrappers on the UI thread and reports null to the one-shot
		// download listener.
		if (url == null) {
			post(new Runnable() {
				@Override
				public void run() {
					steadyTitleWraper.removeAllViews();
					movableTitleWraper.removeAllViews();
					steadyWraper.removeAllViews();
					movableWraper.removeAllViews();

					downloadUrl = null;
					// 下载序数据时调用
					if (downloadListener != null) {
						downloadListener.onDownloadFinish(null);
						downloadListener = null;
					}
				}
			});
		} else {
			// isSetUrlAction lets run fetch the new URL even if the view is hidden; the previous
			// URL is kept so the next render can detect the change and scroll to the top.
			isSetUrlAction = true;
			oldDownloadUrl = downloadUrl;
			downloadUrl = url;
			// 取消当前进行的连接
			if (currentNetListener != null) {
				currentNetListener.cancel();
				currentNetListener = null;
			}
			// Without an immediate download, the new URL is fetched on the next timeout wake, or
			// waits for refreshData when autoRefreshTime is 0 or less.
			if (needToDownloadImmediately) {
				if (isShowLoading) {
					post(new Runnable() {
						@Override
						public void run() {
							// A cancelable request shows the dialog with a cancel button and
							// enables error toasts; otherwise the centered bar is shown and
							// touches are blocked until dismissal.
							if (isCanelable) {
								showLoadingDialog(null);
								isNeedToShowError = true;
							} else {
								loadingBar.setVisibility(View.VISIBLE);
								isShowingLoadinBar = true;
							}
						}
					});
				}
				synchronized (this) {
					// A notify sent while the worker is not inside wait has no effect; the URL is
					// then fetched on its next wake.
					notify();
				}
			}
		}
	}

	public void refreshData() {
		// Does nothing when no URL is set; it always shows the cancelable dialog, but since it
		// does not set isSetUrlAction, run fetches only if the view is visible.
		if (downloadUrl != null) {
			post(new Runnable() {
				@Override
				public void run() {
					showLoadingDialog(null);
					isNeedToShowError = true;
				}
			});
			synchronized (this) {
				notify();
			}
		}
	}

	public void setDownloadListener(DownloadFinishListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/**
	 * Returns the last non-null model; setModel ignores null, so a failed refresh keeps the
	 * previous value.
	 */
	public synchronized M_AbstractInfoList getModel() {
		return model;
	}

	/**
	 * Stored only; it is applied to rows built by later setModel calls, so rows already shown keep
	 * their old long-click setting.
	 */
	public void setOnLongClickListener(OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	/**
	 * Builds every row view on the calling thread, often the network callback, and only posts the
	 * swap into the wrappers, so the UI thread does no layout construction. A null model keeps the
	 * current table and only reports null to the download listener.
	 */
	public synchronized void setModel(final M_AbstractInfoList model,
			final int viewWidth, final int viewHeight) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
		if (model == null) {
			Log.w("view", "StockListView.setModel(), model = null");
			if (downloadListener != null) {
				post(new Runnable() {
					@Override
					public void run() {
						downloadListener.onDownloadFinish(null);
						downloadListener = null;
					}
				});
			}
			return;
		} else {
			this.model = model;
		}
		// One width per column, shared by the title cell and every data cell of that column so
		// both halves line up.
		int[] columnWidth = new int[model.length];
		calculateWidth(columnWidth, model);

		final LinearLayout steadyTitle = new LinearLayout(context);
		final LinearLayout moableTitle = new LinearLayout(context);

		// 构造横向滚动可控title
		for (int i = 0; i < model.length; i++) {
			TextView tv = new TextView(context);

			// The first column is centered and the others are right-aligned, matching the data
			// rows below.
			if (i == 0) {
				tv.setGravity(Gravity.CENTER);
			} else {
				tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			}
			tv.setTextSize(DEFAULT_textSize);
			tv.setText(model.titles[i]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					columnWidth[i], DEFAULT_textViewHeight);
			params.rightMargin = itemMargin;
			// The first steadyLength columns go to the fixed side; the rest go to the horizontally
			// scrolling side.
			if (i < model.steadyLength) {
				steadyTitle.addView(tv, params);
			} else {
				moableTitle.addView(tv, params);
			}
		}

		// 构造listView字符串
		final LinearLayout steadyContent = new LinearLayout(context);
		steadyContent.setOrientation(LinearLayout.VERTICAL);
		final LinearLayout movableContent = new LinearLayout(context);
		movableContent.setOrientation(LinearLayout.VERTICAL);
		// Each row has model.length cells plus one extra entry at index model.length. In each
		// cell, [0] is the text and [1] an optional color key for Config.getColor. In the extra
		// entry, [0] is the market, [1] the code and [2] the index marker.
		for (int i = 0; i < model.stringInfos.length; i++) {
			LinearLayout steady = new LinearLayout(context);
			LinearLayout moable = new LinearLayout(context);
			for (int j = 0; j < model.length; j++) {
				TextView tv = new TextView(context);
				tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				tv.setTextSize(DEFAULT_textSize);
				tv.setText(model.stringInfos[i][j][0]);
				// 如果存在第二个字符串
				if (model.stringInfos[i][j][1] != null) {
					int color = Config
							.getColor(model.stringInfos[i][j][1]);
					tv.setTextColor(color);
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						columnWidth[j], DEFAULT_textViewHeight);
				params.rightMargin = itemMargin;
				if (j == 0) {// 第一列中字符居中
					tv.setGravity(Gravity.CENTER);
				}
				if (j < model.steadyLength) {// 固定列
					steady.addView(tv, params);
				} else {
					moable.addView(tv, params);
				}
			}
			// One params object serves both halves of a row, so their top margins are equal and
			// the fixed and movable rows stay aligned.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.topMargin = lineMargin;
			boolean isIndex = false;
			if ("is_index".equals(model.stringInfos[i][model.length][2])) {
				isIndex = true;
			}
			// Both halves get the same tag, so a click on either side resolves to the same row
			// index.
			StockTag tag = new StockTag(i, isIndex,
					model.stringInfos[i][0][0],
					model.stringInfos[i][model.length][0],
					model.stringInfos[i][model.length][1]);
			// A half with no cells is skipped, which happens when steadyLength is 0 or at least
			// model.length.
			if (steady.getChildCount() > 0) {
				steadyContent.addView(steady, params);
				steady.setTag(tag);
				steady.setOnClickListener(this);
				if (onItemLongClickListener != null) {
					steady.setOnLongClickListener(this);
				}
				steady.setBackgroundResource(R.drawable.text_background_alpha);
			}
			if (moable.getChildCount() > 0) {
				movableContent.addView(moable, params);
				moable.setTag(tag);
				moable.setOnClickListener(this);
				if (onItemLongClickListener != null) {
					moable.setOnLongClickListener(this);
				}
				moable.setBackgroundResource(R.drawable.text_background_alpha);
			}
		}
		
		Log.d("view","StockListView to postInvalidate()");
		// View hierarchy changes must run on the UI thread, so the finished layouts are captured
		// as final locals and attached in a posted runnable.
		post(new Runnable() {
			public void run() {
				steadyTitleWraper.removeAllViews();
				if (steadyTitle.getChildCount() > 0) {
					steadyTitleWraper.addView(steadyTitle);
				}

				movableTitleWraper.removeAllViews();
				if (moableTitle.getChildCount() > 0) {
					movableTitleWraper.addView(moableTitle);
				}

				steadyWraper.removeAllViews();
				if (steadyContent.getChildCount() > 0) {
					steadyWraper.addView(steadyContent);
				}

				movableWraper.removeAllViews();
				if (movableContent.getChildCount() > 0) {
					movableWraper.addView(movableContent);
				}

				// Moves the vertical position to 0 only when the URL differs from the last
				// rendered one; repeated auto refreshes of the same URL keep the user's position.
				if (oldDownloadUrl == null ? downloadUrl != null : !oldDownloadUrl.equals(downloadUrl)) {
					verticalScrollView
							.scrollTo(verticalScrollView.getScrollY(), 0);
					oldDownloadUrl = downloadUrl;
				}

				if (isShowingLoadinBar) {
					loadingBar.setVisibility(View.GONE);
					isShowingLoadinBar = false;
				}

				// 下载取序数据网络时调用
				if (downloadListener != null) {
					downloadListener.onDownloadFinish(model);
					downloadListener = null;
				}
			}
		});
	}

	// 计算每一列要用的宽度
	// 方法比较丑，应该先把宽度放到List中，以减少重复计算
	private void calculateWidth(int[] widths, M_AbstractInfoList model) {
		// Each column starts as the widest measured text among its title and all its cells, plus 4
		// px. Then every column grows by 1 px per pass until the total reaches the shorter screen
		// side minus 8 minus itemMargin per column. For example, with widths 100, 80, 60 (sum 240)
		// and 480x800, the target is 480-8-30=442; 68 passes give a sum of 444 and widths 168,
		// 148, 128.
		int fixWidth;
		TextView text = new TextView(context);
		text.setTextSize(DEFAULT_textSize);
		Paint paint = text.getPaint();
		for (int i = 0; i < widths.length; i++) {
			widths[i] = (int) paint.measureText(model.titles[i]);
			for (int j = 0; j < model.stringInfos.length; j++) {
				int width = (int) paint.measureText(model.stringInfos[j][i][0]);
				if (width > widths[i]) {
					widths[i] = width;
				}
			}
			widths[i] += 4;
		}
		
		Log.d("view","StockListView.viewWidth = " + viewWidth);
		Log.d("view","StockListView.viewHeight = " + viewHeight);
		
		// Using the shorter side gives the same column widths in portrait and landscape.
		if(viewWidth > viewHeight){
			fixWidth = viewHeight;
		}else{
			fixWidth = viewWidth;
		}
		
		for (; getTotalColumWidth(widths) < (fixWidth
				- 8 - widths.length * itemMargin); ) {
			for (int i = 0; i < widths.length; i++) {
				widths[i]++;
			}
		}
	}

	// 计算所有列的宽度之和
	private int getTotalColumWidth(int[] widths) {
		int ret = 0;
		for (int i = 0; i < widths.length; i++) {
			ret += widths[i];
		}
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Consumes touches while the non-cancelable bar is shown, so rows cannot be clicked
		// mid-load.
		return isShowingLoadinBar ? true : super.dispatchTouchEvent(ev);
	}

	public void onClickAutoWidget(int isIndex, String stockName, int type,
			int stockCode, boolean isFinish) {
		Log.d("StockListView", "onClickAutoWidget");
		// An isIndex of 1 marks an index; the header reaches the detail screen through a static
		// field rather than the intent, and only isFinish travels as an extra.
		M_StockHeader header = new M_StockHeader(isIndex == 1, stockName,
				(byte) type, stockCode);
		StockDetailActivity.header = new M_StockHeaderListHolder(header);

		// 跳转界面显示股票详细
		Intent in = new Intent();
		in.putExtra("isFinish", isFinish);
		in.setClass(context, StockDetailActivity.class);
		context.startActivity(in);
	}

	@Override
	public void onClick(View v) {
		if (v.getTag() != null) {
			// 取消当前连接
			if (currentNetListener != null) {
				currentNetListener.cancel();
				currentNetListener = null;
			}
			StockTag tag = (StockTag) v.getTag();
			// In board-watch mode a click fetches that board's detail config, keyed by the row's
			// code, and GetBoardWatchDetailListener opens IndexListActivity on success.
			if (dataType == TYPE_boardWatch) {// 如果是板块观察模块,则点击在新界面显示理
				showLoadingDialog(tag.stockName);

				currentNetListener = new GetBoardWatchDetailListener();
				currentNetListener.setTag(tag);
				String url = "http://203.0.113.10:2006/Quote.dll?USER=DEMO?CMD=MFTP&/pm/CFG/"
						+ tag.stockCode + ".xml";
				((GetBoardWatchDetailListener) currentNetListener)
						.setUrl(url);
				Log.i("net", "url = " + url);
				TransHandler.submitDataToServer(url, null,
						(NetRawListener) currentNetListener);
			} else {
				Log.d("StockListView", "dataType::" + dataType);
				// Other types pass the whole model plus the row index, so the detail screen can
				// page through the list.
				StockDetailActivity.header = new M_StockHeaderListHolder(model,
						tag.listIndex);
				Intent in = new Intent();
				in.setClass(context, StockDetailActivity.class);
				context.startActivity(in);
			}
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v.getTag() != null) {
			StockTag tag = (StockTag) v.getTag();
			if (onItemLongClickListener != null) {
				onItemLongClickListener.onItemLongClick(v, tag);
			}
		}
		// Returning true consumes the long press, so onClick does not also fire.
		return true;
	}

	@Override
	public void run() {
		while (runing) {
			try {
				synchronized (this) {
					// The timeout is the auto-refresh interval in milliseconds; at 0 or less the
					// thread waits until notified.
					if (Config.autoRefreshTime > 0) {
						wait(Config.autoRefreshTime);
					} else
						wait();
				}
				if (!runing)
					break;
				// 后台线程自动刷新时，不在详细界面需要刷新
				if (downloadUrl != null && (isVisible() || isSetUrlAction)) {
					isSetUrlAction = false;
					if (currentNetListener == null) {
						currentNetListener = new RefreshModelListener();
						Log.i("net", "refresh StockListView model, url = "
								+ downloadUrl);
						TransHandler.submitDataToServer(downloadUrl, null,
								(NetRawListener) currentNetListener);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 中断后台线程
	 */
	public void cancelThread() {
		// The flag is set before the interrupt, so the woken loop exits instead of waiting again.
		runing = false;
		if(thread != null)
		thread.interrupt();
		if (currentNetListener != null) {
			currentNetListener.cancel();
			currentNetListener = null;
		}
	}

	/**
	 * Guards its cancel flag and connection with its own monitor. onConnectorCreated disconnects
	 * at once if cancel came before the connection existed.
	 */
	private class RefreshModelListener implements NetRawListener {
		private boolean isCanceled;
		private DisconnectableConnection connector;

		@Override
		public synchronized void cancel() {
			isCanceled = true;
			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}

		@Override
		public synchronized void onResult(byte[] data) {
			if (isCanceled) {
				Log.w("net", "StockListView: detial data listener[" + this
						+ "] is canceled!");
			} else {
				// Clearing currentNetListener lets the worker submit the next refresh.
				connector = null;
				currentNetListener = null;

				// Null data means the transfer failed; the table stays as it is and the listener
				// gets null.
				if (null == data) {
					if (isNeedToShowError) {
						Tools.showNetErrorToast(StockListView.this);
						isNeedToShowError = false;
					}
					dismissLoadingDialog();

					// 下载序数据时调用
					if (downloadListener != null) {
						post(new Runnable() {
							@Override
							public void run() {
								downloadListener.onDownloadFinish(null);
								downloadListener = null;
							}
						});
					}
					return;
				}

				M_AbstractInfoList model = null;
				try {
					// Board-watch and zygpc data are first unwrapped by DataHelper.oneFileGet; any
					// parse exception leaves model null and is handled as no content below.
					if (dataType == TYPE_index) {
						model = M_IndexInfoList.parse(data, context);
					} else if (dataType == TYPE_paihang) {
						model = M_SortInfoList.parse(data, context);
					} else if (dataType == TYPE_stock_my) {
						model = M_MyStockInfoList.parse(data, context,
								downloadUrl);
					} else if (dataType == TYPE_stock_recently) {
						model = M_StockInfoList.parse(data, context, null);
					} else if (dataType == TYPE_boardWatch) {
						InputStream is = new ByteArrayInputStream(data);
						byte[] bytes;
						bytes = DataHelper.oneFileGet(is);
						model = M_BoardWatch.parse(bytes, context);
					} else if (dataType == TYPE_boardWatch_detail) {
						InputStream is = new ByteArrayInputStream(data);
						byte[] bytes;
						bytes = DataHelper.oneFileGet(is);
						model = M_BoardDetail.parse(bytes, context);
					} else if (dataType == TYPE_zygpc) {
						M_StatisticDetail zygpcModel = null;
						try {
							InputStream is = new ByteArrayInputStream(data);
							byte[] bytes = DataHelper.oneFileGet(is);
							zygpcModel = M_StatisticDetail
									.parse(bytes,
											"CodeName=名称,JOINTIME=进入时间,JOINPRICE=进入价格",
											downloadUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(zygpcModel != null)
							model = M_ZygpcList
								.parse(zygpcModel, context);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// With no parsed model the previous table stays; the toast appears only for
				// user-initiated loads.
				if (model == null) {
					if (isNeedToShowError) {
						Tools.showServerNoContentToast(StockListView.this);
						isNeedToShowError = false;
					}

					// 下载序数据时调用
					if (downloadListener != null) {
						post(new Runnable() {
							@Override
							public void run() {
								downloadListener.onDownloadFinish(null);
								downloadListener = null;
							}
						});
					}
				} else {
					// Re-renders with the stored dimensions; setModel then locks the view while
					// this listener's lock is also held.
					setModel(model, viewWidth, viewHeight);
					Log.d("view","StockListView auto refresher: setModel a new stockList model");
					
				}
				dismissLoadingDialog();
			}
		}

		@Override
		public void setTag(Object tag) {

		}

		@Override
		public void setTransportUsedTime(long usedTime) {

		}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		@Override
		public synchronized void onConnectorCreated(
				DisconnectableConnection connector) {
			this.connector = connector;
			if (isCanceled) {
				connector.disconnect();
			}
		}
	}

	/**
	 * Created per click in board-watch mode. The tag and URL are set before submission so onResult
	 * can title the next screen and pass it the URL and TYPE_boardWatch_detail for its own
	 * refreshes.
	 */
	private class GetBoardWatchDetailListener implements NetRawListener {
		private boolean isCanceled;
		private DisconnectableConnection connector;
		private StockTag tag;
		private String url;

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public synchronized void cancel() {
			isCanceled = true;
			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}

		@Override
		public synchronized void onResult(byte[] data) {
			if (isCanceled) {
				Log.w("net", "StockListView: detial data listener[" + this
						+ "] is canceled!");
			} else {
				if (data == null) {
					// This path always toasts, because onClick always shows the dialog for this
					// request.
					Tools.showNetErrorToast(StockListView.this);
					connector = null;
					currentNetListener = null;
					dismissLoadingDialog();
					return;
				}

				M_AbstractInfoList model = null;
				try {
					InputStream is = new ByteArrayInputStream(data);
					byte[] bytes = null;
					bytes = DataHelper.oneFileGet(is);
					model = M_BoardDetail.parse(bytes, context);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (model == null) {
					Tools.showServerNoContentToast(StockListView.this);
				} else {
					// The parsed model is handed to IndexListActivity through a static field, not
					// through the intent.
					IndexListActivity.model = model;

					Intent in = new Intent();
					in.putExtra("tag_title", tag.stockName);
					in.setClass(context, IndexListActivity.class);
					in.putExtra("tag_url", url);
					in.putExtra("tag_type", TYPE_boardWatch_detail);
					context.startActivity(in);
				}
				connector = null;
				currentNetListener = null;
				dismissLoadingDialog();
			}
		}

		@Override
		public synchronized void onConnectorCreated(
				DisconnectableConnection connector) {
			this.connector = connector;
			if (isCanceled) {
				connector.disconnect();
			}
		}

		@Override
		public void setTag(Object tag) {
			this.tag = (StockTag) tag;
		}

		@Override
		public void setTransportUsedTime(long usedTime) {

		}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}
	}

	private void showLoadingDialog(String stockName) {
		// Created once and reused; back cannot dismiss it, and its cancel button aborts the
		// pending request and hides it.
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setMessage(context
					.getText(R.string.main_str_downloading));
			loadingDialog.setCancelable(false);
			loadingDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
					context.getString(R.string.dialog_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							if (currentNetListener != null) {
								currentNetListener.cancel();
								currentNetListener = null;
							}
							loadingDialog.dismiss();
						}
					});
		}
		loadingDialog.show();
	}

	private void dismissLoadingDialog() {
		// May run on a network thread, so the dismissal is posted; the check skips posting when
		// nothing is shown.
		if ((loadingDialog != null && loadingDialog.isShowing()) || isShowingLoadinBar) {
			post(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					if (isShowingLoadinBar) {
						loadingBar.setVisibility(View.GONE);
						isShowingLoadinBar = false;
					}
				}
			});
		}
	}

	/**
	 * Called on the UI thread with the new model, or null on failure, and then unregistered, so it
	 * must be set again before each download it should observe.
	 */
	public interface DownloadFinishListener {
		void onDownloadFinish(M_AbstractInfoList model);
	}

	public interface OnItemLongClickListener {
		void onItemLongClick(View v, StockTag tag);
	}

	private OnItemLongClickListener onItemLongClickListener;

	/**
	 * Attached to both halves of each row, so click handlers can find the row index and its
	 * identifying strings.
	 */
	public class StockTag {
		public int listIndex;
		public boolean isIndex;
		public String stockName;
		public String stockCode;
		public String stockMarket;

		/**
		 * setModel passes the row's extra entry [0] as market and [1] as code, in that order.
		 */
		StockTag(int listIndex, boolean isIndex, String stockName,
				String stockMarket, String stockCode) {
			// 行序号
			this.listIndex = listIndex;
			this.isIndex = isIndex;
			this.stockName = stockName;
			this.stockCode = stockCode;
			this.stockMarket = stockMarket;
		}
	}
}
