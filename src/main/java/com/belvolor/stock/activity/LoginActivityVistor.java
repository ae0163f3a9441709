/*
 * Login screen used to switch from visitor to registered user. It uses the same number and
 * password checks and header setup as the main login screen, but it always validates. After
 * validation passes, it sets the shared CustomActivity flags to user mode and starts
 * LoginToServerActivityVistor. onCreate builds the window through updateTitleRight, which installs
 * a custom title bar whose right button opens InputActivity with type 2. Pressing back resets the
 * flags to visitor mode before the default back handling. The register button goes to
 * RegisterActivityMyAlert.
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
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.tools.Base64;

public class LoginActivityVistor extends Activity implements View.OnClickListener, ChangeStockKeyboard{
	
	/**
	 * Dialog ids shared by showDialog, onCreateDialog and each dialog's removeDialog call.
	 */
	private static final int DIALOG_numberHint = 1;
	private static final int DIALOG_numberError = 2;
	private static final int DIALOG_passwordHint = 3;
	private static final int DIALOG_passwordError = 4;
	
	private static final int MENU_settings = Menu.FIRST + 1;
	
	/**
	 * Static, so the values entered here can still be read after the activity finishes.
	 */
	public static String phoneNumber = null;
	public static String password = null;

	/** 登录按钮对象 */
	private Button loginButton;
	/** 注册按钮对象 */
	private Button registerButton;
	/** 手机号输入框对象 */
	private EditText numberEditText;
	/** 密码输入框对象 */
	private EditText passwordEditText;
	/** 是否记住密码 */
	private CheckBox savePassword;
	/** 是否自动登录 */
	private boolean isAutoLogin;
	
	private TextView titleLeft;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 设置布局 */
		updateTitleRight(R.string.title_input_type_my_alert, R.layout.loginmyalert);

		/* 获取登录按钮对象并添加监听 */
		loginButton = (Button)findViewById(R.id.login_btn_login);
		loginButton.setOnClickListener(this);
		/* 获取注册按钮对象并添加监听 */
		registerButton = (Button)findViewById(R.id.login_btn_register);
		registerButton.setOnClickListener(this);
		/* 获取手机号输入框对象 */
		numberEditText = (EditText)findViewById(R.id.login_input_number);
		// Prefills the number that onClick stored in Config.phoneNumber on an earlier attempt.
		if(Config.phoneNumber != null){
			numberEditText.setText(Config.phoneNumber);
		}
		/* 获取密码输入框对象 */
		passwordEditText = (EditText)findViewById(R.id.login_input_password);
		findViewById(R.id.login_hint_number).requestFocus();
	}
	
	/**
	 * Back sets the shared flags to visitor mode before super handles the key, so leaving this
	 * screen without logging in restores visitor mode.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 按返回键时切换回游客登录
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			CustomActivity.isUserLogin = false;
			CustomActivity.isVistorLogin = true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	//添加创建选项菜单的方法
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_settings, 0, R.string.main_menu_settings);
		return true;
	}
	
	//添加选项菜单需要完成功能的方法
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if(item.getItemId() == MENU_settings){//获得当前项目的ID
			Intent intent = new Intent();
			intent.setClass(this,SettingsActivity.class);
			startActivity(intent);
		}else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * 按键响应事件
	 */
	@Override
	public void onClick(View v) {
		//如果是登录按钮
		if(v == loginButton){
			phoneNumber = numberEditText.getText().toString();
			Config.phoneNumber = phoneNumber;
			// Fewer than 11 characters shows the number hint; 11 or more must also pass
			// checkIsNumber.
			if(phoneNumber == null || phoneNumber.length() < 11){
				//弹出对话框提示输入手机号码
				showDialog(DIALOG_numberHint);
				return;
			}
			if(!RegisterActivity.checkIsNumber(phoneNumber)){
				//弹出对话框提示手机号格式错误
				showDialog(DIALOG_numberError);
				return;
			}
			
			password = passwordEditText.getText().toString();
			// Here the stored password is read, but the hint dialog still shows and the method
			// returns, so an empty field always stops the login.
			if(password == null || password.length() < 1){
				password = Config.getPreference("password", "");
				showDialog(DIALOG_passwordHint);
				return;
			}
			Config.password = password;
			if(password == null || password.length() < 1){
				//弹出对话框提示输入密码
				showDialog(DIALOG_passwordHint);
				return;
			}
			// Same info string as the main login screen, for example "1.0,s,android.8" for version
			// "1.0", service "s", platform "android" and SDK "8".
			String x_info = Config.version+","+Config.service+","+
										Config.platform+"."+Build.VERSION.SDK;
			// The number and the info string are each Base64-encoded into headers "_u" and "_x"
			// before ApnHelper receives them.
			String[][] constantHttpHeaderProperty = { { "_u", new String(Base64.encodeToByte(phoneNumber.getBytes(), false))},
					{ "_x", new String(Base64.encodeToByte(x_info.getBytes(), false))}};
			ApnHelper.setConstantHttpHeader(constantHttpHeaderProperty);
			Log.d("net","phoneNumber base64 = "+ new String(Base64.encodeToByte(phoneNumber.getBytes(), false)));
			Log.d("net","x base64 = "+ new String(Base64.encodeToByte(x_info.getBytes(), false)));

			//登录按钮执行的动作 - 启动登录互动执行对象
			CustomActivity.isUserLogin = true;
			CustomActivity.isVistorLogin = false;
			
			Intent intent = new Intent();
			// No mode extra is added here, unlike the main login screen.
			intent.setClass(this, LoginToServerActivityVistor.class);
			//启动处理
			startActivity(intent);
			// Finishing keeps this screen off the back stack once login is handed off.
			finish();
		}else if(v == registerButton){
			//设置属性
			Intent intent = new Intent();
			// Registration here goes to RegisterActivityMyAlert rather than RegisterActivity.
			intent.setClass(this, RegisterActivityMyAlert.class);
			//启动
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 *  弹出对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than the four constants goes to super.onCreateDialog.
		Dialog dialog = null;
		if(id == DIALOG_numberHint){
			/* 号码输入提示 */
			dialog = new AlertDialog.Builder(LoginActivityVistor.this)
				.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.login_number_hint)
				.setPositiveButton(
					R.string.registry_dialog_btn_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// removeDialog drops the cached instance, so the next showDialog
							// rebuilds it.
							removeDialog(DIALOG_numberHint);
						}
					}
				)
				.create();
		}else if(id == DIALOG_numberError){
			/* 号码错误提示 */
			dialog = new AlertDialog.Builder(LoginActivityVistor.this)
				.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.login_number_error)
				.setPositiveButton(
					R.string.registry_dialog_btn_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_numberError);
						}
					}
				)
				.create();
		}else if(id == DIALOG_passwordHint){
			/* 密码输入提示 */
			dialog = new AlertDialog.Builder(LoginActivityVistor.this)
				.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.login_password_hint)
				.setPositiveButton(
					R.string.registry_dialog_btn_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_passwordHint);
						}
					}
				)
				.create();
		}else if(id == DIALOG_passwordError){
			/* 密码错误提示 */
			dialog = new AlertDialog.Builder(LoginActivityVistor.this)
				.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.login_password_error)
				.setPositiveButton(
					R.string.registry_dialog_btn_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_passwordError);
						}
					}
				)
				.create();
		}else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void updateTitleRight(String titleName, int layout) {
		
	}

	@Override
	public void updateTitleRight(int titleName, int layout) {
		// requestWindowFeature has to come before setContentView; setFeatureInt then places
		// R.layout.title in the custom title area.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// Looked up after setFeatureInt, so the views from the title layout exist. This local
		// variable hides the field of the same name, which stays unset.
		TextView titleLeft = (TextView) findViewById(R.id.title_left);
		titleLeft.setText(titleName);
		
		TextView titleRight = (TextView) findViewById(R.id.title_right);
		titleRight.setBackgroundResource(R.drawable.titleright);
		// The right title button opens InputActivity with "type" 2. This activity is not finished,
		// so back returns here.
		titleRight.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.setClass(LoginActivityVistor.this, InputActivity.class);
				startActivity(intent);
			}
		});
	}
}
