/*
 * Shows toast messages from either a string resource ID or a plain string, with a short or long
 * duration. The four public methods all pass their arguments to prompt. On SDK 14 and later prompt
 * inflates a custom layout sized to the screen, and on earlier versions it uses a standard Toast.
 * The Resources used to look up IDs are cached statically from the first Context passed in.
 */
package com.belvolor.stock.activity.common.tools;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belvolor.stock.activity.R;

/**
 * Toast
 */
public final class ToastUtil {
	/**
	 * 标识短时间显示
	 */
	private static final int SHORT_TIME = 0;
	/**
	 * 标识长时间显示
	 */
	private static final int LONG_TIME = 1;
	/**
	 * Filled once from the first caller's Context and reused for every later lookup.
	 */
	private static Resources resources;

	/**
	 * 用资源ID打印短时间显示的Toast
	 * 
	 * @param context
	 *            Context
	 * @param resourceId
	 *            资源ID
	 */
	public static void promptShortTime(Context context, int resourceId) {
		prompt(context, resourceId, null, SHORT_TIME);
	}

	/**
	 * 用字符串打印短时间显示的Toast
	 * 
	 * @param context
	 *            Context
	 * @param toastMsg
	 *            提示字符串
	 */
	public static void promptShortTime(Context context, String toastMsg) {
		prompt(context, null, toastMsg, SHORT_TIME);
	}

	/**
	 * 用资源ID打印长时间显示的Toast
	 * 
	 * @param context
	 *            Context
	 * @param resourceId
	 *            提示资源ID
	 */
	public static void promptLongTime(Context context, int resourceId) {
		prompt(context, resourceId, null, LONG_TIME);
	}

	/**
	 * 用字符串打印长时间显示的Toast
	 * 
	 * @param context
	 *            Context
	 * @param toastMsg
	 *            提示字符串
	 */
	public static void promptLongTime(Context context, String toastMsg) {
		prompt(context, null, toastMsg, LONG_TIME);
	}

	/**
	 * 打印Toast
	 * 
	 * @param context
	 *            Context
	 * @param resourceId
	 *            资源ID
	 * @param toastMsg
	 *            提示字符串
	 * @param time
	 *            显示时间
	 */
	private static void prompt(Context context, Integer resourceId, String toastMsg,
			int time) {
		if (resources == null) {
			resources = context.getResources();
		}

		// Build.VERSION.SDK holds the API level as a string, so it is parsed before the
		// comparison.
		if (Integer.parseInt(Build.VERSION.SDK) >= 14) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.toast, null);

			Toast messageToast = new Toast(context);
			TextView message = (TextView) view.findViewById(R.id.message);

			ViewGroup.LayoutParams viewParamTmp = message.getLayoutParams();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// The width is the display width in pixels minus 27, so a 1080-pixel display gives a
			// 1053-pixel message view.
			viewParamTmp.width = (int) wm.getDefaultDisplay().getWidth() - 27;// 动态设置TOAST提示框的宽度，预留27的宽度
			message.setLayoutParams(viewParamTmp);
			message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);

			// A non-null resource ID takes precedence, and the string is used only when the ID is
			// null.
			message.setText(resourceId != null ? resources.getString(resourceId) : toastMsg);

			// Anchored at the bottom with no horizontal offset and raised 60 pixels from the
			// bottom edge.
			messageToast.setGravity(Gravity.BOTTOM, 0, 60);//设置TOAST显示的属性，分别是重力，x坐标，y坐标
			// time is 0 or 1, which match Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
			messageToast.setDuration(time);
			messageToast.setView(view);
			messageToast.show();
		} else {
			Toast.makeText(context, resourceId != null ? resources.getString(resourceId) : toastMsg, time).show();
		}
	}
}
