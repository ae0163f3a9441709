// Stand-in for the Tencent QQ SDK (QQ sign-in is not here): a token that stands for no session.
package com.tencent.connect.auth;

public class QQToken {
	private final String appId;

	public QQToken(String appId) {
		this.appId = appId;
	}
}
