/*
 * Login screen for switching accounts. It checks the typed phone number and password and stores
 * them in static fields and Config. It then registers Base64-encoded phone and client-info values
 * as constant HTTP headers with ApnHelper, opens the login result screen and finishes. The
 * register button opens RegisterActivity and finishes instead. Input errors appear as alert
 * dialogs built by id in onCreateDialog. updateTitleRight(int, int) runs first in onCreate because
 * it requests the custom title feature before it sets the content view.
 */
package com.belvolor.stock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.tools.Log;
import com.android.tools.net.ApnHelper;
import com.belvolor.stock.R;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.tools.Base64;

/**
 * 用户 登陆界面
 * 
 */
public class UserCenterChangeAccount extends Activity implements View.OnClickListener, ChangeStockKeyboard {

	// 登陆按钮
	private Button loginButton;

	// 注册按钮
	private Button registerButton;

	/**
	 * Dialog ids for onCreateDialog; each dialog removes itself on confirm, so it is built again
	 * the next time it is shown.
	 */
	private static final int DIALOG_numberHint = 1;
	private static final int DIALOG_numberError = 2;
	private static final int DIALOG_passwordHint = 3;
	private static final int DIALOG_passwordError = 4;

	// 手机号码内容
	private EditText numberEditText;
	// 密码内容
	private EditText passwordEditText;
	private TextView titleLeft;
	/**
	 * Static, so the entered values outlive this instance after finish().
	 */
	public static String phoneNumber = null;
	public static String password = null;
	// 保存密码
	private CheckBox savePassword;
	private boolean isAutoLogin;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before the findViewById calls, since it sets the content view they search.
		this.updateTitleRight(R.string.change_account, R.layout.user_center_change_account);

