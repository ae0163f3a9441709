/*
 * Runs a registration screen that validates an 11-digit phone number, posts it to a registration
 * service and reports the result through numbered dialogs. onCreate sets up the custom title and
 * layout, wires the buttons and shows the risk notice. A valid number starts a request whose
 * RegisterListener dismisses the progress dialog and picks the error, fail or success dialog from
 * the response. Unlike a screen that opens the login page itself, the login button and the success
 * dialog here only finish this activity, and the back key keeps its default behaviour. The
 * registListener field links the request, the cancel button and the result handler.
 */
package com.belvolor.stock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * 注册
 */
public class RegisterActivityView extends Activity implements View.OnClickListener, ChangeStockKeyboard {

	//主菜单
	private static final int MENU_settings = Menu.FIRST + 1;
	//弹出提示框
	private static final int DIALOG_downloading = 1;
	private static final int DIALOG_numberHint = 2;
	private static final int DIALOG_numberError = 3;
	private static final int DIALOG_error = 4;
	private static final int DIALOG_fail = 5;
	private static final int DIALOG_success = 6;
	/**
	 * These ids and DIALOG_downloading are the keys used with showDialog, dismissDialog and
	 * removeDialog; each picks one branch of onCreateDialog.
	 */
	private static final int DIALOG_riskHint = 7;
    
	private EditText numberEditText;
	private String phoneNumber;
	
	private Button registerButton;
	private Button loginButton;

	/**
	 * Current request's listener, or null; set in onClick and cleared by the cancel button or by
	 * onResult.
	 */
	private NetRawListener registListener;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Has to come before the findViewById calls, since it requests the window feature and then
        // sets the content view, an order Android enforces.
        updateTitleRight(R.string.registry_btn_register, R.layout.registrymyalert);
        
        //注册或登陆按钮
        registerButton = (Button) findViewById(R.id.registry_btn_regist);
        registerButton.setOnClickListener(this);
        loginButton = (Button) findViewById(R.id.registry_btn_login);
        loginButton.setOnClickListener(this);
        
        //输入手机号
        numberEditText = (EditText) findViewById(R.id.registry_input_number);

