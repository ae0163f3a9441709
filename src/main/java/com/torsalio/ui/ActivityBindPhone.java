/*
 * Binds a phone number to the account through a form with phone, SMS code and password. Opening
 * the screen sends requests 610 and 606 under ServiceCode.SVC_AUTH. A 610 response with ErrNo 0
 * toasts success and starts a countdown on the main-thread handler, which disables the code
 * button. Once the phone validates, the code button resets the countdown, sends 610 again and asks
 * AuthServiceClient for a code. The submit button sends the phone, the code and the encrypted
 * password through AuthServiceClient.bindPhone.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.net.request.AuthServiceClient;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

/**
 * @Description: 绑定手机
 */
public class ActivityBindPhone extends BaseActivity {

	EditText phoneEdit;// 输入手机文本框
	EditText checkCodeEdit;// 验证码文本框
	EditText passEdit;// 密码文本框
	Button submitButton;// 提交按钮
	Button verifyButton;// 验证码按钮

	String phone = "";// 用户手机号码
	String checkCode = "";// 验证码
	String password = "";// 用户密码

	/**
	 * Length of one countdown run; countdown goes back to it when a run ends or the code button is
	 * tapped.
	 */
	int countdownSeconds = 60;// 验证码倒计时
	int countdown = countdownSeconds;// 倒计时

	/**
	 * Bound to the main looper, so every countdown tick runs on the UI thread and may touch the
	 * button.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_bind_phone);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		findViews();
		initViews();
		bindListeners();
	}

	@Override
	protected void onDestroy() {
		// Drops pending ticks so that none runs after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 初始化布局
	 */
	public void initViews() {
		loadData();
	}

	/**
	 * 读取数据
	 */
	public void loadData() {

		requestCheckCode();// 请求验证码
		requestUserInfo();
	}

	public void requestUserInfo() {

		// Request 606 only has its response logged.
		sendRequestWithCallback(ServiceCode.SVC_AUTH, 606, new IReqCallback() {

			@Override
			public void onRespond(final Response response) {
				logErrStr(response);

			}
		});
	}

	/***
	 * 查找控件
	 */
	public void findViews() {

		phoneEdit = (EditText) findViewById(R.id.phone_text);
		checkCodeEdit = (EditText) findViewById(R.id.check_code);
		passEdit = (EditText) findViewById(R.id.pass_text);
		submitButton = (Button) findViewById(R.id.submit_btn);
		verifyButton = (Button) findViewById(R.id.verification_btn);

	}

	/**
	 * 绑定按钮监听器
	 */
	public void bindListeners() {

		verifyButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				phone = phoneEdit.getText().toString().trim();
				if (StringUtils.validatePhone(ActivityBindPhone.this, phone)) {
					countdown = countdownSeconds;// 重置计数（总秒数）
					requestCheckCode();
					AuthServiceClient.requestCheckCode(ActivityBindPhone.this, phone, 3);
				}

			}

		});

		// 点击提交
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (validateInput()) {
					// phone and checkCode are the values validateInput just stored; the password
					// goes through StringUtils.encrypt before it is sent.
					AuthServiceClient.bindPhone(ActivityBindPhone.this, phone, checkCode, StringUtils.encrypt(password));
				}
			}
		});
	}

	/**
	 * 验证输入
	 */
	public boolean validateInput() {
		boolean isValidate = false;
		phone = phoneEdit.getText().toString().trim();
		checkCode = checkCodeEdit.getText().toString().trim();
		password = passEdit.getText().toString().trim();
		// validatePhone decides the phone check; here only the code is tested, and only for
		// emptiness.
		if (StringUtils.validatePhone(ActivityBindPhone.this, phone)) {
			// 判断验证码
			if (StringUtils.isEmpty(checkCode)) {
				Logger.showToast((FragmentActivity) ActivityBindPhone.this, getString(R.string.check_code_isnull));
			} else {
				isValidate = true;
			}
		}
		return isValidate;
	}

	public void initTitleBar() {

		setTitleText(getString(R.string.binding_phone));
		setTitleBarFlags(FLAG_BACK);
	}

	/**
	 * 验证码计数
	 * 
	 * @param initFirst
	 */
	public void startCountdown(boolean initFirst) {
		// Worked run from 60: the first call shows 59 and posts the next call with no delay, which
		// shows 58 at once. After that each tick waits 1000 ms, so 0 shows about 58 seconds in,
		// and the call after it re-enables the button and resets countdown to 60.
		int delay = initFirst ? 0 : 1000;// 第一次立即执行，之后每1000毫秒循环一次
		if (countdown > 0) {
			// 逆向读秒
			countdown--;
			// The button is disabled on the first tick of a run; the label is written on every
			// tick.
			if (verifyButton.isEnabled()) {
				verifyButton.setEnabled(false);
			}
			verifyButton.setText(getString(R.string.sened_sms) + countdown);

			// 基于handler不停的调用这段代码，直到倒计时结束
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startCountdown(false);// 设置delay为1000
				}

			}, delay);

		} else if (verifyButton != null) {
			verifyButton.setEnabled(true);
			verifyButton.setText(getString(R.string.get_check_code));// 显示重新获取验证码
			countdown = countdownSeconds;// 重置计数
		}
	}

	/**
	 * 请求获取验证码
	 */
	public void requestCheckCode() {
		sendRequestWithCallback(ServiceCode.SVC_AUTH, 610, new IReqCallback() {

			@Override
			public void onRespond(final Response response) {
				logErrStr(response);
				final int ErrNo = response.getAll().ErrNo;
				handleCheckCodeResult(ErrNo);
			}
		});
	}

	/**
	 * 请求验证码反馈
	 * 
	 * @param ret
	 */
	private void handleCheckCodeResult(int ret) {
		switch (ret) {
		case 0:
			Logger.showToast((FragmentActivity) this, getString(R.string.check_code_send_succeed));
			// Posted to the handler so that the countdown starts on the main thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					startCountdown(true);
				}
			});
			break;
		default:
			Logger.showToast((FragmentActivity) this, getString(R.string.check_code_send_failure));
			break;
		}

	}

}
