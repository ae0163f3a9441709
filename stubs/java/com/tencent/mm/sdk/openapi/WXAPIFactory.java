// Stand-in for the WeChat SDK (WeChat sign-in is not here): WeChat is never installed, so no request goes out.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return false;
			}

			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(SendAuth.Req req) {
				return false;
			}
		};
	}
}