        // Shown on every creation and not cancelable, so the user must acknowledge it before using
        // the form.
        showDialog(DIALOG_riskHint);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_settings, Menu.NONE, R.string.main_menu_settings);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_settings: {
				Intent intent = new Intent();
				intent.setClass(RegisterActivityView.this, SettingsActivity.class);
				startActivity(intent);
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		if (v == registerButton) {
			// 注册
			phoneNumber = numberEditText.getText().toString();
			Log.d("activity", "phoneNumber = " + phoneNumber);
			// A 10-character entry such as "1380013800" stops here with the length hint; only
			// exactly 11 characters go on to the digit check.
			if (phoneNumber == null || phoneNumber.length() != 11) {
				// 提示：手机号位数错误
				showDialog(DIALOG_numberHint);
			} else {
				// "13800138000" passes; "-3800138000" has 11 characters but fails the first-digit
				// check and shows the number-error dialog.
				if (!checkIsNumber(phoneNumber)) {
					// 提示 用户名应为数字
					showDialog(DIALOG_numberError);
				} else {
					// 注册
					showDialog(DIALOG_downloading);
					// One listener per request, stored so the progress dialog's cancel button can
					// stop it.
					registListener = new RegisterListener();
					String registUrl = "http://service.example/jwuserService.aspx";
					Log.i("net", "goto registe, url = " + registUrl);
					
					// One row of name/value pairs, giving the form-urlencoded content type for the
					// submitted body.
					String[][] otherHeaders = new String[1][2];
					otherHeaders[0][0] = "Content-Type";
					otherHeaders[0][1] = "application/x-www-form-urlencoded";
					
					TransHandler.submitDataToServerWithParams(
						registUrl,
						TransDataHelper.getRegistryData(phoneNumber),
						registListener,
						otherHeaders);
				}
			}

		} else if (v == loginButton) {
			// 登陆
			finish();
		}
	}


	

	/**
	 * 登陆界面
	 */
	private void gotoLoginPage() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivityVistor.class);
		startActivity(intent);
		finish();
	}
	

	/**
	 * 注册...返回结果监听
	 */
	private class RegisterListener implements NetRawListener {
		
		private DisconnectableConnection connector;
		private volatile boolean isCanceled;
		
		/**
		 * 返回0字节,服务器忙<br>
		 * null, 网络错误
		 */
		@Override
		public void onResult(byte[] response) {
			try {
				// An exception here, such as from a dialog id the activity no longer tracks, jumps
				// to the catch, so no hint dialog appears and the fields stay set.
				dismissDialog(DIALOG_downloading);
				if(response == null){
					//网络错误
					setHintMessage(DIALOG_error);
				}else if(response.length == 0){
					//服务器忙
					setHintMessage(DIALOG_fail);
				}else {
					//注册数据获取成功
					Log.d("model", "Regist return:\n" + new String(response));
					// Routed through setHintMessage because the network callback may not be on the
					// UI thread.
					setHintMessage(DIALOG_success);
				}
				this.connector = null;
				// With the field cleared, pressing cancel afterwards finds null and does nothing.
				registListener = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}

		@Override
		public void setTransportUsedTime(long time) {
			
		}

		@Override
		public boolean isCanceled() {
			return this.isCanceled;
		}

		@Override
		public synchronized void onConnectorCreated(DisconnectableConnection connection) {
			this.connector = connection;
			if (this.isCanceled) {
				connection.disconnect();
			}
		}

		@Override
		public void setTag(Object tag) {
			
		}
		
		@Override
		public synchronized void cancel() {
			// Flag set before the connector check, so a cancel that comes before the connection is
			// still seen by onConnectorCreated.
			this.isCanceled = true;
			if (this.connector != null) {
				this.connector.disconnect();
				this.connector = null;
			}
		}
		
	}
	
	/**
	 * 检查是否是数字
	 * @param numberString 电话号码
	 * @return 合法输入
	 */
	public static boolean checkIsNumber(String numberString) {
		try {
			// Long.parseLong accepts a leading '+' or '-', so the first character is checked
			// here. Null or any non-digit throws and gives false.
			if (!Character.isDigit(numberString.charAt(0))) {
				return false;
			}
			// Parsed only to detect non-numeric text: "1380013800x" throws NumberFormatException
			// and returns false, as does an empty string at charAt(0).
			long number = Long.parseLong(numberString);
			number += 1;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/* (non-Javadoc)
     * @see android.app.Activity#onCreateDialog(int)
     */
    @Override
	protected Dialog onCreateDialog(int id) {
    	if (id == DIALOG_downloading) {
			ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getText(R.string.registry_uploading));
			// Back cannot dismiss it; the cancel button is the only way out, and it also cancels
			// the request.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.main_btn_cancel), 
				new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(registListener != null){
							// Sets the cancel flag and disconnects any live connection; the field
							// is nulled so a repeated press does nothing.
							registListener.cancel();
							registListener = null;
						}
						dismissDialog(DIALOG_downloading);
					}});
			return mProgressDialog;
		}else if(id == DIALOG_numberHint){
			 Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_numberHint");
    		 return new AlertDialog.Builder(this)
    			.setIcon(null)
    			.setCancelable(false)
    			.setTitle(R.string.registry_hint_number_hint)
    			.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int whichButton) {
    	            	// removeDialog drops the cached instance, so the next showDialog with this
    	            	// id rebuilds it in onCreateDialog.
    	            	removeDialog(DIALOG_numberHint);
    	            	return;
    	            }
    	        })
    	        .create();
    	}else if(id == DIALOG_numberError){
			 Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_numberHint");
    		 return new AlertDialog.Builder(this)
    			.setIcon(null)
    			.setCancelable(false)
    			.setTitle(R.string.registry_hint_number_error)
    			.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int whichButton) {
    	            	removeDialog(DIALOG_numberError);
    	            	return;
    	            }
    	        })
    	        .create();
    	}else if(id == DIALOG_error){
			 Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_numberHint");
    		 return new AlertDialog.Builder(this)
    			.setIcon(null)
    			.setCancelable(false)
    			.setTitle(R.string.registry_dialog_error)
    			.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int whichButton) {
    	            	removeDialog(DIALOG_error);
    	            	return;
    	            }
    	        })
    	        .create();
    	}else if(id == DIALOG_fail){
			 Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_fail");
    		 return new AlertDialog.Builder(this)
    			.setIcon(null)
    			.setCancelable(false)
    			.setTitle(R.string.registry_dialog_fail)
    			.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int whichButton) {
    	            	removeDialog(DIALOG_fail);
    	            	return;
    	            }
    	        })
    	        .create();
    	}else if(id == DIALOG_success){
			 Log.d("activity", "RegisterActivity.onCreateDialog()... DIALOG_fail");
    		 return new AlertDialog.Builder(this)
    			.setIcon(null)
    			.setCancelable(false)
    			.setTitle(R.string.registry_dialog_success)
    			.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int whichButton) {
    	            	// On success this screen just closes, leaving the previous activity on
    	            	// top.
    	            	finish();
    	            	return;
    	            }
    	        })
    	        .create();
    	}else if(id == DIALOG_riskHint){
			 return new AlertDialog.Builder(this)
    			.setIcon(null)
    			.setCancelable(false)
    			.setTitle(R.string.welcom_risk_title)
    			.setMessage(R.string.welcom_risk_content)
    			.setPositiveButton(R.string.welcom_risk_iknow, new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int whichButton) {
    	            	removeDialog(DIALOG_riskHint);
    	            	return;
    	            }
    	        })
    	        .create();
    	}else
            return super.onCreateDialog(id);
    }

    private void setHintMessage(final int hintMessage){
    	// Runs the action directly on the UI thread or posts it there from any other thread, as
    	// showDialog needs.
    	runOnUiThread(new Runnable(){
			@Override
			public void run() {
				showDialog(hintMessage);
			}});
    }
    
	@Override
	public void updateTitleRight(String navTitle, int contentId) {
	}
	
	@Override
	public void updateTitleRight(int navTitle, int contentId) {
		// Requesting the custom title must happen before setContentView; setFeatureInt then
		// applies the title layout to the created window.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(contentId);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView tvTitleLeft = (TextView) findViewById(R.id.title_left);
		tvTitleLeft.setText(navTitle);

		TextView titleRight = (TextView)findViewById(R.id.title_right);
		titleRight.setBackgroundResource(R.drawable.titleright);
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Tapping the right side of the title opens InputActivity with the int extra
				// "type" set to 2.
				intent.putExtra("type", 2);
				intent.setClass(RegisterActivityView.this, InputActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
}
