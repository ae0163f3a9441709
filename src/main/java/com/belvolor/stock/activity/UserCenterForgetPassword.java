/*
 * Shows a screen where the user enters an 11-digit phone number, which is posted as form-encoded
 * data to a user service while a progress dialog is open. onClick checks the number, shows the
 * progress dialog, stores a new RegisterListener in registListener and submits the request. When
 * the reply arrives, the listener's onResult closes the progress dialog, picks an outcome dialog
 * from the reply and clears the shared field. The progress dialog's Cancel button uses that same
 * field to abort the connection. The back key and the cancel button both go to MainActivity and
 * close this screen.
 */
package com.belvolor.stock.activity;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.tools.TransDataHelper;

public class UserCenterForgetPassword extends Activity implements View.OnClickListener, ChangeStockKeyboard {
	/**
	 * Dialog ids passed to showDialog; onCreateDialog matches each id to the dialog it builds, so
	 * every id must stay distinct.
	 */
	private static final int DIALOG_downloading = 1;	//downloading registry data
	private static final int DIALOG_numberHint = 2;			//phone number is error hint
	private static final int DIALOG_numberError = 3;
	private static final int DIALOG_error = 4;				//return data is null
	private static final int DIALOG_fail = 5;
	private static final int DIALOG_success = 6;
	private static final int DIALOG_riskHint = 7;
	
	/**
	 * Ids of the menu items; onOptionsItemSelected compares the selected item against them.
	 */
	protected static final int MENU_refresh = 1025;
	protected static final int MENU_keyboard = 1026;
	protected static final int MENU_cancel = 1027;
	protected static final int MENU_deskTop = 1028;	//回到主界面
	private Button registerButton, cancelButton;
	private EditText numberEditText;
	
	/**
	 * Listener of the request in flight, or null when there is none. onClick sets it, and onResult
	 * or the progress dialog's Cancel button clears it.
	 */
	private NetRawListener registListener;
	
	private String phoneNumber;
	
	private static final int MENU_settings = 2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// updateTitleRight calls setContentView, so it has to run before the findViewById calls
		// below or they would find no views.
		this.updateTitleRight(R.string.forget_password, R.layout.user_center_forget_password);
		
		registerButton = (Button) this.findViewById(R.id.registry_btn_regist_forget_password);
		registerButton.setOnClickListener(this);
		
		cancelButton = (Button) this.findViewById(R.id.registry_btn_login_forget_password);
		cancelButton.setOnClickListener(this);
		
