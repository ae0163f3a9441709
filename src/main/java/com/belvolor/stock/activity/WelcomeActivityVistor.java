/*
 * Entry screen with a login button and a register button, each of which opens its own activity and
 * then finishes this one. On creation it clears the first-start flag in Config and then acts as if
 * login were clicked. It can also broadcast a login-state intent to the home-screen widget, closes
 * on the back key, and builds a risk-hint dialog on request.
 */
package com.belvolor.stock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.android.tools.Log;
import com.android.tools.custom.view.CustomHorizontalScrollView;
import com.belvolor.stock.model.Config;

public class WelcomeActivityVistor extends Activity implements View.OnClickListener {

	private Button loginButton;
	private Button registerButton;
	private static final int DIALOG_riskHint = 1;

	public static final String VISTOR_LOGIN = "vistorLogin";
	public static final String USER_LOGIN = "userLogin";

	CustomHorizontalScrollView customScroll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcom);

		loginButton = (Button) findViewById(R.id.welcom_btn_login);
		loginButton.setOnClickListener(this);
		
		
		registerButton = (Button) findViewById(R.id.welcom_btn_register);
		registerButton.setOnClickListener(this);

		// The check means the first-start setter runs only on the launch where Config still
		// reports a first start.
		if (Config.isFirstStart()) {
			Config.setFirstStartTofalse();
		}
		// Simulating the login click here makes the activity start LoginActivityVistor and finish
		// itself as soon as it is created.
		onClick(loginButton);
	}

	/**
	 * 发送登陆成功的广播，用于通知手机大屏小部件刷新数据
	 */
	private void sendLoginBroadcast(boolean isWelcomActivity) {
		// AppWidget.onReceive matches this action string: a true flag makes it look up every
		// widget id and start or retarget its refresh thread, while false marks the widget logged
		// out and wakes that thread to redraw.
		Log.d("Widget", "WelcomeActivityVistor.sendLoginBroadcast("
				+ isWelcomActivity + ")");
		// 首先，构造一个广播
		Intent intent = new Intent("com.belvolor.stock.login.broadcast");
		// 在广播中设置要传递的标记
		intent.putExtra(MainActivity.logInfor, isWelcomActivity);
		// 发送广播
		sendBroadcast(intent);
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// The back check runs on every event with this key code, both down and up, and the event
		// is still passed on to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	public void onClick(View view) {
		// Each button starts its screen and then finishes this activity, so going back from that
		// screen does not return here.
		if (view == loginButton) {
			Intent intent = new Intent();
			intent.setClass(this, LoginActivityVistor.class);
			startActivity(intent);
			finish();
		} else if (view == registerButton) {
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			finish();
		}
	}

	public void onScroll(int x) {
		customScroll.scrollBy(x, customScroll.getTop());
	}

	public void onFling(int velocityX) {
		customScroll.fling(velocityX);
	}

	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_riskHint) {
			// The dialog cannot be cancelled, so only its button closes it; removeDialog drops the
			// cached instance so a later request for this id builds it again.
			return new AlertDialog.Builder(this).setIcon(null)
					.setCancelable(false).setTitle(R.string.welcom_risk_title)
					.setMessage(R.string.welcom_risk_content).setPositiveButton(
							R.string.welcom_risk_iknow,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									removeDialog(DIALOG_riskHint);
								}
							}).create();
		} else {
			return super.onCreateDialog(id);
		}
	}

}
