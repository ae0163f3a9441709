/*
 * Login screen supporting phone and password, QQ and WeChat sign-in. Every successful login
 * arrives as the local broadcast FILTER_REGISTER_LOGINED. The receiver registered in onCreate and
 * removed in onDestroy then calls onLoginSuccess, which hides the progress dialog, returns a
 * result to the caller and finishes. The phone path validates input before calling
 * AuthServiceClient. The QQ path stores the openid, fetches the QQ profile and then reports the
 * saved user number as a third-party login. onCreate also sends four configuration requests whose
 * handlers only defer to the base handler.
 */
package com.torsalio.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.net.request.AuthServiceClient;
import com.torsalio.util.Logger;
import com.torsalio.util.PrefsManager;
import com.torsalio.util.StringUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLoginAndRegister extends BaseActivity {
	final static String TAG=ActivityLoginAndRegister.class.getSimpleName();
	IUiListener qqListener=new QqLoginListener();
	Tencent tencent=null;
	BaseActivity activity=this;
	TextView forgetPasswordText;
	Button weixinLoginButton,qqLoginButton,submitButton,backButton,loginTwoButton;
	EditText phoneEdit,passwordEdit;
	RelativeLayout removePhoneLayout,removePassLayout;
	LoadingHelper progressDialog;
	/**
	 * Null whenever no receiver is registered; unregisterLoginReceiver relies on this so calling
	 * it twice is harmless.
	 */
	BroadcastReceiver loginReceiver=null;

	public void showProgress(){
		// The dialog is created lazily on first use and then reused, so repeated calls never stack
		// several dialogs.
		if(progressDialog == null){
			progressDialog = new LoadingHelper(this);
		}
		progressDialog.show();
	}
	public void hideProgress(){
		// Checking isShowing avoids dismissing a dialog that was never shown or is already closed.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	public void initTitleBar(){
		setTitleText(getString(R.string.login));
		setTitleBarFlags(FLAG_BACK);
		setTitleTextAction(getString(R.string.register), new OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountNavigator.toRegister(activity);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tencent = App.getInstance().getTencent();
		initTitleBar();
		findViews();
		bindListeners();
		initData();
		registerLoginReceiver();
	}

	public void registerLoginReceiver(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("FILTER_REGISTER_LOGINED");
		loginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				onLoginSuccess();
			}
		};
		// Registered on the application context's LocalBroadcastManager, so the broadcast stays
		// inside the app; it must be removed in onDestroy or the receiver would outlive this
		// activity.
		LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(loginReceiver, intentFilter);
	}

	public void initData(){
		requestConfigs();
	}

	public void requestConfigs(){
		requestAuthConfig();
		requestLoginConfig();
		requestRegisterConfig();
		requestSnsConfig();
	}
	public void requestSnsConfig(){
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5012, new MessageHandler(){
			@Override
			public void afterRequested() {
				super.afterRequested();
			}
			@Override
			public void onFailed(ServiceResponse response) {
				super.onFailed(response);
			}
			@Override
			public void onSuccess(ServiceResponse response) {
				super.onSuccess(response);
			}
		});
	}
	public void requestAuthConfig(){
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_AUTH, 608, new MessageHandler(){
			@Override
			public void afterRequested() {
				super.afterRequested();
			}
			@Override
			public void onFailed(ServiceResponse response) {
				super.onFailed(response);
			}
			@Override
			public void onSuccess(ServiceResponse response) {
				super.onSuccess(response);
			}
		});
	}
	public void onLoginSuccess(){
		hideProgress();
		Logger.showToast(this, getString(R.string.login_succeed));
		Intent intent=getIntent();
		// The caller picks the result code through the BUNDLE_LOGIN_FROM_TYPE extra. For example,
		// a caller passing 4100 gets 4100 back; with no extra the result is 0, the value of
		// RESULT_CANCELED.
		int result=intent.getIntExtra("BUNDLE_LOGIN_FROM_TYPE", 0);
		intent.putExtra("BUNDLE_USERID", App.getInstance().getUserManager().getAccount().getUserId());
		setResult(result, intent);
		// finish only schedules the close, so the guide can still be started after it.
		finish();

		// A missing LOGIN_IS_FIRST flag defaults to true, so the guide opens until something
		// stores false.
		boolean isFirstLogin=PrefsManager.getInstance().getBoolean("LOGIN_IS_FIRST", true);
		if (isFirstLogin) {
			AccountNavigator.toFirstLoginGuide((Activity)activity);
		}
		Logger.log(TAG, "----------------------------是否首次登录 = "+isFirstLogin);
	}

	public void requestLoginConfig(){
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_AUTH, 604, new MessageHandler(){
			@Override
			public void onFailed(ServiceResponse response) {
				super.onFailed(response);
			}

			@Override
			public void onSuccess(ServiceResponse response) {
				super.onSuccess(response);
			}

		});
	}

	public void requestRegisterConfig(){
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_AUTH, 602, new MessageHandler(){
			@Override
			public void afterRequested() {
				super.afterRequested();
			}
			@Override
			public void onFailed(ServiceResponse response) {
				super.onFailed(response);
			}
			@Override
			public void onSuccess(ServiceResponse response) {
				super.onSuccess(response);
			}
		});
	}

	/**
	 * Maps a registration result code to a toast: 0 means success and chains straight into a
	 * QQ-type login, 1 means a bad check code, and any other value is reported as an existing
	 * user.
	 */
	private void handleRegisterResult(int code){
		switch (code) {
			case 0:
				Logger.showToast(this, getString(R.string.register_succeed));
				//注册完成后，登录
				loginWithQq();
				break;
			case 1:
				Logger.showToast(this, getString(R.string.check_code_err));
				break;
			default:
				Logger.showToast(this, getString(R.string.register_failure_user_exist));
				break;
		}
	}

	public void loginWithQq(){
		// Logs in with type 4 and an empty password using the account's stored user number; an
		// empty number sends nothing and shows no progress dialog.
		String userNumber=App.getInstance().getUserManager().getAccount().getUserNumber();
		if(!StringUtils.isEmpty(userNumber)){
			showProgress();
			AuthServiceClient.login(this, 4, userNumber, "", getString(R.string.qq_login));
		}
	}

	public void autoLogin(){
		//若已登录过，则按保存的登录方式自动登录
		if(PrefsManager.getInstance().getBoolean("IS_LOGIN", false)){
			int loginType = PrefsManager.getInstance().getInt("LOGIN_TYPE", 0);
			// A stored type of 0 means no saved method, so nothing is sent; types other than 1 and
			// 4 also fall through to no action.
			if(loginType == 0){
				return ;
			}

			String loginValue = PrefsManager.getInstance().getString("LOGIN_CONTACT_VALUE", "");
			if(StringUtils.isEmpty(loginValue)){
				return ;
			}
			String passValue = "";
			switch (loginType) {
				case 1:
					passValue = PrefsManager.getInstance().getString("LOGIN_PASS", "");
					// A phone login needs a saved password as well. If IS_LOGIN is true and
					// LOGIN_TYPE is 1 but LOGIN_PASS is empty, no request is made.
					if(!StringUtils.isEmpty(passValue)){
						AuthServiceClient.login(this, 1, loginValue, passValue, getString(R.string.phone_login));
					}
					break;
				case 4:
					AuthServiceClient.login(this, 4, loginValue, "", getString(R.string.qq_login));
					break;
				default:
					break;
			}
		}
	}

	public void findViews(){
		forgetPasswordText=(TextView)findViewById(R.id.login_text);
		String text = getString(R.string.forget_pass);
		// Wrapping the text in an underline tag and parsing it with Html.fromHtml makes the label
		// look like a link.
		forgetPasswordText.setText(Html.fromHtml("<u>" + text + "</u>"));

		weixinLoginButton=(Button)findViewById(R.id.weixin_login_btn);
		submitButton=(Button)findViewById(R.id.submit_btn);
		backButton=(Button)findViewById(R.id.back_btn);
		loginTwoButton=(Button)findViewById(R.id.login_two);
		qqLoginButton=(Button)findViewById(R.id.qq_login_btn);
		phoneEdit=(EditText)findViewById(R.id.phone_text);
		passwordEdit=(EditText)findViewById(R.id.pass_text);
		removePhoneLayout=(RelativeLayout)findViewById(R.id.re_remove_phone);
		removePassLayout=(RelativeLayout)findViewById(R.id.re_remove_pass);
	}
	public void bindListeners(){
		forgetPasswordText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AccountNavigator.toForgetPassword(activity);
			}
		});
		weixinLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startWeixinLogin();
			}
		});
		qqLoginButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startLogin();
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phone=phoneEdit.getText().toString();
				String pass=passwordEdit.getText().toString();
				// The progress dialog appears only after validation passes, so a rejected input
				// never leaves a spinner open.
				if(validateCredentials(phone, pass)){
					showProgress();
					AuthServiceClient.login(activity, 1, phone, pass, getString(R.string.phone_login));
				}
			}
		});
		removePhoneLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				phoneEdit.setText("");
			}
		});
		removePassLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				passwordEdit.setText("");
			}
		});
		phoneEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// onTextChanged shows the clear button once any text exists, and afterTextChanged
				// hides it when the field becomes empty; for example, deleting the last character
				// leaves length 0 and hides it.
				if(phoneEdit.getText().length()>0){
					removePhoneLayout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {
				if(phoneEdit.getText().length()<=0){
					removePhoneLayout.setVisibility(View.GONE);
				}
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if(passwordEdit.getText().length()>0){
					removePassLayout.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}
			@Override
			public void afterTextChanged(Editable arg0) {
				if(passwordEdit.getText().length()<=0){
					removePassLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	public boolean validateCredentials(String phone, String pass) {
		// The phone is checked first, so with both fields empty only the phone check fails and the
		// password toast is not shown.
		if(!StringUtils.checkPhone(this, phone)){
			return false;
		}else if(StringUtils.isEmpty(pass)){
			Logger.showToast(this, getString(R.string.pass_isnull));
			return false;
		}
		return true;
	}
	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_login);
	}
	public void fetchQqUserInfo() {
		QQToken qt = tencent.getQQToken();
		UserInfo info = new UserInfo(getApplication(), qt);
		// Only a completed profile fetch moves on to reportLoginUser; cancel and error end the QQ
		// flow with no message here.
		info.getUserInfo(new IUiListener() {
			@Override
			public void onCancel() {
			}
			@Override
			public void onComplete(Object arg0) {
				reportLoginUser();
			}
			@Override
			public void onError(UiError arg0) {
			}
		});
	}
	public void reportLoginUser(){
		String qqNumber=App.getInstance().getUserManager().getAccount().getUserNumber();
		// The third-party login is reported only when the account already has a non-empty user
		// number; otherwise the QQ flow stops here.
		if(!StringUtils.isEmpty(qqNumber)){
			AuthServiceClient.loginThirdParty(this, 4, qqNumber);
		}
	}
	public void logMessage(String action, String msg){
		Logger.log(action, "dipa:"+msg);
	}

	final void startLogin(){
		loginQq();
	}

	public void loginQq() {
		// A still-valid session skips the QQ authorization screen and reports the login straight
		// away; otherwise authorization is requested with the "all" scope and its result goes to
		// qqListener.
		if (!tencent.isSessionValid()) {
			tencent.login(this, "all", qqListener);
		}else {
			reportLoginUser();
		}
	}

	private class QqLoginListener implements IUiListener{

		@Override
		public void onCancel() {
			logMessage("onCancel", "onCancel");
		}

		@Override
		public void onComplete(Object obj) {
			Logger.log(TAG, "onComplete");
			String openId = "";
			try {
				JSONObject jsonObject = new JSONObject(obj.toString());
				// getString throws JSONException when the key is absent, so openId then stays
				// empty and nothing is stored, but the flow still moves on to the profile fetch.
				openId = jsonObject.getString("openid");
				if (!StringUtils.isEmpty(openId)) {
					App.getInstance().getUserManager().getAccount().setOpenId(openId);
					PrefsManager.getInstance().putString("QQLOGIN_OPENID", openId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.log(TAG, "openId="+openId+",QQ登陆成功");

			fetchQqUserInfo();
			// The dialog shown here stays open until onLoginSuccess hides it after the login
			// broadcast.
			showProgress();
		}

		@Override
		public void onError(UiError error) {
			Logger.showToast(activity, getString(R.string.qq_login)+getString(R.string.login_err));
			logMessage("onError:", "QQ result code:" + error.errorCode + ", msg:" + error.errorMessage + ", detail:" + error.errorDetail);
		}

	}

	public void unregisterLoginReceiver(){
		if(loginReceiver != null){
			LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(loginReceiver);
			loginReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		unregisterLoginReceiver();
		// The receiver is removed before the base teardown, so a late broadcast cannot call
		// onLoginSuccess on a destroyed activity.
		super.onDestroy();
	}

	private IWXAPI wxApi;

	final void startWeixinLogin(){
		// The API object is created on the first tap and reused afterwards.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		}
		if (!wxApi.isWXAppInstalled()) {
			Logger.showToast(this, "请安装微信");
		} else {
			// 将APP_ID注册到微信
			wxApi.registerApp("YOUR_WX_APP_ID");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// The current time in milliseconds gives each request a distinct state value, which
			// WeChat returns unchanged with its response.
			req.state = String.valueOf(System.currentTimeMillis());
			wxApi.sendReq(req);
		}
	}
}
