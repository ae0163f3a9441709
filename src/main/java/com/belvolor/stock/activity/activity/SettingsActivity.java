/*
 * Builds the settings screen in code and reacts to its toggles: a network entry that opens the
 * system settings, an auto-refresh switch that rewrites a shared refresh interval, an orientation
 * switch that locks or frees the screen, a push switch that starts or stops MessageService, and a
 * dialog for choosing push channels. Choices persist in the default SharedPreferences. The
 * orientation lock is also kept in the static SCREEN_STATUS, which setEnableSensor fills and
 * onResume applies. Push channels are stored as one comma-joined string of booleans, one per
 * channel, and onCreateDialog must seed it before getDefaultCheckedItem parses it.
 */
package com.belvolor.stock.activity.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.service.MessageService;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	/**
	 * 订阅推送类别设置对话框ID
	 */
	private static final int PUSH_CHANNELS_ID = 1;

	/**
	 * 系统Key值定义
	 */
	public static final String KEY_autoScreen = "autoScreen";
	public static final String KEY_autoRefresh = "autoRefresh";
	/**
	 * SCREEN_SWITCH holds "true" or "false" as a string written by setEnableSensor; it is a
	 * separate key from KEY_autoScreen, which the checkbox itself persists as a boolean.
	 */
	public static final String SCREEN_SWITCH = "srreenSwitch";

	/**
	 * 对应保存到系统配置文件中的Key值
	 */
	public static final String SWITCH_NOTIFICATION = "switchNotification";
	public static final String PUSH_CHANNELS = "pushChannels";
	/**
	 * Three flags, one per channel of the full list; role "1" users see only the first two, and
	 * the third is carried over unchanged when they save.
	 */
	public static final String  DEFAULT_PUSH_CAHNNELS = "true,true,true";

	/**
	 * 屏幕方向状态,用做设置屏幕方向
	 */
	public static int SCREEN_STATUS = -1;

	/**
	 * 系统配置属性,用来保存设置项
	 */
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in a field because the listeners and dialog callbacks below read and write it after
		// onCreate returns.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// 设置当前Activity的显示preference资源
		PreferenceScreen ps = createPreferenceHierarchy();
		setPreferenceScreen(ps);
	}

	/**
	 * 创建preference资源,共分为3部分: 基本设置,资讯设置,消息通知
	 * 
	 * @return
	 */
	private PreferenceScreen createPreferenceHierarchy() {

		/**
		 * PreferenceScreen为该资源的根节点
		 */
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		/**
		 * 基本设置主菜单项,包含2个子项目:网络设置, 自动刷新
		 */
		PreferenceCategory basicSettings = new PreferenceCategory(this);
		basicSettings.setTitle(R.string.basic_settings);
		root.addPreference(basicSettings);
		/**
		 * 网络连接设置, SDK 14及以上与以下版本使用不同的系统设置入口
		 */
		PreferenceScreen networkSettings = getPreferenceManager().createPreferenceScreen(this);
		networkSettings.setTitle(R.string.network_settings);
		networkSettings.setSummary(R.string.wifi_settings);

		// Build.VERSION.SDK is the API level as a string, so it is parsed before comparing with
		// ICE_CREAM_SANDWICH (14); API 14 and up open the general settings page, older levels the
		// wireless settings page.
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			networkSettings.setIntent(new Intent(Settings.ACTION_SETTINGS));
		} else {
			networkSettings.setIntent(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
		basicSettings.addPreference(networkSettings);

		/**
		 * 自动刷屏
		 */
		CheckBoxPreference autoRefresh = new CheckBoxPreference(this);
		autoRefresh.setTitle(R.string.hq_data_refresh);
		// The default only seeds the stored boolean; setAutoRefresh is not called here, so
		// Constants.autoRefreshTime changes only when the user toggles the box.
		autoRefresh.setDefaultValue(true);
		autoRefresh.setSummaryOn("（开）");
		autoRefresh.setSummaryOff("（关）");
		// autoRefreshChangeListener and mSensorChangeListener are field initializers, so they
		// already exist when onCreate builds this hierarchy.
		autoRefresh.setOnPreferenceChangeListener(autoRefreshChangeListener);
		autoRefresh.setKey(KEY_autoRefresh);

		basicSettings.addPreference(autoRefresh);

		/**
		 * 资讯设置主菜单项目,包含1个子项目:智能屏幕方向
		 */
		PreferenceCategory newsSettings = new PreferenceCategory(this);
		newsSettings.setTitle(R.string.info_settings);
		root.addPreference(newsSettings);
		// 智能屏幕方向

		CheckBoxPreference autoScreen = new CheckBoxPreference(this);
		autoScreen.setTitle(R.string.auto_rotate);
		autoScreen.setDefaultValue(true);
		autoScreen.setSummaryOn("（开）");
		autoScreen.setSummaryOff("（关）");
		autoScreen.setOnPreferenceChangeListener(mSensorChangeListener);
		autoScreen.setKey(KEY_autoScreen);
		newsSettings.addPreference(autoScreen);

		/**
		 * 消息通知相关设置,是否开启，接收哪种类别的消息
		 */
		PreferenceCategory notificationSettings = new PreferenceCategory(this);
		notificationSettings.setTitle(R.string.notification_settings);
		root.addPreference(notificationSettings);

		// 是否开启推送
		CheckBoxPreference switchNotification = new CheckBoxPreference(this);
		switchNotification.setTitle(R.string.switch_notification);
		switchNotification.setKey(SWITCH_NOTIFICATION);
		switchNotification.setSummaryOn("（开）");
		switchNotification.setSummaryOff("（关）");
		// Push is off by default, and MessageService is started or stopped only from the change
		// listener below, never when the screen is created.
		switchNotification.setDefaultValue(false);
		// 是否开启推送
		switchNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// 开启推送服务
				if (true == (Boolean) newValue) {
					startService(new Intent(getApplicationContext(), MessageService.class));
				} else {// 关闭推送服务
					stopService(new Intent(getApplicationContext(), MessageService.class));
				}

				// Returning true lets the checkbox store the new value; returning false would keep
				// the old one.
				return true;
			}
		});
		notificationSettings.addPreference(switchNotification);

		// 消息通知类别
		PreferenceScreen pushChannels = getPreferenceManager().createPreferenceScreen(this);
		pushChannels.setTitle(R.string.notification_categories);
		// This entry has no children; clicking it opens the push channel dialog through
		// onPreferenceClick.
		pushChannels.setOnPreferenceClickListener(this);
		notificationSettings.addPreference(pushChannels);

		return root;
	}

	/**
	 * 设置智能旋转屏幕
	 * 
	 * @param isEnable
	 */
	public void setEnableSensor(boolean isEnable) {
		sharedPreferences.getString(SCREEN_SWITCH, "");
		// 如果智能屏幕开启,状态为true,若未开启，则获取屏幕状态，根据状态锁定方向
		if (isEnable) {
			sharedPreferences.edit().putString(SCREEN_SWITCH, "true").commit();
		} else {
			sharedPreferences.edit().putString(SCREEN_SWITCH, "false").commit();
		}

		// The orientation to lock follows the current display shape: a 1280 by 720 display gives
		// landscape, while 720 by 1280 gives portrait.
		Display display = getWindowManager().getDefaultDisplay();
		int dw = display.getWidth();
		int dh = display.getHeight();

		// 若W>H锁定横屏，反之锁定竖屏
		if (dw > dh) {
			SCREEN_STATUS = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		} else {
			SCREEN_STATUS = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		// onResume is called directly so the new switch value and SCREEN_STATUS take effect at
		// once, without leaving the screen.
		onResume();
	}
	
	
	/**
	 * 设置自动刷屏
	 * 
	 * @param auto
	 */
	public static void setAutoRefresh(boolean auto) {
		if (auto) {
			// Being static, this value affects every reader of Constants.autoRefreshTime in the
			// process, not just this screen.
			Constants.autoRefreshTime = 6000;
		} else {
			Constants.autoRefreshTime = -1;
		}
	}

	/**
	 * 关于OnPreferenceClickListener
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// showDialog builds the dialog through onCreateDialog on first use and reuses the cached
		// instance afterwards until removeDialog drops it.
		showDialog(PUSH_CHANNELS_ID);
		// Returning false reports the click as not consumed, so the preference's default click
		// handling still runs.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (PUSH_CHANNELS_ID == id) {

			String pushChannelsString = PUSH_CHANNELS;
			String prefValue = sharedPreferences.getString(pushChannelsString, "");
			// 为""表示用户还没有设置过，采用默认值全部选中
			if ("".equals(prefValue)) {
				// Seeding all-true before parsing matters because getDefaultCheckedItem(0) cuts at
				// the last comma and needs at least one comma in the stored string.
				sharedPreferences.edit().putString(pushChannelsString, DEFAULT_PUSH_CAHNNELS).commit();
			}

			/**
			 * 给用户以弹出框提示效果，这里未采用系统默认的,需要自定义标题
			 */
			String[] channels;// 消息推送通道数组
			// 消息推送通道选中状态
			final boolean[] checkedArray;
			// 游客去掉和自选有关的选项，故选中状态数组和描述数组也不同
			if ("1".equals(BaseActivity.user.getRole())) {
				// Role "1" gets the shorter visitor list and only the first two stored flags;
				// every other role gets all three.
				channels = getResources().getStringArray(R.array.visitor_notification);
				checkedArray = getDefaultCheckedItem(0);
			} else {
				channels = getResources().getStringArray(R.array.not_visitor_notification);
				checkedArray = getDefaultCheckedItem(1);
			}
			
			TextView title = new TextView(this);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			title.setTextColor(Color.WHITE);
			title.setText(R.string.notification_channels);
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,R.style.AlertDialogCustom))
					.setIcon(null)
					.setCustomTitle(title)
					.setMultiChoiceItems(channels, checkedArray, new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which, boolean isChecked) {
							// checkedArray is the same array given to setMultiChoiceItems, so
							// toggles are tracked in place and written to preferences only on
							// save.
							checkedArray[which] = isChecked;
						}
					})
					.setPositiveButton(R.string.settings_save, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StringBuffer checkedStr = new StringBuffer();
							// Each flag is written followed by a comma, so [true,false,true]
							// becomes "true,false,true," before the trailing comma is handled
							// below.
							for (int i = 0; i < checkedArray.length; i++) {
								checkedStr.append(checkedArray[i] + ",");
							}
							// Other roles drop the trailing comma. Role "1" instead appends the
							// third flag read from the stored string, so saving [true,false] over
							// a stored "true,true,false" gives "true,false,false".
							if(!"1".equals(BaseActivity.user.getRole())){
								// 去掉后面的“,”
								checkedStr.deleteCharAt(checkedStr.length()-1);
							}else{
								// 游客保留原先保存的最后一项的值
								boolean[] booleanr = getDefaultCheckedItem(1);
								boolean b = booleanr[2];
								checkedStr.append(String.valueOf(b));
							}

							sharedPreferences.edit().putString(PUSH_CHANNELS, checkedStr.toString()).commit();
						}
					})
					.setNegativeButton(R.string.settings_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removing the cached dialog on cancel makes the next open rebuild it
							// from stored values, which discards unsaved toggles.
							removeDialog(PUSH_CHANNELS_ID);
						}
					});
			dialog = dialogBuilder.create();

		}
		// Any other id yields null.
		return dialog;
	}

	/**
	 * 转化get到的布尔字符串转化为Boolean数组
	 * 
	 * @param type 0为游客,去掉最后一项
	 * @return
	 */

	private boolean[] getDefaultCheckedItem(int type) {
		String str = sharedPreferences.getString(PUSH_CHANNELS, "");
		String[] checkeds = null;
		// 游客过滤掉最后一项的值
		if(type == 0){
			// For type 0 everything after the last comma is dropped, so "true,false,true" gives
			// ["true","false"]; type 1 keeps all three tokens.
			checkeds = str.substring(0, str.lastIndexOf(",")).split(",");
		}else{
			checkeds = str.split(",");
		}


		boolean[] booleanValues = new boolean[checkeds.length];
		for (int i = 0; i < checkeds.length; i++) {
			// Boolean.parseBoolean returns true only for "true", ignoring case, so any other
			// token, including an empty one, becomes false.
			booleanValues[i] = Boolean.parseBoolean(checkeds[i]);
		}
		return booleanValues;
	}

	private Preference.OnPreferenceChangeListener mSensorChangeListener = new Preference.OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean result = false;
			if (preference instanceof CheckBoxPreference) {
				// The instanceof check ensures the new value comes from a checkbox, which passes a
				// Boolean.
				setEnableSensor((Boolean) newValue);
				result = true;
			}
			// Returning false for any other preference type rejects the change, so nothing is
			// stored.
			return result;
		}
	};

	private Preference.OnPreferenceChangeListener autoRefreshChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean result = false;
			if (preference instanceof CheckBoxPreference) {
				setAutoRefresh((Boolean) newValue);
				result = true;
			}
			return result;
		}
	};

	@Override
	protected void onResume() {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		String isScreen = SCREEN_SWITCH;
		// A missing SCREEN_SWITCH parses as false, so the screen is locked to SCREEN_STATUS.
		// Before setEnableSensor ever runs, that value is -1, which equals
		// SCREEN_ORIENTATION_UNSPECIFIED, so nothing is actually locked.
		boolean screenStatus = Boolean.parseBoolean(sharedPreferences.getString(isScreen, ""));
		if (!screenStatus) {
			this.setRequestedOrientation(SCREEN_STATUS);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		super.onResume();
	}
}
