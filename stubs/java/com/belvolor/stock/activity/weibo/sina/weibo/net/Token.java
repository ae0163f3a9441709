// Stand-in for the Sina Weibo SDK's OAuth token (a sharing SDK that is not served): read from a form-encoded reply.
package com.belvolor.stock.activity.weibo.sina.weibo.net;

public class Token {
	private String token = "";
	private String secret = "";

	/** response: "oauth_token=...&oauth_token_secret=..." */
	public Token(String response) {
		for (String pair : response.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = pair.substring(0, eq);
			if ("oauth_token".equals(key) || "access_token".equals(key)) {
				token = pair.substring(eq + 1);
			} else if ("oauth_token_secret".equals(key)) {
				secret = pair.substring(eq + 1);
			}
		}
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
