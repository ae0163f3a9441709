/*
 * Runs the home screen: a gallery of channel icons that wraps around without end, above a list of
 * the selected channel's programs. onCreate sends the user to WelcomActivity when the static epg
 * is null; otherwise it may request the phone number over the mobile network, broadcasts a login,
 * and wires both adapters. Selecting a gallery item swaps the list and title. Clicking a program
 * dispatches on its type and subType to local content, bundled raw resources, or a network
 * download; a download's listener parses the result into a target activity's static model field
 * before starting that activity. At most one download is tracked in currentNetListener so the
 * progress dialog can cancel it.
 */
package com.belvolor.stock.activity;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tools.FileManager;
import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetFileListener;
import com.android.tools.net.NetListener;
import com.android.tools.net.NetManager;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.R;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.ImageResources;
import com.belvolor.stock.model.User;
import com.belvolor.stock.model.epg.M_Channel;
import com.belvolor.stock.model.epg.M_ChannelDetail;
import com.belvolor.stock.model.epg.M_EpgMenu;
import com.belvolor.stock.model.epg.M_MultiChannel;
import com.belvolor.stock.model.epg.M_Program;
import com.belvolor.stock.model.epg.M_ProgramDetail;
import com.belvolor.stock.model.hangqing.M_AbstractInfoList;
import com.belvolor.stock.model.hangqing.M_BoardWatch;
import com.belvolor.stock.model.hangqing.M_IndexInfoList;
import com.belvolor.stock.model.hangqing.M_MyStockInfoList;
import com.belvolor.stock.model.hangqing.M_SortInfoList;
import com.belvolor.stock.model.hangqing.M_StockInfoList;
import com.belvolor.stock.model.hangqing.M_ZygpcList;
import com.belvolor.stock.model.zixun.DataHelper;
import com.belvolor.stock.model.zixun.M_StatisticDetail;
import com.belvolor.stock.set.apn.NetworkChangeReceiver;
import com.belvolor.stock.tools.ApnSettings;
import com.belvolor.stock.tools.HttpConn;
import com.belvolor.stock.tools.Tools;
import com.belvolor.stock.tools.TransDataHelper;
import com.belvolor.stock.tools.XmlParser;
import com.belvolor.stock.view.adapter.ProgramListAdapter_main;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class MainActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, M_Channel.ChannelDownloadLitener {
	
	/**
	 * Ids for the managed dialogs built in onCreateDialog; showDialog caches each created dialog,
	 * so its text is fixed at first creation unless removeDialog is called.
	 */
	private final static int DIALOG_downloading = 1;
	private final static int DIALOG_notice = 2;
	private final static int DIALOG_recommend = 3;
	private final static int DIALOG_quit = 4;
	private final static int DIALOG_contentNoExist = 5;
	private final static int DIALOG_cannotAddAlert = 6;
	
	/**
	 * Menu item ids start at Menu.FIRST (1), so MENU_recommend is 3; onCreateOptionsMenu derives
	 * the sort order of the last three items from it.
	 */
	private final static int MENU_hq = Menu.FIRST;
	private final static int MENU_settings = Menu.FIRST + 1;
	private final static int MENU_recommend = Menu.FIRST + 2;
	private final static int MENU_QUIT = Menu.FIRST + 3;

	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleMid;
	
	private ArrayList<M_Channel> channels;
	
	private Gallery gallery;
	private View loadingBar;
	private ListView list;
	
	/**
	 * Download currently shown behind DIALOG_downloading; the dialog's cancel button cancels it,
	 * and each listener clears it once its result arrives.
	 */
	private NetListener currentNetListener;
	private M_Channel currentChannel;
	
	private ChannelListAdapter channelListAdapter;
	private ProgramListAdapter_main progListAdapterdapter;
	
	/**
	 * Assigned on the background thread started by getPNum, only when a phone number was obtained.
	 */
	NetRawListener phoneNumListener = null;	
	/**
	 * Registered in onCreate only when the mobile network reports "cmnet", and unregistered in
	 * onDestroy.
	 */
	NetworkChangeReceiver mNChangeReceiver = null;
	ApnSettings apnSettings = null;
	
	/**
	 * Shared menu model; null means there is no session, which makes onCreate redirect to
	 * WelcomActivity. quit() sets it back to null.
	 */
	public static M_EpgMenu epg;
	
	public final static String TAG_LaunchToWhichChannel= "TAG_LaunchToWhichChannel";
	public final static String TAG_LaunchToWhichChannel_Count="TAG_LaunchToWhichChannel_Count";
	/**
	 * Engname of the channel to jump to on the next onResume; cleared right after the jump.
	 */
	public static String LaunchToWhichChannel =null;
	/**
	 * Last launch counter accepted from an intent, so redelivering the same intent does not
	 * navigate a second time.
	 */
	private long LaunchToWhichChannel_Count_old = -1;
	
	public static final String LaunchToChannel_wdzx="wdzx";
	public static final String LaunchToChannel_zjbb="hqzb";
	public static final String LaunchToChannel_hq="hq";
	
	/**
	 * Set by other screens and consumed in onRestart to decide how much of the gallery and list to
	 * rebuild.
	 */
	public static boolean isChannelsChanged, isProgramSizeChanged, isAutoScreenChanged;
	
	/**
	 * Size of each gallery cell (60 wide, 68 high); normalImageParams is the 45 by 45 icon inside
	 * it.
	 */
	Gallery.LayoutParams largeImageParams = new Gallery.LayoutParams(60, 68);
	Gallery.LayoutParams normalImageParams = new Gallery.LayoutParams(45, 45);
	
	public static final int REQUEST_forAdd = 1111;
	public static final int REQUEST_forEditAlert = 2222;
	/**
	 * Result code onActivityResult expects, together with REQUEST_forAdd, before it rebuilds the
	 * channel gallery.
	 */
	public static final int RESULT_added = 1111;
	
	/**
	 * Used both as the key saved through Config.saveLoginInfor and as the extra name in the login
	 * broadcast.
	 */
	public static String logInfor = "login";
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
	    Log.d("activity", "MainActivity:onResume()");
	    super.onResume();
	    Intent intent = getIntent();
		
	    if(intent!=null){
	    	
	    	// A launch is accepted only when the intent carries a counter different from the last
	    	// one accepted; setIntent(null) then makes later resumes skip this block.
	    	long count = intent.getLongExtra(TAG_LaunchToWhichChannel_Count, -1);
	    	if (count != -1 && count != LaunchToWhichChannel_Count_old) {
				LaunchToWhichChannel_Count_old = count;
				LaunchToWhichChannel = intent.getStringExtra(TAG_LaunchToWhichChannel);
				setIntent(null);
			}
	    	
	    }

	  Log.d("activity", "MainActivity:onResume@ LaunchToWhichChannel = "+LaunchToWhichChannel);
		if (LaunchToWhichChannel != null) {
			gotoChannel(LaunchToWhichChannel);
			LaunchToWhichChannel = null;
		}
		
		// Redraws program rows, so read flags changed on other screens show up.
		progListAdapterdapter.notifyDataSetChanged();
	}
	
	/**
	 * Scans forward from the same base position the gallery starts on, moving one cell at a time,
	 * until a channel's engname matches or getRealCount steps have been taken. Example with 5
	 * channels: the base maps to list index 4, so finding list index 1 takes two steps (4, 0, 1).
	 * When nothing matches, the loop stops 5 cells later, on the same channel as the base.
	 */
	private void gotoChannel(String channelEname){
		
		// X - X % n is a multiple of n, so subtracting 1 gives a position that maps to channel
		// n-1. With X = 1073741823 and n = 5 this gives 1073741819. An empty channel list makes %
		// throw ArithmeticException.
		int index = Integer.MAX_VALUE/2 - Integer.MAX_VALUE/2%channels.size() -1;
		M_Channel channel = channelListAdapter.getItem(index);
		int i=0;
		while(!channelEname.equals(channel.engname)&& i<channelListAdapter.getRealCount()){
			index ++;
			i++;
			channel = channelListAdapter.getItem(index);
		}
		
		gallery.setSelection(index);	
	}
	
	/**
	 * Reads the name column of the preferred APN row. A name containing "NET" gives "net",
	 * otherwise one containing "WAP" gives "wap", else "nomatch"; "NET" is tested first, so a name
	 * with both gives "net". The cursor is assumed to have a row.
	 */
	public static String getApnType(Context context){
		 String apntype = "nomatch";
		 Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
		 c.moveToFirst();
		 String user = c.getString(c.getColumnIndex("name"));
		 c.close();
		 Log.d("WelcomActivity", "name:"+user);
		 if(user.contains("NET"))
				apntype = "net";
			else if(user.contains("WAP"))
				apntype = "wap";
		 return apntype;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.setDebug(true);
		Log.d("activity", "MainActivity:onCreate");
		super.onCreate(savedInstanceState);
		// A null epg means the session data has not been loaded, so the screen hands off to
		// WelcomActivity and closes itself before building any views.
		if(epg==null) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, WelcomActivity.class);
			startActivity(intent);
			
			finish();
		} else {
			// The custom title feature must be requested before setContentView, and setFeatureInt
			// must come after it.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			setContentView(R.layout.main);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_custom_title);
			
			titleLeft = (TextView) findViewById(R.id.main_title_left);
			titleRight = (TextView) findViewById(R.id.main_title_right);
			titleMid = (TextView)findViewById(R.id.main_title_mid);
			// The phone number lookup runs only while Config.phone_num_get is empty, and only on a
			// mobile connection whose extra info names a known APN.
			if("".equals(Config.phone_num_get))
			{
				if(apnSettings == null)
					apnSettings = new ApnSettings(this);
				ConnectivityManager conManager = (ConnectivityManager) this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				
				String currentAPN = info == null ? null : info.getExtraInfo();
				String port = null;
				if (currentAPN != null) {
					
					// For "cmnet", switches APN through apnSettings, listens for connectivity
					// changes until onDestroy, and requests the number through the gateway.
					if (currentAPN.equals("cmnet")) {
						Log.d("WelcomActivity", "cmnet");

						apnSettings.setCmwapAPN(true, 0);
						mNChangeReceiver = new NetworkChangeReceiver();
						IntentFilter upIntentFilter;
						upIntentFilter = new IntentFilter(
								"android.net.conn.CONNECTIVITY_CHANGE");
						registerReceiver(mNChangeReceiver, upIntentFilter);
						port = "http://10.0.0.172:80";
						getPNum(port);
						TransHandler.checkApn();
					}
					
					else if (currentAPN.equals("cmwap") || currentAPN.equals("3gwap") || currentAPN.equals("#777"))
					{
						Log.d("WelcomActivity", "cmwap");
						// "cmwap" and "3gwap" share one gateway. For "#777", a preferred APN
						// classed as "net" needs no gateway and the request is skipped; any other
						// class uses a second gateway.
						if (currentAPN.equals("cmwap") || currentAPN.equals("3gwap"))
							port = "http://10.0.0.172:80";
						else if(currentAPN.equals("#777"))
							if(getApnType(this).equals("net"))
							{
								port = null;
							}
							else                       
								port = "http://10.0.0.200:80";
						
						if(port != null)
							getPNum(port);
					}
					else
					{	
						Log.d("WelcomActivity", "wifi");
					}
					
					currentAPN = info.getExtraInfo();
					Log.d("WelcomActivity", "currentAPN:" + currentAPN);
					if (currentAPN.equals("cmnet"))
						Log.d("WelcomActivity", "cmnet");
					else if (currentAPN.equals("cmwap"))
						Log.d("WelcomActivity", "cmwap");
					else 
						Log.d("WelcomActivity", "wifi");
				}
				
			}
			
			// Saves the logged-in state and tells receivers of the login broadcast; quit() and the
			// quit dialog reverse both.
			Config.saveLoginInfor(logInfor, true);
			sendLoginBroadcast(true);
			titleRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.putExtra("type", 2);
					intent.setClass(MainActivity.this, InputActivity.class);
					startActivity(intent);
					
				}
			});
			// Register before reading the channels, so downloads that finish from now on reach
			// DownloadFinish/DownloadError.
			epg.setChanneldDownloadListener(this);
			channels = epg.getShowChannels();
			gallery = (Gallery)findViewById(R.id.main_icons);
			channelListAdapter = new ChannelListAdapter(this, channels);
			gallery.setAdapter(channelListAdapter);
			// Starts near the middle of the wrapping range so the user can scroll far either way.
			// The position maps to the last channel, and onItemSelected then replaces the list
			// contents built from channels.get(0) below.
			gallery.setSelection(Integer.MAX_VALUE/2 - Integer.MAX_VALUE/2%channels.size() -1);
			gallery.setOnItemSelectedListener(this);
			
			loadingBar = findViewById(R.id.main_loading_bar);
			
			list = (ListView)findViewById(R.id.main_list);
			list.setDivider(null);
			progListAdapterdapter = new ProgramListAdapter_main(this, LayoutInflater.from(this), channels.get(0));
			list.setAdapter(progListAdapterdapter);
			list.setOnItemClickListener(this);
			
			// A server notice, if one came with the menu, is shown once; its dialog is removed
			// rather than dismissed, so it is built fresh from epg.messageString.
			if(epg.messageString!=null) {
				showDialog(DIALOG_notice);
			}
		}
	}
	
	private void sendLoginBroadcast(boolean isLogin){
		
		Log.d("Widget", "MainActivity.sendLoginBroadcast("+isLogin+")");
		Intent intent = new Intent("com.belvolor.stock.login.broadcast");
		intent.putExtra(logInfor, isLogin);
		sendBroadcast(intent);
	}
	
	private void getPNum(String port)
	{
		// 取手机号服务器地址
		String temp = "http://203.0.113.10:80/wbsc/spi/getmobilenumber.do?get_mode=30";
		int index1 = temp.indexOf(":");//http
		int index2 = temp.substring(index1+1).indexOf(":");
		int index3 = temp.substring(index1+index2+1).indexOf("/");
		HttpConn.setIPAdressAndPort(
				temp.substring(index1+3, index1+index2+1), 
				temp.substring(index1+index2+2, index1+index2+index3+1), 
				temp.substring(index1+index2+index3+2));
		HttpConn.setGateWay(port);
		HttpConn.setWapOrNet(true);
		// connectAndGetCode blocks, so the lookup and the follow-up upload run on their own
		// thread. The upload is sent only if the lookup filled WelcomActivity.PHONE_NUMBER.
		new Thread() 
		{
			public void run() {
				HttpConn.connectAndGetCode();
				Log.d("WelcomeAcitivity", "phoneNum:"+WelcomActivity.PHONE_NUMBER);
				if(WelcomActivity.PHONE_NUMBER!=null)
				{
					phoneNumListener = new SendPhoneNumListener();
					TransHandler.submitDataToServer("http://203.0.113.10/wbsc/spi/updatemobilenumber.do", TransDataHelper.getVistorSendPhoneNumData(), phoneNumListener);
				}
			};
		}.start();
	}
	
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		Log.d("activity", "onActivityResult");
		Log.d("activity", "MainActivity.onActivityResult, retcode = "+requestCode+", resultCode = "+resultCode+", intent = "+data);
		// Channels were added elsewhere, so the gallery and list are rebuilt from epg and reset to
		// the start position, as onRestart does.
		if(requestCode == REQUEST_forAdd && resultCode == RESULT_added){

			channels = epg.getShowChannels();
			channelListAdapter = new ChannelListAdapter(this, channels);
			gallery.setAdapter(channelListAdapter);
			gallery.setSelection(Integer.MAX_VALUE/2 - Integer.MAX_VALUE/2%channels.size() -1);
			progListAdapterdapter = new ProgramListAdapter_main(this, LayoutInflater.from(this), channels.get(0));
			list.setAdapter(progListAdapterdapter);
		}
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		Log.d("activity", "MainActivity onRestart()...");
		// dismissDialog throws if the dialog was never shown. It is closed here because a
		// successful download starts the next screen without dismissing it.
		try {
			dismissDialog(DIALOG_downloading);
		}
		catch(Exception e){}

		// A channel change rebuilds the gallery and list and also clears isProgramSizeChanged; a
		// change in program size alone only reattaches the list adapter so rows are measured
		// again.
		if(channels!=null &&isChannelsChanged){
			isChannelsChanged = false;
			isProgramSizeChanged = false;
			channels = epg.getShowChannels();
			channelListAdapter = new ChannelListAdapter(this, channels);
			gallery.setAdapter(channelListAdapter);
			gallery.setSelection(Integer.MAX_VALUE/2 - Integer.MAX_VALUE/2%channels.size() -1);
			progListAdapterdapter = new ProgramListAdapter_main(this, LayoutInflater.from(this), channels.get(0));
			list.setAdapter(progListAdapterdapter);
		}else if(channels!=null && isProgramSizeChanged){
			isProgramSizeChanged = false;
			list.setAdapter(progListAdapterdapter);
		}
		
		if(isAutoScreenChanged){
			isAutoScreenChanged = false;
			setEnableSensor(Config.autoChangeScreen);
		}
		
		updateTitle();
	}
	
	protected void onDestroy(){
		if(mNChangeReceiver!=null)
		{
			// Unregistered before super.onDestroy, while the receiver is still attached to this
			// context.
			unregisterReceiver(mNChangeReceiver);
			mNChangeReceiver = null;
		}

		super.onDestroy();
		
		// Clears the static epg, so the next onCreate goes through WelcomActivity again.
		quit();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.d("activity", "onCreateOptionsMenu");
		ignoreDeskTop();
		super.onCreateOptionsMenu(menu);
		
		// The first item uses order Menu.NONE (0) and so sorts first; the other three get orders
		// 4, 5 and 6 from MENU_recommend (3).
		menu.add(Menu.NONE, MENU_hq, Menu.NONE, R.string.main_menu_hq);
		menu.add(Menu.NONE, MENU_recommend, MENU_recommend+1, R.string.main_menu_recommend);
		menu.add(Menu.NONE, MENU_settings, MENU_recommend+2, R.string.main_menu_settings);
		menu.add(Menu.NONE, MENU_QUIT, MENU_recommend+3, R.string.main_menu_quit);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("activity", "MainActivity.onOptionsItemSelected: "+item);
		if (item.getItemId() == MENU_hq) {
			// Moves to the last position before the current block of n cells, which maps to
			// channel n-1, then shifts by two full cycles (2n) so the channel is unchanged.
			// Example with n=5 at 1073741821: 1073741819 is below 1073741823, so 10 is added,
			// giving 1073741829 (channel 4).
			int toSelection = gallery.getSelectedItemPosition()-(gallery.getSelectedItemPosition()%channels.size())-1;
			//在上下两半区转换
			if(toSelection> Integer.MAX_VALUE/2){
				toSelection -= channels.size()*2;
			}else{
				toSelection += channels.size()*2;
			}
			//goto 首页
			gallery.setSelection(toSelection, true);
			return true;
		}else if (item.getItemId() == MENU_recommend) {
			// When the menu supplies recommendation text, the user confirms it first; otherwise
			// the SMS view opens at once with the built-in text.
			if(epg.recommentString!=null) {
				showDialog(DIALOG_recommend);
			}else {
				gotoSendSMSView(getString(R.string.main_recommend_string));
			}
			return true;
		} else if (item.getItemId() == MENU_settings) {
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, SettingsActivity.class);
			intent.putExtra("fromMain", true);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == MENU_QUIT) {
			showDialog(DIALOG_quit);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void onClick(View v) 
	{
		Log.d("MainActivity", "以下代码为测试登录时间用 ");

		if(v == titleLeft)
		{
			
			String usedTime="";
			// Collects the timing string of every shown channel and adds it after the login
			// timing, for display in ShowUsedTimeActivity.
			ArrayList<M_Channel> channles = epg.getShowChannels();
			for(M_Channel channel : channles)
			{
				usedTime += channel.getTimeString();
			}
			
			Intent in = new Intent();
			in.putExtra("time", LoginToServerActivity.getLoginTimeString()+usedTime);
			in.setClassName(this, "com.belvolor.stock.activity.ShowUsedTimeActivity");
			startActivity(in);
		}

	}	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Log.d("activity", "onCreateDialog");
		Dialog dialog;
		if(id == DIALOG_downloading) {
			// Not cancelable by back; only the cancel button ends it, and that button also cancels
			// the tracked download so its late result is ignored.
			ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getText(R.string.main_str_downloading));
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.main_btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if(currentNetListener!=null) {
						currentNetListener.cancel();
						currentNetListener = null;
					}
					dismissDialog(DIALOG_downloading);
				}
			});
			dialog = mProgressDialog;
		} else if(id == DIALOG_quit) {
			dialog = new Builder(this).setIcon(null).setTitle(R.string.main_str_quit)
			.setPositiveButton(R.string.main_btn_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					sendLoginBroadcast(false);
					dismissDialog(DIALOG_quit);
					finish();
				}
			})
			.setNegativeButton(R.string.main_btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dismissDialog(DIALOG_quit);
				}
			})
			.create();
		} else if(id == DIALOG_notice) {
			// Dismissed with removeDialog rather than dismissDialog, so the cached instance is
			// dropped.
			dialog = new Builder(this).setIcon(null).setCancelable(false).setTitle(R.string.main_alert_notice).setMessage(epg.messageString)
			.setPositiveButton(R.string.login_to_server_dialog_btn_iknow, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					removeDialog(DIALOG_notice);
				}
			}).create();
		} else if(id == DIALOG_recommend) {
			dialog = new Builder(this).setIcon(null).setCancelable(false).setTitle(R.string.main_alert_hint).setMessage(epg.recommentString)
			.setPositiveButton(R.string.main_btn_confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog(DIALOG_recommend);
					gotoSendSMSView(getString(R.string.main_recommend_string));
				}
			})
			.setNegativeButton(R.string.main_btn_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismissDialog(DIALOG_recommend);
				}
			}).create();
		} else if(id == DIALOG_contentNoExist) {
			 dialog = new Builder(this).setIcon(null).setCancelable(false).setTitle(R.string.main_str_content_noexist)
				.setPositiveButton(R.string.login_to_server_dialog_btn_iknow, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(DIALOG_contentNoExist);
					}
				})
				.create();
		} else if(id == DIALOG_cannotAddAlert) {
			Builder builder = new Builder(this).setIcon(null).setCancelable(false)
				.setTitle(R.string.stock_alert_cannot_edit_alert);
			builder.setPositiveButton(R.string.my_stock_edit_btn_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismissDialog(DIALOG_cannotAddAlert);
					}
				});
			
			dialog = builder.create();
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	
	public static void initWidgetStock(){
		
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Log.d("activity", "MainActivey onItemClick");
		Log.d("activity", "position:"+position);
		if(parent==list)
		{			
			// The pressed row is marked as selected before the program type decides where to go.
			final M_Program prog = progListAdapterdapter.getItem(position);
			if(prog!=null)
			{
				Log.d("activity", "MainActivey prog type::"+prog.type);
				/*反色*/
		        progListAdapterdapter.setSelectItem(position);
		        progListAdapterdapter.notifyDataSetInvalidated();
		 		// Types dispatched here: 6 input, 7 and 8 inline content (with or without a cache
		 		// mark), 11 and 12 account screens, 3 traffic, 4 and 10 bundled raw channel files,
		 		// 5 quote lists by subType. Anything else plays, downloads, or reports missing
		 		// content.
		 		if("关于".equals(prog.name)) {
					gotoAbout();
				}else if(prog.type==6){
					gotoInputActivity(this, 1);
				}else if(prog.type==7){
					gotoContentProg(prog, true);
				}else if(prog.type==8){
					gotoContentProg(prog, false);
				}else if(prog.type==11){
					Intent intent = new Intent();
					intent.setClass(this, UserCenterChangeAccount.class);
					startActivity(intent);
				}else if(prog.type==12){
					Intent intent = new Intent();
					intent.setClass(this, UserCenterForgetPassword.class);
					startActivity(intent);
				}else if(prog.type==3) {
					gotoNetFlow();
				} else if(prog.type == 4) {
					Log.d("activity", "gotoChannel");
					Log.d("activity", "M_EpgMenu.getStaticChannelId(prog.url):"+M_EpgMenu.getStaticChannelId(prog.url));
					Log.d("activity", "M_EpgMenu.getStaticChannelId(prog.url):"+prog.url);
					// getStaticChannelId maps the program url to a raw resource, so these channels
					// open from the APK without any network access.
					gotoChannel(this.getResources().openRawResource(M_EpgMenu.getStaticChannelId(prog.url)), prog);
				} else if(prog.type == 10) {
					Log.d("activity", "gotoMultiChannel");
					Log.d("activity", "M_EpgMenu.getStaticChannelId(prog.url):"+M_EpgMenu.getStaticChannelId(prog.url));
					gotoMultiChannel(this.getResources().openRawResource(M_EpgMenu.getStaticChannelId(prog.url)), prog);
				} else if(prog.type==5) {
					String url=null;
					// For my-stock (3) and recent (4) lists, a null url means there are no stocks
					// to query, so the list screen opens empty without downloading.
					if(prog.subType == 3) {
						url = User.stocksToUrl(User.getMyStocks(), 0);
						Log.d("activity", "url:"+url);
						if(url==null) {
							Intent in = new Intent();
							in.putExtra("tag_title", prog.name);
							in.setClass(this, MyStockListActivity.class);
							in.putExtra("tag_type", prog.subType);
							this.startActivity(in);
							return;
						}
					}else if(prog.subType == 4) {
						url = User.stocksToUrl(Config.getRecentlys(), 1);
						if(url==null) {
							Intent in = new Intent();
							in.putExtra("tag_title", prog.name);
							in.setClass(this, IndexListActivity.class);
							in.putExtra("tag_type", prog.subType);
							this.startActivity(in);
							return;
						}
					}else if(prog.subType==7){
						// Visitors cannot query alerts, so they are sent to the visitor welcome
						// screen instead.
						if(isVistorLogin){
							Log.d("activity", "isVistorLogin");
							Intent in = new Intent();
							in.setClass(this, WelcomeActivityVistor.class);
							in.putExtra("userLogin", true);
							startActivity(in);
							return;
						}else{
							url = User.getAlertqueryUrl();
						}
					}else {
						url = prog.url;
					}
					// The computed url is stored back into the program so the listener passes it
					// on as tag_url.
					prog.url = url;
					showDialog(DIALOG_downloading);
					currentNetListener = new GetIndexInfoListener();
					currentNetListener.setTag(prog);
					TransHandler.submitDataToServer(url, null, (NetRawListener)currentNetListener);
				} else {
					// A program with a play url goes straight to the player; it is marked read and
					// an empty cache file is created for that url first.
					if(prog.playurl!=null) {
						setProgToReaded(prog);
						FileManager.createEmptyCacheFile(prog.playurl);
						Intent intent = new Intent();
						intent.setClass(this, PlayerActivity.class);
						intent.putExtra("url", prog.playurl);
						intent.putExtra("title", prog.name);
						startActivity(intent);
					} else {
						if(prog.type==2) {
							showDialog(DIALOG_downloading);
							currentNetListener = new GetProgramListener();
							currentNetListener.setTag(prog);
							TransHandler.submitDataToServer(prog.url, null, (NetFileListener)currentNetListener, false, true);
						} else if(prog.type==1) {
							showDialog(DIALOG_downloading);
							currentNetListener = new GetProgramListener();
							currentNetListener.setTag(prog);
							TransHandler.submitDataToServer(prog.url, null, (NetFileListener)currentNetListener, false, false);
						} else if(prog.url!=null && prog.url.length()>=1) {
							showDialog(DIALOG_downloading);
							currentNetListener = new GetProgramListener();
							currentNetListener.setTag(prog);
							if(prog.type==2) {
								TransHandler.submitDataToServer(prog.url, null, (NetFileListener)currentNetListener, false, true);
							} else if(prog.type==9) {
								TransHandler.submitDataToServer(prog.url, null, (NetFileListener)currentNetListener, false, false);
							} else {
								TransHandler.submitDataToServer(prog.url, null, (NetFileListener)currentNetListener, true, false);
							}
						} else {
							showDialog(DIALOG_contentNoExist);
						}
					}
				}
			}
			
		}
	}
	
	public void onItemSelected(AdapterView<?> parent, View item, int position,
			long id) {
		Log.d("activity", "onItemSelected");
		if(parent==list)
		{
			
		}
		else if(parent==gallery)
		{
			currentChannel = channelListAdapter.getItem(position);
			
			// Channels whose engname is wdzx or hqzb are downloaded when shown with an empty
			// program list while the user holds stocks.
			if (currentChannel.channelDetail != null && currentChannel.channelDetail.programs != null && currentChannel.channelDetail.programs.size() == 0
					&& User.myStocks != null && User.myStocks.size() > 0
					&& (LaunchToChannel_wdzx.equals(currentChannel.engname)||LaunchToChannel_zjbb.equals(currentChannel.engname))) {
				currentChannel.startToDownload();
			}
			
			// Loading type 0 means the channel's data is not ready yet, so the bar stays visible
			// until DownloadFinish/DownloadError hides it.
			if(currentChannel.getLoadingType() == 0)
				loadingBar.setVisibility(View.VISIBLE);
			else
				loadingBar.setVisibility(View.GONE);
			
		try {
			// If the channel's data cannot be shown, the list is emptied instead of letting the
			// exception reach the selection callback.
			progListAdapterdapter.setProgs(currentChannel);
		}
		catch (Exception e) {
			progListAdapterdapter.setProgs(null);
			e.printStackTrace();
		}
			list.setSelection(0);
			channelListAdapter.notifyDataSetChanged();
			
			updateTitle();
		}
	}
	
	/**
	 * Synchronized because it is called both from UI callbacks and from runnables posted after
	 * downloads finish.
	 */
	private synchronized void updateTitle()
	{
		titleLeft.setText(currentChannel.name);
		try {
			// Counts unread programs among at most Config.zixunCount entries. Example: 30
			// programs, zixunCount 20, 5 of the first 20 read, gives 15 unread of 20. A missing
			// detail or an empty list throws, and the catch clears the middle title.
			int total = currentChannel.channelDetail.programs.size();
			if(total >Config.zixunCount)
				total = Config.zixunCount;
			int unReaded = 0;
			for(int i=0;i<total;i++){
				if(!currentChannel.channelDetail.programs.get(i).isReaded) unReaded++;
			}
			int progType = currentChannel.channelDetail.programs.get(0).type;
			// Only channels whose first program has type 0 or 7 show the unread/total counter.
			if(progType==0 || progType == 7)
				titleMid.setText(getString(R.string.main_title_unreaded)+unReaded+" / "+getString(R.string.main_title_total)+total);
			else
			{
				titleRight.setBackgroundResource(R.drawable.titleright);
				titleMid.setText("");
			}
		}
		catch (Exception e) {
			titleRight.setBackgroundResource(R.drawable.titleright);
			titleMid.setText("");
		}
		
	}
	
	private String getTitleString() { return titleLeft.getText().toString(); }
	
	public void onNothingSelected(AdapterView<?> arg0) { }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always asks for confirmation through the quit dialog instead of finishing directly.
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			showDialog(DIALOG_quit);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void quit() {
		// Reverses the login state saved in onCreate, deletes temp files, and drops epg so no
		// later screen reuses the session.
		Config.saveLoginInfor(logInfor, false);
		FileManager.cleanTempFiles();
		epg = null;
	}
	
	/**
	 * Caches the icon and label of a gallery cell so a recycled view need not search its children.
	 */
	private class ChannelIconViewHolder {
		ImageView image;
		TextView text;
	}
	
	/**
	 * Reports Integer.MAX_VALUE items and maps each position to channel position % size, so the
	 * gallery appears endless. getRealCount gives the true size.
	 */
	class ChannelListAdapter extends BaseAdapter 
	{
		private Context context;
		private ArrayList<M_Channel> channels;
		int mGalleryItemBackfround = 0;

		public ChannelListAdapter(Context context, ArrayList<M_Channel> channels) {
			this.context = context;
			this.channels = channels;
			
			// Reads the gallery item background from the styleable attributes and recycles the
			// TypedArray at once, as required.
			TypedArray typedArray = MainActivity.this.obtainStyledAttributes(R.styleable.Gallery);
			mGalleryItemBackfround = typedArray.getResourceId(0, 0);
			typedArray.recycle();
		}
		
		public int getRealCount() {
			return channels==null?0:channels.size();
		}
		@Override
		public int getCount() {
			return channels==null?0:Integer.MAX_VALUE;
		}

		@Override
		public M_Channel getItem(int position) {
			return channels.get(position%channels.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelIconViewHolder holder;
			// A new cell is a vertical LinearLayout holding the icon above a label; the holder is
			// stored in the tag for later reuse.
			if(convertView==null) {
				convertView = new LinearLayout(context);
				((LinearLayout)convertView).setOrientation(LinearLayout.VERTICAL);
				((LinearLayout)convertView).setGravity(Gravity.CENTER_HORIZONTAL);
				((LinearLayout)convertView).setLayoutParams(largeImageParams);
				
				ImageView image = new ImageView(context);
				image.setLayoutParams(normalImageParams);
				((LinearLayout)convertView).addView(image);
				
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setTextSize(12);
				text.setTextColor(Color.WHITE);
				text.setText(getItem(position).name);
				((LinearLayout)convertView).addView(text);
				
				holder = new ChannelIconViewHolder();
				holder.image = image;
				holder.text = text;
				convertView.setTag(holder);
				
				
			} else {
				holder = (ChannelIconViewHolder)convertView.getTag();
			}
			holder.text.setText(getItem(position).name);
			int id;
			// The selected cell uses the engname image with "_sel" added, white text and a
			// highlight background; other cells use the plain image and gray text.
			if(position==((Gallery)parent).getSelectedItemPosition()) {
				id = ImageResources.getImageId(getItem(position).engname+"_sel");
				holder.text.setTextColor(Color.WHITE);
				convertView.setBackgroundResource(R.drawable.channel_select_bk);
			} else {
				id = ImageResources.getImageId(getItem(position).engname);
				holder.text.setTextColor(Color.GRAY);
			}
			// getImageId returns -1 when no image matches the engname, and the app icon is used
			// instead.
			if(id==-1) id=R.drawable.icon;
			holder.image.setImageResource(id);
			return convertView;
		}

	}
	
	/**
	 * Receives raw bytes for quote lists (subType 5 programs). cancel, onResult and
	 * onConnectorCreated are synchronized, so a cancel from the dialog and a result from the
	 * network thread cannot interleave.
	 */
	private class GetIndexInfoListener implements NetRawListener {
		private M_Program prog;
		private DisconnectableConnection connector;
		private boolean isCanceled;

		public synchronized void cancel() {
			isCanceled = true;
			if(connector!=null) {
				connector.disconnect();
				connector = null;
			}
		}
		
		public void setTag(Object tag) {  this.prog = (M_Program)tag; }

		@Override
		public synchronized void onResult(byte[] data) {
			Log.d("activity", "GetIndexInfoListener    onResult");
			if(isCanceled) {
				Log.w("net", "MainActivity: detial data listener["+this+"] is canceled!");
				return;
			}
			
			connector = null;
			MainActivity.this.currentNetListener = null;
			// A null result is an error for every subType except 7, which is handed to
			// parseMyAlertData as is.
			if(data==null&&prog.subType!=7){
				Tools.showToastOnUiThread(MainActivity.this, MainActivity.this.getString(R.string.network_error));
				dismissDialog(DIALOG_downloading);
				return;
			}
			// Each subType has its own parser; subType 5 first unpacks the bytes with
			// DataHelper.oneFileGet. A subType not parsed here leaves model null and ends at the
			// toast below.
			M_AbstractInfoList model = null;
			try {
				if(prog.subType ==  1) {
					model = M_IndexInfoList.parse(data, MainActivity.this);
				} else if(prog.subType ==  2) {
					model = M_SortInfoList.parse(data, MainActivity.this);
				} else if(prog.subType ==  3) {
					model = M_MyStockInfoList.parse(data, MainActivity.this, null);
				} else if(prog.subType ==  7) {
					model = M_MyStockInfoList.parseMyAlertData(data, MainActivity.this);
				} else if(prog.subType ==  4) {
					model = M_StockInfoList.parse(data, MainActivity.this, null);
				} else if(prog.subType ==  5) {
					InputStream is = new ByteArrayInputStream(data);
					byte[] bytes = DataHelper.oneFileGet(is);
					model = M_BoardWatch.parse(bytes, MainActivity.this);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			if(model == null) {
				Tools.showToastOnUiThread(MainActivity.this, MainActivity.this.getString(R.string.network_no_content));
				dismissDialog(DIALOG_downloading);
				return;
			}
			// The parsed model is passed through a static field of the target activity, so it must
			// be set before startActivity. subType 7 starts the alert editor with no extras and
			// returns early.
			Class<?> c = null;
			if(prog.subType == 2) {
				SortListActivity.model = model;
				c = SortListActivity.class;
			}else if(prog.subType ==  3) {
				MyStockListActivity.model = (M_MyStockInfoList)model;
				c = MyStockListActivity.class;
			}else if(prog.subType == 7){
				MyAlertEditActivity.model = (M_MyStockInfoList)model;
				Log.d("activity",  "alertListSize:"+MyAlertEditActivity.model.alertList.size());
				Intent inte = new Intent();
				inte.setClass(MainActivity.this, MyAlertEditActivity.class);
				MainActivity.this.startActivity(inte);
				return;
			}else if(prog.subType == 4 ||
					prog.subType == 1|| prog.subType == 5) {
				IndexListActivity.model = model;
				c = IndexListActivity.class;
			}
			
			Intent in = new Intent();
			in.putExtra("tag_title", prog.name);
			in.setClass(MainActivity.this, c);
			in.putExtra("tag_url", prog.url);
			in.putExtra("tag_type", prog.subType);
			MainActivity.this.startActivity(in);
		}

		@Override
		public void setTransportUsedTime(long usedTime) {}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		@Override
		public synchronized void onConnectorCreated(DisconnectableConnection connector) {
			this.connector = connector;
			//connector实例产生的过程，可能在用户点击取消发送命令后
			if(isCanceled) {
				connector.disconnect();
			}
		}
		
	}
	
	/**
	 * Receives the path of a downloaded file and follows the same cancellation protocol as
	 * GetIndexInfoListener.
	 */
	private class GetProgramListener implements NetFileListener {
		
		private M_Program prog;
		private DisconnectableConnection connector;
		private boolean isCanceled;
		
		public synchronized void cancel() {
			isCanceled = true;
			if(connector!=null) {
				connector.disconnect();
				connector = null;
			}
		}
		
		public void setTag(Object tag) {  this.prog = (M_Program)tag; }

		@Override
		public synchronized void onResult(String filePath) {
			if(isCanceled) {
				Log.w("net", "MainActivity: program listener["+this+"] is canceled!");
				return;
			}
			Log.d("activity", "GetProgramListener    onResult");
			connector = null;
			currentNetListener = null;
			if(filePath==null) {
				Tools.showToastOnUiThread(MainActivity.this, getString(R.string.network_error));
				dismissDialog(DIALOG_downloading);
			} else {
				boolean isSuccess = false;
				// Types 0 and 9 open one program, 2 a statistic page, and 1 a sub-channel. Any
				// other type, or a failed parse, shows a toast and deletes the downloaded file.
				if(prog.type==0||prog.type==9) {
					isSuccess = gotoProg(filePath, prog);
				} else if(prog.type==2) {
					isSuccess = gotoStatistic(filePath, prog);
				} else if(prog.type==1) {
					isSuccess = gotoChannel(filePath, prog);
				}
				if(!isSuccess) {
					Tools.showToastOnUiThread(MainActivity.this, getString(R.string.network_no_content));
					FileManager.deleteFile(filePath);
					dismissDialog(DIALOG_downloading);
				}
			}
		}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		@Override
		public synchronized void onConnectorCreated(DisconnectableConnection connector) {
			this.connector = connector;
			if(isCanceled) {
				connector.disconnect();
			}
		}
		
	}
	
	/**
	 * Shows text held in the program itself without any download. Only the cached variant marks
	 * the program read and creates an empty cache file named by the content.
	 */
	private void gotoContentProg(M_Program prog, boolean needToWriteCashe){
		String content = prog.getContent();
		ProgramActivity.model = new M_ProgramDetail(null, content);
		if(needToWriteCashe){
			setProgToReaded(prog);
			FileManager.createEmptyCacheFile(content);
		}
		
		Intent in = new Intent();
		in.putExtra("tag_title", getTitleString());
		in.setClass(this, ProgramActivity.class);
		this.startActivity(in);
	}
	
	private void gotoAbout() {
		String subVer = "";
		try{
			// The fourth underscore-separated field of Config.channel: "a_b_c_d" gives "d". With
			// fewer fields the exception is caught and the suffix stays empty.
			subVer = Config.channel.split("_")[3];
		}catch (Exception e) { e.printStackTrace(); }
		String content =
			"示例财经专业版\n"
			+"产品版本：1.1\n"
			+"软件版本："+Config.version+"_"+subVer+"\n"
			+"网址： http://www.stock-app.example/\n"
			+"客服热线： 000-0000 0000";
		ProgramActivity.model = new M_ProgramDetail("关于", content);
		
		Intent in = new Intent();
		in.putExtra("tag_title", getTitleString());
		in.setClass(this, ProgramActivity.class);
		this.startActivity(in);
	}
	
	private void gotoNetFlow() {
		// Formats the total, sent and received traffic counters from NetManager as three
		// paragraphs of an inline program.
		StringBuffer netflow = new StringBuffer();
		netflow.append("")
		.append(getString(R.string.main_str_netflow_total)).append(' ').append(NetManager.getTotalNetDataSizeInString())
			.append("\n\n").append(getString(R.string.main_str_netflow_send)).append(' ').append(NetManager.getOutNetDataSizeInString())
			.append("\n\n").append(getString(R.string.main_str_netflow_receive)).append(' ').append(NetManager.getInNetDataSizeInString());
		ProgramActivity.model = new M_ProgramDetail(getString(R.string.main_str_netflow), netflow.toString());
		
		Intent in = new Intent();
		in.putExtra("tag_title", getTitleString());
		in.setClass(this, ProgramActivity.class);
		this.startActivity(in);
	}
	
	/**
	 * Parses the downloaded XML into ProgramActivity.model; null after parsing means failure, and
	 * the caller then deletes the file. Type 9 programs are never marked read here.
	 */
	private boolean gotoProg(String filePath, M_Program prog) {
		ProgramActivity.model = null;
		InputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			ProgramActivity.model = M_ProgramDetail.parse(XmlParser.getParser(fis));
		} catch (Exception e) { e.printStackTrace(); } finally { ChannelActivity.closeQuietly(fis); }
		if(ProgramActivity.model == null) {
			return false;
		}
			
		//更新Title
		if(prog.type!=9) 
			setProgToReaded(prog);
		
		// The program with this exact name parses the same file a second time into the call-phone
		// screen's model and opens that screen instead.
		if (prog.name.equals("客服电话")) {
			ProgramActivityCallPhone.model = null;
			fis = null;
			try {
				fis = new FileInputStream(filePath);
				ProgramActivityCallPhone.model = M_ProgramDetail
						.parse(XmlParser.getParser(fis));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ChannelActivity.closeQuietly(fis);
			}
			if (ProgramActivityCallPhone.model == null) {
				return false;
			}
			// 更新Title
			if (prog.type != 9)
				setProgToReaded(prog);
			Log.d("prog.url==================", prog.url);
			Log.d("prog.id===================", prog.id);
			Intent intent = new Intent();
			intent.putExtra("tag_title", getTitleString());
			intent.setClass(this, ProgramActivityCallPhone.class);
			startActivity(intent);

		} else {
			Intent in = new Intent();
			in.putExtra("tag_title", getTitleString());
			in.setClass(this, ProgramActivity.class);
			this.startActivity(in);
		}
		return true;
	}
	
	/**
	 * If the file cannot be opened, is stays null and null is passed on to the stream overload.
	 */
	private boolean gotoChannel(String filePath, M_Program parent) {
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
		} catch (Exception e) { e.printStackTrace(); }
		return gotoChannel(is, parent);
	}
	
	/**
	 * Also used with raw resources for type 4. The stream is always closed here, and a null model
	 * means failure. parentProg goes to ChannelActivity through a static field.
	 */
	private boolean gotoChannel(InputStream is, M_Program parent) {
		
		ChannelActivity.channelDetail = null;
		try{
			ChannelActivity.channelDetail = M_ChannelDetail.parse(XmlParser.getParser(is));
		}catch (Exception e) { e.printStackTrace(); } finally { ChannelActivity.closeQuietly(is); }
		if(ChannelActivity.channelDetail==null){
			return false;
		}
		ChannelActivity.parentProg = parent;
		
		Intent in = new Intent();
		in.setClass(this, ChannelActivity.class);
		this.startActivity(in);
		
		return true;
	}
	
	private boolean gotoMultiChannel(InputStream is, M_Program parent) {
		
		MultiChannelActivity.multiChannel = null;
		try{
			MultiChannelActivity.multiChannel = M_MultiChannel.parse(XmlParser.getParser(is));
		}catch (Exception e) { e.printStackTrace(); } finally { ChannelActivity.closeQuietly(is); }
		// A multi-channel with no channels counts as a failure, just like a parse error.
		if(MultiChannelActivity.multiChannel==null || MultiChannelActivity.multiChannel.channels.isEmpty()){
			return false;
		}
		MultiChannelActivity.parentProg = parent;
		
		Intent in = new Intent();
		in.setClass(this, MultiChannelActivity.class);
		this.startActivity(in);
		
		return true;
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns no more data, and returns the number of bytes
	 * copied (2500 bytes take 1024+1024+452). Both streams are always closed; an error is logged
	 * and the partial count returned.
	 */
	static long readFully(InputStream is,OutputStream os){
		long readLengt = 0;
		try{
			byte[] buffer = new byte[1024];int length;
			while((length=is.read(buffer))>0)
			{
				readLengt+=length;
				os.write(buffer,0,length);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(is!=null) try {is.close();} catch (IOException e) {e.printStackTrace();}
			if(os!=null) try {os.flush();os.close();} catch (IOException e) {e.printStackTrace();}
		}
		return readLengt;
	}
	
	private boolean gotoStatistic(String filePath, M_Program prog) {
		
		//先获得数据
		StatisticActivity.model = null;
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			byte[] bytes = DataHelper.oneFileGet(is);
			StatisticActivity.model = M_StatisticDetail.parse(bytes, prog.title, prog.url);
		} catch (Exception e) {e.printStackTrace();} finally { ChannelActivity.closeQuietly(is); }
		if(StatisticActivity.model==null) {
			return false;
		}
		
		Intent in;
		// subType 111 turns the statistic into an M_ZygpcList and opens it in the index list
		// screen; other subTypes open the statistic screen.
		if(prog.subType == 111){
			IndexListActivity.model = null;
			IndexListActivity.model = M_ZygpcList.parse(StatisticActivity.model, this);
			if(IndexListActivity.model == null) 
				return false;
			
			in = new Intent();
			in.putExtra("tag_title", prog.name);
			in.setClass(this, IndexListActivity.class);
			in.putExtra("tag_url", prog.url);
			in.putExtra("tag_type", prog.subType);
			this.startActivity(in);
		} else {
			in = new Intent();
			in.putExtra("tag_title", prog.name);
			in.setClass(this, StatisticActivity.class);
			this.startActivity(in);
		}
		
		return true;
	}
	
	/**
	 * May run on a network thread through GetProgramListener, so the title and row redraw are
	 * posted to the UI thread. The flag itself is set at once.
	 */
	private void setProgToReaded(M_Program prog)
	{
		prog.isReaded = true;
		runOnUiThread(new Runnable(){
			public void run()
			{
				updateTitle();
				list.invalidateViews();
			}
		});
	}

	/**
	 * Redownloads the channel under the gallery selection, with this activity as listener, behind
	 * the blocking progress dialog.
	 */
	public void refresh()
	{
		showDialog(DIALOG_downloading);
		M_Channel channel = channelListAdapter.getItem(gallery.getSelectedItemPosition());
		channel.setDownloadListener(this);
		channel.startToDownload();
	}
	
	/**
	 * Results for channels that are no longer selected are ignored; their programs are shown when
	 * they are selected again through onItemSelected.
	 */
	public void DownloadFinish(final M_Channel channel)
	{
		Log.d("activity", "DownloadFinish");
		if (channel == channelListAdapter.getItem(gallery.getSelectedItemPosition())) {
			try{
				// The dialog is shown only for refresh(), not for downloads started by
				// onItemSelected, so dismissing one that is not showing must not throw.
				dismissDialog(DIALOG_downloading);
			}
			catch (Exception e) {
			}
			
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
				try {
					progListAdapterdapter.setProgs(channel);
					loadingBar.setVisibility(View.GONE);
				}
				catch (Exception e) {
					progListAdapterdapter.setProgs(null);
					e.printStackTrace();
				}
					list.setSelection(0);
					channelListAdapter.notifyDataSetChanged();
					
					updateTitle();
				}
			});
		}
		}
	}

	public void DownloadError(final M_Channel channel) {
		runOnUiThread(new Runnable(){
			public void run() {
			}
		});
		// On error the selected channel's list is redrawn with whatever it now holds, and the
		// loading bar is hidden, exactly as on success.
		if(channel==channelListAdapter.getItem(gallery.getSelectedItemPosition())) {
			try{
				dismissDialog(DIALOG_downloading);
			}
			catch (Exception e) {
			}
			
			runOnUiThread(new Runnable()
			{
				public void run()
				{
				try {
					progListAdapterdapter.setProgs(channel);
					loadingBar.setVisibility(View.GONE);
				}
				catch (Exception e) {
					progListAdapterdapter.setProgs(null);
					e.printStackTrace();
				}
					list.setSelection(0);
					channelListAdapter.notifyDataSetChanged();
					
					updateTitle();
				}
			});
		}
	}

	@Override
	public Context getContext() { return this; }
	
	/**
	 * Content URI of the preferred APN row queried by getApnType.
	 */
	private static Uri PREFERRED_APN_URI  = Uri.parse("content://telephony/carriers/preferapn");
	
	/**
	 * Fire-and-forget listener for the phone number upload; it cannot be cancelled and only logs
	 * the server reply.
	 */
	private static class SendPhoneNumListener implements NetRawListener {

		@Override
		public void cancel() {}

		@Override
		public boolean isCanceled() {return false;}

		@Override
		public void onConnectorCreated(DisconnectableConnection arg0) {}

		@Override
		public void setTag(Object arg0) {}

		@Override
		public void setTransportUsedTime(long arg0) {}

		@Override
		public void onResult(byte[] data) {
			
			Log.d("WelcomeActivity", "SendPhoneNumListener Login return:\n"+(data == null ? null : new String(data)));
			if(data == null || data.length==0)
			{
				return;
			}
			int retcode;
			String description;
			try
			{
				// Walks the reply until the end tag of VisitorUpdateNumberResponse and logs the
				// retcode and description text it meets. A non-numeric retcode throws, and the
				// catch ends the parse.
				XmlPullParser parser = XmlParser.getParser(data);
				int eventType = parser.getEventType();
				
				String tagName = null;
				while(eventType!=XmlPullParser.END_DOCUMENT)
				{			
					if(eventType==XmlPullParser.START_TAG){ tagName = parser.getName(); }
					else if(eventType==XmlPullParser.END_TAG){
						
						if("VisitorUpdateNumberResponse".equals(parser.getName())) 
						{
							break;
						}
					}
					else if(eventType==XmlPullParser.TEXT){
						
						if("retcode".equals(tagName)){
							retcode = Integer.parseInt(parser.getText());
							Log.d("WelcomeActivity", "retcode:"+retcode);
						}else if("description".equals(tagName)){
							description = parser.getText();
							Log.d("WelcomeActivity", "description:"+description);
						}
					}
					eventType = parser.next();
				}
			}
			catch(Exception e){e.printStackTrace();}
			
		}
		
	}
	
	
}