		numberEditText = (EditText) findViewById(R.id.registry_input_number_forget_password);
	}
	/**
	 * 自定义菜单
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		// The third argument is the display order, so the desktop item (6) comes after the two
		// items with order 1.
		menu.add(0, MENU_refresh, 1, R.string.main_menu_refresh);
		menu.add(0, MENU_keyboard, 1, R.string.main_menu_keyboard);
		menu.add(0, MENU_deskTop, 6, R.string.main_menu_desktop);
		return true;
	}
	
	/**
	 * Returns true for the ids handled here and defers to the superclass for any other id. The
	 * keyboard item passes type 2 to InputActivity, the same as the title's right button.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
	    boolean returnValue = true;
	    if(item.getItemId() == MENU_settings){	
	    	Intent intent = new Intent();
	        intent.setClass(this, SettingsActivity.class);
	        startActivity(intent);
	    }else if(item.getItemId() == MENU_refresh){
		}else if(item.getItemId() == MENU_keyboard){
			Intent intent = new Intent();
			intent.putExtra("type", 2);
			intent.setClass(this, InputActivity.class);
			startActivity(intent);
		}else if(item.getItemId() == MENU_deskTop){	
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
		}else {
	    	returnValue = super.onOptionsItemSelected(item);
	    }

	    return returnValue;
	}

	public void onClick(View view) {
		if (view == registerButton) {
			phoneNumber = numberEditText.getText().toString();
			Log.d("activity", "phoneNumber = " + phoneNumber);
			
			// Length is checked before the digits: "1380013800" (10 chars) shows
			// DIALOG_numberHint, "1380013800a" shows DIALOG_numberError, and eleven digits go on
			// to the request.
			if (phoneNumber != null && phoneNumber.length() == 11) {
				if (checkIsNumber(phoneNumber)) {
					// The progress dialog is not cancelable with the back key, so only its Cancel
					// button or onResult closes it.
					showDialog(DIALOG_downloading);
					
					// Each press gets a new listener, stored so that the progress dialog's Cancel
					// button can reach it.
					registListener = new RegisterListener();
					
					String url = "http://user-service.example/jwuserService.aspx";
					// One header row holding a name and value pair, which marks the body as
					// form-encoded.
					String[][] headers = new String[1][2];
					headers[0][0] = "Content-Type";
					headers[0][1] = "application/x-www-form-urlencoded";
					
					Log.i("net", "goto registe, url = " + url);
					
					// This call sets up the request, and its outcome comes back through
					// RegisterListener.onResult.
					TransHandler.submitDataToServerWithParams(url, TransDataHelper.getRegistryData(phoneNumber), registListener, headers);
				} else {
					showDialog(DIALOG_numberError);
				}
			} else {
				showDialog(DIALOG_numberHint);
			}
		} else if (view == cancelButton) {
			gotoLoginPage();
		}
	}
	
	/**
	 * Back is consumed (returns true) and leads to MainActivity through gotoLoginPage instead of
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoLoginPage();
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		
		return returnValue;
	}
	
	private void gotoLoginPage() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		// finish removes this screen, so back from MainActivity does not return here.
		finish();
	}
	
	/** 
	 * 判断字符串是否为数字
	 * @param s
	 * @return true if s is a number
	 */
	public static boolean checkIsNumber(String s) {
		// Null input throws a NullPointerException and empty input throws
		// StringIndexOutOfBoundsException; both are caught and give false.
		boolean isNumber = false;
		
		try {
			// The first-character test rejects "+123" and "-123", which parseLong would accept.
			if (!Character.isDigit(s.charAt(0))) {
				return false;
			}
			// Too many digits for a long, e.g. twenty nines, throw NumberFormatException and give
			// false. Eleven digits stay below 10^11, so they always fit.
			long num = Long.parseLong(s);
			num++;
			isNumber = true;
		} catch (Exception ex) {
			;
		}
		
		return isNumber;
	}

	 /**
	  * showDialog builds a dialog here only the first time its id is shown and then reuses it. The
	  * handlers that call removeDialog drop the cached dialog, so the next showDialog builds it
	  * again.
	  */
	 protected Dialog onCreateDialog(int id) {
		 Dialog returnDialog = null;
		 
		 if (id == DIALOG_downloading) {
			ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getText(R.string.registry_uploading));
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.main_btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Aborts the connection and clears the field, so the next press of the
					// register button creates a new listener.
					if (registListener != null) {
						registListener.cancel();
						registListener = null;
					}
					
					// dismissDialog, unlike removeDialog, keeps the built progress dialog for the
					// next request.
					dismissDialog(DIALOG_downloading);
				}
			});
			returnDialog = mProgressDialog;
		 } else if (id == DIALOG_numberHint) {
			 Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_numberHint");
			 
			 returnDialog = new AlertDialog.Builder(this)
				.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.registry_hint_number_hint)
				.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	UserCenterForgetPassword.this.removeDialog(DIALOG_numberHint);
		            }
				})
				.create(); 
		 } else if (id == DIALOG_numberError) {
			 Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_numberHint");
			 
			 returnDialog = new AlertDialog.Builder(this)
				.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.registry_hint_number_error)
				.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	UserCenterForgetPassword.this.removeDialog(DIALOG_numberError);
		            }
				})
				.create(); 
		} else if (id == DIALOG_error) {
			 Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_numberHint");
			 
			 returnDialog = new AlertDialog.Builder(this)
				.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.registry_dialog_error)
				.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	UserCenterForgetPassword.this.removeDialog(DIALOG_error);
		            }
				})
				.create(); 
		} else if (id == DIALOG_fail) {
			 Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_fail");
			 
			 returnDialog = new AlertDialog.Builder(this)
				.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.registry_dialog_fail)
				.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	UserCenterForgetPassword.this.removeDialog(DIALOG_fail);
		            }
				})
				.create(); 
		} else if (id == DIALOG_success) {
			 Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_fail");
			 
			 returnDialog = new AlertDialog.Builder(this)
				.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.registry_dialog_success)
				.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() {
		            // Success leaves this screen: it opens MainActivity and finishes, so this
		            // dialog is not removed one by one.
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	Intent intent = new Intent();
		        		intent.setClass(UserCenterForgetPassword.this, MainActivity.class);
		        		startActivity(intent);
		        		finish();
		            }
				})
				.create(); 
		} else if (id == DIALOG_riskHint) {
			 returnDialog = new AlertDialog.Builder(this)
			 	.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.welcom_risk_title)
				.setMessage(R.string.welcom_risk_content)
				.setPositiveButton(R.string.welcom_risk_iknow, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	UserCenterForgetPassword.this.removeDialog(DIALOG_riskHint);
		            }
				})
				.create();
		} else {
			returnDialog = super.onCreateDialog(id);
		}
		 
		return returnDialog;
	}
	
	/**
	 * Wraps showDialog in runOnUiThread so that code on any thread can open a dialog; on the UI
	 * thread it runs at once.
	 */
	private void setHintMessage(final int dialogId) {
		this.runOnUiThread(new Runnable() {
			public void run() {
				showDialog(dialogId);
			}
		});
	}
	
	/**
	 * Receives the reply and connection events of one register request and owns the connection so
	 * that it can be cut off.
	 */
	private class RegisterListener implements NetRawListener {
		private DisconnectableConnection connector;
		/**
		 * volatile so that isCanceled() called on another thread sees the write made by cancel().
		 */
		private volatile boolean isCanceled;
		
		
		public void onResult(byte[] result) {
			try {
				// Closes the progress dialog before the outcome is shown; if this throws, the
				// catch skips the outcome dialog and only prints the trace.
				dismissDialog(DIALOG_downloading);
				
				// A null reply gives DIALOG_error, a zero-length reply gives DIALOG_fail and any
				// bytes give DIALOG_success; the body is only logged, never parsed.
				if (result == null) {
					setHintMessage(DIALOG_error);
				} else if (result.length == 0) {
					setHintMessage(DIALOG_fail);
				} else {
					Log.d("model", "Regist return:\n" + new String(result));
					
					setHintMessage(DIALOG_success);
				}
				
				connector = null;
				// Clearing the shared field marks that no request is in flight.
				registListener = null;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public boolean isCanceled() {
			return isCanceled;
		}

		/**
		 * Covers a cancel that came before the connector existed: the stored flag makes the new
		 * connector disconnect at once. synchronized keeps this consistent with cancel().
		 */
		public synchronized void onConnectorCreated(DisconnectableConnection connector) {
			this.connector = connector;

			if (isCanceled) {
				connector.disconnect();
			}
		}
		
		public void setTag(Object tag) {};
		
		/**
		 * Covers a cancel after the connector exists: the stored connector is disconnected and
		 * dropped.
		 */
		public synchronized void cancel() {
			isCanceled = true;

			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}
		public void setTransportUsedTime(long usedTime) {
		}
	}
	@Override
	public void updateTitleRight(String stringTitle, int layout) {
		
	}
	@Override
	public void updateTitleRight(int stringTitle, int layout) {
		// The custom title feature must be requested before setContentView and set with
		// setFeatureInt after it; the platform throws if a feature is requested once content has
		// been added.
		requestWindowFeature(android.view.Window.FEATURE_CUSTOM_TITLE); 
		//设置content前设定   
		setContentView(layout);  
		getWindow().setFeatureInt(   
				android.view.Window.FEATURE_CUSTOM_TITLE, R.layout.title);   
		//进行Title 控件的设置   	
		TextView left = (TextView) findViewById(R.id.title_left); 
		// stringTitle is a resource id, so setText looks up the string.
		left.setText(stringTitle);
		
		TextView right = (TextView) findViewById(R.id.title_right);
		right.setBackgroundResource(R.drawable.titleright);
		// The right title button opens InputActivity with type 2, the same as the keyboard menu
		// item.
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.setClass(UserCenterForgetPassword.this, InputActivity.class);
				startActivity(intent);
				
			}
		});
	}
}
