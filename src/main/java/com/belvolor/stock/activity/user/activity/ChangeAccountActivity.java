/*
 * Login screen that can also switch accounts. It reads the title, type, isbuy, extraCookie and
 * loginShowInfo extras, and when type is "main_login" it adds a visitor-mode checkbox below the
 * main input section. The login button runs userLogin, which needs the given Context to be a
 * BaseActivity: it saves the uid, and the phone number and password unless visitor mode is
 * checked, into the "authenticationconfiguration" preferences, validates them through checkLogin,
 * and hands the user to UserServiceImpl.login together with this screen's Intent. returnBack later
 * picks the screen to open from the stored type.
 */
package com.belvolor.stock.activity.user.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.configuration.Configuration;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.info.activity.NewsInfoListActivity;
import com.belvolor.stock.activity.market.activity.CHStockActivity;
import com.belvolor.stock.activity.market.activity.DDEStockActivity;
import com.belvolor.stock.activity.market.activity.FinancialFlowActivity;
import com.belvolor.stock.activity.market.activity.MyAlertActivity;
import com.belvolor.stock.activity.market.activity.WinDataActivity;
import com.belvolor.stock.activity.model.DeviceModel;
import com.belvolor.stock.activity.user.model.User;
import com.belvolor.stock.activity.user.service.impl.UserServiceImpl;

public class ChangeAccountActivity extends UserBaseActivity {
	
	private String type;
	private RelativeLayout relativeLayout;
	private CheckBox visitorMode;
	private TextView loginShowInfo;
	private String isBuy = null;
	private String extraCookie = null;

	/**
	 * All setup runs inside one try block; an exception is only printed, which can leave the
	 * screen partly built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.user_center_change_account);
			
			findViews();

			Intent intent =getIntent();
			String secondLevelName = intent.getStringExtra("secondLevelName");
			setLeftTitle(secondLevelName);
			
			relativeLayout = (RelativeLayout) findViewById(R.id.user_login_relative_layout);
			type = getIntent().getStringExtra("type");
			isBuy = getIntent().getStringExtra("isbuy");
			extraCookie = getIntent().getStringExtra("extraCookie");
			// visitorMode is created only here, so on every other type it stays null, and
			// userLogin checks for that before reading it.
			if("main_login".equals(type)) {
				setRightTitleVisibility(View.INVISIBLE);
				visitorMode = new CheckBox(this);
				visitorMode.setText(resources.getString(R.string.login_vistor));
				
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so the 10 is a raw pixel gap above the checkbox.
				layoutParams.setMargins(0, 10, 0, 0);
				layoutParams.addRule(RelativeLayout.BELOW, R.id.user_login_main_section);
				
				relativeLayout.addView(visitorMode, layoutParams);
			}
			
			loginShowInfo = (TextView) findViewById(R.id.loginShowInfo);
			String showinfo = getIntent().getStringExtra("loginShowInfo");
			if(showinfo != null) {
				loginShowInfo.setText(showinfo);
			}
			
			final Button btnLogin = (Button) findViewById(R.id.login_btn_login);
			final Button btnRegister = (Button) findViewById(R.id.login_btn_register);
			
			btnLogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					userLogin(ChangeAccountActivity.this);
				}
			});
			
			btnRegister.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Reuses the incoming Intent so all its extras carry over to the register
					// screen; only the class and title are replaced.
					Intent intent = getIntent();
					intent.setClass(ChangeAccountActivity.this, UserRegisterActivity.class);
					intent.putExtra("secondLevelName", "用户注册");
					finish();
					startActivity(intent);
				}
			});
			
			// 没有用户时隐藏注册按钮
			if(BaseActivity.user == null) {
				btnRegister.setVisibility(View.INVISIBLE);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * When this activity is reused, the register button's visibility is recomputed from the
	 * current BaseActivity.user; no other field is re-read here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		final Button btnRegister = (Button) findViewById(R.id.login_btn_register);
		if(BaseActivity.user == null) {
			btnRegister.setVisibility(View.INVISIBLE);
		} else {
			btnRegister.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 登陆后返回到登陆之前的界面
	 * 
	 * @param type
	 */
	public void returnBack(int type) {
		// Only type 1 is handled; any other value does nothing and leaves this screen open.
		if(1 == type) {
			Intent intent = new Intent(this, NewsInfoListActivity.class);
			intent.putExtra("type", "loginBack");
			intent.putExtra("refreshUrl", "http://epg.example/epg/channel.do?channelid=1136");
			intent.putExtra("secondLevelName", "华股内参");
			startActivity(intent);
			this.finish();
		} 
	}

