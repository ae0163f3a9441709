/*
 * Resets the password in two steps on one screen: first the phone and SMS code, then the new
 * password entered twice. Opening the screen sends requests 612 and 610 under ServiceCode.SVC_AUTH
 * and resumes any countdown left from an earlier code request. A 610 response with ErrNo 0
 * restarts the countdown, and other values pick an error toast. Each submit tap rechecks the phone
 * and code; the visibility of passEdit then decides whether the tap reveals the password fields or
 * sends the reset through AuthServiceClient.resetPassword. Countdown ticks run on a main-looper
 * handler, and onDestroy clears them.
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
import android.widget.LinearLayout;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.net.request.AuthServiceClient;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

/**
 * @Description: 修改密码
 */
public class ActivityChangePass extends BaseActivity {

	Button verifyButton;
	Button submitButton;

	EditText phoneEdit;
	EditText checkCodeEdit;
	EditText passConfirmEdit;// 密码确认框
	EditText passEdit;// 密码框

	LinearLayout checkCodeLayout;
	LinearLayout confirmPassLayout;

	// 可通过句柄实现延时加载
	private Handler handler = new Handler(Looper.getMainLooper());

	int countdownSeconds = 60;// 验证码倒计时
	int countdown = countdownSeconds;

	String phone = "";
	String checkCode = "";

