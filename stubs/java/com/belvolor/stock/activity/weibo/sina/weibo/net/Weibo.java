// Stand-in for the Sina Weibo SDK's Weibo class (a sharing SDK that is not served): sends a signed-in account's request and returns the body; no account signs in here.
package com.belvolor.stock.activity.weibo.sina.weibo.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Weibo {
	private Token accessToken;

	public Token getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(Token accessToken) {
		this.accessToken = accessToken;
	}

	/** GET or POST of params (form encoded) to url; the reply's body, WeiboException on failure */
	public String request(Context context, String url, WeiboParameters params, String httpMethod, Token token)
			throws WeiboException {
		if (token == null) { // sign-in is not here: no account is signed in
			throw new WeiboException("未登录新浪微博帐号", 401);
		}
		try {
			String query = params == null ? "" : params.encode();
			boolean post = "POST".equalsIgnoreCase(httpMethod);
			HttpURLConnection conn = (HttpURLConnection) new URL(post || query.length() == 0 ? url
					: url + (url.indexOf('?') < 0 ? "?" : "&") + query).openConnection();
			conn.setRequestMethod(post ? "POST" : "GET");
			if (token != null) {
				conn.setRequestProperty("Authorization", "OAuth " + token.getToken());
			}
			if (post) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			String text = body.toString("UTF-8");
			if (code >= 400) {
				throw new WeiboException(text, code);
			}
			return text;
		} catch (WeiboException e) {
			throw e;
		} catch (Exception e) {
			throw new WeiboException(e.toString(), -1);
		}
	}
}
