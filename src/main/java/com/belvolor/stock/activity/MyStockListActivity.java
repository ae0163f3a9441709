/*
 * Shows the user's saved stock list in a StockListView and lets the user sort it, delete entries,
 * or open the alert-editing and stock-entry screens. A model handed over through the static model
 * field moves into private_model in onCreate, and the list view then gets the URL from the
 * launching intent. Widget launches instead pass the chosen stock to the list view and finish.
 * Sorting, deleting and restarting with needToRefresh set all rebuild a URL from
 * User.getMyStocks() and register this activity as download listener, so onDownloadFinish is where
 * the model is replaced and progress dialogs close.
 */
package com.belvolor.stock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.User;
import com.belvolor.stock.model.hangqing.M_AbstractInfoList;
import com.belvolor.stock.model.hangqing.M_MyStockInfoList;
import com.belvolor.stock.model.zixun.M_DeleteMyStockRespond;
import com.belvolor.stock.tools.Tools;
import com.belvolor.stock.tools.TransDataHelper;
import com.belvolor.stock.tools.XmlParser;
import com.belvolor.stock.view.custom.StockListView;

import java.util.ArrayList;

public class MyStockListActivity extends CustomActivity 
		implements View.OnClickListener, StockListView.DownloadFinishListener, StockListView.OnItemLongClickListener
{

	private StockListView listView;
	private View staticTitles;
	/**
	 * Current list model: copied from the static handoff in onCreate, replaced in onDownloadFinish
	 * and generateListString, and read by deleteStockFromModel for each row's name, code and
	 * market.
	 */
	private M_MyStockInfoList private_model;
	private static final int MENU_edit = 1;
	private static final int MENU_alert = 2;
	private static final int MENU_sort = 3;
	private static final int DIALOG_edit = 1;
	private static final int DIALOG_addOrModifyAlert = 2;
	private static final int DIALOG_submiting = 3;
	private static final int DIALOG_downloading = 4;
	private static final int DIALOG_cannotAddAlert = 5;
	/**
	 * Request codes given to startActivityForResult; onActivityResult only logs what comes back.
	 */
	public static final int REQUEST_forAdd = 1111; 
	public static final int REQUEST_forEditAlert = 2222; 
	public static final int RESULT_added = 1111; 
	public static final int RESULT_modified = 2222; 
	/**
	 * Handoff slot: a caller stores a model here before starting this activity, and onCreate
	 * copies it and clears it so it is used by one launch only.
	 */
	public static M_MyStockInfoList model;
	/**
	 * Intent extra keys for the first widget stock, read in onCreate and onNewIntent when the
	 * TAG_WIDGET_STOCK_CODE_1 flag is true.
	 */
	public static final String STOCK_NAME_1 = "stockName1";
	public static final String STOCK_CODE_1 = "stockCode1";
	public static final String STOCK_MARKET_TYPE_1 = "stockMarketType1"; 
	public static final String STOCK_INDEX_1 = "stockIndex1";
	public static final String TAG_WIDGET_STOCK_CODE_1 = "stock1";
	
	/**
	 * Same extra keys for the second widget stock, guarded by TAG_WIDGET_STOCK_CODE_2.
	 */
	public static final String STOCK_NAME_2 = "stockName2";
	public static final String STOCK_CODE_2 = "stockCode2";
	public static final String STOCK_MARKET_TYPE_2 = "stockMarketType2"; 
	public static final String STOCK_INDEX_2 = "stockIndex2"; 
	/**
	 * True while this instance was opened for a widget stock; onStop and the back key then finish
	 * the activity.
	 */
	private boolean isWidgetStock1 = false;
	private boolean isWidgetStock2 = false;
	public static final String TAG_WIDGET_STOCK_CODE_2 = "stock2";
	/**
	 * Set elsewhere to ask for a reload on restart; onRestart clears it after starting the
	 * download.
	 */
	public static boolean needToRefresh = false;
	
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d("activity", "MyStockListActivity.onCreate...");
		
		// The handed-over model is taken before super.onCreate, and the static is cleared at once.
		private_model = model;
		model = null;
		super.onCreate(savedInstanceState);
		
		if (sortTypeNames == null)
		{
			// Labels come from sortTypeNameIds in the same order, so a dialog index equals the
			// sort field sent in gotoSort.
			sortTypeNames = new CharSequence[sortTypeNameIds.length];
			for (int i=0; i<sortTypeNameIds.length; i++)
				sortTypeNames[i] = getString(sortTypeNameIds[i]);
		}
		
		updateTitleRight(getIntent().getStringExtra("tag_title"), R.layout.hq_index_list);
		
		staticTitles = findViewById(R.id.hq_index_list_static_titles);
		listView = (StockListView)findViewById(R.id.hq_index_list);
		
		Intent intent = getIntent();

		// started from a home screen widget
		isWidgetStock1 = intent.getBooleanExtra(TAG_WIDGET_STOCK_CODE_1, false);
		if (isWidgetStock1)
		{
			// Widget launch: the list view handles the chosen stock directly, and the activity
			// finishes without loading the list. Missing extras default to index 0, market 0 and
			// code 1.
			listView.onClickAutoWidget(intent.getIntExtra(STOCK_INDEX_1, 0),intent.getStringExtra(STOCK_NAME_1), 
					intent.getIntExtra(STOCK_MARKET_TYPE_1, 0), intent.getIntExtra(STOCK_CODE_1, 1), isWidgetStock1);
			finish();
			
		}
		else
		{
			isWidgetStock2 = intent.getBooleanExtra(TAG_WIDGET_STOCK_CODE_2, false);
			// The second widget slot is checked only when the first flag is false, so the first
			// slot wins if both are set.
			if (isWidgetStock2)
			{
				listView.onClickAutoWidget(intent.getIntExtra(STOCK_INDEX_2, 0),intent.getStringExtra(STOCK_NAME_2), 
						intent.getIntExtra(STOCK_MARKET_TYPE_2, 0), intent.getIntExtra(STOCK_CODE_2, 1), isWidgetStock2);
				finish();
			}
			
			else
			{
				String url = intent.getStringExtra("tag_url");
				Log.d("activity", "MyStockListACTurl:::"+url);
				listView.setOnLongClickListener(this);
				// The list view gets its listener, data type, model and screen size before
				// setDownloadUrl, which receives the intent's URL with all three flags false.
				listView.setDataType(3);
				listView.setModel(private_model, getWindowManager().getDefaultDisplay().getWidth(),getWindowManager().getDefaultDisplay().getHeight());
				listView.setDownloadUrl(url, false,false,false);
				
				// With tag_alert set, the activity goes straight to alert editing; autoMyAlert
				// finishes this activity when a model exists.
				if (intent.getBooleanExtra("tag_alert", false))
				{
					Log.d("activity", "myalertmyalertmyalertmyalertmyalertmyalertmyalertmyalert");
					autoMyAlert();
				}
				
				// Static column titles show only while there is no model; onDownloadFinish applies
				// the same rule after later downloads.
				if (private_model == null)
					staticTitles.setVisibility(View.VISIBLE);
				else
					staticTitles.setVisibility(View.GONE);
			}
		}
	}
	public boolean dispatchKeyEvent(KeyEvent event)
    {
		// Back from a widget launch clears both flags and finishes, but the event is still passed
		// to the superclass.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK&&(isWidgetStock1||isWidgetStock2))
		{
			isWidgetStock2 = false;
			isWidgetStock1 = false;
			finish();
		}
		Log.d("MyStockListActivity", "event.getKeyCode()1:"+event.getKeyCode());
		return super.dispatchKeyEvent(event);
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.d("MyStockListActivity", "event.getKeyCode()0:"+event.getKeyCode());
		// Home or back finishes the activity; every key returns false, so none is reported as
		// handled here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME || event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			finish();
		}
		
		return false;
	}
	
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		Log.d("activity", "mystock onActivityResult, retcode = " + requestCode + ", resultCode = " + resultCode + ", intent = " + data);
	}
	
	protected void onStart()
	{
		Log.d("MyStockListActivity", "onStart");
		super.onStart();
	}
	
	protected void onResume()
	{
		Log.d("MyStockListActivity", "onResume");
		super.onResume();
	}
	
	protected void onRestart()
	{
		Log.d("MyStockListActivity", "onRestart");
		super.onRestart();
		
		// Rebuilds the URL from the saved stocks and forces a reload (first flag true); the
		// downloading dialog stays up until onDownloadFinish dismisses it.
		if (needToRefresh)
		{
			showDialog(DIALOG_downloading);
			String url = User.stocksToUrl(User.getMyStocks(), 0);
			listView.setDownloadListener(this);
			listView.setDownloadUrl(url, true, false,false);
			
			needToRefresh = false;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// A reused instance keeps the new intent and reruns the widget checks. Unlike onCreate,
		// both slots are checked independently, and the activity does not finish here.
		setIntent(intent);
		isWidgetStock1 = intent.getBooleanExtra(TAG_WIDGET_STOCK_CODE_1, false);
		if(isWidgetStock1)
		{
			listView.onClickAutoWidget(intent.getIntExtra(STOCK_INDEX_1, 0),intent.getStringExtra(STOCK_NAME_1), 
					intent.getIntExtra(STOCK_MARKET_TYPE_1, 0), intent.getIntExtra(STOCK_CODE_1, 1), isWidgetStock1);
		}
		
		isWidgetStock2 = intent.getBooleanExtra(TAG_WIDGET_STOCK_CODE_2, false);
		if(isWidgetStock2)
		{
			listView.onClickAutoWidget(intent.getIntExtra(STOCK_INDEX_2, 0),intent.getStringExtra(STOCK_NAME_2), 
					intent.getIntExtra(STOCK_MARKET_TYPE_2, 0), intent.getIntExtra(STOCK_CODE_2, 1), isWidgetStock2);
		}
		super.onNewIntent(intent);
	}
	
	protected void onPause()
	{
		Log.d("MyStockListActivity", "onPause");
		super.onPause();
	}
	
	protected void onStop()
	{
		Log.d("MyStockListActivity", "onStop");
		// An instance opened for a widget stock finishes whenever it stops.
		if(isWidgetStock1||isWidgetStock2)
		{
			finish();
		}
		super.onStop();
	}
	
	protected void onDestroy()
	{
		Log.d("MyStockListActivity", "onDestroy");
		if (listView != null)
			listView.cancelThread();
		super.onDestroy();
	}
	
	public void onClick(View v)
	{
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Only edit and sort are added; their ids route to onOptionsItemSelected.
		menu.add(0, MENU_edit, 0, getString(R.string.my_stock_list_menu_edit));
		menu.add(0, MENU_sort, 0, getString(R.string.my_stock_list_menu_sort));
		
		super.onCreateOptionsMenu(menu);		
		
		return true;
	}
	
	/**
	 * Passes the current list model through MyAlertEditActivity.model, starts alert editing, and
	 * finishes this activity. With no model yet, it shows the cannot-edit dialog instead.
	 */
	public void autoMyAlert()
	{
		M_AbstractInfoList tmepModel = listView.getModel();
		if (tmepModel == null)
		{
			showDialog(DIALOG_cannotAddAlert);
		}
		else
		{
			MyAlertEditActivity.model = (M_MyStockInfoList)tmepModel;
			Intent in = new Intent();
			in.setClass(this, MyAlertEditActivity.class);
			startActivityForResult(in, REQUEST_forEditAlert);
			finish();
		}
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Edit consumes the event; the alert and sort branches fall through to the superclass
		// result.
		if (item.getItemId() == MENU_edit)
		{
			showDialog(DIALOG_edit);
			
			return true;
		}
		else if (item.getItemId() == MENU_alert)
		{
			M_AbstractInfoList tmepModel = listView.getModel();
			if (tmepModel == null)
			{
				showDialog(DIALOG_cannotAddAlert);
			}
			else
			{
				MyAlertEditActivity.model = (M_MyStockInfoList)tmepModel;
				Intent in = new Intent();
				in.setClass(this, MyAlertEditActivity.class);
				startActivityForResult(in, REQUEST_forEditAlert);
			}
		}
		else if (item.getItemId() == MENU_sort)
		{
			showSortTypeSelecttion();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Labels for the four sort choices; the chosen index is appended to the download URL in
	 * gotoSort.
	 */
	private int[] sortTypeNameIds = 
	{
		R.string.my_stock_sort_type_1
		, R.string.my_stock_sort_type_2
		, R.string.my_stock_sort_type_3
		, R.string.my_stock_sort_type_4
	};	
	private CharSequence[] sortTypeNames;
	/**
	 * -1 means no sort chosen yet, so the dialog opens with nothing checked.
	 */
	private int sortTypeSelected = -1;
	/**
	 * Direction of the last sort, flipped when the same option is picked again.
	 */
	private boolean isSortUp;	
	/**
	 * Picking an option dismisses the dialog and sorts at once; there is no confirm button.
	 */
	private void showSortTypeSelecttion()
	{
		new AlertDialog.Builder(this).setTitle(R.string.sort_list_dialog_select_sort).setSingleChoiceItems(
		sortTypeNames, sortTypeSelected, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				gotoSort(whichButton);
			}
		}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
			}
		}).create().show();
	}
	
	private void gotoSort(int sortType)
	{
		// A new sort field starts descending, and repeating the same field flips direction.
		// Example: pick 2 gives D, pick 2 again gives A, then pick 1 gives D.
		if (sortTypeSelected != sortType)
			isSortUp = false;
		else
			isSortUp = !isSortUp;
		
		String upDown = "A";
		if (!isSortUp)
			upDown = "D";
		
		sortTypeSelected = sortType;
		
		ArrayList<String> stocks = User.getMyStocks();
		// With no saved stocks nothing is requested, but the chosen field and direction are still
		// remembered.
		if (stocks != null && stocks.size() != 0)
		{
			showDialog(DIALOG_downloading);
			String url = User.stocksToUrl(stocks, 0);
			
			// 添加排序参数
			StringBuffer buffer = new StringBuffer();
			// Appends ,direction|field|count|0| to the stock URL. With 3 stocks, field 1 and
			// descending, the URL ends in ,D|1|3|0|.
			buffer.append(url).append(',').append(upDown).append('|')
				.append(sortTypeSelected).append('|').append(stocks.size()).append("|0|");
			
			listView.setDownloadListener(this);
			listView.setDownloadUrl(buffer.toString(), true,false,false);
		}
	}
		
	/**
	 * One flag per row of the edit dialog: allocated in generateListString, set by the
	 * multi-choice listener, and read by the delete worker.
	 */
	private boolean[] deleteStockCheckStates;
	/**
	 * Dialogs are built on first showDialog. The edit dialog is removed rather than dismissed
	 * after each use, so its rows are rebuilt from the current model next time.
	 */
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog dialog = null;
		
		CharSequence listItems[];
		
		if (id == DIALOG_edit)
		{
			// A null list means no stocks or no model, which selects the message-only variant with
			// just Add and Cancel.
			listItems = generateListString();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setIcon(null)
			.setTitle(R.string.my_stock_edit_title);
		
			if (listItems != null)
			{
				// Null checked states start every row unchecked, matching the fresh false array
				// from generateListString.
				builder.setMultiChoiceItems(listItems, (boolean[])null
				, new DialogInterface.OnMultiChoiceClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton
								, boolean isChecked) 
						{
							deleteStockCheckStates[whichButton] = isChecked;
						}
					})
				.setPositiveButton(R.string.my_stock_edit_btn_add, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						Intent intent = new Intent();
						intent.setClass(MyStockListActivity.this, InputActivity.class);
						intent.putExtra("type", 3);
						startActivityForResult(intent, REQUEST_forAdd);
						
						removeDialog(DIALOG_edit);
					}
				})
				.setNeutralButton(R.string.my_stock_edit_btn_del, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
							removeDialog(DIALOG_edit);
							
							// Deletion runs off the UI thread because deleteStockFromModel blocks
							// for each server reply. Rows are handled in index order, and the
							// refresh URL is built only after all replies.
							if (isDeleteStockSelected())
							{
								showDialog(DIALOG_submiting);
								new Thread(new Runnable()
								{
									public void run()
									{
										for (int i=0; i<deleteStockCheckStates.length; i++)
										{
											if (deleteStockCheckStates[i])
											{
												deleteStockFromModel(i);
											}
										}
										
										String url = User.stocksToUrl(User.getMyStocks(), 0);
										listView.setDownloadListener(MyStockListActivity.this);
										listView.setDownloadUrl(url, true,false,false);
									}
								}).start();
							}
							else
							{
								Toast.makeText(MyStockListActivity.this
								, R.string.my_stock_edit_nothing_to_delete, Toast.LENGTH_SHORT).show();
							}
						}
				})
				.setNegativeButton(R.string.my_stock_edit_btn_cancel, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							removeDialog(DIALOG_edit);
						}}
				);
			}
			else
			{
				builder.setMessage(R.string.my_stock_edit_no_stock)
					.setPositiveButton(R.string.my_stock_edit_btn_add, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							Intent intent = new Intent();
							intent.setClass(MyStockListActivity.this, InputActivity.class);
							intent.putExtra("type", 3);
							startActivityForResult(intent, REQUEST_forAdd);
							
							removeDialog(DIALOG_edit);
						}
					})
					.setNegativeButton(R.string.my_stock_edit_btn_cancel, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int whichButton) 
						{
							removeDialog(DIALOG_edit);
						}
					});
			}
			
			// Cancelling by back or touching outside also removes the dialog, so the next edit
			// rebuilds it.
			builder.setOnCancelListener(new AlertDialog.OnCancelListener()
			{
				public void onCancel(DialogInterface arg0)
				{
					removeDialog(DIALOG_edit);
				}
			});
			dialog = builder.create();
		}
		else if (id == DIALOG_addOrModifyAlert)
		{
			
		}
		else if (id == DIALOG_submiting)
		{
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getText(R.string.stock_detail_dialog_submitting));
			// Neither progress dialog can be cancelled by the user; onDownloadFinish dismisses
			// them.
			progressDialog.setCancelable(false);
			
			return progressDialog;
		}
		else if (id == DIALOG_downloading)
		{
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getText(R.string.stock_detail_dialog_downloading));
			progressDialog.setCancelable(false);
			
			return progressDialog;
		}
		else if (id == DIALOG_cannotAddAlert)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
			.setIcon(null)
			.setCancelable(false)
			.setTitle(R.string.stock_alert_cannot_edit_alert);
		
			builder.setPositiveButton(R.string.my_stock_edit_btn_confirm, new DialogInterface.OnClickListener()
			{	
				public void onClick(DialogInterface dialog, int whichButton)
				{
					dismissDialog(DIALOG_cannotAddAlert);
				}
			});
		
			dialog = builder.create();
		}
		
		return dialog;
	}
	
	/**
	 * Builds one edit-dialog row per entry of the model's stringInfos, using element [i][0][0] as
	 * the label, and allocates a matching deleteStockCheckStates array. Returns null when there
	 * are no saved stocks or no model, or when the model is not an M_MyStockInfoList, since the
	 * cast failure is caught.
	 */
	private String[] generateListString()
	{
		String[] listItems = null;
		if (User.getMyStocks() == null || User.getMyStocks().size() < 1)
		{
			
		}
		else
		{
			if (listView.getModel() == null)
			{
				
			}
			else
			{
				try
				{
					private_model = (M_MyStockInfoList)listView.getModel();
				
					String listItem = null;
					listItems = new String[private_model.stringInfos.length];
					deleteStockCheckStates = new boolean[private_model.stringInfos.length];
					
					for (int i=0; i<listItems.length; i++)
					{
						listItem = private_model.stringInfos[i][0][0];
						listItems[i] = listItem;
					}
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
					listItems = null;
				}
			}
		}
		
		return listItems;
	}
	
	private boolean isDeleteStockSelected()
	{
		// True when at least one row is checked; false if no edit dialog has been built yet.
		if (deleteStockCheckStates != null)
		{
			boolean result = false;
			for (int i=0; i<deleteStockCheckStates.length; i++)
			{
				if (deleteStockCheckStates[i])
					result = true;
			}
			
			return result;
		}
		
		return false;
	}
	
	/**
	 * Listener for the delete request in flight. onResult sets it to null and notifies, which is
	 * the condition deleteStockFromModel waits on.
	 */
	private DeleteMyStockListener deleteMyStockListener;
	// runs on a worker thread and blocks until the delete listener notifies
	private void deleteStockFromModel(int position)
	{
		// A row's first entry holds the display name, and its last entry holds market at [0] and
		// code at [1]; a row of three entries reads both from entry 2.
		int stockIndex = private_model.stringInfos[position].length-1;
		String stockName = private_model.stringInfos[position][0][0];
		String stockCode = private_model.stringInfos[position][stockIndex][1];
		String market = private_model.stringInfos[position][stockIndex][0];
		
		deleteMyStockListener = new DeleteMyStockListener();
		deleteMyStockListener.setStock(stockName, stockCode, market);		
		
		// Visitor and logged-in users post to different endpoints with differently built payloads.
		if (isVistorLogin)
		{
			TransHandler.submitDataToServer("http://203.0.113.10/wbsc/spi/visitordelstock.do", TransDataHelper.getDeleteVistorMyStockData(stockCode, market), deleteMyStockListener);
		}
		else
		{
			TransHandler.submitDataToServer("http://203.0.113.10/wbsc/spi/delstock.do", TransDataHelper.getDeleteMyStockData(stockCode, market), deleteMyStockListener);
		}
		
		// Blocks this worker until onResult clears deleteMyStockListener and notifies on the
		// activity. If the reply came first, the field is already null and no wait happens.
		synchronized (this)
		{
			try
			{
				while (deleteMyStockListener != null)
					wait();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Called by the list view after downloads that this activity registered for. It replaces the
	 * model and closes whichever progress dialog is up; the error from dismissing one never shown
	 * is ignored.
	 */
	public void onDownloadFinish(M_AbstractInfoList model)
	{
		private_model = (M_MyStockInfoList)model;
		
		try{dismissDialog(DIALOG_downloading);}catch(Exception e){}
		try{dismissDialog(DIALOG_submiting);}catch(Exception e){}
		
		if (model == null)
			staticTitles.setVisibility(View.VISIBLE);
		else
			staticTitles.setVisibility(View.GONE);
	}
	
	public void onItemLongClick(View v, StockListView.StockTag tag)
	{
		
	}
	
	/**
	 * Asks the list view to reload only when the saved stock list exists.
	 */
	public void refresh()
	{
        if (User.getMyStocks() != null)
        	listView.refreshData();
	}
	
	/**
	 * Handles the server reply to one delete request and wakes the waiting worker. Cancellation is
	 * recorded under the listener's lock, so a connection created after cancel is dropped at once
	 * in onConnectorCreated.
	 */
	private class DeleteMyStockListener implements NetRawListener
	{
		private DisconnectableConnection connector;
		private boolean isCanceled;
		
		private String stockName;
		private String stockCode;
		private String market;
		
		public void setStock(String stockName, String stockCode, String market)
		{
			this.stockName = stockName;
			this.stockCode = stockCode;
			this.market = market;
		}
		
		public synchronized void cancel()
		{
			isCanceled = true;
			if (connector != null)
			{
				connector.disconnect();
				connector = null;
			}
		}

		public synchronized void onResult(byte[] data)
		{
			Log.d("model", "delete my stock respond:\n" + ((data == null) ? "null" : new String(data)));
			// A cancelled listener stops here, before the saved list changes or the waiting worker
			// is notified.
			if (isCanceled)
			{
				Log.w("net", "MyStockListActivity: delete listener[" + this + "] is canceled!");
				return;
			}
			
			M_DeleteMyStockRespond respond = null;
			try
			{
				respond = M_DeleteMyStockRespond.parse(XmlParser.getParser(data));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			// Only a parsed reply with retcode 0 removes the stock from the saved list. A parse
			// error leaves respond null and shows the failure toast with the stock name.
			if (respond != null && respond.retcode == 0)
			{
				User.deleteMyStock(stockCode, market);
			}
			else
			{
				Tools.showToastOnUiThread(MyStockListActivity.this, getString(R.string.my_stock_edit_delete) + stockName + getString(R.string.my_stock_edit_fail));
			}
			
			// Clearing the activity's field before notify is what ends the worker's wait loop.
			connector = null;
			deleteMyStockListener = null;
			
			synchronized (MyStockListActivity.this)
			{
				MyStockListActivity.this.notify();
			}
		}

		public synchronized boolean isCanceled()
		{
			return isCanceled;
		}
	
		public synchronized void onConnectorCreated(DisconnectableConnection connector)
		{
			this.connector = connector;
			if (isCanceled)
				connector.disconnect();
		}
		
		public void setTransportUsedTime(long time){}
		public void setTag(Object tag){}
	}
}
