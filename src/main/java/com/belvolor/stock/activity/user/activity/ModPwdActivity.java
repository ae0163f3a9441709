/*
 * Lets a signed-in user change their password. It validates three text fields, then posts a
 * ModifyPwdRequest XML on a worker thread and hands the parsed code and description back to the
 * main thread through a Handler. The layout is chosen by orientation in both onCreate and
 * onConfigurationChanged. findModPwdUI has to run after each setContentView, because the view
 * fields and click listeners belong to the layout just inflated. Dialog 11 is shown before the
 * request and removed when the reply is handled.
 */
package com.belvolor.stock.activity.user.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.factory.CreateDialogFactory;
import com.belvolor.stock.activity.xml.ModPwdXmlParser;

public class ModPwdActivity extends UserBaseActivity implements
		View.OnClickListener {

	private EditText oldPwd;
	private EditText newPwd;
	private EditText confirmPwd;
	private Button confirmModPwd;
	private Button cancelModPwd;
	/**
	 * Holds the server-message dialog built in the handler so that onPause can dismiss it.
	 */
	private AlertDialog loadingDialog;

	private static final String TAG = "ModPwdActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same orientation check is repeated in onConfigurationChanged, so a rotation handled
		// there rebuilds the screen with the matching layout.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.user_modify_password_land);
		} else {
			setContentView(R.layout.user_modify_password_port);
		}

		findModPwdUI();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setContentView(R.layout.user_modify_password_land);
		} else {
			setContentView(R.layout.user_modify_password_port);
		}

		findModPwdUI();
	}

	/**
	 * Rebinds every field to the views of the current layout and reattaches this activity as click
	 * listener. References kept from an earlier setContentView would point at views that are no
	 * longer shown.
	 */
	private void findModPwdUI() {

		oldPwd = (EditText) findViewById(R.id.user_modify_input_number);
		newPwd = (EditText) findViewById(R.id.user_modify_input_password);
		confirmPwd = (EditText) findViewById(R.id.user_modify_confirmation_input_password);
		confirmModPwd = (Button) findViewById(R.id.login_btn_login);
		cancelModPwd = (Button) findViewById(R.id.btn_cancel);
		confirmModPwd.setOnClickListener(this);
		cancelModPwd.setOnClickListener(this);

		findViews();
		// The screen title comes from the launching intent's "secondLevelName" extra.
		setLeftTitle(getIntent().getStringExtra("secondLevelName"));
	}

	/**
	 * Stops at the first failing rule. Dialog 7 means StringUtils.isNull matched the old password,
	 * dialog 8 the new or confirm field, and dialog 9 means the trimmed new and confirm values
	 * differ. For example, "abc " and "abc" pass, because both are trimmed before the comparison.
	 */
	private boolean checkValid() {
		boolean result = false;
		String oldPwdString = oldPwd.getText().toString();
		String newPwdString = newPwd.getText().toString();
		String confirmPwdString = confirmPwd.getText().toString();

		if (StringUtils.isNull(oldPwdString)) {
			showDialog(7);

			return false;
		}
		if (StringUtils.isNull(newPwdString) || StringUtils.isNull(confirmPwdString)) {
			showDialog(8);

			return false;
		}
		if (!newPwdString.trim().equals(confirmPwdString.trim())) {
			showDialog(9);

			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		// Base click handling runs first; here only the confirm and cancel ids are acted on.
		super.onClick(v);

		if (R.id.login_btn_login == v.getId()) {
			if (checkValid()) {
				modPwdHandler();
			}
		} else if (R.id.btn_cancel == v.getId()) {
			finish();
		}
	}

	private void modPwdHandler() {
		
		// Confirm stays disabled while the request is in flight; the handler re-enables it when
		// any reply message arrives.
		confirmModPwd.setEnabled(false);
		showDialog(11);

		SharedPreferences preferences = getSharedPreferences("authenticationconfiguration", Context.MODE_PRIVATE);
		// Phone number stored under "telephone" in the "authenticationconfiguration" preferences,
		// or an empty string when it is absent.
		String telPhoneNumber = preferences.getString("telephone", "");

		// Both passwords are trimmed before sending, matching the trimmed comparison in
		// checkValid.
		String xml = CreateRequestStrUtil.createPostStr("ModifyPwdRequest",
				new String[] { "usertoken", "userid", "msisdn", "pwd",
						"newpwd" }, new String[] { user.getUserToken(),
						user.getUid(), telPhoneNumber,
						oldPwd.getText().toString().trim(),
						newPwd.getText().toString().trim() });
		String action = "http://w3a.stockservice.example/smp/self/modifypwd.do";
		handlerModPwd(action, xml, "utf-8");
	}

	private void handlerModPwd(final String actionUrl, final String xml,
			final String encoding) {
		// The Message is obtained when the Runnable is constructed, on the calling thread. run
		// sets what to 1 with the parsed pair after a successful post, or to 0 after a
		// NetException, and sends it after either branch.
		new Thread(new Runnable() {
			Message msg = handler.obtainMessage();

			@Override
			public void run() {
				try {
					byte[] data = XMLPost.postXml(actionUrl, xml, encoding);
					String[] codedesc = ModPwdXmlParser.getModPwdResp(data);
					msg.what = 1;
					msg.obj = codedesc;
				} catch (NetException e) {
					msg.what = 0;
					Log.d(TAG, "Modify password occurs errors:" + e.toString());
				}
				msg.sendToTarget();
			}
		}).start();

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Element 0 of the pair is the numeric result code and element 1 the description text;
			// for what 0, obj is unset and the cast gives null.
			try {
				String[] codeandDesc = (String[]) msg.obj;
				removeDialog(11);
				
				if (confirmModPwd != null) {
					confirmModPwd.setEnabled(true);
				}
				
				if (1 == msg.what) {
					// Code 0 toasts the description, opens ChangeAccountActivity with its title
					// extra and finishes this screen. Any other code shows the description in a
					// non-cancelable dialog. A non-numeric code throws NumberFormatException,
					// which the outer catch only prints.
					int code = Integer.parseInt(codeandDesc[0]);
					if (code == 0) {
						ToastUtil.promptShortTime(ModPwdActivity.this, codeandDesc[1]);

						Intent i = new Intent(ModPwdActivity.this,
								ChangeAccountActivity.class);
						i.putExtra("secondLevelName", "用户登录");	
						startActivity(i);
						finish();

					} else {

						try {
							TextView title = new TextView(ModPwdActivity.this);
							title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
							title.setText(codeandDesc[1]);
							title.setTextColor(Color.WHITE);

							loadingDialog = new AlertDialog.Builder(
									new ContextThemeWrapper(
											ModPwdActivity.this,
											R.style.AlertDialogCustom))
									.setIcon(null)
									.setCancelable(false)
									.setCustomTitle(title)
									.setPositiveButton(
											R.string.registry_dialog_btn_confirm,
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
				} else if (msg.what == 0) {
					// A network failure shows factory dialog 2.
					showDialog(2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onPause() {

		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids 2, 7, 8, 9 and 11 used above are all built by CreateDialogFactory.
		return CreateDialogFactory.getDialog(this, id);
	}
}