	LoadingHelper progressHelper = null;

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_change_pass);
	}

	/**
	 * 初始化页面
	 */
	public void initViews() {

		// 读取验证码倒计时是否还有剩余
		int countdownLeft = StringUtils.getCountdownLeft(StringUtils.getCheckCodeTime(), StringUtils.getCurrentTime());
		// Only a positive remainder resumes the countdown; for example, 25 seconds left sets
		// countdown to 25, and the labels run 24, 23 and on down to 0.
		if (countdownLeft > 0) {
			countdown = countdownLeft;
			// Called directly rather than through the handler, since onCreate already runs on the
			// main thread.
			startCountdown(true);// 开始倒计时
		}
	}

	public void initTitleBar() {
		setTitleText(getString(R.string.reset_pass));
		setTitleBarFlags(FLAG_BACK);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		findViews();
		bindListeners();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Removes pending countdown ticks so that none touches views after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		loadData();
	}

	/**
	 * 加载数据
	 */
	public void loadData() {

		requestResetPass();// 重设密码
		requestCheckCode();// 获取验证码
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
	public void handleCheckCodeResult(int ret) {
		// 0 starts the countdown; 1 and 2 get the unfound_user and phone_err messages; any other
		// value, negative ones included, gets out_count.
		switch (ret) {
		case 0:
			Logger.showToast((FragmentActivity) ActivityChangePass.this, getString(R.string.check_code_send_succeed));
			handler.post(new Runnable() {

				@Override
				public void run() {
					startCountdown(true);// 重新计数倒计时
				}
			});
			break;
		case 1:
			Logger.showToast((FragmentActivity) ActivityChangePass.this, getString(R.string.unfound_user));
			break;
		case 2:
			Logger.showToast((FragmentActivity) ActivityChangePass.this, getString(R.string.phone_err));
			break;
		default:
			Logger.showToast((FragmentActivity) ActivityChangePass.this, getString(R.string.out_count));
			break;
		}

	}

	/**
	 * 修改密码
	 */
	public void requestResetPass() {

		sendRequestWithCallback(ServiceCode.SVC_AUTH, 612, new IReqCallback() {

			@Override
			public void onRespond(final Response response) {
				logErrStr(response);

				final String ErrInfo = response.getAll().ErrInfo;
				final int ErrNo = response.getAll().ErrNo;

				if (ErrNo != 0) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Logger.showToast((FragmentActivity) ActivityChangePass.this, ErrInfo);

						}
					});
				}

			}
		});
	}

	/**
	 * 查找控件
	 */
	public void findViews() {
		verifyButton = (Button) findViewById(R.id.verification_btn);// 获取短信验证码按钮
		checkCodeLayout = (LinearLayout) findViewById(R.id.check_code_layout);

		confirmPassLayout = (LinearLayout) findViewById(R.id.ll_confirm_password);

		submitButton = (Button) findViewById(R.id.submit_btn);// 提交按钮

		phoneEdit = (EditText) findViewById(R.id.phone_text);
		checkCodeEdit = (EditText) findViewById(R.id.check_code);

		passConfirmEdit = (EditText) findViewById(R.id.pass_confirm_text);// 确认密码框
		passEdit = (EditText) findViewById(R.id.pass_text);// 密码框

		// Must stay after the view lookups, because a resumed countdown writes to verifyButton at
		// once.
		initViews();
	}

	/**
	 * 绑定监听器
	 */
	public void bindListeners() {
		progressHelper = new LoadingHelper(this);
		// 获取 验证码短信的按钮
		verifyButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// 读取手机号
				phone = phoneEdit.getText().toString().trim();
				// 验证输入
				if (StringUtils.validatePhone(ActivityChangePass.this, phone)) {
					countdown = countdownSeconds;// 重置计数（总秒数）
					requestCheckCode();
					// This screen asks for code type 2, while ActivityBindPhone asks with 3.
					AuthServiceClient.requestCheckCode(ActivityChangePass.this, phone, 2);
				}
			}
		});

		// 提交按钮
		submitButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// 验证用户输入
				validateInput();

			}
		});
	}

	/**
	 * 验证输入
	 */
	public void validateInput() {
		// The phone and code are checked first; a pass moves the form to the password step, and
		// once that step shows, the new password is sent.
		phone = phoneEdit.getText().toString().trim();
		if (StringUtils.validatePhone(ActivityChangePass.this, phone)) {
			checkCode = checkCodeEdit.getText().toString().trim();
			// 判断验证码
			if (StringUtils.isEmpty(checkCode)) {
				Logger.showToast((FragmentActivity) ActivityChangePass.this, getString(R.string.check_code_isnull));
			} else if (passEdit.getVisibility() == View.VISIBLE) {
				resetPassword();
			} else {
				showPasswordFields();
			}
		}
	}

	/**
	 * The password step: the new password, entered twice, goes with the phone and SMS code.
	 */
	void resetPassword() {
		String pass = passEdit.getText().toString().trim();
		// The length bounds are inclusive: 5 characters are rejected, 6 and 16 are accepted, and
		// 17 is rejected. The match check runs only when the length is accepted.
		if (pass.length() < 6 || pass.length() > 16) {
			Logger.showToast((FragmentActivity) this, getString(R.string.pass_legth));
		} else if (!pass.equals(passConfirmEdit.getText().toString().trim())) {
			Logger.showToast((FragmentActivity) this, getString(R.string.pass_inconformity));
		} else {
			// phone and checkCode are the values validateInput read on this tap; the password goes
			// through StringUtils.encrypt first.
			AuthServiceClient.resetPassword(this, phone, checkCode, StringUtils.encrypt(pass));
		}
	}

	/***
	 * 如果输入验证码没问题则进行之后的步骤
	 */
	public void showPasswordFields() {
		// 隐藏手机号、验证码输入和获取验证码按钮
		StringUtils.hideView((View) phoneEdit);
		// Hiding verifyButton does not stop a running countdown, which keeps updating its label.
		StringUtils.hideView(checkCodeLayout);
		StringUtils.hideView(verifyButton);

		// 显示确认密码框和密码框
		StringUtils.showView(passConfirmEdit);
		StringUtils.showView(passEdit);
		StringUtils.showView(confirmPassLayout);
	}

	/**
	 * 验证码计数
	 * 
	 * @param initFirst
	 */
	public void startCountdown(boolean initFirst) {
		// From 60, the first call shows 59, and the next call follows with no delay and shows 58.
		// Later calls come 1000 ms apart, and the call after 0 re-enables the button and sets
		// countdown back to 60.
		int delay = initFirst ? 0 : 1000;// 第一次立即执行，之后每1000毫秒循环一次
		if (countdown > 0) {
			// 逆向读秒
			countdown--;
			// The button is disabled on the first tick of a run; the label shows the seconds left
			// on every tick.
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
}
