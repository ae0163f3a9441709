/*
 * Provides a stock picker screen with its own numeric and letter keypads, a list of recently
 * viewed stocks, and a network search for the typed code. Key presses build the query in sb,
 * capped at six characters by spellString, and the edit text only mirrors sb. Confirming sends a
 * search whose results replace the list. Tapping a row acts according to the "type" intent extra:
 * "select" opens the stock through TimeUtil, "alert" fetches a quote and returns it to the caller,
 * and "addMyStock" adds it to the user's stocks. The flags isConnecting and isNetworkResult
 * control whether a tap is handled and which list the tapped position indexes.
 */
package com.belvolor.stock.activity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.adapter.HistoryViewAdapter;
import com.belvolor.stock.activity.common.tools.GetHistoryViewUtil;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.common.tools.URLUtils;
import com.belvolor.stock.activity.data.MarketDataFlowParser;
import com.belvolor.stock.activity.market.activity.MyAlertActivity;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.ChStockServiceImpl;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.template.INetCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能描述: 键盘输入Activity，"股票搜索栏"弹出的Activity
 */
public class KeyBoardActivity extends BaseActivity{
	/**
	 * The system keyboard is suppressed on this field, so its text is written only by the button
	 * handlers, always from sb.
	 */
	private EditText et = null;
	private ListView lv = null;
	private TableLayout numTableLayout = null;
	private TableLayout letterTableLayout = null;
	private MarketServiceImpl marketServiceImpl = null;

	/**
	 * Assigned on the UI thread in the search callback, and read by the handler and by onItemClick
	 * once isNetworkResult is true.
	 */
	private List<MarketModel> networkSearchResultList;//网络查询返回结果
	/**
	 * Set to true after the first search and never cleared here, so from then on list positions
	 * index the search results instead of the history.
	 */
	private boolean isNetworkResult = false;//结果类型判断标识
	String [] resultAndCode = null;
	/**
	 * Set before the search request and cleared on every completion path of its callback; while it
	 * is true, row taps are ignored.
	 */
	private boolean isConnecting = false;
	/**
	 * Holds the typed characters; it outlives the layout rebuild in onConfigurationChanged and
	 * restores the field text there.
	 */
	private StringBuffer sb = new StringBuffer();
	/**
	 * Only what == 1 is sent in this class; it opens the single search result in "select" mode.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(1 == msg.what){
				new TimeUtil(KeyBoardActivity.this).getTime(networkSearchResultList.get(0));//直接跳转
			}else{
				ToastUtil.promptShortTime(KeyBoardActivity.this, resultAndCode[1]);//返回错误结果提示
			}
		}
	};
	public KeyBoardActivity() {
		super();
		this.setDialogId(1);
	}
	private TimeUtil timeUtil;
	private List<MarketModel> myStockList = null;
	private String type =null;
	private List<MarketModel> historyViewList;
	@Override
	public void findViews() {
		try {
			et = (EditText) findViewById(R.id.input_editor);
			// TYPE_NULL keeps the soft keyboard from appearing; a click on the field instead shows
			// the numeric pad through onClick.
			et.setInputType(InputType.TYPE_NULL);
			et.setOnClickListener(this);
			lv = (ListView) findViewById(R.id.keyboard_list);
			lv.setOnItemClickListener(this);
			numTableLayout =(TableLayout) findViewById(R.id.num_tablelayout);
			letterTableLayout =(TableLayout) findViewById(R.id.letter_tablelayout);
			setLeftTitleView((TextView) findViewById(R.id.main_title_left));
			setLeftTitle(getString(R.string.select_stock));
			
		} catch (Exception e) {
			// Exceptions are only printed, so a missing view leaves its field null and fails later
			// at first use.
			e.printStackTrace();
		}
	}

	/**
	 * @方法功能描述: 数字键盘的事件处理
	 */
	private void processorNumTableLayout() {
		// Walks only direct TableRow children and their direct Button children; each button
		// reports to onClick, which forwards it to processorButtonOnClick.
		int tableLayoutChildCount = numTableLayout.getChildCount();
		for (int i = 0; i <tableLayoutChildCount; i++) {
			View view = numTableLayout.getChildAt(i);
			if(view instanceof TableRow){
				TableRow tableRow =(TableRow)view;
				int tableRowChildCount = tableRow.getChildCount();
				for (int j = 0; j < tableRowChildCount; j++) {
					view = tableRow.getChildAt(j);
					if (view instanceof Button) {
						Button button = (Button) view;
						button.setOnClickListener(this);
					}
				}
			}
		}
		
	}

