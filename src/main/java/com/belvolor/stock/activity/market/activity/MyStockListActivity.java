/*
 * Shows the user's own stock list in a MarketListView and keeps it current with a six-second
 * auto-refresh while the type extra is "myStock". Users can sort it by tapping a column header or
 * picking from a dialog, and can add or delete stocks through a multi-choice dialog. Refresh, sort
 * and delete work runs on worker threads, which fetch data and post the result to the handler. The
 * handler then replaces mMyStockList and redraws the view on the main thread. The shared user
 * object holds the list that the dialogs read and the current sort column. A chosen sort is
 * remembered in refreshSortType and refreshSortX, so later refreshes ask for the same ordering.
 */
package com.belvolor.stock.activity.market.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.KeyBoardActivity;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.SortUtil;
import com.belvolor.stock.activity.common.tools.SysUtil;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.custom.view.MarketListView;
import com.belvolor.stock.activity.custom.view.layout.BaseRelativeLayout;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.tag.HolderTag;
import com.belvolor.stock.activity.market.service.impl.ChStockServiceImpl;
import com.belvolor.stock.activity.service.StockMarqueeService;
import com.belvolor.stock.activity.xml.ModPwdXmlParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyStockListActivity extends BaseActivity implements
		DialogInterface.OnMultiChoiceClickListener, BaseRelativeLayout.OnClickListener {

	private static final String TAG = "MyStockListActivity";
	/**
	 * Static, so it is shared by every instance; onResume cancels any earlier timer before
	 * scheduling a new one, keeping one live.
	 */
	public static Timer timer;
	public int bacWidth = 0;
	private int currentSort = 0;
	/**
	 * True while a header-sort request thread is running; OnTitleClickListener ignores header
	 * clicks until the thread's finally clears it.
	 */
	private boolean flag = false;
	/**
	 * Serializes refresh and delMyStock, while listLock guards swaps of mMyStockList between the
	 * handler, header clicks and the sort thread.
	 */
	private Object object = new Object();
	private final Object listLock = new Object();
	/**
	 * True while the edit dialog is open; refresh then skips its fetch, so the list behind the
	 * dialog's item indexes is not replaced.
	 */
	private boolean isPrompting = false;

	/* 记录强制刷新行情排序用的排序类型，值为 A（升序）、D（降序） */
	private String refreshSortType;
	/* 记录强制刷新行情排序用的排序X的值 */
	private String refreshSortX;

	private static final int DIALOG_STOCK_EDIT = 1;
	private static final int DIALOG_STOCK_SORT = 2;

	public static final String ADD_STOCK = "ADD";
	public static final String DEL_STOCK = "DEL";

	/* 调用删除股票接口成功后消息值 */
	private static final int WHAT_DEL = 2;
	/**
	 * Used for both plain refresh results and header-sort results, since the handler treats them
	 * the same way.
	 */
	private static final int WHAT_SORT = 1;
	/**
	 * Progress of a batch delete: delTotalCnt is set once per batch and delCompleteCnt grows with
	 * each reply, feeding the "x/y" toast.
	 */
	private int delCompleteCnt;
	private int delTotalCnt;

	private MarketListView mMyStockListView;
	private ArrayList<MarketModel> mMyStockList;

	private String mType;

	private TimeUtil timeUtil;

	// 跑马灯用textView
	private TextView marqueeLeftTextView;
	private TextView marqueeRightTextView;

	/**
	 * Looks the drawable up by name in the app package and returns its intrinsic width, which is
	 * passed to the list view as the header arrow width.
	 */
	private int getPicWidth(String picName) {
		String pkgName = "com.belvolor.stock.activity";
		int id = getResources().getIdentifier(picName, "drawable", pkgName);
		Drawable d = getResources().getDrawable(id);
		int width = d.getIntrinsicWidth();
		return width;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.market_my_stock_list);

		// Measured before the list is first filled, because fillMarketListView hands it to the
		// view.
		bacWidth = this.getPicWidth("btn_asc");
		try {
			initUI();

			fillMarketListView(mMyStockList);

			timeUtil = new TimeUtil(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Cancelling first prevents two timers from refreshing in parallel after repeated resumes.
		if (timer != null) {
			timer.cancel();
		}
		// Daemon timer whose first run is immediate and then repeats every 6000 ms; each tick
		// calls refresh on the timer thread only for the "myStock" type and only when auto-refresh
		// is enabled.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if ("myStock".equals(mType)) {
					if (new SysUtil(MyStockListActivity.this).isAutoRefresh()) {
						Log.d(TAG, "MyStockList timer execute again, time:"
								+ new Date());
						refresh();
					}
				}
			}
		}, new Date(), 6000); // 6000毫秒

		// The marquee service is started on every resume and stopped in onStop, so it runs only
		// while the screen is visible.
		Intent intent = new Intent(getApplicationContext(),
				StockMarqueeService.class);
		startService(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Intent intent = new Intent(getApplicationContext(),
				StockMarqueeService.class);
		stopService(intent);
		try {
			// Clearing the flag and removing the edit dialog lets the timer's refreshes fetch
			// again after the user returns.
			isPrompting = false;
			removeDialog(DIALOG_STOCK_EDIT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (timer != null) {
			Log.d(TAG, "MyStockList timer stops, time:" + new Date());
			timer.cancel();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back clears the stored sort column and type, the same as the back-to-desktop menu item.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			user.setCurrentSortColumn("No Column");
			user.setCurrentSortType("No sort");
		}
		return super.onKeyDown(keyCode, event);

	}

	private void initUI() {

		mMyStockListView = (MarketListView) findViewById(R.id.market_list_view);
		mMyStockListView.setOnClickListener(this);

		findViews();
		setLeftTitle(getIntent().getStringExtra("secondLevelName"));

		mMyStockList = getIntent().getParcelableArrayListExtra("myStockList");
		mType = getIntent().getStringExtra("type");

		marqueeLeftTextView = (TextView) findViewById(R.id.left_marquee);
		marqueeRightTextView = (TextView) findViewById(R.id.right_marquee);

		List<TextView> tvList = new ArrayList<TextView>();
		tvList.add(marqueeLeftTextView);
		tvList.add(marqueeRightTextView);

		// Registers both marquee text views with the service so it can write scrolling quotes into
		// them.
		StockMarqueeService.addObserver(tvList);

	}
	/**
	 * 填充Market列表ListView
	 */
	private void fillMarketListView(ArrayList<MarketModel> marketModels) {
		mMyStockListView.setPicWidth(bacWidth);
		mMyStockListView.setModel(marketModels, 15);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the "myStock" type gets the sort and edit items; other types get just refresh and
		// back.
		if ("myStock".equals(mType)) {
			this.menuInflater.inflate(R.menu.market_my_stock_menu, menu);
		} else {
			this.menuInflater.inflate(R.menu.refresh_back, menu);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case R.id.detail_refresh_data:
			refreshData();
			break;
		case R.id.detail_back_desktop:
			// 清楚用户点击特殊字段的缓存
			user.setCurrentSortColumn("No Column");
			user.setCurrentSortType("No sort");
			this.finish();
			break;
		case R.id.my_stock_sort: // 自选股排序
			this.showDialog(DIALOG_STOCK_SORT);
			break;
		case R.id.my_stock_edit: // 自选股编辑
			this.showDialog(DIALOG_STOCK_EDIT);
			break;
		default:
			break;
		}

		return true;
	}

	private void refreshData() {
		// Other types do nothing here; the progress dialog shown next is dismissed in refresh's
		// finally block.
		if ("myStock".equals(mType)) {

			/* 显示刷新进度框，在刷新完成后消失 */
			getDownloadingDlg().show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			}).start();
		}
	}

	private void refresh() {
		synchronized (object) {
			// Skips the whole fetch while the edit dialog is open.
			if (!isPrompting) {
				/*
				 * 请求行情
				 */
				String xml = CreateRequestStrUtil.createPostStr(
						"QueryStockRequest", new String[] {
								"usertoken", "userid" }, new String[] {
								user.getUserToken(), user.getUid() });

				ArrayList<MarketModel> marketModels;
				// Flow: post QueryStockRequest with the token and uid, parse the stock list, and
				// request live quotes only if the list is non-empty; a null or empty list is still
				// stored and posted.
				try {
					marketModels = (ArrayList<MarketModel>) XMLPost
							.wrapMyStockList(XMLPost.postXml(
									"http://wps.quotes.example/smp/self/stocklist.do",
									xml, "utf-8"));

					if (marketModels != null && marketModels.size() > 0) {

						/* 在强制刷新前， 如果之前点击了表头排序， 则需进行相应的数据组织 */
						if (refreshSortType != null) {
							// Appends an extra entry carrying the remembered sort type and column,
							// the same way a header click does, so the quote request keeps the
							// last ordering.
							marketModels.add(new MarketModel(refreshSortType,
									refreshSortX));
						}

						marketModels = ChStockServiceImpl
								.getInstance()
								.requestHQ(
										user.getHqAddressUrl(),
										"utf-8",
										marketModels);
					}

					// 将行情结果赋值给用户变量
					user.setMyStockList(marketModels);

					/*
					 * 注意因为刷新行情是在子线程中执行的
					 * 所以为防止异步问题，刷新行情时在复制给handler中的变量前也要锁
					 */
					synchronized (object) {
						// The nested lock on object is re-entrant for this thread, so it does not
						// block.
						Message msg = handler.obtainMessage();
						msg.obj = marketModels;
						msg.what = WHAT_SORT;
						msg.sendToTarget();
					}

				} catch (Exception e) {
					/* 刷新行情过程中可能发生异常，为防止潜在的异常，在此仅捕捉掉 */
				} finally {

					/* 刷新行情结果后，模态对话框消失 */
					getDownloadingDlg().dismiss();
				}
			}
		}
	}

	/**
	 * 该Handler在获取到实时行情后更新页面
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/* 表示是刷新行情操作的结果 */
			if (WHAT_SORT == msg.what) {
				// Locked because header clicks and the sort thread also read and replace
				// mMyStockList.
				synchronized (listLock) {
					MyStockListActivity.this.mMyStockList = (ArrayList<MarketModel>) msg.obj;
				}
				fillMarketListView((ArrayList<MarketModel>) msg.obj);

			} else if (WHAT_DEL == msg.what) {
				/* 处理“删除关注”操作的结果 */

				/* 成功删除数量加1 */
				delCompleteCnt += 1;

				/* 例如Msg为：删除关注成功[AD 1/5] */
				String[] retObj = (String[]) msg.obj;
				// retObj holds the parser's two result strings followed by the stock name, so the
				// message shown is retObj[1] and the tag is the name.
				String tips = String.format("%s [%s %d/%d]", retObj[1],
						retObj[2], delCompleteCnt, delTotalCnt);
				ToastUtil.promptShortTime(MyStockListActivity.this, tips);

				/*
				 * 该方法在批量删除情况下会被调用多次，因为一支股票必须调用一次接口， 但是刷新行情操作放在子线程中，因此系统是允许的
				 */
				refreshData();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		// Clears every checked mark first, so each opening of the dialog starts with nothing
		// selected; item order matches user.getMyStockList(), so the `which` index in onClick maps
		// to the same stock.
		if (DIALOG_STOCK_EDIT == id) {
			for (MarketModel model : user.getMyStockList()) {
				model.setChecked(false);
			}
			// 标题Title
			TextView titleTV = new TextView(this);
			titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			titleTV.setText(R.string.market_my_stock_edit);
			titleTV.setTextColor(Color.WHITE);

			AlertDialog.Builder editStockDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.AlertDialogCustom))
					.setCustomTitle(titleTV)
					.setMultiChoiceItems(retrieveStockNameList(),
							null, this)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							removeDialog(DIALOG_STOCK_EDIT);
							isPrompting = false;
						}
					})
					.setPositiveButton(R.string.market_my_stock_add,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									/* 添加自选股，则打开键盘选股界面，并传递“添加”标识 */
									Intent addIntent = new Intent(
											MyStockListActivity.this,
											KeyBoardActivity.class);
									addIntent.putExtra("type", "addMyStock");
									startActivity(addIntent);
									removeDialog(DIALOG_STOCK_EDIT);
									isPrompting = false;
								}
							})
					.setNeutralButton(R.string.market_my_stock_del,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									/* 删除自选股 */
									delMyStock();
									removeDialog(DIALOG_STOCK_EDIT);
									isPrompting = false;
								}
							})
					.setNegativeButton(R.string.btn_cancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									removeDialog(DIALOG_STOCK_EDIT);
									isPrompting = false;
								}

							});
			// Set before the dialog is shown; every button and cancel path removes the dialog and
			// clears it again.
			isPrompting = true;
			dialog = editStockDialog.create();
		} else if (DIALOG_STOCK_SORT == id) {
			// removeDialog with this id discards the cached dialog, so the next showDialog
			// rebuilds it with the current currentSort preselected.
			final int mySortId = id;
			// 标题Title
			TextView titleTV = new TextView(this);
			titleTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			titleTV.setText("条件排序");
			titleTV.setTextColor(Color.WHITE);

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(
					new ContextThemeWrapper(this, R.style.AlertDialogCustom));
			alertDialog.setCustomTitle(titleTV);

			// Picking an option looks up the header TextView at the same index in
			// user.getSortTextView() and runs the same code as tapping that header.
			alertDialog.setSingleChoiceItems(Constants.sortColumName,
					currentSort, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							currentSort = whichButton;
							// 改变标题项
							TextView textView = user.getSortTextView()[whichButton];
							OnTitleClickListener(textView);
							removeDialog(mySortId);
						}
					});
			alertDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							removeDialog(mySortId);
						}
					});

			dialog = alertDialog.create();

		}

		return dialog;
	}
	
	/**
	 * 获取删除自选股中股票的名字列表
	 */
	private String[] retrieveStockNameList() {
		// Names are indexed exactly like the user's list, which the multi-choice callback relies
		// on.
		String[] myStockNameList = new String[user.getMyStockList().size()];
		for (int i = 0; i < user.getMyStockList().size(); i++) {
			myStockNameList[i] = user.getMyStockList().get(i)
					.getChStockName();
		}
		return myStockNameList;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// Marks the stock at the dialog's index.
		user.getMyStockList().get(which).setChecked(isChecked);
	}

	/**
	 * 用户选择要删除的“自选股”后调用该方法
	 */
	private void delMyStock() {
		/*
		 * 为防止对user.getMyStockList迭代过程中同时有人对其增删，在此要加锁
		 */
		synchronized (object) {

			// Counts unchecked entries; if that equals the total, nothing is selected, and an
			// empty list (0 == 0) takes the same toast path.
			int nonSelCnt = 0;
			int totalCnt = user.getMyStockList().size();
			for (int i = 0; i < totalCnt; i++) {
				MarketModel marketModel = user.getMyStockList().get(i);
				if (!marketModel.isChecked()) {
					nonSelCnt += 1;
				}
			}

			/* 如果一个都没选中，则给用户提示后退出该方法 */
			if (nonSelCnt == totalCnt) {
				ToastUtil.promptShortTime(this, R.string.at_least_one_my_stock_del);
				return;
			}

			/* 初始化已删除数和总共需删除的数 */
			delTotalCnt = totalCnt - nonSelCnt;
			delCompleteCnt = 0;

			for (int i = 0; i < user.getMyStockList().size(); i++) {
				MarketModel marketModel = user.getMyStockList().get(i);
				if (marketModel.isChecked()) {

					/* 每支选中的股票单独调用一次删除关注接口 */
					final String delRequestParam = CreateRequestStrUtil
							.createPostStr(
									"OperStockRequest",
									new String[] { "usertoken", "userid",
											"stockcode", "markettype",
											"groupid", "opertype" },
									new String[] {
											user.getUserToken(),
											user.getUid(),
											marketModel.getChStockSecuCode(),
											marketModel.getChStockMarketType(),
											"1", DEL_STOCK });

					final String stockName = marketModel.getChStockName();
					// One thread and one request per checked stock; each reply posts WHAT_DEL, and
					// the handler counts it and triggers a refresh. A NetException shows a toast
					// and posts nothing, so the count does not advance for that stock.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String[] resultAndCode = ModPwdXmlParser.getModPwdResp(XMLPost
										.postXml(
												"http://wps.quotes.example/smp/self/operstock.do",
												delRequestParam, "utf-8"));

								String[] retObj = new String[] { resultAndCode[0],
										resultAndCode[1], stockName };
								Message msg = handler.obtainMessage();
								msg.obj = retObj;
								msg.what = WHAT_DEL;
								msg.sendToTarget();

							} catch (NetException e) {
								showExceptionToast(e);
							}
						}
					}).start();
				}
			}
		}
	}

	
	@Override
	public void OnTitleClickListener(View view) {
		// Ignored for other types and while a previous sort request is still running.
		if ("myStock".equals(mType) && true != flag) {

			if (view instanceof TextView) {

				TextView tv = (TextView) view;
				final HolderTag holderTag = (HolderTag) tv.getTag();

				// Syncs currentSort with the clicked header's text, so the sort dialog preselects
				// the same column.
				for (int i = 0; i < Constants.sortColumName.length; i++) {
					if (tv.getText().toString().equals(Constants.sortColumName[i])) {
						currentSort = i;
					}
				}

				// Direction cycle: -2 or 0 becomes 1 (descending arrow), 1 becomes 0 (ascending),
				// and anything else resets to -2. Example: a fresh column goes -2 → 1 ("D"), then
				// 0 ("A"), then 1 again; the "名称" header keeps its direction in the first branch.
				int sortDirection = holderTag.getSortDirection();

				/* 改变点击列的索引箭头，如果是“名字”则不改变 */
				if (sortDirection == -2 || sortDirection == 0) {
					if (!tv.getText().equals("名称")) {
						tv.setBackgroundResource(R.drawable.btn_desc);
						holderTag.setSortDirection(1);
					}
				} else if (sortDirection == 1) {
					tv.setBackgroundResource(R.drawable.btn_asc);
					holderTag.setSortDirection(0);
				} else {
					tv.setBackgroundResource(R.drawable.btn_title);
					holderTag.setSortDirection(-2);
				}

				final String textString = tv.getText().toString();
				// -1 means the header text has no sort key, so nothing is stored or requested;
				// otherwise direction 0 maps to "A" and any other direction to "D".
				int sortX = SortUtil.getSortX(textString);
				if (-1 != sortX) {
					final String sortType = holderTag.getSortDirection() == 0 ? "A"
							: "D";

					/* 使用户点击记录和排序方式更新到公共记录中 */
					user.setCurrentSortColumn(textString);
					user.setCurrentSortType(String.valueOf(holderTag
							.getSortDirection()));

					/*
					 * 注意在使用自选股对象之前， 一定要加锁
					 */
					List<MarketModel> mySortList;
					// The sort entry is appended to the very list object held in mMyStockList, and
					// that same list is handed to requestHQ.
					synchronized (listLock) {
						MarketModel sortModel = new MarketModel(sortType,String.valueOf(sortX));
						mySortList = mMyStockList;
						mySortList.add(sortModel);
					}

					/* 记录强制刷新时候的排序列、排序方式 */
					refreshSortType = sortType;
					refreshSortX = String.valueOf(sortX);

					// Set before the thread starts and cleared in its finally, so at most one sort
					// request runs from these clicks.
					if (!flag) {
						flag = true;

						new Thread(new Runnable() {
							@Override
							public void run() {
								try {

									ArrayList<MarketModel> innerSortList = ChStockServiceImpl.getInstance()
											.requestHQ(
													user.getHqAddressUrl(),
													"utf-8",
													(ArrayList<MarketModel>) mySortList);

									/*
									 * 注意，这里放入用户变量里的行情 在application被销毁后， 要确保 异步线程使用MyStockList才是安全的，这里没有考虑该问题。
									 */
									user.setMyStockList(innerSortList);

									Message msg = handler.obtainMessage();
									msg.what = WHAT_SORT;
									msg.obj = innerSortList;
									// The field is swapped before the message is sent; the handler
									// assigns the same list again when it redraws.
									synchronized (listLock) {
										MyStockListActivity.this.mMyStockList = innerSortList;
									}
									msg.sendToTarget();

								} catch (Exception e) {
									showExceptionToast(e);
								} finally {
									flag = false;
									/* 刷新行情结束后模态对话框消失 */
									getDownloadingDlg().dismiss();
								}
							}
						}).start();
					}
				}
			}
		}
	}


	@Override
	public void OnContentItemClickListener(View view) {
		// Each row's tag carries its MarketModel, which is handed to TimeUtil.getTime.
		HolderTag holderTag = (HolderTag) view.getTag();
		MarketModel marketModel = holderTag.getMarket();
		timeUtil.getTime(marketModel);
	}

	public Timer getTimer() {
		return timer;
	}

}
