/*
 * Runs a two-step password recovery by phone number. getVerifyCode posts a GetPwdRequest of type
 * "1" with a blank code; verify posts type "2" with the typed code, to the same endpoint. On a
 * worker thread, handlerGetVerifyCode parses the reply into a code and description and sends it to
 * the Handler. The Handler removes dialog 11 and shows the description as a toast for code "0", or
 * as a dialog otherwise. Worker exceptions go to showExceptionToast and no message is sent.
 */
package com.belvolor.stock.activity.user.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.factory.CreateDialogFactory;
import com.belvolor.stock.activity.xml.ModPwdXmlParser;

public class UserForgetPwdActivity extends UserBaseActivity {

	private Button getVefiryCodeBtn;
	private Button verifyBtn;
	private EditText telephoneNumberEditText;
	private EditText verifyCodeEditText;
	private String phoneNumber;
	private String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_forget_password);

		initUI();

	}

	private void initUI() {
		telephoneNumberEditText = (EditText) findViewById(R.id.telephoneNumber);
		verifyCodeEditText = (EditText) findViewById(R.id.verifyCode);
		getVefiryCodeBtn = (Button) findViewById(R.id.getVerifyCode);
		verifyBtn = (Button) findViewById(R.id.verify);
		// Passing this compiles only because an ancestor class implements View.OnClickListener;
		// this class overrides its onClick.
		getVefiryCodeBtn.setOnClickListener(this);
		verifyBtn.setOnClickListener(this);
		
		findViews();
		setLeftTitle(getIntent().getStringExtra("secondLevelName"));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// Every click except the title's right button goes through phone validation. The number
		// must be exactly 11 characters (else dialog 3) and pass StringUtils.checkIsNumber (else
		// dialog 4). For example, a 10-digit entry shows dialog 3 before any digit check runs.
		if (R.id.main_title_right != v.getId()) {
			phoneNumber = telephoneNumberEditText.getText().toString();
			verifyCode = verifyCodeEditText.getText().toString();

			if (phoneNumber == null || phoneNumber.length() != 11) {

				showDialog(3);

			} else if (!StringUtils.checkIsNumber(phoneNumber)) {

				showDialog(4);
			} else {

				showDialog(11);

				// Any validated click whose id is not getVerifyCode is treated as the verify step.
				if (R.id.getVerifyCode == v.getId()) {
					getVefiryCodeBtn.setEnabled(false);
					getVerifyCodeHanlder();
					getVefiryCodeBtn.setEnabled(true);
				} else {
					verifyBtn.setEnabled(false);
					verifyHanlder();
					verifyBtn.setEnabled(true);

				}
			}
		}
	}

	private void getVerifyCodeHanlder() {

		// Type "1" is the code-request step, so verifycode is sent blank.
		String xml = CreateRequestStrUtil.createPostStr("GetPwdRequest",
				new String[] { "usertoken", "userid", "msisdn", "verifycode",
						"type" }, new String[] { user.getUserToken(),
						user.getUid(), phoneNumber, "", "1" });

		String action = "http://w3a.stockservice.example/smp/self/getpwd.do";
		handlerGetVerifyCode(action, xml, "utf-8");
	}

	private void verifyHanlder() {
		// Type "2" sends the phoneNumber and verifyCode read from the fields on this click.
		String xml = CreateRequestStrUtil.createPostStr("GetPwdRequest",
				new String[] { "usertoken", "userid", "msisdn", "verifycode",
						"type" }, new String[] { user.getUserToken(),
						user.getUid(), phoneNumber, verifyCode, "2" });

		String action = "http://w3a.stockservice.example/smp/self/getpwd.do";
		handlerGetVerifyCode(action, xml, "utf-8");
	}

	private void handlerGetVerifyCode(final String actionUrl, final String xml,
			final String encoding) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					byte[] data = XMLPost.postXml(actionUrl, xml, encoding);
					String[] codedesc = ModPwdXmlParser.getModPwdResp(data);
					// what is never set and the handler never checks it; only obj carries the
					// result.
					Message msg = handler.obtainMessage();
					msg.obj = codedesc;
					msg.sendToTarget();

				} catch (Exception e) {
					showExceptionToast(e);
				}
			}
		}).start();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			String[] codedesc = (String[]) msg.obj;
			removeDialog(11);
			// "0".equals still works when the code element is null. Success only toasts, and the
			// screen stays open.
			if ("0".equals(codedesc[0])) {
				
				ToastUtil.promptShortTime(UserForgetPwdActivity.this, codedesc[1]);
			}else{
				// A non-zero code shows its description as a white 16dip title in a dialog that
				// can only be closed with its button.
				try {
					TextView title = new TextView(UserForgetPwdActivity.this);
					title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					title.setText(codedesc[1]);
					title.setTextColor(Color.WHITE);
					
					new AlertDialog.Builder(new ContextThemeWrapper(UserForgetPwdActivity.this, R.style.AlertDialogCustom))
					.setIcon(null)
					.setCancelable(false)
					.setCustomTitle(title)
					.setPositiveButton(R.string.registry_dialog_btn_confirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int whichButton) {

									dialog.dismiss();
								}
							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog ids 3, 4 and 11 used above are built by CreateDialogFactory.
		return CreateDialogFactory.getDialog(this, id);
	}
}
