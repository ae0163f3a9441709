/*
 * Loading screen shown while an automatic login runs. It builds a User and DeviceModel through
 * Configuration.initSharedPreferences, reads an optional "type" extra naming where to return, and
 * passes both to UserServiceImpl.loginToMain along with the hint TextView. Dialog 0 is a
 * network-error prompt that opens system settings or closes the screen, and the back key cancels
 * pending requests and ends the process.
 */
package com.belvolor.stock.activity.user.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.configuration.Configuration;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.model.DeviceModel;
import com.belvolor.stock.activity.net.NetRequestMan;
import com.belvolor.stock.activity.user.model.User;
import com.belvolor.stock.activity.user.service.impl.UserServiceImpl;

public class LoadingActivity extends BaseActivity {
	private TextView mTextView;
	private String type;
	
	public LoadingActivity(){
		super.setDialogId(-1);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_login_to_server);
		mTextView = (TextView) findViewById(R.id.login_to_server_hint);
		
		User user = new User();
		final DeviceModel deviceModel = new DeviceModel();
		Configuration.initSharedPreferences(this, user, deviceModel);
		
		try {
			
			//自动登录时指定了回到哪一个界面
			if (getIntent().getExtras()!= null){
				// type stays null when the Intent carries no extras.
				type = getIntent().getExtras().getString("type");
			}
			
			UserServiceImpl serviceImpl = new UserServiceImpl(this);
			serviceImpl.loginToMain(user, deviceModel, "http://login.example/smp/pub/loginauth.do",mTextView,type);
		} catch (NetException e) {
			e.printStackTrace();
		}

	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dia = null;
		switch (id) {
		// Only id 0 builds a dialog; any other id returns null.
		case 0:
			AlertDialog.Builder builder = null;

			TextView content = new TextView(this);
			content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			content.setText(getApplicationContext().getString(R.string.login_to_server_dialog_net_error));
			content.setTextColor(Color.WHITE);

			builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom))
					.setView(content)
					.setPositiveButton(getApplicationContext().getString(R.string.login_network_settings),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = null;
									// Build.VERSION.SDK is the API level as a string; level 14 and
									// up opens the general settings screen, older levels open the
									// wireless settings screen.
									int sysVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
									if (sysVersion >= 14) {
										intent = new Intent(Settings.ACTION_SETTINGS);
									} else {
										intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
									}
									startActivity(intent);
								}
							})
					.setNegativeButton(getApplicationContext().getString(R.string.login_to_server_dialog_btn_exit),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});

			dia = builder.create();
			break;

		default:
			break;
		}

		return dia;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode) {
			// Cancels this screen's request, sets the global retry-cancel flag and aborts HTTP
			// requests before System.exit ends the process, so the return below is reached only
			// for other keys.
			cancelRequest();
			Constants.retryCanceled = true;
			NetRequestMan.cancelHttpRequest();
			System.exit(0) ; 
		} 
		
		return super.onKeyDown(keyCode, event);
	}
}
