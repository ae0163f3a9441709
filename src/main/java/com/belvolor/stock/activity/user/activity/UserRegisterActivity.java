/*
 * Registration screen that offers two routes: typing an 11-digit phone number, or a one-key route
 * that sends a preset SMS from the device. The phone route is checked in registrationHandler.
 * integrateRegister builds the request, and handlerUserRegister posts it on a worker thread. The
 * parsed reply goes to handler on the main thread, which either moves on to ChangeAccountActivity
 * or shows the server's message. The one-key route sends an SMS, and brSMSSend reports the send
 * result. Dialog ids passed to showDialog are built by CreateDialogFactory through onCreateDialog.
 */
package com.belvolor.stock.activity.user.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.SysUtil;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.custom.view.manager.ScreenManager;
import com.belvolor.stock.activity.factory.CreateDialogFactory;
import com.belvolor.stock.activity.user.service.impl.UserServiceImpl;
import com.belvolor.stock.activity.xml.ModPwdXmlParser;

public class UserRegisterActivity extends UserBaseActivity implements View.OnClickListener {

	private Button oneKeyRegister;
	// 用户手机号
	private EditText telphoneInput;
	// 提交按钮
	private Button registerBtn;
	// 其他页面需要带到登录页面的cookie
	private String extraCookie = null;
	// 接受注册协议checkBox
	private CheckBox acceptProtocol;

	/**
	 * Holds the untrimmed input that is validated; the trimmed text is what gets posted.
	 */
	private String phoneNumber;

	/**
	 * Serves both as the result tag given to sendSMS and as the IntentFilter action for brSMSSend,
	 * so the two always match.
	 */
	private static String RECEIVE_SMS_RESULT = "RECEIVE_SMS_RESULT";

	private TextView userRegisterProtocol;

