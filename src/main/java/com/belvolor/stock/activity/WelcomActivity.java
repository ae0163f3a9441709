/*
 * Launch screen that decides where the user goes. It forwards straight to LoginActivity when a
 * user-login flag, a visitor-login flag or a stored phone number is present, and otherwise wires
 * its login and register buttons. When MainActivity.epg is already set, or a hint dialog flag is
 * set, it broadcasts a logged-in state and closes. Static helpers read and change the preferred
 * APN through the telephony carriers content provider. getPNum fetches on a worker thread and,
 * when PHONE_NUMBER is set, posts a request to an update service; the XML reply is parsed only for
 * logging.
 */
package com.belvolor.stock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.tools.Log;
import com.android.tools.custom.view.CustomHorizontalScrollView;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.tools.ApnSettings;
import com.belvolor.stock.tools.HttpConn;
import com.belvolor.stock.tools.TransDataHelper;
import com.belvolor.stock.tools.XmlParser;

import org.xmlpull.v1.XmlPullParser;

public class WelcomActivity extends Activity implements View.OnClickListener {
	public static final String LOG_TAG = "WelcomActivity";
	private static final int DIALOG_riskHint = 1;
	private Button loginButton, registerButton;
	CustomHorizontalScrollView customScroll;
	public static boolean isSkip = false;
	public static final String USER_LOGIN = "userLogin";
	public static final String VISTOR_LOGIN = "vistorLogin";
	/**
	 * Read from the launch intent and forwarded to LoginActivity under the extra "isAutoLogin";
	 * false unless the intent carries it.
	 */
	private boolean isAutoLogin;
	ApnSettings apnSettings;
	/**
	 * Static and shared with getPNum's worker thread, which submits only when this is non-null.
	 */
	public static String PHONE_NUMBER;
	/**
	 * The preferapn row holds an apn_id that points at a row of the carriers table below.
	 */
	public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static final Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");
	