	/**
	 * @方法功能描述: 字母键盘的事件处理
	 */
	private void processorLetterTableLayout() {
		// Same walk as processorNumTableLayout, applied to the letter pad's rows.
		int tableLayoutChildCount = letterTableLayout.getChildCount();
		for (int i = 0; i <tableLayoutChildCount; i++) {
			View view = letterTableLayout.getChildAt(i);
			if(view instanceof TableRow){
				TableRow tableRow =(TableRow)view;
				int tableRowChildCount = tableRow.getChildCount();
				for (int j = 0; j < tableRowChildCount; j++) {
					view = tableRow.getChildAt(j);
					if (view instanceof Button) {
						Button button = (Button) view;
						button.setOnClickListener(this);
					}
				}
			}
		}
	
	}

	/** (non-Javadoc)
	* @Title: onCreate
	* @Description: 界面初始逻辑
	* @param savedInstanceState
	* @see com.belvolor.stock.activity.activity.BaseActivity#onCreate(android.os.Bundle)
	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is chosen from the current orientation; onConfigurationChanged repeats the
		// same choice.
		if (getResources().getConfiguration().orientation ==	
				Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.keyboard_land);
		}else{
			setContentView(R.layout.keyboard);
		}
		// findViews must run before the two processors, because they read the table fields it
		// assigns.
		findViews();
		processorNumTableLayout();
		processorLetterTableLayout();
		marketServiceImpl = new MarketServiceImpl(this);
		// The code compares this value with "select", "alert" and "addMyStock"; any other value,
		// or null, matches none of these branches.
		type = getIntent().getStringExtra("type");//各进入此获取常量
		// The history list is built only on a fresh start, so an activity recreated from saved
		// state shows no history adapter.
		if(null==savedInstanceState){
			generateHistoryViewList();
		}
		timeUtil = new TimeUtil(this);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that reaches the activity itself, outside its child views, hides the
		// numeric pad.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if (findViewById(R.id.num_tablelayout).getVisibility() == View.VISIBLE) {
				findViewById(R.id.num_tablelayout).setVisibility(View.GONE);//隐藏数字键盘
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * @方法名: generateHistoryViewList 
	 * @功能描述: 获取历史浏览列表并生成历史浏览列表
	 */
	private void generateHistoryViewList() {
		GetHistoryViewUtil getHistoryViewList = new GetHistoryViewUtil(this);
		
		// History entries equal to a stock in the user's list are marked checked. The adapter is
		// set only when that user list is non-null and the history is non-empty.
		historyViewList = getHistoryViewList.getHistoryViewList();
		if(user.getMyStockList()!=null){
			if(historyViewList !=null&&historyViewList.size()>0){ 
				for (MarketModel marketModel : historyViewList) {
					for (MarketModel myStock : user.getMyStockList()) {
						if(marketModel.equals(myStock)){
							marketModel.setChecked(true);
							break;
						}
					}
				}
				lv.setAdapter(new HistoryViewAdapter(this, historyViewList));
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Buttons go to the key dispatcher; a tap on the edit text shows the numeric pad again if
		// it is hidden.
		if(v instanceof Button){
			Button button  = (Button) v;
			processorButtonOnClick(button);//按钮的事件处理
		}else if(v instanceof EditText){
			EditText editText = (EditText) v;
			if (findViewById(R.id.num_tablelayout).getVisibility() == View.GONE
					||findViewById(R.id.num_tablelayout).getVisibility() == View.INVISIBLE) {
				findViewById(R.id.num_tablelayout).setVisibility(View.VISIBLE);//显示隐藏的数字键盘
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The adapter is read before setContentView replaces the views, so the current list,
		// history or search results, survives the rebuild.
		ListAdapter adapter = lv.getAdapter();
		if (getResources().getConfiguration().orientation ==
				Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.keyboard_land);
		}else{
			setContentView(R.layout.keyboard);
		}
		findViews();
		processorNumTableLayout();
		processorLetterTableLayout();
		lv.setAdapter(adapter);
		// The text comes from sb, so the rebuilt field keeps the typed code.
		et.setText(sb.toString());
	}
	
		/**
		 * @方法名: onItemClick 
		 * @功能描述: ListView的单击选择事件
		 * @param parent 数据源
		 * @param view 被点击的列表项
		 * @param position 点击的位置
		 * @param id 
		 */

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (!isConnecting) {
				if ((parent instanceof ListView)) {
					
					// Example: type "alert" before any search takes the row from history; type
					// "select" after a search opens the search row directly.
					if (isNetworkResult||"alert".equals(type)) {
						MarketModel marketModel;
						if ("alert".equals(type)&&!isNetworkResult) {
							marketModel = historyViewList.get(position);
						}else {
							marketModel = networkSearchResultList.get(position);
						}
						if("select".equals(type)){
							timeUtil.getTime(marketModel);
						}else {
							// A fresh model is built from the chosen row, with the market id as a
							// string and the code formatted by StringUtils.
							MarketModel marketModel2 = new MarketModel(String.valueOf(marketModel.getMarketID()),marketModel.getStockName(),
									StringUtils.stockCodeToString(marketModel.getStockCode()));
							if("alert".equals(type)){
								Intent intent =new Intent(this, MyAlertActivity.class);
								try {
									ArrayList<MarketModel> codeList = new ArrayList<MarketModel>();
									codeList.add(marketModel2);
									// If the quote request throws, no result is returned and the
									// activity stays open.
									marketModel2 = (MarketModel) ChStockServiceImpl.getInstance().requestHQ(user.getHqAddressUrl(), "utf-8", codeList).get(0);
									// Only the first element of the quote response is used, and
									// its fields are copied into the result intent.
									intent.putExtra("marketType",marketModel2.getChStockMarketType());//市场类型
									intent.putExtra("stockName",marketModel2.getChStockName());//股票名称
									intent.putExtra("stockCode",marketModel2.getChStockSecuCode());//股票代码
									intent.putExtra("nowPrice",marketModel2.getChStockNowPrice());//股票现价
									intent.putExtra("stockDt",marketModel2.getChStockDt());
									intent.putExtra("stockZt",marketModel2.getChStockZt());
								} catch (Exception e) {
									handleException(e);
									return;
								}
								// The result is set and the screen closed only when the quote
								// succeeds.
								setResult(RESULT_OK, intent);
								finish();
							}else if("addMyStock".equals(type)){
								marketServiceImpl.addMyStock(null, marketModel2);
							}
							
						}
						
					} else {
						// Reached before any search for types other than "alert", including null;
						// the row opens from history.
						MarketModel marketModel = historyViewList.get(position);
						timeUtil.getTime(marketModel);
					}
				}
			}	
		}

	/**
	 * @方法名: processorButtonOnClick 
	 * @功能描述: 各个按钮的事件处理
	 * @param view
	 */


		private void processorButtonOnClick(Button view) {

			final int id = view.getId();

			switch (id) {

			case R.id.btn_num:// 点击数字切换到数字键盘

				findViewById(R.id.letter_tablelayout).setVisibility(View.GONE);

				findViewById(R.id.num_tablelayout).setVisibility(View.VISIBLE);

				// Re-anchors the list between the edit area and the pad that has just been shown,
				// so the two do not overlap.
				LinearLayout btn_num_linearLayout = (LinearLayout) findViewById(R.id.market_list_layout);

				RelativeLayout.LayoutParams btn_num_relativeLayoutParam = (android.widget.RelativeLayout.LayoutParams) btn_num_linearLayout

						.getLayoutParams();

				btn_num_relativeLayoutParam.addRule(RelativeLayout.ABOVE,

						R.id.num_tablelayout);

				btn_num_relativeLayoutParam.addRule(RelativeLayout.BELOW,

						R.id.edit_layout);

				break;

			case R.id.btn_letter:// 点击字母切换到字母键盘

				findViewById(R.id.num_tablelayout).setVisibility(View.GONE);

				findViewById(R.id.letter_tablelayout).setVisibility(View.VISIBLE);

				LinearLayout btn_letter_linearLayout = (LinearLayout) findViewById(R.id.market_list_layout);

				RelativeLayout.LayoutParams btn_letter_relativeLayoutParam = (android.widget.RelativeLayout.LayoutParams) btn_letter_linearLayout

						.getLayoutParams();

				btn_letter_relativeLayoutParam.addRule(RelativeLayout.ABOVE,

						R.id.letter_tablelayout);

				btn_letter_relativeLayoutParam.addRule(RelativeLayout.BELOW,

						R.id.edit_layout);

				break;

			case R.id.btn_del:// 点击字母键盘或者数字键盘的删除符号，删除输入框中的值

				// When the field still shows the prompt text, it is cleared first.
				if(et.getText().toString().equals("请输入股票代码或简拼")){

					et.setText("");

				}

				// Example: sb "60051" has length 5, the field shows "6005" with the cursor at 4,
				// and then index 4 is removed from sb.
				int length = sb.toString().length();

				if(length > 0){

					et.setText(sb.toString().toCharArray(),0,--length);

					et.setSelection(length);

					sb.deleteCharAt(length);

				}

				break;

			case R.id.btn_cancel:// 点击字母或者数字键盘的清除按钮

				et.setText("");

				et.setSelection(0);

				// Clears both sb and the field, so the next key starts a new code.
				sb.delete(0, sb.toString().length());

				break;

			case R.id.btn_num_ok:// 点击数字键盘的点击确定按钮

			case R.id.btn_letter_ok:// 点击字母键盘的点击确定按钮

			// An empty field only shows a notice whose button does nothing beyond dismissing the
			// dialog.
			if (et.getText().toString().equals("")) {

				TextView content = new TextView(this);

				content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

				content.setTextColor(Color.WHITE);

				content.setText("您未输入任何代码，请重新输入");

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(
						new ContextThemeWrapper(this, R.style.AlertDialogCustom));

				alertDialog.setView(content);

					alertDialog.setPositiveButton("知道了",new DialogInterface.OnClickListener() {

						@Override

						public void onClick(DialogInterface dialog,

						int which) {

						}

					});

					alertDialog.show();

				} else {// 网络搜索并返回结果

					findViewById(R.id.num_tablelayout).setVisibility(View.GONE);

					findViewById(R.id.letter_tablelayout).setVisibility(View.GONE);

					// The query is built from the typed text plus a suffix, with the user's quote
					// address, uid and token passed to URLUtils.
					String codeOne = et.getText().toString() + "_99";
					
					String codeTwo = "0_000001,1_399001,1_399300";
					String url = URLUtils.generatorMINIURL(
							user.getHqAddressUrl(),
							"http://quote.example/Quote.dll?USER=DEMO", 
								"SEARCH",
								codeOne,"ZXG_MINI",
								codeTwo,getUser_2().getUid(),
								getUser_2().getUserToken());
					
					// Set before the dialog and the request; every path in the callback dismisses
					// the dialog and resets the flag.
					isConnecting = true;

					getDownloadingDlg().show();

					marketServiceImpl.executeGet(new INetCallBack() {
						@Override
						public Object doInNetWorkResult(NetResponse nr) {
							// The callback work is posted to the UI thread because it changes
							// views, the list adapter and shared fields.
							KeyBoardActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										int count = 0;
										// The parser is obtained through newInstance() and locked
										// while its data is loaded and parsed, so this
										// load-then-parse pair runs as one step against any other
										// code holding the same lock.
										synchronized (MarketDataFlowParser.newInstance()) {
										MarketDataFlowParser.newInstance().load(
												nr.getData());
										networkSearchResultList =
												MarketDataFlowParser.newInstance()
														.parserSearchDataFlow();
										}
										if (networkSearchResultList != null) {
											count = networkSearchResultList
													.size();
										}
										isNetworkResult = true;
										// A single match in "select" mode goes straight to the
										// handler after the dialog is dismissed and isConnecting
										// is cleared.
										if (1 == count &&
												"select".equals(type)){
											getDownloadingDlg().dismiss();
											isConnecting = false;
											handler.sendEmptyMessage(1);
										}else{
											// Example: three matches give the label "网络查询结果(3条)".
											String label = "网络查询结果(" + count + "条)"; // 本次查询出的条数
											TextView tv = (TextView) findViewById(R.id.tv_label);
											tv.setText(label);
											if (networkSearchResultList != null &&
													networkSearchResultList.size() > 0) {
												for (MarketModel marketModel : networkSearchResultList) {
													if(user.getMyStockList()!=null){
														for (MarketModel myStock : user.getMyStockList()) {
															if(marketModel.equals(myStock)){
																marketModel.setChecked(true);
																break;
															}
														}
													}
												}
												lv.setAdapter(new HistoryViewAdapter
													(KeyBoardActivity.this, networkSearchResultList));
											}else {
												// With no matches, the adapter is cleared so the
												// list is empty.
												lv.setAdapter(null);
											}	
											getDownloadingDlg().dismiss();
											isConnecting = false;
										}
									} catch (Exception e) {
										// On a parse failure the dialog is dismissed and the flag
										// is cleared, but isNetworkResult may already be set.
										e.printStackTrace();
										getDownloadingDlg().dismiss();
										isConnecting = false;
									}
								}
							});
							return nr;
						}
					}, url);

				}

		break;

		default:

			// Character keys reach this branch, and each key's tag string is appended through
			// spellString.
			String spellString = spellString(view.getTag().toString());

			et.setText(spellString);// 设置按钮生成键盘上的字符串

			et.setSelection(spellString.length());// 设置光标留在最后

				break;

				}

			}

		

	/**

	* @方法名: spellString 

	* @功能描述: 拼接输入的数字或者字母，最多6个字符
	* 
	* @参数 @param spellString
	* 
	* @参数 @return 拼接后的字符串
	* 
	* @返回值 String
	*/

	private String spellString(String spellString) {
		// Example: sb "6005" plus tag "11" gives a total of 6, so both characters are appended. sb
		// "60051" plus "23" gives 7, suppLength 1, so only "2" is appended, giving "600512".
		int maxLength = 6;
		int curLength = sb.length();
		int length = spellString.length();
		int totalLength = curLength + length;
		if (totalLength <= maxLength) {
			sb.append(spellString);
		} else {
			int suppLength = totalLength - maxLength;
			sb.append(spellString, 0, length - suppLength);
		}
		return sb.toString();
	}
	}