	/**
	 * Picks the target from the type field captured in onCreate, e.g. "资金流向" opens
	 * FinancialFlowActivity, and both "我的预警" and "实时行情" open MyAlertActivity. An unmatched type
	 * leaves the Intent's existing target as it is, and the screen finishes either way.
	 */
	public void returnBack(Intent intent) {
		if ("华股内参".equals(type)) {
			intent.setClass(this, NewsInfoListActivity.class);
		} else if ("DDE决策选股".equals(type)) {
			intent.setClass(this, DDEStockActivity.class);
		} else if ("模型选股".equals(type)) {
			intent.setClass(this, CHStockActivity.class);
		} else if ("准赢数据".equals(type)) {
			intent.setClass(this, WinDataActivity.class);
		} else if ("修改密码".equals(type)) {
			intent.setClass(this, ModPwdActivity.class);
		} else if ("我的预警".equals(type)) {
			intent.setClass(this, MyAlertActivity.class);
		} else if ("资金流向".equals(type)) {
			intent.setClass(this, FinancialFlowActivity.class);
		} else if ("实时行情".equals(type)) {
			intent.setClass(this, MyAlertActivity.class);
		} else if ("main_login".equals(type)) {
			intent.setClass(this, LoadingActivity.class);
		} 
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * 登陆动作，提交服务器
	 * @param context
	 */
	public void userLogin(Context context) {
		// 通过上下文，得到base对象
		final BaseActivity base = (BaseActivity) context;
		// 用户的对象经过登陆界面输入信息后产生，将所有的信息封装到一个bean中
		User user = this.getUser_2();
		// Falls back to an empty User when getUser_2 has none.
		if (user == null) {
			user = new User();
		}
		DeviceModel deviceModel = new DeviceModel();
		Configuration.initSharedPreferences(base, user, deviceModel);
		SharedPreferences mSharedPreferences = base.getSharedPreferences("authenticationconfiguration", Context.MODE_PRIVATE);
		// The uid is written before any validation, so it is saved even when checkLogin rejects
		// the input below.
		mSharedPreferences.edit().putString("uid", user.getUid()).commit();	
		//如果是游客模式的话就不需要判断和设置账号和密码了
		if(visitorMode != null && visitorMode.isChecked()) {
			if(visitorMode.isChecked()) {
				user.setPassword("");
				user.setTelphoneNum("");
				mSharedPreferences.edit().putString("pwd", "").commit();
				mSharedPreferences.edit().putString("telephone", "").commit();
			}
		} else {
			EditText etNumber = (EditText) base.findViewById(R.id.login_input_number);
			EditText etPassword = (EditText) base.findViewById(R.id.login_input_password);
			String strPhoneNum = etNumber.getText().toString();
			String strPwd = etPassword.getText().toString();
			user.setTelphoneNum(strPhoneNum);
			user.setPassword(strPwd);
			// 对用户名与密码的合法性进行检验,如果不合法着提示信息
			if (!this.checkLogin(user)) {
				// checkLogin has already shown its dialog, so the new credentials are not saved
				// and no request is sent.
				return;
			}
			
			// The password is stored exactly as typed, alongside the phone number.
			mSharedPreferences.edit().putString("pwd", user.getPassword()).commit();	
			mSharedPreferences.edit().putString("telephone", user.getTelphoneNum()).commit();
		}
		
		try {
			UserServiceImpl serviceImpl = new UserServiceImpl(base);
			// NetException is only printed, so a failed login start gives the user no feedback
			// from this method.
			serviceImpl.login(user, deviceModel, "http://login.example/smp/pub/loginauth.do", getIntent(),base);
		} catch (NetException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 检查用户登录是否符合规则
	 * @param user
	 * @return
	 */
	public boolean checkLogin(User user) {
		// Checks run in order and the first failure shows its dialog: a 10-digit number like
		// "1380013800" shows dialog 3, an 11-character value that StringUtils.checkIsNumber
		// rejects shows dialog 4, and a valid number with an empty password shows dialog 60004.
		boolean flag = false;
		
		if (user.getTelphoneNum() == null
				|| user.getTelphoneNum().length() != 11) {
			this.showDialog(3);
		} else if (!StringUtils.checkIsNumber(user.getTelphoneNum())) {
			this.showDialog(4);
		} else if (user.getPassword() == null || "".equals(user.getPassword())) {
			this.showDialog(60004);
		} else {
			flag = true;
		}
		return flag;
	}
	
}