	NetRawListener phoneNumListener = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcom);
		apnSettings = new ApnSettings(WelcomActivity.this);
		// The normal path runs only when MainActivity.epg is null and no hint dialog is flagged;
		// otherwise the else branch broadcasts true and finishes without showing the layout.
		if(MainActivity.epg == null && !LoginToServerActivity.hinttingDialog){
			Log.setDebug(true);
			Log.d(LOG_TAG, "WelcomActivity.onCreate111111111111111111111111111111111111");
			
			Intent intent0 = getIntent();
			// The extra is read only for this action, so any other launch leaves isAutoLogin
			// false.
			if("com.daingjia.stock.information".equals(intent0.getAction())){
				isAutoLogin=intent0.getBooleanExtra("com.daingjia.stock.information", false);
				Log.d(LOG_TAG, isAutoLogin + " ");
			}
			TransHandler.checkApn();
			Log.d(LOG_TAG, "!CustomActivity.isLogin");
			Intent intent = new Intent();
			// The checks go in order: user login flag, then visitor login flag, then stored phone
			// number. Each one forwards to LoginActivity and finishes, and the buttons are wired
			// only when none applies.
			if(CustomActivity.isUserLogin) {
				Log.d(LOG_TAG, "CustomActivity.isUserLogin");
				intent.setClass(this, LoginActivity.class);
				intent.putExtra(USER_LOGIN, true);
				intent.putExtra("isAutoLogin", isAutoLogin);
				startActivity(intent);
				finish();
			} else if(CustomActivity.isVistorLogin) {
				Log.d(LOG_TAG, "CustomActivity.isVistorLogin");
				intent.setClass(this, LoginActivity.class);
				intent.putExtra(VISTOR_LOGIN, true);
				intent.putExtra("isAutoLogin", isAutoLogin);
				startActivity(intent);
				finish();
			} else{
				if(Config.phoneNumber != null && Config.phoneNumber.length()>0){					
					intent.setClass(this, LoginActivity.class);
					intent.putExtra("isAutoLogin", isAutoLogin);
					startActivity(intent);
					finish();
				}else{
					loginButton = (Button) this.findViewById(R.id.welcom_btn_login);
					loginButton.setOnClickListener(this);
					
					registerButton = (Button) this.findViewById(R.id.welcom_btn_register);
					registerButton.setOnClickListener(this);
					
					// Clears the first-start flag the first time the buttons are shown.
					if (Config.isFirstStart()) {
						Config.setFirstStartTofalse();
					}
				}				
			}
		} else{
			sendLoginBroadcast(true);
			System.out.println("return!!!");
			finish();
		}
	}
	/**
	 * 读取当前的APN
	 * @param cr
	 * @return
	 */
	public static String getCurrentAPNFromSetting(ContentResolver cr) {
		Cursor cursor = null;

		try {
			cursor = cr.query(CURRENT_APN_URI, null, null, null, null);
			String currentApnID = null;
			String currentApnName = null;

			if((cursor != null) && cursor.moveToFirst()) {
				currentApnID = cursor.getString(cursor.getColumnIndex("apn_id"));
				currentApnName = cursor.getString(cursor.getColumnIndex("apn"));
			}
			// The first cursor is closed here before the variable is reused for the second query,
			// which the finally block closes.
			if(cursor != null) {
				cursor.close();
			}

			if(currentApnID == null) {
				return null;
			}

			cursor = cr.query(APN_LIST_URI, null, " _id = ?", new String[] {currentApnID}, null);
			
			if((cursor != null) && cursor.moveToFirst()) {
				currentApnName = cursor.getString(cursor.getColumnIndex("apn"));
			} else{
				// A preferred id without a carriers row gives null, even though preferapn returned
				// a name.
				currentApnName = null;
			}
			
			return currentApnName;
		} catch (SQLException ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return null;
	}
	
	
	/**
	 * 更新当前使用的apn
	 * @param cr  
	 * @return 0 if no matching apn was found, otherwise 1
	 */
	public static int updateCurrentAPN(ContentResolver cr, String newApn) {
		Log.d(LOG_TAG, "forceCMWapConnection");
		
		Cursor cursor = null;
		try {
			// The name is lowercased, so "CMWAP" matches rows stored as "cmwap"; only the first
			// matching row is used.
			cursor = cr.query(APN_LIST_URI, null, " apn = ? and current = 1", new String[] {newApn.toLowerCase()}, null);
			
			String cmnetId = null;
			if((cursor != null) && cursor.moveToFirst()) {
				cmnetId = cursor.getString(cursor.getColumnIndex("_id"));
			}
			if(cursor != null) {
				cursor.close();
			}

			if(cmnetId == null) {
				// No match leaves the preferred APN unchanged.
				return 0;
			}
				
			ContentValues values = new ContentValues();
			values.put("apn_id", cmnetId);
			cr.update(CURRENT_APN_URI, values, null, null);			
			return 1;
		} catch(SQLException ex) {
			ex.printStackTrace();
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}

		return 1;
	}
	
	/**
	 * Configures HttpConn from a fixed URL and the given gateway, then does the network work on a
	 * new thread so the UI thread does not block.
	 */
	private void getPNum(String gateWay){
		String l = "http://203.0.113.158:80/wbsc/spi/getmobilenumber.do?get_mode=30";
		int index = l.indexOf(":");
		int index1 = l.substring(index+1).indexOf(":");
		int index2 = l.substring(index+index1+1).indexOf("/");
		
		// split the url into host, port and path
		HttpConn.setIPAdressAndPort(l.substring(index+3,index+1+index1), l.substring(index+1+index1+1,index+1+index1+index2), l.substring(index+1+index1+index2+1));
		HttpConn.setGateWay(gateWay);
		HttpConn.setWapOrNet(true);
		new Thread(){
			public void run() {
				HttpConn.connectAndGetCode();
				Log.d("WelcomeAcitivity", "phoneNum:"+PHONE_NUMBER);
				// The follow-up request is sent only when PHONE_NUMBER is non-null once
				// connectAndGetCode returns.
				if(PHONE_NUMBER != null){
					phoneNumListener = new SendPhoneNumListener();
					TransHandler.submitDataToServer("http://203.0.113.158/wbsc/spi/updatemobilenumber.do", TransDataHelper.getVistorSendPhoneNumData(), phoneNumListener);
				}					
			}			
		}.start();
		
	}
	
	/**
	 * Static, so it holds no reference to the activity. It cannot be cancelled: cancel does
	 * nothing and isCanceled is always false.
	 */
	private static class SendPhoneNumListener implements NetRawListener{
		public void cancel() {}
		public boolean isCanceled() {
			return false;
		}
		public void onConnectorCreated(DisconnectableConnection connectorCreated) {}
		public void setTag(Object tag) {}
		public void onResult(byte[] result) {
			Log.d("WelcomeActivity", "Login return:\n" + (result == null ? null : new String(result)));
			
			if (result != null && result.length != 0) {
				try {
					XmlPullParser parser = XmlParser.getParser(result);
					int type = parser.getEventType();
					String tag = null;

					// Keeps the name of the last start tag, so each TEXT event can be matched to
					// the element it belongs to.
					while (type != XmlPullParser.END_DOCUMENT) {
						if (type == XmlPullParser.START_TAG) {
							tag = parser.getName();
						} else if (type == XmlPullParser.END_TAG) {
							// Stops at the closing response tag, before the end of the document.
							if ("VisitorUpdateNumberResponse".equals(parser.getName())) {
								break;
							}
						} else if (type == XmlPullParser.TEXT) {
							if ("retcode".equals(tag)) {
								// A non-numeric retcode throws NumberFormatException, which the
								// outer catch prints, and parsing stops there; both values are
								// only logged.
								int retCode = Integer.parseInt(parser.getText());
								Log.d("WelcomeActivity", "retcode:"+retCode);
							} else if ("description".equals(tag)) {
								String desc = parser.getText();
								Log.d("WelcomeActivity", "description:"+desc);
							}
						}

						type = parser.next();
					}
				} catch(Exception ex) {
					ex.printStackTrace();
				}

			}
			
		}
		public void setTransportUsedTime(long time) {}
	}
	
	private void sendLoginBroadcast(boolean isLogin) {
		Log.d("Widget", "WelcomActivity.sendLoginBroadcast(" + isLogin + ")");

		// Broadcasts the login state under the MainActivity.logInfor key for any registered
		// receiver.
		Intent intent = new Intent("com.belvolor.stock.login.broadcast");
		intent.putExtra(MainActivity.logInfor, isLogin);
		sendBroadcast(intent);
	}
	
	public void onClick(View v) {
		if (v == loginButton) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if (v == registerButton) {
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Passes a horizontal scroll gesture on to customScroll, using its top offset as the vertical
	 * amount.
	 */
	public void onScroll(int distanceX) {
		customScroll.scrollBy(distanceX, customScroll.getTop());
	}
	
	public void onFling(int velocityX) {
		customScroll.fling(velocityX);
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		 Dialog returnDialog = null;
		 
		 if (id == DIALOG_riskHint) {
			 returnDialog = new AlertDialog.Builder(this)
			 	.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.welcom_risk_title)
				.setMessage(R.string.welcom_risk_content)
				.setPositiveButton(R.string.welcom_risk_iknow, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	// removeDialog drops the cached dialog, so the next showDialog builds it
		            	// again.
		            	WelcomActivity.this.removeDialog(DIALOG_riskHint);
		            }
				})
				.create(); 
		} else {
			returnDialog = super.onCreateDialog(id);
		}
		 
		return returnDialog;
	}
	
	
	/**
	 * Returns 0 when the mobile network already reports "cmwap" and 1 after asking for a switch to
	 * it.
	 */
	public int forceCMWapConnection() {
		Log.d(LOG_TAG, "forceCMWapConnection");
		
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// The extra info of the mobile NetworkInfo carries the APN name; a null NetworkInfo gives
		// null and takes the update path.
		String apn = ni == null ? null : ni.getExtraInfo();
		
		if ("cmwap".equals(apn)) {
			return 0;
		} else {
			// The result of updateCurrentAPN is ignored, so 1 means a switch was requested, not
			// that a matching APN was found.
			WelcomActivity.updateCurrentAPN(this.getContentResolver(), "cmwap");
			return 1;
		}
	}
	
	
	
}
