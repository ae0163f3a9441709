// Stand-in for the Tencent Weibo sharing SDK (its sign-in and posting service are not here): no account is signed in, so a post is refused through the listener.
package com.tencent.weibo;

public class TencentWeibo {
	public interface Listener {
		void onComplete(String response);

		void onError(String message);
	}

	/** Posts text to the signed-in account's microblog */
	public void post(String text, Listener listener) {
		listener.onError("未登录腾讯微博帐号");
	}
}
