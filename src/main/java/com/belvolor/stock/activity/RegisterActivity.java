/*
 * Registers a user by phone number and routes them on to login or another screen. A register click
 * checks the number and, if it passes, shows a progress dialog and submits it through TransHandler
 * with a RegisterListener. The listener's onResult turns the reply into an error, failure or
 * success dialog, posted to the UI thread. Cancelling the progress dialog cancels the listener,
 * which drops the connection. The login button, the back key and the success dialog each pick
 * their target from the "RegisterButton" intent extra. All dialogs are built lazily in
 * onCreateDialog from the DIALOG_ ids.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.tools.TransDataHelper;

public class RegisterActivity extends Activity implements View.OnClickListener,
		ChangeStockKeyboard {

	private Button registerButton;
	private Button loginButton;
	private EditText numberEditText;
	private String phoneNumber;

	/**
	 * Ids passed to showDialog, dismissDialog and removeDialog; each must have a branch in
	 * onCreateDialog.
	 */
	private final static int DIALOG_downloading = 1;
	private final static int DIALOG_numberHint = 2;
	private final static int DIALOG_numberError = 3;
	private final static int DIALOG_error = 4;
	private final static int DIALOG_fail = 5;
	private final static int DIALOG_success = 6;
	private final static int DIALOG_riskHint = 7;
	private static final int MENU_settings = Menu.FIRST + 1;
	/**
	 * The request in flight, or null; set on submit and cleared by a result or by Cancel.
	 */
	private NetRawListener registListener;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		updateTitleRight(R.string.app_name, R.layout.registry);

		registerButton = (Button) findViewById(R.id.registry_btn_regist);
		registerButton.setOnClickListener(this);

		loginButton = (Button) findViewById(R.id.registry_btn_login);
		loginButton.setOnClickListener(this);

		numberEditText = (EditText) findViewById(R.id.registry_input_number);
		
		// The risk notice is shown on every creation of this activity and removed when
		// acknowledged.
		showDialog(DIALOG_riskHint);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_settings, 0, R.string.main_menu_settings);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == MENU_settings) {
			Intent i = new Intent();
			i.setClass(this, SettingsActivity.class);
			startActivity(i);
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	
	@Override
	public void onClick(View v) {
		if (v == registerButton) {
			phoneNumber = numberEditText.getText().toString();
			Log.d("activity", "phoneNumber = " + phoneNumber);
			// Exactly 11 characters are required before any digit check runs.
			if (phoneNumber == null || phoneNumber.length() != 11) {
				showDialog(DIALOG_numberHint);
			} else {
				// The text must start with a digit and parse as a long, so a leading sign
				// character is refused.
				if (!checkIsNumber(phoneNumber)) {
					// 输入错误
					showDialog(DIALOG_numberError);
				} else {
					// The progress dialog is shown before the request starts, so onResult always
					// has a dialog to dismiss.
					showDialog(DIALOG_downloading);
					registListener = new RegisterListener();
					String url = "http://register.example/jwuserService.aspx";
					// One header pair, declaring the body produced by TransDataHelper as
					// form-encoded.
					String[][] headers = new String[1][2];
					headers[0][0] = "Content-Type";
					headers[0][1] = "application/x-www-form-urlencoded";
					Log.i("net", "goto registe, url = " + url);
					TransHandler.submitDataToServerWithParams(url,TransDataHelper.getRegistryData(phoneNumber), registListener, headers);
				}
			}
		} else if (v == loginButton) {
			// For "register" the incoming intent itself is retargeted, so its extras travel on to
			// UserCenterChangeAccount.
			Intent i = getIntent();    
			String register = i.getStringExtra("RegisterButton");
			Log.d("Register", register);
			if ("register".equals(register)){
				i.setClass(RegisterActivity.this, UserCenterChangeAccount.class);
				startActivity(i);
				finish();
			}
			else
				gotoLoginPage();
		} 
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;			
		// Back is routed like the login button and the event is reported handled, so the default
		// back handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			Intent i = getIntent();    
			String register = i.getStringExtra("RegisterButton");
		
			Log.d("Register", register);
			if ("register".equals(register)){
				i.setClass(RegisterActivity.this, UserCenterChangeAccount.class);
				startActivity(i);
				finish();
			}	
			else
				gotoLoginPage();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	private void gotoLoginPage() {
		Intent i = new Intent();
		i.setClass(this, LoginActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Example: "13800138000" starts with a digit and parses, so it returns true; "+3800138000"
	 * fails the first-character test; "1380013800a" throws in parseLong and returns false. Empty
	 * or null input throws inside the try and also returns false. Eleven digits always fit in a
	 * long.
	 */
	public static boolean checkIsNumber(String str) {
		boolean isNumber = true;
		try {
			if (!Character.isDigit(str.charAt(0))) {
				return false;
			}
			long l = Long.parseLong(str);
			// The increment only uses the parsed value.
			l++;
		} catch (Exception e) {
			isNumber = false;
		}
		return isNumber;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == DIALOG_downloading) {
			ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(this
					.getText(R.string.registry_uploading));

			// Not cancelable, so the Cancel button is the only way the user can close it while
			// waiting.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
					getString(R.string.main_btn_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							/* User clicked Cancel */
							if (registListener != null) {
								registListener.cancel();
								registListener = null;
							}
							// Dismissed rather than removed, so the same dialog instance is reused
							// on the next submit.
							dismissDialog(DIALOG_downloading);
						}
					});
			dialog = mProgressDialog;
		}
		else if (id == DIALOG_numberHint){
			Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_numberHint");
			dialog = new AlertDialog.Builder(this).setIcon(null)
					.setCancelable(false).setTitle(R.string.registry_hint_number_hint)
					.setPositiveButton(R.string.registry_dialog_btn_confirm,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// removeDialog discards the instance, so the next showDialog builds it
							// afresh.
							RegisterActivity.this.removeDialog(DIALOG_numberHint);
						}
					}).create();
		}
		else if (id == DIALOG_numberError) {
			Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_numberHint");
			dialog = new AlertDialog.Builder(this).setIcon(null)
					.setCancelable(false).setTitle(R.string.registry_hint_number_error)
					.setPositiveButton(R.string.registry_dialog_btn_confirm,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							RegisterActivity.this.removeDialog(DIALOG_numberError);
						}
					}).create();
		}
		else if (id == DIALOG_error) {
			Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_numberHint");
			dialog = new AlertDialog.Builder(this).setIcon(null)
					.setCancelable(false).setTitle(R.string.registry_dialog_error)
					.setPositiveButton(R.string.registry_dialog_btn_confirm,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							RegisterActivity.this.removeDialog(DIALOG_error);
						}
					}).create();
		}
		else if (id == DIALOG_fail) {
			Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_fail");
			dialog = new AlertDialog.Builder(this).setIcon(null)
					.setCancelable(false).setTitle(R.string.registry_dialog_fail)
					.setPositiveButton(R.string.registry_dialog_btn_confirm,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							RegisterActivity.this.removeDialog(DIALOG_fail);
						}
					}).create();
		}
		else if (id == DIALOG_success) {
			
			
			Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_fail");
			dialog = new AlertDialog.Builder(this).setIcon(null)
					.setCancelable(false).setTitle(R.string.registry_dialog_success)
					.setPositiveButton(R.string.registry_dialog_btn_confirm,
							new DialogInterface.OnClickListener() {
								// On success, "register" sends the retargeted incoming intent to
								// MainActivity; otherwise a fresh intent opens LoginActivity.
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent i = getIntent();    
									String register = i.getStringExtra("RegisterButton");
									Log.d("Register", register);
									if ("register".equals(register)){
										i.setClass(RegisterActivity.this, MainActivity.class);
										startActivity(i);
										finish();
									}
									else {
										Intent in = new Intent();
										in.setClass(RegisterActivity.this, LoginActivity.class);
										startActivity(in);
										finish();
									}	
										
								}
							}).create();
		}
		else if (id == DIALOG_riskHint){
			dialog = new AlertDialog.Builder(this).setIcon(null)
					.setCancelable(false).setTitle(R.string.welcom_risk_title)
					.setMessage(R.string.welcom_risk_content)
					.setPositiveButton(R.string.welcom_risk_iknow,
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							RegisterActivity.this.removeDialog(DIALOG_riskHint);
						}
					}).create();
		}
		else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private class RegisterListener implements NetRawListener {

		/**
		 * Volatile so isCanceled() sees a cancel made on another thread without taking the lock.
		 */
		private volatile boolean isCanceled;

		private DisconnectableConnection connector;

		@Override
		public boolean isCanceled() {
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
		public void onResult(byte[] result) {
			// 做界面更新
			try {
				dismissDialog(DIALOG_downloading);
				// Null means the transfer failed, an empty array means the server returned
				// nothing, and any bytes count as success.
				if (result == null) {
					setHintMessage(DIALOG_error);
				} else if (result.length == 0) {
					setHintMessage(DIALOG_fail);
				} else {
					Log
							.d("model", "Regist return:\n"
									+ (new String(result)));
					setHintMessage(DIALOG_success);
				}
				// Dropping both references means a later Cancel has no request left to cancel.
				this.connector = null;
				RegisterActivity.this.registListener = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public synchronized void cancel() {
			this.isCanceled = true;
			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}

		@Override
		public void setTransportUsedTime(long time) {
			
		}

		@Override
		public void setTag(Object tag) {
			
		}
	}
	
	private void setHintMessage(final int dialogType) {
		// showDialog is posted to the UI thread so this can be called from the listener whichever
		// thread delivers the result.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showDialog(dialogType);
			}
		});

	}
	
	 public void updateTitleRight(String title,int id){
		 
	 }
	 public void updateTitleRight(int title,int id){
		 // The custom title must be requested before setContentView, and the title layout can only
		 // be set after it.
		 requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	 	 setContentView(id);
		 this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		 TextView titleLeft=(TextView) findViewById(R.id.title_left);
		 titleLeft.setText(title);
		 TextView titleRight=(TextView) findViewById(R.id.title_right);
		 titleRight.setBackgroundResource(R.drawable.titleright);
		 titleRight.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				   Intent i = new Intent();
				   // The title's right button opens InputActivity with type 2.
				   i.putExtra("type", 2);
				   i.setClass(RegisterActivity.this,InputActivity.class);
				   startActivity(i);
			}
			 
		 });
		 
	 }
}
