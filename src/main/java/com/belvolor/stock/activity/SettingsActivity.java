/*
 * Loads stored settings into the shared Config at startup and shows a preference screen that edits
 * them. initSettings reads the private preferences file named by LOG_TAG and pushes the refresh,
 * news-count, screen-rotation and hidden-channel values into Config and the static
 * hideChannelNames. onCreate points the PreferenceManager at the same file name, so what the
 * screen saves is what initSettings later reads. Each change listener updates Config at once and,
 * where shown, raises a flag on MainActivity so that screen can react. The channel entry opens a
 * multi-choice dialog whose result is saved back to the same file as a comma-separated list.
 */
package com.belvolor.stock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.android.tools.Log;
import com.android.tools.net.ApnHelper;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.epg.M_Channel;

import java.util.ArrayList;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

	public static final String KEY_apn = "apn";
	public static final String KEY_autoRefresh = "autoRefresh";
	public static final String KEY_zixunCount = "zixunCount";

	/**
	 * Serves as both the visible entries and the stored values, so the preference holds the plain
	 * number string that setZixunCount parses; the three strings match the ZIXUN_count constants.
	 */
	private static final String[] zixunCountArray = { String.valueOf(20),
			String.valueOf(50), String.valueOf(80) };

	public static final int ZIXUN_count_small = 20;
	public static final int ZIXUN_count_mid = 50;
	public static final int ZIXUN_count_big = 80;

	public static final String LOG_TAG = "settings";

	public static final String KEY_autoScreen = "autoScreen";
	public static final String KEY_hideNames = "hideNames";
	/**
	 * Intent extra key; the channel entry stays enabled only when the launching intent sets this
	 * extra to true.
	 */
	public static final String TAG_fromMain = "fromMain";

	private static final int DIALOG_edit = 1;

	private boolean isFromMianActivity;

	/**
	 * Engnames of channels the user has hidden, split from the stored comma-separated string; null
	 * when nothing is stored or the stored string is empty.
	 */
	public static String[] hideChannelNames;

	/**
	 * 初始化设置值
	 */
	public static void initSettings(Context context) {
		// Opens the file that onCreate hands to the PreferenceManager, so values saved by the
		// screen are read back here; the defaults used (true, the mid count, true) match the
		// defaults the screen's preferences declare.
		SharedPreferences mPrefs = Config.context.getSharedPreferences(
				LOG_TAG, Context.MODE_PRIVATE);
		setAutoRefresh(mPrefs.getBoolean(KEY_autoRefresh, true));

		setZixunCount(mPrefs.getString(KEY_zixunCount, String
				.valueOf(ZIXUN_count_mid)));

		Config.autoChangeScreen = mPrefs.getBoolean(KEY_autoScreen, true);
		Log.d(LOG_TAG, "autoChangeScreen = " + Config.autoChangeScreen);

		String s = mPrefs.getString(KEY_hideNames, null);
		Log.d(LOG_TAG, "hideChannelNames = " + s);
		// A null or empty stored value leaves hideChannelNames null, which initHideStates treats
		// as no channel hidden.
		hideChannelNames = getHideNames(mPrefs.getString(KEY_hideNames, null));
	}

	/**
	 * Maps the checkbox state to Config.autoRefreshTime: 6000 when on, -1 when off.
	 */
	public static void setAutoRefresh(boolean auto) {
		if (auto)
			Config.autoRefreshTime = 6000;
		else
			Config.autoRefreshTime = -1;
	}

	/**
	 * Any parse failure, including a null string, falls back to the mid count, so "80" gives 80
	 * and "abc" gives 50.
	 */
	public static void setZixunCount(String countString) {
		try {
			Config.zixunCount = Integer.parseInt(countString);
		} catch (Exception e) {
			e.printStackTrace();
			Config.zixunCount = ZIXUN_count_mid;
		}
	}

	/**
	 * Display names and matching type values of access-point groups, filled only on the
	 * non-Android-OS path and used as the APN list's entries and values.
	 */
	private String[] mApGroupNames;
	private String[] mApGroupTypes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the hierarchy is built, because createPreferenceHierarchy uses the flag to
		// enable or disable the channel entry.
		if (getIntent() != null) {
			isFromMianActivity = getIntent().getBooleanExtra(TAG_fromMain,
					false);
		}

		setEnableSensor(Config.autoChangeScreen);
		// Must run before createPreferenceHierarchy, which gives these arrays to the APN list.
		if (!Config.isAndroidOS)
			initApSelection();

		setTitle(R.string.main_menu_settings);
		// Set before the preferences are created so every keyed preference loads and saves under
		// LOG_TAG.
		getPreferenceManager().setSharedPreferencesName(LOG_TAG);
		PreferenceScreen ps = createPreferenceHierarchy();
		setPreferenceScreen(ps);
	}

	public void setEnableSensor(boolean isEnable) {
		if (isEnable)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	private PreferenceScreen createPreferenceHierarchy() {
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);
		PreferenceCategory baseSettings = new PreferenceCategory(this);
		baseSettings.setTitle(R.string.settings_base_set);
		root.addPreference(baseSettings);

		// On Android the entry only launches the system wireless settings; otherwise an in-app
		// list stores the chosen access-point type under KEY_apn.
		if (Config.isAndroidOS) {
			{
				PreferenceScreen screenWireless = getPreferenceManager().createPreferenceScreen(this);
				screenWireless.setTitle("网络设置");
				screenWireless.setSummary("设置WIFI和接入点");
				screenWireless.setIntent(new Intent("android.settings.WIRELESS_SETTINGS"));
				baseSettings.addPreference(screenWireless);
			}
		} else {
			ListPreference apnSel = new ListPreference(this);
			apnSel.setEntries(mApGroupNames);
			apnSel.setEntryValues(mApGroupTypes);
			apnSel.setDefaultValue("internet");
			apnSel.setDialogTitle("选择接入点");
			apnSel.setKey(KEY_apn);
			apnSel.setTitle("网络设置");
			apnSel.setSummary("设置接入点（下次登录生效）");
			apnSel.setOnPreferenceChangeListener(mApnChangeListener);
			baseSettings.addPreference(apnSel);
		}
		{
			PreferenceScreen screenMyChannel = getPreferenceManager()
					.createPreferenceScreen(this);
			screenMyChannel.setTitle("频道设置");
			screenMyChannel.setSummary("设置显示哪些频道");
			screenMyChannel.setOnPreferenceClickListener(this);
			// This screen registers the activity as its click listener, so disabling it is what
			// keeps the channel dialog from opening.
			if (!isFromMianActivity)
				screenMyChannel.setEnabled(false);
			baseSettings.addPreference(screenMyChannel);
		}
		CheckBoxPreference refresh = new CheckBoxPreference(this);
		refresh.setTitle("行情数据实时刷新");
		refresh.setDefaultValue(true);
		refresh.setSummaryOn("（开）");
		refresh.setSummaryOff("（关）");
		refresh.setOnPreferenceChangeListener(autoRefreshChangeListener);
		refresh.setKey(KEY_autoRefresh);
		baseSettings.addPreference(refresh);

		PreferenceCategory zixunSettings = new PreferenceCategory(this);
		zixunSettings.setTitle(R.string.settings_zixun_set);
		root.addPreference(zixunSettings);

		// The summary is built once from Config.zixunCount here and rewritten by
		// zixunCountChangeListener after each change.
		ListPreference apnSel = new ListPreference(this);
		apnSel.setEntries(zixunCountArray); // 为列表设置人性化的显示数据
		apnSel.setEntryValues(zixunCountArray);// 为列表项设置对应的值，该值被保存到Preference中
		apnSel.setDefaultValue(String.valueOf(ZIXUN_count_mid));
		apnSel.setDialogTitle("频道存储资讯数量");
		apnSel.setKey(KEY_zixunCount);
		apnSel.setTitle("频道存储资讯数量");
		String summary = "（" + Config.zixunCount + "条）";
		apnSel.setSummary(summary);
		apnSel.setOnPreferenceChangeListener(zixunCountChangeListener);
		zixunSettings.addPreference(apnSel);

		CheckBoxPreference sensor = new CheckBoxPreference(this);
		sensor.setTitle("自动横屏");
		sensor.setDefaultValue(true);
		sensor.setSummaryOn("（开）");
		sensor.setSummaryOff("（关）");
		sensor.setOnPreferenceChangeListener(mSensorChangeListener);
		sensor.setKey(KEY_autoScreen);
		zixunSettings.addPreference(sensor);

		return root;
	}

	private void initApSelection() {
		mApGroupNames = ApnHelper.loadApGroupNames(getContentResolver());
		mApGroupTypes = ApnHelper.loadApGroupTypes(getContentResolver());
	}

	/**
	 * Returning true lets the framework store the new value; false would reject it, which happens
	 * only for a non-checkbox preference.
	 */
	private Preference.OnPreferenceChangeListener autoRefreshChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if (preference instanceof CheckBoxPreference) {
				setAutoRefresh((Boolean) newValue);
				return true;
			}
			return false;
		}
	};

	private Preference.OnPreferenceChangeListener mSensorChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if (preference instanceof CheckBoxPreference) {
				Config.autoChangeScreen = (Boolean) newValue;
				setEnableSensor(Config.autoChangeScreen);
				// Flag for MainActivity, so the rotation change takes effect there as well as on
				// this screen.
				MainActivity.isAutoScreenChanged = true;
				return true;
			}
			return false;
		}
	};

	private Preference.OnPreferenceChangeListener zixunCountChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			setZixunCount((String) newValue);
			MainActivity.isProgramSizeChanged = true;
			String summary = "（" + Config.zixunCount + "条）";
			preference.setSummary(summary);
			return true;
		}
	};

	/**
	 * Accepts every value and does nothing else, so the chosen type is only stored; the summary
	 * says it applies from the next login.
	 */
	private Preference.OnPreferenceChangeListener mApnChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			return true;
		}
	};

	@Override
	public boolean onPreferenceClick(Preference preference) {
		showDialog(DIALOG_edit);
		return true;
	}

	/**
	 * Every exit path calls removeDialog, so the next showDialog builds the dialog again with a
	 * fresh channel list and check states instead of a cached one.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		if (id == DIALOG_edit) {
			final ArrayList<M_Channel> channel = MainActivity.epg
					.getCanHideChannels();
			String[] array = getChannelNames(channel);
			// A checked item means the channel is shown; only names present in hideChannelNames
			// start unchecked.
			final boolean[] hideChannelCheckStates = initHideStates(channel);
			AlertDialog.Builder ret = new AlertDialog.Builder(this).setIcon(
					null).setTitle(R.string.settings_hide_channels_title);
			if (array.length > 0) {
				ret.setMultiChoiceItems(array, hideChannelCheckStates,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton, boolean isChecked) {
								// Writes into the same array the dialog was built with, so the
								// save handler sees the user's toggles.
								hideChannelCheckStates[whichButton] = isChecked;
							}
						}).setPositiveButton(R.string.dialog_save,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Saves the unchecked channels' engnames, then refreshes the
								// in-memory list from that same string so it matches what was
								// stored.
								String hideNames = getHideChannelNames(channel,
										hideChannelCheckStates);
								SharedPreferences mPrefs = Config.context
										.getSharedPreferences(
												SettingsActivity.LOG_TAG,
												Context.MODE_PRIVATE);
								mPrefs.edit()
										.putString(
												SettingsActivity.KEY_hideNames,
												hideNames).commit();

								hideChannelNames = getHideNames(hideNames);
								SettingsActivity.this.setResult(1111);
								MainActivity.isChannelsChanged = true;
								removeDialog(DIALOG_edit);
							}
						}).setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								removeDialog(DIALOG_edit);
							}
						});
			} else {
				// With no hideable channels there are no check boxes, only a message and a single
				// dismiss button.
				ret.setMessage(R.string.settings_hide_channels_no_content)
						.setNegativeButton(R.string.dialog_confirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int whichButton) {
										removeDialog(DIALOG_edit);
									}
								});
			}
			ret.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					removeDialog(DIALOG_edit);
				}
			});
			dialog = ret.create();
		}
		return dialog;
	}

	private String[] getChannelNames(ArrayList<M_Channel> channels) {
		String[] ret = new String[channels.size()];
		for (int i = 0; i < channels.size(); i++) {
			ret[i] = channels.get(i).name;
		}
		return ret;
	}

	/**
	 * Collects the engnames of unchecked items, comma-separated; for example, engnames A, B, C
	 * with marks true, false, false give "B,C", and all checked give "".
	 */
	private String getHideChannelNames(ArrayList<M_Channel> channels,
			boolean[] mark) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < channels.size(); i++) {
			if (!mark[i]) {
				if (b.length() != 0)
					b.append(',');
				b.append(channels.get(i).engname);
			}
		}
		return b.toString();
	}

	/**
	 * Starts each item checked and unchecks it when its engname appears in hideChannelNames; with
	 * hidden ["B"] and channels A, B, C the result is true, false, true.
	 */
	private boolean[] initHideStates(ArrayList<M_Channel> channels) {
		boolean[] ret = new boolean[channels.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = true;
			if (hideChannelNames != null) {
				for (int j = 0; j < hideChannelNames.length; j++) {
					if (hideChannelNames[j].equals(channels.get(i).engname)) {
						ret[i] = false;
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Example: "B,C" gives ["B","C"]; null or "" gives null, not an empty array.
	 */
	private static String[] getHideNames(String hideNames) {
		return (hideNames != null && hideNames.length() >= 1) ? hideNames
				.split(",") : null;
	}
}