		// 登陆按钮
		loginButton = (Button) findViewById(R.id.login_btn_login);
		loginButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.login_btn_register);
		registerButton.setOnClickListener(this);

		// 电话号码，密码
		numberEditText = (EditText) findViewById(R.id.login_input_number);
		// Pre-fills the number stored in Config, which onClick updates on every login attempt.
		if (Config.phoneNumber != null) {
			numberEditText.setText(Config.phoneNumber);
		}
		passwordEditText = (EditText) findViewById(R.id.login_input_password);

		findViewById(R.id.login_hint_number).requestFocus();
	}

	// 获得当前 keyCode
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		event.getKeyCode();
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Three entries are added; the settings branch in onOptionsItemSelected matches none of
		// them.
		menu.add(Menu.NONE, MENU_refresh, 1, R.string.main_menu_refresh);
		menu.add(Menu.NONE, MENU_keyboard, 1, R.string.main_menu_keyboard);
		menu.add(Menu.NONE, MENU_deskTop, 6, R.string.main_menu_desktop);


		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == MENU_settings) {
			Intent intent = new Intent();
			intent.setClass(this, SettingsActivity.class);
			startActivity(intent);
			return true;
		}
		else if (item.getItemId() == MENU_refresh) {
			// Refresh is consumed without any action.
			return true;
		}// 按键盘
		else if (item.getItemId() == MENU_keyboard) {
			Intent intent1 = new Intent();
			// Sends the same type value, 2, that the title button sends.
			intent1.putExtra("type", 2);
			intent1.setClass(this, InputActivity.class);
			startActivity(intent1);
			return true;
		}
		// 桌面
		else if (item.getItemId() == MENU_deskTop) {
			Intent intent7 = new Intent();
			intent7.setClass(this, MainActivity.class);
			startActivity(intent7);
			return true;
		}else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onClick(View v) {
		// 登陆按钮
		if (v == loginButton) {
			// The number is saved to Config even when the checks below reject it, so the next
			// onCreate pre-fills it.
			phoneNumber = numberEditText.getText().toString();
			Config.phoneNumber = phoneNumber;
			// Fewer than 11 characters shows the hint; longer input passes here and is left to
			// RegisterActivity.checkIsNumber.
			if (phoneNumber == null || phoneNumber.length() < 11) {
				showDialog(DIALOG_numberHint);
				return;
			}
			if (!RegisterActivity.checkIsNumber(phoneNumber)) {
				showDialog(DIALOG_numberError);
				return;
			}

			password = passwordEditText.getText().toString();
			// With an empty field, the stored password preference is loaded into the static field,
			// but the attempt still stops at the hint dialog.
			if (password == null || password.length() < 1) {
				password = Config.getPreference("password", "");
				showDialog(DIALOG_passwordHint);
				return;
			}
			Config.password = password;
			if (password == null || password.length() < 1) {
				showDialog(DIALOG_passwordHint);
				return;
			}
			// Client info is version, service, then platform joined to the SDK level with a dot;
			// e.g. version 1.0, service s, platform p and SDK 8 give "1.0,s,p.8".
			String xStr = Config.version + "," + Config.service + "," + Config.platform + "." + Build.VERSION.SDK;
			// Header _u carries the phone number and _x the client info, both Base64 of
			// default-charset bytes.
			String[][] myHeaders = { { "_u", new String(Base64.encodeToByte(phoneNumber.getBytes(), false)) },
					{ "_x", new String(Base64.encodeToByte(xStr.getBytes(), false)) } };
			ApnHelper.setConstantHttpHeader(myHeaders);

			Log.d("net", "phoneNumber base64 = " + new String(Base64.encodeToByte(phoneNumber.getBytes(), false)));
			Log.d("net", "x base64 = " + new String(Base64.encodeToByte(xStr.getBytes(), false)));

			if (CustomActivity.isUserLogin) {
				CustomActivity.isUserLogin = true;
				CustomActivity.isVistorLogin = false;
			}

			if (CustomActivity.isVistorLogin) {
				CustomActivity.isUserLogin = false;
				CustomActivity.isVistorLogin = true;
			}

			//点击我要登录按钮后进入登录结果界面
			Intent intent = new Intent();
			// The result screen receives the extra LoginButton=login; finishing here drops the
			// login form from the back stack.
			intent.putExtra("LoginButton", "login");
			intent.setClass(this, UserCenterChangeAccountLoginFaild.class);
			startActivity(intent);
			this.finish();
		}// 注册按钮
		else if (v == registerButton) {
			Intent intent = new Intent();
			// RegisterActivity receives the extra RegisterButton=register, and this form is
			// finished as well.
			intent.putExtra("RegisterButton", "register");
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_numberHint) {
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(false).setTitle(
					R.string.login_number_hint).setPositiveButton(R.string.registry_dialog_btn_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_numberHint);
						}
					}).create();
		} else if (id == DIALOG_numberError) {
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(false).setTitle(
					R.string.login_number_error).setPositiveButton(R.string.registry_dialog_btn_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_numberError);
						}
					}).create();
		} else if (id == DIALOG_passwordHint) {
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(false).setTitle(
					R.string.login_password_hint).setPositiveButton(R.string.registry_dialog_btn_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_passwordHint);
						}
					}).create();
		} else if (id == DIALOG_passwordError) {
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(false).setTitle(
					R.string.login_password_error).setPositiveButton(R.string.registry_dialog_btn_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_passwordError);
						}
					}).create();
		}
		else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void updateTitleRight(String titleName, int layout) {
		// 空实现
	}

	@Override
	public void updateTitleRight(int titleName, int layout) {
		// requestWindowFeature must precede setContentView, and setFeatureInt must follow it, or
		// the custom title layout cannot be installed.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		this.setContentView(layout);
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// 标题——左侧文字
		TextView titleLeft = (TextView) this.findViewById(R.id.title_left);
		titleLeft.setText(titleName);
		// 标题——右侧按钮，打开键盘输入界面
		TextView titleRight = (TextView) this.findViewById(R.id.title_right);
		titleRight.setBackgroundResource(R.drawable.titleright);
		titleRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.setClass(UserCenterChangeAccount.this, InputActivity.class);
				UserCenterChangeAccount.this.startActivity(intent);
			}
		});
	}

	/**
	 * Menu item ids compared in onOptionsItemSelected.
	 */
	protected static final int MENU_keyboard = 1026;
	protected static final int MENU_refresh = 1025;
	protected static final int MENU_cancel = 1027;
	// 桌面
	protected static final int MENU_deskTop = 1028;
	private static final int MENU_settings = 2;

}
