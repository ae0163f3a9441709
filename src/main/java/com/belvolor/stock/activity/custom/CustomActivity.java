/*
 * Base activity for screens that share orientation handling, an options menu and a custom title
 * bar. onCreate applies the orientation setting from Config and an optional title passed as the
 * TAG_TITLE extra. Subclasses override refresh for the refresh menu item, and can suppress the
 * refresh and desk-top items through the ignore methods before the menu is built. They call one of
 * the updateTitleRight variants instead of setContentView to get the title layout, whose
 * right-hand button opens InputActivity and closes the current screen.
 */
package com.belvolor.stock.activity.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.tools.Log;
import com.belvolor.stock.activity.InputActivity;
import com.belvolor.stock.activity.MainActivity;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.Config;

public abstract class CustomActivity extends Activity {
	/**
	 * Menu item ids handled by onOptionsItemSelected; this class itself adds only the refresh and
	 * desk-top items.
	 */
	protected static final int MENU_refresh = 1025;
	protected static final int MENU_keyboard = 1026;
	protected static final int MENU_cancel = 1027;
	protected static final int MENU_deskTop = 1028;
	protected static final int MENU_myAlert = 1029;
	
	public static final String LOG_TAG = "activity";
	public static final String TAG_TITLE = "tag_title";
	public static final String TAG_url = "tag_url";
	public static final String TAG_type = "tag_type";
	public final static String TAG_alert = "tag_alert";
	
	//vistor is default login type.
	public static boolean isVistorLogin = true; 
	//user login or not.
	public static boolean isUserLogin = false;
	
	/**
	 * Set by the ignore methods and never cleared, so those calls only take effect if made before
	 * onCreateOptionsMenu builds the menu.
	 */
	private boolean isIgnoreRefreshMenu;
	private boolean isIgnoreDeskTop;

// life cycle
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Config.autoChangeScreen picks sensor-driven or fixed orientation for every subclass
		// screen.
		setEnableSensor(Config.autoChangeScreen);
		
		String title = getIntent().getStringExtra(TAG_TITLE);
		if (title != null) {
			setTitle(title);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (!isIgnoreRefreshMenu) {
			// Order values 1 and 6 place refresh before desk-top.
			menu.add(0, MENU_refresh, 1, R.string.main_menu_refresh);		
		}
		if (!isIgnoreDeskTop) {
			menu.add(0, MENU_deskTop, 6, R.string.main_menu_desktop);
		}
		return true;
	}

	public void ignoreRefreshMenu() {
		isIgnoreRefreshMenu = true;
	}
	
	public void ignoreDeskTop() {
		isIgnoreDeskTop = true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d(LOG_TAG, "CustomActivity.onOptionsItemSelected: " + item);
		boolean result = false;
		if (item.getItemId() == MENU_refresh) {
			refresh();
			result = true;
		} else if (item.getItemId() == MENU_keyboard) {
			// Same route as the title's right button, but this screen stays open.
			gotoInputActivity(this, 2);
			result = true;
		} else if (item.getItemId() == MENU_cancel) {
			// Consumed with no action, so the menu simply closes.
			result = true;
		} else if (item.getItemId() == MENU_deskTop) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			// The static field is set before the start so that MainActivity can read which channel
			// to show.
			MainActivity.LaunchToWhichChannel = "hq";
			startActivity(intent);
			result = true;
		}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**
	 * Hook for subclasses; the base version only logs.
	 */
	protected void refresh() {
		Log.d(LOG_TAG, "CustomActivity.refresh()");
	}

	public static void gotoInputActivity(Context context, int type) {
		Intent intent = new Intent();
		// Receivers read the "type" extra; both the keyboard menu item and the title button pass
		// 2.
		intent.putExtra("type", type);
		intent.setClass(context, InputActivity.class);
		context.startActivity(intent);
	}
	
	protected void setEnableSensor(boolean isEnable) {
		if (isEnable) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
	}
	
	/**
	 * 跳转到短信发送界面
	 * 
	 * @param smsText
	 */
	public final void gotoSendSMSView(String smsText) {
		// 判断手机的操作系统
		Intent intent;
		// Both branches open an SMS composer with an empty recipient; only the extra keys carrying
		// the message text differ.
		if (Config.isAndroidOS) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", "",
			null));
			intent.putExtra("sms_body", smsText);
		} else {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", "",
			null));
			intent.putExtra("key_message_body", smsText);
			intent.putExtra("key_compose_mode", false);
			intent.putExtra("key_exit_on_sent", true);
		}
		this.startActivity(intent);
	}
	
	/**
	 * 加载新的带有返回键的界面
	 * 
	 * @param title
	 */
	public void updateTitleRight(String title,int layoutId) {

		// The feature must be requested before setContentView. Unlike in the other two variants,
		// an exception here is swallowed and layout still proceeds.
		try {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} catch (Exception e) {
		}
		setContentView(layoutId);
		// The custom title layout can only be installed after the content is set.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// 标题处理
		TextView title_left = (TextView) findViewById(R.id.title_left);
		title_left.setText(title);

		TextView title_right = (TextView) findViewById(R.id.title_right);
		title_right.setBackgroundResource(R.drawable.titleright);
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.setClass(CustomActivity.this, InputActivity.class);
				CustomActivity.this.startActivity(intent);
				// finish removes this screen from the back stack once InputActivity has been
				// started.
				CustomActivity.this.finish();
			}

		});
	}
	
	public void updateTitleRight(int title,int layoutId) {

		// Android throws if content was already set, because the feature request must come before
		// setContentView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layoutId);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		// 标题处理
		TextView title_left = (TextView) findViewById(R.id.title_left);
		// Here title is a string resource id, which TextView.setText(int) resolves.
		title_left.setText(title);

		TextView title_right = (TextView) findViewById(R.id.title_right);
		title_right.setBackgroundResource(R.drawable.titleright);
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.setClass(CustomActivity.this, InputActivity.class);
				CustomActivity.this.startActivity(intent);
				CustomActivity.this.finish();
			}

		});
	}
	
	
	/**
	 * 加载新的带有返回键的界面
	 */
	public void updateTitleRight(int layoutId) {

		// Same layout and button as the other variants, but the left title text is left as the
		// layout defines it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(layoutId);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
		TextView title_right = (TextView) findViewById(R.id.title_right);
		title_right.setBackgroundResource(R.drawable.titleright);
		title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.setClass(CustomActivity.this, InputActivity.class);
				CustomActivity.this.startActivity(intent);
				CustomActivity.this.finish();
			}

		});
	}
}
