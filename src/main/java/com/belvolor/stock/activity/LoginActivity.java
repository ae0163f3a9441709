/*
 * Shows the login screen, checks the phone number and password, registers two constant HTTP
 * headers through ApnHelper and then hands off to LoginToServerActivity. The login mode is held in
 * the static flags CustomActivity.isUserLogin and isVistorLogin, which other screens share.
 * onClick reads those flags, and the visitor checkbox can switch them to visitor mode. When the
 * launching intent carries a "userLogin" or "vistorLogin" extra, or an "isAutoLogin" extra set to
 * true, onCreate calls onClick(loginButton) itself so login starts without a tap. A failed check
 * shows one of the dialogs built in onCreateDialog and returns early; success starts the next
 * activity and finishes this one.
 */
package com.belvolor.stock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.tools.Log;
import com.android.tools.net.ApnHelper;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.tools.Base64;

public class LoginActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Dialog ids are passed to showDialog and matched in onCreateDialog. Each dialog's confirm
	 * button removes the dialog by the same id.
	 */
	private static final int DIALOG_numberHint = 1;
	private static final int DIALOG_numberError = 2;
	private static final int DIALOG_passwordHint = 3;
	private static final int DIALOG_passwordError = 4;
	
	/**
	 * Item id added in onCreateOptionsMenu and matched in onOptionsItemSelected.
	 */
	private static final int MENU_settings = Menu.FIRST + 1;
	
	/**
	 * Static, so the last number and password entered can still be read from other classes after
	 * this activity finishes.
	 */
	public static String phoneNumber = null;
	public static String password = null;
	
	private CheckBox loginVistor;
	
	/** 登录按钮对象 */
	private Button loginButton;
	/** 注册按钮对象 */
	private Button registerButton;
	/** 手机号输入框对象 */
	private EditText numberEditText;
	/** 密码输入框对象 */
	private EditText passwordEditText;
	/** 是否自动登录 */
	private boolean isAutoLogin;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* 设置布局 */
		setContentView(R.layout.login);
		Intent intent = getIntent();
		
		loginVistor = (CheckBox) findViewById(R.id.login_vistor);
		
		/* 获取登录按钮对象并添加监听 */
		loginButton = (Button)findViewById(R.id.login_btn_login);
		loginButton.setOnClickListener(this);
		/* 获取注册按钮对象并添加监听 */
		registerButton = (Button)findViewById(R.id.login_btn_register);
		registerButton.setOnClickListener(this);
		/* 获取手机号输入框对象 */
		numberEditText = (EditText)findViewById(R.id.login_input_number);
		// Prefills the number field. onClick also writes Config.phoneNumber, so the number from an
		// earlier attempt reappears here.
		if(Config.phoneNumber != null){
			numberEditText.setText(Config.phoneNumber);
		}

		/* 获取密码输入框对象 */
		passwordEditText = (EditText)findViewById(R.id.login_input_password);
		findViewById(R.id.login_hint_number).requestFocus();
		// Sets the user flag before the auto-click below, so onClick takes the number and password
		// checks.
		if(intent.getBooleanExtra("userLogin", false)){
			CustomActivity.isUserLogin = true;
		}
		
		// Each of the three auto-login triggers calls onClick(loginButton) directly. With none of
		// them present, the screen waits for the user.
		if(intent.getBooleanExtra("userLogin", false)){
			Log.d("LoginAcitvity","userLogin:");
			onClick(loginButton);
		}else if(intent.getBooleanExtra("vistorLogin", false)){
			//自动登录时，自动点击登录按钮
			Log.d("LoginAcitvity","vistorLogin:");
			onClick(loginButton);
		}else{
			Bundle bundle = intent.getExtras(); 
			Log.d("LoginActivity", bundle + " ");
			// getExtras is null when the intent has no extras, so the null check must come before
			// the getBoolean call.
			if(bundle != null && bundle.getBoolean("isAutoLogin")){
				//自动登录时，自动点击登录按钮
				onClick(loginButton);
			}
		}
		
	}
	
	
	
	//添加创建选项菜单的方法
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_settings, 0, R.string.main_menu_settings);
		return true;
	}
	
	
	//添加选项菜单需要完成功能的方法
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true to mark the settings item as handled; any other item falls through to the
		// default handling.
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
			// A ticked visitor box overrides both shared flags, putting the app in visitor mode,
			// and the box is unticked.
			if(loginVistor.isChecked()){
				loginVistor.setChecked(false);
				CustomActivity.isUserLogin = false;
				CustomActivity.isVistorLogin = true;
			}
			//游客登录时清除保存的手机号和密码
			if(CustomActivity.isVistorLogin){
				// In visitor mode the stored number and password are overwritten with empty
				// strings.
				Config.savePreference("phoneNumber", "");
				Config.savePreference("password", "");
			}
			
			if(CustomActivity.isUserLogin){
				phoneNumber = numberEditText.getText().toString();
				Config.phoneNumber = phoneNumber;
				// Fewer than 11 characters shows the number hint; for example, a 10-digit
				// "1380013800" stops here. Longer input goes on to checkIsNumber.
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
				// An empty field falls back to the stored password, which defaults to "". If that
				// is empty too, the check below shows the password hint.
				if(password == null || password.length() < 1){
					password = Config.getPreference("password", "");
				}
				Config.password = password;
				if(password == null || password.length() < 1){
					//弹出对话框提示输入密码
					showDialog(DIALOG_passwordHint);
					return;
				}
					
				// Joins version, service, platform and SDK level. For example, "1.0", "s",
				// "android" and "8" give "1.0,s,android.8".
				String x_info = Config.version+","+Config.service+","+
				Config.platform+"."+Build.VERSION.SDK;
				// Both header values pass through Base64.encodeToByte before being set as "_u"
				// (the number) and "_x" (the info string).
				String[][] constantHttpHeaderProperty = { { "_u", new String(Base64.encodeToByte(phoneNumber.getBytes(), false))},
						{ "_x", new String(Base64.encodeToByte(x_info.getBytes(), false))}};
				ApnHelper.setConstantHttpHeader(constantHttpHeaderProperty);
				Log.d("net","phoneNumber base64 = "+ new String(Base64.encodeToByte(phoneNumber.getBytes(), false)));
				Log.d("net","x base64 = "+ new String(Base64.encodeToByte(x_info.getBytes(), false)));
			}
			
			//登录按钮执行的动作 - 启动登录互动执行对象
			Intent intent = new Intent();
			intent.setClass(this, LoginToServerActivity.class);
			//传递登录类型
			if(CustomActivity.isVistorLogin)intent.putExtra("vistorLogin", true);
			if(CustomActivity.isUserLogin)intent.putExtra("userLogin", true);
			//启动处理
			startActivity(intent);
			// Finishing removes the login screen, so back from the next screen does not return
			// here.
			finish();
		}else if(v == registerButton){
			//设置属性
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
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
		// Ids that are not handled here are passed to super.onCreateDialog.
		Dialog dialog = null;
		if(id == DIALOG_numberHint){
			/* 号码输入提示 */
			dialog = new AlertDialog.Builder(LoginActivity.this)
				.setIcon(null)
				.setCancelable(false)
				.setTitle(R.string.login_number_hint)
				.setPositiveButton(
					R.string.registry_dialog_btn_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							// removeDialog discards the cached dialog, so onCreateDialog builds it
							// again on the next showDialog.
							removeDialog(DIALOG_numberHint);
						}
					}
				)
				.create();
		}else if(id == DIALOG_numberError){
			/* 号码错误提示 */
			dialog = new AlertDialog.Builder(LoginActivity.this)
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
			dialog = new AlertDialog.Builder(LoginActivity.this)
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
			dialog = new AlertDialog.Builder(LoginActivity.this)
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
}
