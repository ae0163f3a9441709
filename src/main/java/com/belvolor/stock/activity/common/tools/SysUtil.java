/*
 * Wraps a few phone services around one Context: the constructor caches that Context and its
 * TelephonyManager, which exit, getOperator, getSMSAcessCode and isAutoRefresh then reuse, while
 * the static checks get what they need on each call. getSMSAcessCode relies on getOperator to
 * choose which of three user SMS codes to return, and sendSMS sends a text through the platform
 * SmsManager.
 */
package com.belvolor.stock.activity.common.tools;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.MainActivity;

import java.util.ArrayList;

/**
 * 系统应用工具类
 */
public final class SysUtil {
	private TelephonyManager telManager;
	/**
	 * 标识退出应用程序
	 */
	public static final int EXIT_APPLICATION = 1;
	private Context mContext;

	public SysUtil(Context context) {
		mContext = context;
		telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 退出应用程序
	 */
	public void exit() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, MainActivity.class);
		// CLEAR_TOP finishes the activities stacked above an existing MainActivity in the task, so
		// MainActivity is the one left to receive the exit flag put below.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.putExtra("flag", EXIT_APPLICATION);
		mContext.startActivity(mIntent);
	}

	/**
	 * 检查SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean isSdcardExists() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取运营商信息
	 * 
	 * @return
	 */
	public String getOperator() {
		return telManager.getSimOperator();
	}

	/**
	 * 获取SMS接入号
	 * 
	 * @return
	 */
	public String getSMSAcessCode() {
		String operator = getOperator();
		String SMSAcessCode;
		// Only the three listed operator codes select the first code and one other code selects
		// the second; any other value, including an empty or null operator string, falls through
		// to the last branch.
		if ("46000".equals(operator) || "46002".equals(operator)
				|| "46007".equals(operator)) {
			SMSAcessCode = BaseActivity.user.getCmccSmsCode();
		} else if ("46001".equals(operator)) {
			SMSAcessCode = BaseActivity.user.getCuSmsCode();
		} else {
			SMSAcessCode = BaseActivity.user.getCtSmsCode();
		}
		return SMSAcessCode;
	}

	/**
	 * 发送短信
	 * 
	 * @param desCode
	 *            接收方号码
	 * @param content
	 *            短信内容
	 * @param broadcastFlag
	 *            广播标识
	 * @param cont
	 *            上下文
	 */
	public void sendSMS(String desCode, String content, String broadcastFlag,
			Context cont) {
		SmsManager mSMS = SmsManager.getDefault();
		// divideMessage splits text longer than one SMS into parts. Each part goes to desCode, and
		// all parts share the one broadcast PendingIntent whose action is broadcastFlag, so a
		// listener for that action gets one sent report per part.
		ArrayList<String> contents = mSMS.divideMessage(content);
		PendingIntent mPI = PendingIntent.getBroadcast(cont, 0, new Intent(
				broadcastFlag), 0);
		for (String strContent : contents) {
			mSMS.sendTextMessage(desCode, null, strContent, mPI, null);
		}
	}

	/**
	 * 判断是否设置了自动刷新
	 * 
	 * @return
	 */
	public boolean isAutoRefresh() {
		// The preference defaults to true, so auto refresh counts as on until the key is stored as
		// false.
		return PreferenceManager.getDefaultSharedPreferences(mContext)
				.getBoolean("autoRefresh", true);
	}

	/**
	 * check sim status
	 * 
	 * @param cont
	 * @return
	 */
	public static boolean isSimStandBy(Context cont) {
		TelephonyManager tMngr = (TelephonyManager) cont
				.getSystemService(Context.TELEPHONY_SERVICE);
		int state = tMngr.getSimState();
		// Any state other than SIM_STATE_READY, such as absent or locked, returns false.
		return TelephonyManager.SIM_STATE_READY == state;
	}
}
