package com.belvolor.stock.activity.common.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.weibo.sina.weibo.net.AsyncWeiboRunner;
import com.belvolor.stock.activity.weibo.sina.weibo.net.Weibo;
import com.belvolor.stock.activity.weibo.sina.weibo.net.WeiboException;
import com.belvolor.stock.activity.weibo.sina.weibo.net.WeiboParameters;
import com.tencent.weibo.TencentWeibo;

import java.io.IOException;

/**
 * Shares a text: microblogs through their SDKs (the outcome shown as a Toast), mail and SMS
 * through the device's apps.
 */
public class ShareUtil {
	/** Sina microblog's status update */
	private static final String SINA_UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";

	private Context context;

	public ShareUtil(Context context) {
		this.context = context;
	}

	/** Tencent microblog: posts the text to the signed-in account */
	public void tecentShare(String content) {
		new TencentWeibo().post(content, new TencentWeibo.Listener() {
			public void onComplete(String response) {
				ToastUtil.promptShortTime(context, R.string.share_weibo_done);
			}

			public void onError(String message) {
				failed(message);
			}
		});
	}

	/** Sina microblog: posts the text as a status of the signed-in account */
	public void xinlangShare(String content) {
		WeiboParameters params = new WeiboParameters();
		params.add("status", content);
		new AsyncWeiboRunner(new Weibo()).request(context, SINA_UPDATE_URL, params, "POST",
				new AsyncWeiboRunner.RequestListener() {
					public void onComplete(String response) {
						ToastUtil.promptShortTime(context, R.string.share_weibo_done);
					}

					public void onIOException(IOException e) {
						failed(e.getMessage());
					}

					public void onError(WeiboException e) {
						failed(e.getMessage());
					}
				});
	}

	private void failed(String message) {
		ToastUtil.promptShortTime(context, context.getString(R.string.share_weibo_failed, message));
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
