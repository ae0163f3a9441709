/*
 * Shows the user's price alerts in a list, lets them add, modify or delete alerts, and sends each
 * change to a remote alert service. On creation it either fetches the alert list from the server,
 * or takes the list from the launching intent and, if a single stock is also given, fetches that
 * stock's quote and opens the edit dialog for it. Network calls run on background threads that
 * write shared fields (mMyAlertList, resultAndCode) and then post to the Handler, which rebinds
 * the list, clears it, or shows the server reply and refreshes. The edit dialog reads
 * alertEditType, currentMarketModel and flag, so these must be set before showDialog; the dialog
 * is removed after use so the next showDialog builds it again.
 */
package com.belvolor.stock.activity.market.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.KeyBoardActivity;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.ChStockServiceImpl;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;
import com.belvolor.stock.activity.xml.ModPwdXmlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * [预警]
 * 
 */
public class MyAlertActivity extends BaseActivity implements
		DialogInterface.OnMultiChoiceClickListener {

	private static final String TAG = "MyAlertActivity";

	/**
	 * Matches the result of the KeyBoardActivity stock picker in onActivityResult.
	 */
	private static final int REQUEST_CODE = 0;
	
	/**
	 * Set by a row's set button just before the edit dialog is built; generateAddAlertView reads
	 * it to disable the stock picker and then resets it, so it affects only that one build.
	 */
	private boolean flag = false;

	/**
	 * Assigned on a background thread in refreshData, or from the intent, and read on the UI
	 * thread by the adapter, the delete dialog and delAlert; it is set to null when the server
	 * returns no alerts.
	 */
	private List<CHStockModel> mMyAlertList;
	private Button mAddAlertBtn;
	private Button mDelAlertBtn;
	private ListView mMyAlertListView;
	private TimeUtil timeUtil;

	// 股票代码
	private String stockCode;

	// 所属市场
	private String marketType;

	// 现价
	private String currentPrice;

	// 涨停价
	private String highPrice;

	// 跌停价
	private String lowPrice;

	// 添加预警-暂时上穿预警价格
	private String alertEditTempUpPrice;

	// 添加预警-暂时下破预警价格
	private String alertEditTempDownPrice;

	// 预警添加或修改提示是否成功
	private String[] resultAndCode;

	/**
	 * 预警编辑 - 选择股票
	 */
	private Button chooseStockBtn;

	/**
	 * 预警编辑 - 当前价格
	 */
	private TextView curPriceTextView;

	/**
	 * 预警编辑 - 涨停价
	 */
	private TextView highPriceTextView;

	/**
	 * 预警编辑 - 跌停价
	 */
	private TextView lowPriceTextView;

	/**
	 * 预警编辑 - 上穿预警价：
	 */
	private EditText upPrice;

	/**
	 * 预警编辑 - 下破预警价：
	 */
	private EditText downPrice;

	/**
	 * The alert being edited; it must be set before showDialog(ADD_ALERT_DIALOG) in modify mode,
	 * because generateAddAlertView reads it without a null check.
	 */
	private CHStockModel currentMarketModel;

	// 我的预警动作类型 对话框
	private static final int ADD_ALERT_DIALOG = 1;// 添加 对话框
	private static final int DEL_ALERT_DIALOG = 2;// 删除 对话框
	// 添加预警为1，修改预警为2
	private static final int ALERT_EDIT_TYPE_ADD = 1;
	private static final int ALERT_EDIT_TYPE_MODIFY = 2;

	/**
	 * Decides the edit dialog's title and whether its fields are filled from currentMarketModel.
	 */
	private int alertEditType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hq_alert_edit);

		initUI();
		timeUtil = new TimeUtil(MyAlertActivity.this);
		// For this caller the list comes only from the server; otherwise the intent supplies the
		// list and, optionally, one stock to edit.
		if("我的预警".equals(getIntent().getStringExtra("type"))){
			refreshData();
		}else{
			
			// 获取我的预警列表
			mMyAlertList = getIntent().getParcelableArrayListExtra("myAlertList");
			// 我的预警列表适配器
			setMyAlertListAdapter();
	

			// 获取单只预警股票信息
			MarketModel marketModel = (MarketModel) getIntent().getParcelableExtra(
					"model");
			// refreshData only starts a thread, so the list refresh runs at the same time as the
			// quote request below, whose returned list is used directly.
			if (marketModel != null) {
				try {
					// 刷新数据
					refreshData();
	

					// 为预警服务器组装请求股票数组
					marketModel.setChStockMarketType(String.valueOf(marketModel.getMarketID()));
					// Fills the ChStock market type and code from the quote fields, so the quote
					// service gets this stock in its request list.
					marketModel.setChStockSecuCode(StringUtils.stockCodeToString(marketModel.getStockCode()));
					ArrayList<MarketModel> marketModelList = new ArrayList<MarketModel>();
					marketModelList.add(marketModel);
	
					// 获取预警服务器传回的股票数据
					marketModel = (MarketModel) ChStockServiceImpl.getInstance().requestHQ(user.getHqAddressUrl(), "utf-8", marketModelList).get(0);
	
					// Copies the quoted name, code, market and prices into currentMarketModel for
					// the modify dialog; up and down alert prices are not copied.
					currentMarketModel = new CHStockModel();
					currentMarketModel.setSecuCode(marketModel.getChStockSecuCode());
					currentMarketModel.setMarketType(marketModel.getChStockMarketType());
					currentMarketModel.setStockName(marketModel.getChStockName());
					Log.d(TAG,"stockCode : "+marketModel.getChStockSecuCode()+ "stock name:"+marketModel.getChStockName());
					currentMarketModel.setNowPrice(marketModel.getChStockNowPrice());
					currentMarketModel.setStockZt(marketModel.getChStockZt());
					currentMarketModel.setStockDt(marketModel.getChStockDt());
					// Modify mode prefills the dialog with this stock, so the user does not have
					// to pick one first.
					alertEditType = ALERT_EDIT_TYPE_MODIFY;
					showDialog(ADD_ALERT_DIALOG);
	
				} catch (Exception e) {
					// 透传异常
					e.printStackTrace();
					// handleException comes from BaseActivity; a failure here means no dialog is
					// shown.
					handleException(e);
				}
			}	
		}
			
	}

	
	/**
	 * The add and delete buttons route to onClick(View) in this class.
	 */
	private void initUI() {
		findViews();
		setLeftTitle("我的预警");
		mAddAlertBtn = (Button) this.findViewById(R.id.hq_alert_edit_btn_add);
		mAddAlertBtn.setOnClickListener(this);

		mDelAlertBtn = (Button) this.findViewById(R.id.hq_alert_edit_btn_del);
		mDelAlertBtn.setOnClickListener(this);

		mMyAlertListView = (ListView) this.findViewById(R.id.hq_alert_edit_list);
	}

	private void setMyAlertListAdapter() {
		// An empty or null list leaves any earlier adapter in place; only setAlertListEmpty clears
		// the ListView.
		if (mMyAlertList != null && mMyAlertList.size() > 0) {
			mMyAlertListView.setAdapter(new MyAlertListAdapter());
		}
	}

	private class MyAlertListAdapter extends BaseAdapter {

		/**
		 * Shared across getView calls; each call assigns it before using it, either to a new
		 * holder or to the recycled row's tag.
		 */
		ViewHolder viewHolder;

		@Override
		public int getCount() {
			return mMyAlertList.size();
		}

		@Override
		public Object getItem(int position) {
			return mMyAlertList.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every row returns id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated and tagged with its holder only when no recycled view is
			// given.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = layoutInflater.inflate(R.layout.alert_list_row, null);

				viewHolder.stockName = (TextView) convertView.findViewById(R.id.alert_list_stock_name);
				viewHolder.nowPrice = (TextView) convertView.findViewById(R.id.alert_list_stock_cur_price);
				viewHolder.upPrice = (TextView) convertView.findViewById(R.id.alert_list_stock_up_price);
				viewHolder.downPrice = (TextView) convertView.findViewById(R.id.alert_list_stock_down_price);
				viewHolder.setBtn = (Button) convertView.findViewById(R.id.alert_list_row_button);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final CHStockModel chStockModel = mMyAlertList.get(position);
			viewHolder.stockName.setText(chStockModel.getStockName());
			viewHolder.nowPrice.setText(chStockModel.getNowPrice());
			viewHolder.upPrice.setText(chStockModel.getUpPrice());
			viewHolder.downPrice.setText(chStockModel.getDownPrice());
			
			// Tapping the name or the price passes that row's model to TimeUtil.getTime.
			viewHolder.stockName.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					timeUtil.getTime(chStockModel);   //请求数据
				}
			});
			
			viewHolder.nowPrice.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					timeUtil.getTime(chStockModel);   //请求数据
				}
			});
			// The set button opens the edit dialog in modify mode for this row, with the stock
			// picker disabled through flag.
			final int index = position;
			viewHolder.setBtn.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					flag = true;
					alertEditType = ALERT_EDIT_TYPE_MODIFY;
					currentMarketModel = mMyAlertList.get(index);
					showDialog(ADD_ALERT_DIALOG);
				}
			});

			return convertView;
		}

	}

	/**
	 * Caches one row's views, so they are looked up only when the row is first inflated.
	 */
	public class ViewHolder {
		public TextView stockName;
		public TextView nowPrice;
		public TextView upPrice;
		public TextView downPrice;
		public Button setBtn;
	}

	// 处理添加预警对话框返回结果
	private Handler handler = new Handler() {
		// what 1 follows a fetch with alerts, what 2 an empty fetch, and anything else
		// (obtainMessage sends 0) a set-alert reply whose message is resultAndCode[1]. Both
		// dialogs are removed so they are rebuilt with the refreshed list.
		public void handleMessage(android.os.Message msg) {
			if (1 == msg.what) {
				setMyAlertListAdapter();
			} else if (2 == msg.what) {
				setAlertListEmpty();
			} else {
				ToastUtil.promptShortTime(MyAlertActivity.this, resultAndCode[1]);
				removeDialog(DEL_ALERT_DIALOG);// 移除对话框
				removeDialog(ADD_ALERT_DIALOG); // 移除对话框，以便刷新数据
				refreshData();
			}
		}
	};

	/**
	 * Nulls the list as well, so the delete dialog then reports that there are no alerts.
	 */
	private void setAlertListEmpty() {
		mMyAlertListView.setAdapter(null);
		mMyAlertList = null;
	}

	/**
	 * super.onClick runs first for BaseActivity's shared views, then the id picks the action.
	 */
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (R.id.hq_alert_edit_btn_add == viewId) {
			// 添加预警
			alertEditType = ALERT_EDIT_TYPE_ADD;
			showDialog(ADD_ALERT_DIALOG);
		} else if (R.id.hq_my_stock_add_alert_edit_stock == viewId) {
			// 添加预警 选择股票
			Intent i = new Intent(MyAlertActivity.this, KeyBoardActivity.class);
			i.putExtra("type", "alert");
			// Opened from the edit dialog's stock button; the chosen stock comes back in
			// onActivityResult.
			startActivityForResult(i, REQUEST_CODE);
		} else if (R.id.hq_alert_edit_btn_del == viewId) {
			// 删除预警
			showDialog(DEL_ALERT_DIALOG);
		}
	}

	/**
	 * 添加预警 -- 选择股票模块回调方法
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK. The code, market and prices go into fields that addAlert and
		// the OK handler use, and the price views become visible, which the OK handler takes as
		// proof that a stock was chosen.
		if (requestCode == REQUEST_CODE && -1 == resultCode) {
			marketType = data.getStringExtra("marketType"); // 市场
			stockCode = data.getStringExtra("stockCode"); // 股票代码
			currentPrice = data.getStringExtra("nowPrice"); // 现价
			highPrice = data.getStringExtra("stockZt"); // 涨停价格
			lowPrice = data.getStringExtra("stockDt"); // 跌停价格
			curPriceTextView.setVisibility(View.VISIBLE);
			highPriceTextView.setVisibility(View.VISIBLE);
			lowPriceTextView.setVisibility(View.VISIBLE);
            
			chooseStockBtn.setText(data.getStringExtra("stockName"));
			curPriceTextView.setText(currentPrice);
			highPriceTextView.setText(highPrice);
			lowPriceTextView.setText(lowPrice);
			
		}
	}

	/**
	 * Returns null for the delete dialog when there are no alerts, so nothing is shown after the
	 * toast.
	 */
	protected Dialog onCreateDialog(int id) {

		Dialog retDlg = null;
		TextView title = new TextView(this);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		title.setText(getString(R.string.mod_alert));
		title.setTextColor(Color.WHITE);
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
				.setIcon(null);
		if (ADD_ALERT_DIALOG == id) {
			// An add gets a plain title; a modify gets the white custom title built above.
			if (ALERT_EDIT_TYPE_ADD == alertEditType) {
				alertDlg.setTitle(getString(R.string.add_alert));
			} else if (ALERT_EDIT_TYPE_MODIFY == alertEditType) {
				alertDlg.setCustomTitle(title);
			}
			alertDlg.setView(generateAddAlertView()).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A still-invisible price view means that neither the picker nor modify mode
					// supplied a stock.
					if (View.INVISIBLE == curPriceTextView.getVisibility()) {
						ToastUtil.promptLongTime(MyAlertActivity.this, getString(R.string.select_stock_first));
						removeDialog(ADD_ALERT_DIALOG);
					} else {

						alertEditTempUpPrice = upPrice.getText().toString();
						alertEditTempDownPrice = downPrice.getText().toString();

						float hAlertPrice = 0;
						float lAlertPrice = 0;
						
						try {
							// An empty or dash input leaves the price at 0 and sends an empty
							// string; on a parse error the price stays 0 and the raw text is kept.
							// A valid price is scaled by 1000 and cut to a long before
							// StockDataTool.formatFloat, so 12.5 becomes 12500.
							if (!alertEditTempUpPrice.equals("") && !alertEditTempUpPrice.equals("———")) {
								hAlertPrice = Float.parseFloat(alertEditTempUpPrice);

								alertEditTempUpPrice = StockDataTool.formatFloat((long) (hAlertPrice * 1000), ".", 2);
							} else {
								alertEditTempUpPrice = "";
							}
						} catch (Exception e) {
						}

						try {
							if (!alertEditTempDownPrice.equals("") && !alertEditTempDownPrice.equals("———")) {
								lAlertPrice = Float.parseFloat(alertEditTempDownPrice);

								alertEditTempDownPrice = StockDataTool.formatFloat((long) (lAlertPrice * 1000), ".", 2);
							} else {
								alertEditTempDownPrice = "";
								
							}
						} catch (Exception e) {
						}

						// The current price comes from the visible text first, then from the
						// currentPrice field set by the picker; if neither parses, the dialog is
						// removed and nothing is sent.
						float nowPrice;
						try {
							nowPrice = Float.parseFloat(curPriceTextView.getText().toString());
						} catch (Exception e) {
							if (currentPrice == null) {
								ToastUtil.promptShortTime(MyAlertActivity.this, "无现价，设置失败");
								removeDialog(ADD_ALERT_DIALOG);
								return;
							}
							try {
								nowPrice = Float.parseFloat(currentPrice);
							} catch (Exception e1) {
								ToastUtil.promptShortTime(MyAlertActivity.this, "无现价，设置失败");
								removeDialog(ADD_ALERT_DIALOG);
								return;
							}
						}
						// A price of zero is sent as the dash placeholder, meaning that side has
						// no alert.
						if (hAlertPrice == 0) {
							alertEditTempUpPrice = "———";
						}
						if (lAlertPrice == 0) {
							alertEditTempDownPrice = "———";
						}
						
						// The button closes the dialog; removed too, the next add or modify builds it for its own stock.
						removeDialog(ADD_ALERT_DIALOG);
						// The checks run in order and the first failure stops the submit. With a
						// current price of 10, an up price of 9 fails the must-be-bigger check and
						// a down price of 11 fails the must-be-smaller check. A down price of 0
						// passes, because 0 is below any positive current price.
						if (hAlertPrice == 0 && lAlertPrice == 0) {
							ToastUtil.promptShortTime(MyAlertActivity.this, "上穿和下破不能同时为0");
							removeDialog(ADD_ALERT_DIALOG);
						} else if (hAlertPrice == nowPrice) {
							ToastUtil.promptShortTime(MyAlertActivity.this, "上穿不能等于现价");
						} else if (lAlertPrice == nowPrice) {
							ToastUtil.promptShortTime(MyAlertActivity.this, "下破不能等于现价");
						}
						

						else if (hAlertPrice != 0 && hAlertPrice < nowPrice) {

							ToastUtil.promptShortTime(MyAlertActivity.this, R.string.stock_alert_price_must_biger);
						} else if (lAlertPrice > nowPrice) {
							ToastUtil.promptShortTime(MyAlertActivity.this, R.string.stock_alert_price_must_smaller);

						} else if (hAlertPrice < 0 || hAlertPrice > 100000) {
							ToastUtil.promptShortTime(MyAlertActivity.this, R.string.my_stock_alert_price_error);
						} else {
							// stockCode and marketType come from the picker result or from the
							// modify prefill in generateAddAlertView.
							addAlert(stockCode, marketType, alertEditTempUpPrice, alertEditTempDownPrice);
						}
					}
				}
			}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(ADD_ALERT_DIALOG);
				}
				});
			
		} else if (DEL_ALERT_DIALOG == id) {
			if (mMyAlertList == null || mMyAlertList.size() == 0) {
				ToastUtil.promptShortTime(MyAlertActivity.this, R.string.alert_empty);
				return retDlg;
			}
			// Ticking an item calls onClick(dialog, which, isChecked), which stores the checked
			// state on the matching model that delAlert reads.
			alertDlg.setTitle(getString(R.string.del_alert))
			        .setMultiChoiceItems(retrieveStockNameList(), null, this)
					.setPositiveButton(getString(R.string.del_alert), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
								delAlert(); 
						}
					}).setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeDialog(DEL_ALERT_DIALOG);
						}
					});
		}
		// Hides the soft keyboard at first and resizes the dialog when it opens, so the price
		// inputs stay visible.
		retDlg = alertDlg.create();
		
		//使AlertDialog能够随着软键盘的弹起而调整位置，避免覆盖EditText
		   retDlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                              | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

			return retDlg;
	}

	/**
	 * 获取我的预警列表信息
	 */
	private void refreshData() {

		// The request is built and the progress dialog shown on the calling thread; only the post
		// and parsing run on the worker thread.
		final String requestParam = CreateRequestStrUtil.createPostStr("QueryAlertRequest", new String[] { "usertoken", "userid" },
				new String[] { user.getUserToken(), user.getUid() });

		getDownloadingDlg().show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					List<MarketModel> myAlertList = XMLPost.wrapMyAlertList(XMLPost.postXml(
							"http://wps.stockapp.example/smp/self/queryalert.do", requestParam, "utf-8"));

					// A null or empty result sends message 2, which clears the list view.
					if (myAlertList == null || myAlertList.size() == 0) {
						handler.sendEmptyMessage(2);
					} else {
						// The list is replaced on the worker thread before message 1 asks the UI
						// thread to rebind the adapter.
						mMyAlertList = new MarketServiceImpl(MyAlertActivity.this).refreshMyAlertList(myAlertList);
						handler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					showExceptionToast(e);
				} finally {
					// In finally, so the progress dialog closes after a success, an empty result
					// or an exception.
					getDownloadingDlg().dismiss();
				}
			}
		}).start();
	}

	/**
	 * 添加预警 -- 页面布局
	 */
	private View generateAddAlertView() {
		// The view fields are reassigned on every build, so the OK handler reads the inputs of the
		// newest dialog.
		View ret = layoutInflater.inflate(R.layout.hq_my_stock_add_alert, null);
		chooseStockBtn = (Button) ret.findViewById(R.id.hq_my_stock_add_alert_edit_stock);
		curPriceTextView = (TextView) ret.findViewById(R.id.hq_my_stock_alert_cur_price);
		highPriceTextView = (TextView) ret.findViewById(R.id.hq_my_stock_alert_high_price);
		lowPriceTextView = (TextView) ret.findViewById(R.id.hq_my_stock_alert_floor_price);
		upPrice = (EditText) ret.findViewById(R.id.hq_my_stock_add_alert_edit_up_price);
		downPrice = (EditText) ret.findViewById(R.id.hq_my_stock_add_alert_edit_down_price);
		
		if(flag)
		{
			chooseStockBtn.setEnabled(false);
		    flag = false;	
		}
		
		chooseStockBtn.setOnClickListener(this);
	
		// In modify mode stockCode, marketType and the limit prices are taken from
		// currentMarketModel, overwriting any earlier picker values. currentPrice is not set, so
		// the OK handler relies on the shown price text.
		if (ALERT_EDIT_TYPE_MODIFY == alertEditType) {
			curPriceTextView.setVisibility(View.VISIBLE);
			highPriceTextView.setVisibility(View.VISIBLE);
			lowPriceTextView.setVisibility(View.VISIBLE);
			stockCode = currentMarketModel.getSecuCode();
			marketType = currentMarketModel.getMarketType();
			highPrice = currentMarketModel.getStockZt();
			lowPrice = currentMarketModel.getStockDt();
			chooseStockBtn.setText(currentMarketModel.getStockName());
			curPriceTextView.setText(currentMarketModel.getNowPrice());
			highPriceTextView.setText(highPrice);
			lowPriceTextView.setText(lowPrice);
			upPrice.setText(currentMarketModel.getUpPrice());
			downPrice.setText(currentMarketModel.getDownPrice());
		}
		return ret;
	}

	/**
	 * 添加预警 或者 修改预警提交服务器
	 */
	private void addAlert(String stockCode, String marketType, String highPrice, String lowPrice) {
		// Used for both add and modify; the server tells them apart only by the fields in the
		// request.
		getDownloadingDlg().show();
		final String requestParam = generateSetAlertRequestStr(stockCode, marketType, highPrice, lowPrice);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					resultAndCode = ModPwdXmlParser.getModPwdResp(XMLPost.postXml(
							"http://wps.stockapp.example/smp/self/setalert.do", requestParam, "utf-8"));
					// obtainMessage leaves what at 0, which reaches the Handler's reply branch.
					handler.obtainMessage().sendToTarget();
				} catch (NetException e) {
					showExceptionToast(e);
				} finally {
					getDownloadingDlg().dismiss();
				}
			}
		}).start();
	}

	/**
	 * count tracks unchecked alerts; the toast fires only when it reaches the list size, for
	 * example 3 alerts with none ticked. Each checked alert gets its own thread and request, and
	 * each reply triggers a separate refresh through the Handler.
	 */
	private void delAlert() {
		int count = 0;//计数器，当多选的时候用
			for (int i = 0; i < mMyAlertList.size(); i++) {
				final CHStockModel marketModel = mMyAlertList.get(i);
				if (!marketModel.isChecked()) {
					++count;
					if(count == mMyAlertList.size())
						ToastUtil.promptShortTime(MyAlertActivity.this, R.string.at_least_one_my_stock_del);
					continue;
				}
				// Deletion reuses SetAlertRequest with both prices prefixed by a minus sign, so an
				// up price of 12.50 is sent as -12.50.
				final String delRequestParam = CreateRequestStrUtil.createPostStr("SetAlertRequest", new String[] { "usertoken", "userid",
						"stockcode", "markettype", "highprice", "lowprice" }, new String[] { user.getUserToken(), user.getUid(),
						marketModel.getSecuCode(), marketModel.getMarketType(), "-" + marketModel.getUpPrice(), "-" + marketModel.getDownPrice() });

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							resultAndCode = ModPwdXmlParser.getModPwdResp(XMLPost.postXml(
									"http://wps.stockapp.example/smp/self/setalert.do", delRequestParam, "utf-8"));
							handler.obtainMessage().sendToTarget();
						} catch (NetException e) {
							showExceptionToast(e);
						}
					}
				}).start();
			}
		
	}

	/**
	 * Returns null for an empty list; the delete dialog calls it only after checking that the list
	 * is not empty.
	 */
	private String[] retrieveStockNameList() {
		String[] ss = null;
		if (mMyAlertList != null && mMyAlertList.size() > 0) {
			ss = new String[mMyAlertList.size()];
			for (int i = 0; i < mMyAlertList.size(); i++) {
				ss[i] = mMyAlertList.get(i).getStockName();
			}
		}

		return ss;
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the item's position in the names from retrieveStockNameList, in the same order
		// as mMyAlertList.
		mMyAlertList.get(which).setChecked(isChecked);
	}

	/**
	 * The key and value arrays line up by position, so their order must stay matched.
	 */
	private String generateSetAlertRequestStr(String stockCode, String marketType, String highPrice, String lowPrice) {
		return CreateRequestStrUtil.createPostStr("SetAlertRequest", new String[] { "usertoken", "userid", "stockcode", "markettype",
				"highprice", "lowprice" }, new String[] { user.getUserToken(), user.getUid(), stockCode, marketType, highPrice, lowPrice });
	}

}
