package com.belvolor.stock.activity.common.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a text to share to the device's apps: microblogs, mail and SMS.
 */
public class ShareUtil {
	private Context context;

	public ShareUtil(Context context) {
		this.context = context;
	}

	/** Tencent microblog: the apps that take a shared text */
	public void tecentShare(String content) {
		shareText("腾讯微博", content);
	}

	/** Sina microblog: the apps that take a shared text */
	public void xinlangShare(String content) {
		shareText("新浪微博", content);
	}

	private void shareText(String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(intent, title));
	}

	public static void emailShare(Context context, String subject, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(intent);
	}

	public static void smsShare(Context context, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}
}