	/**
	 * Created on the first send and reused afterwards; brSMSSend dismisses it when the send result
	 * arrives.
	 */
	private AlertDialog sendSMSDig = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register_view);
		Bundle extra = this.getIntent().getExtras();
		if (extra != null) {
			extraCookie = extra.getString("extraCookie");
		}
		// 初始化UI元素
		findUIViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle extra = intent.getExtras();
		if (extra != null) {
			extraCookie = extra.getString("extraCookie");
		}
	}

	private void findUIViews() {

		oneKeyRegister = (Button) findViewById(R.id.oneKeyRegister);
		acceptProtocol = (CheckBox) findViewById(R.id.acceptProtocol);

		userRegisterProtocol = (TextView) findViewById(R.id.user_register_protocol);
		userRegisterProtocol.setTextColor(Color.BLUE);

		telphoneInput = (EditText) findViewById(R.id.registry_input_number);
		// 提交按钮
		registerBtn = (Button) findViewById(R.id.registry_btn_regist);

		oneKeyRegister.setOnClickListener(this);
		userRegisterProtocol.setOnClickListener(this);
		registerBtn.setOnClickListener(this);

		findViews();
		setLeftTitle("用户注册");
	}

	/* 按钮点击动作 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		int btnId = view.getId();

		if (R.id.main_title_right == btnId) {

		} else if (R.id.registry_btn_regist == btnId) {
			registrationHandler();
		} else if (R.id.user_register_protocol == btnId) {
			// 获取风险协议内容
			String title = "风险协议";
			new UserServiceImpl(this).getCenterDetail(0, title);

		} else if (!acceptProtocol.isChecked()) {
			showDialog(5);
		} else {
			if (SysUtil.isSimStandBy(this)) {
				oneKeyRegister();
			} else {
				TextView title = new TextView(this);
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
				title.setText(R.string.one_key_register);

				TextView onokey = new TextView(this);
				onokey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
				onokey.setText(R.string.one_key_on_sim);
				onokey.setTextColor(Color.WHITE);

				new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setCustomTitle(title).setView(onokey)
						.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
		}
	}

	/**
	 * 一键注册
	 */
	private void oneKeyRegister() {
		final SysUtil sysUtil = new SysUtil(UserRegisterActivity.this);
		final String smsCode = sysUtil.getSMSAcessCode();

		TextView title = new TextView(this);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		title.setText(R.string.one_key_register);
		title.setTextColor(Color.WHITE);

		TextView onokey = new TextView(this);
		onokey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
		onokey.setText("按确定发送短信" + BaseActivity.user.getSmsContent() + BaseActivity.user.getChannel().split("_")[3] + "到" + smsCode + "注册到示例证券，密码将以短信的方式发送至您的手机。");
		onokey.setTextColor(Color.WHITE);

		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom)).setCustomTitle(title).setView(onokey)
				.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sysUtil.sendSMS(smsCode, BaseActivity.user.getSmsContent() + BaseActivity.user.getChannel().split("_")[3], RECEIVE_SMS_RESULT, UserRegisterActivity.this);
						registerReceiver(brSMSSend, new IntentFilter(RECEIVE_SMS_RESULT));
						if (sendSMSDig == null) {
							sendSMSDig = new AlertDialog.Builder(UserRegisterActivity.this).create();
							sendSMSDig.setTitle("提示");
							sendSMSDig.setMessage("正在发送短信......");
						} else {
							sendSMSDig.dismiss();
						}
						sendSMSDig.show();
					}
				}).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 手机号注册
	 */
	private void integrateRegister(String telphoneNubmer) {
		String postStr = CreateRequestStrUtil.createPostStr("RegistRequest", new String[] { "usertoken", "msisdn", "userid", "userinfo" }, new String[] { BaseActivity.user.getUserToken(),
				telphoneNubmer, BaseActivity.user.getUid(), BaseActivity.user.getChannel().split("_")[3] });
		handlerUserRegister("http://w3a.stockapp.example/smp/self/regist.do", postStr, "utf-8");
	}

	/**
	 * 接收短信发送结果
	 */
	private BroadcastReceiver brSMSSend = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			sendSMSDig.dismiss();
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(context, getString(R.string.sms_send_ok), Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, getString(R.string.sms_send_failure), Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Checks run in order: length 11 (else dialog 3), digits only (else 4), protocol accepted
	 * (else 5). For example, a 10-character entry stops at dialog 3. Dialog 11 then stays up until
	 * handler removes it.
	 */
	private void registrationHandler() {
		phoneNumber = telphoneInput.getText().toString();
		if ((phoneNumber != null) && (phoneNumber.length() == 11)) {
			if (!StringUtils.checkIsNumber(phoneNumber)) {
				showDialog(4);
			} else if (!acceptProtocol.isChecked()) {
				showDialog(5);
			} else {
				showDialog(11);

				// integrateRegister only starts a thread and returns, so the button is enabled
				// again at once, before the reply arrives.
				registerBtn.setEnabled(false);
				integrateRegister(telphoneInput.getText().toString().trim());
				registerBtn.setEnabled(true);
			}
		} else {
			showDialog(3);
		}
	}

	/**
	 * 请求服务
	 * 
	 * @param actionUrl
	 * @param strXML
	 * @param coder
	 */
	private void handlerUserRegister(final String actionUrl, final String strXML, final String coder) {
		// The network call and XML parsing run off the main thread; the String[] of code and
		// description reaches handler as msg.obj. On any exception only showExceptionToast runs
		// and handler receives no message.
		new Thread(new Runnable() {

			@Override
			public void run() {
				byte[] b;
				try {
					b = XMLPost.postXml(actionUrl, strXML, coder);
					String[] codeAndDesc = ModPwdXmlParser.getModPwdResp(b);
					Message msg = handler.obtainMessage();
					msg.obj = codeAndDesc;
					msg.sendToTarget();
				} catch (Exception e) {
					showExceptionToast(e);
				}
			}
		}).start();
	}

	/**
	 * 注册动作handle
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] codeAndDesc = (String[]) msg.obj;
			removeDialog(11);
			if ("0".equals(codeAndDesc[0])) {
				ToastUtil.promptShortTime(UserRegisterActivity.this, codeAndDesc[1]);
				Intent intent = new Intent();
				// 有extraCookie时要把登录信息带过去
				if (extraCookie != null) {
					intent.putExtra("isbuy", "isbuy");
					intent.putExtra("loginShowInfo", "");
					intent.putExtra("secondLevelName", "用户登录");
					intent.putExtra("extraCookie", extraCookie);
				}
				// The intent always opens ChangeAccountActivity; the login extras are added only
				// when a cookie came with the launch intent. The field is then cleared and this
				// screen finishes.
				ScreenManager.forwardScreen(UserRegisterActivity.this, intent, ChangeAccountActivity.class);
				extraCookie = null;
				finish();

			} else {
				TextView twBuilder = new TextView(UserRegisterActivity.this);
				twBuilder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
				twBuilder.setText(codeAndDesc[1]);
				twBuilder.setTextColor(Color.WHITE);
				new AlertDialog.Builder(new ContextThemeWrapper(UserRegisterActivity.this, R.style.AlertDialogCustom)).setIcon(null).setCancelable(false)
						.setCustomTitle(twBuilder)
						.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								dialog.dismiss();
							}
						}).show();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		return CreateDialogFactory.getDialog(UserRegisterActivity.this, id);
	}
}
