/*
 * Reuses the social library's WXCallbackActivity unchanged, adding no code of its own.
 */
package com.torsalio.tgw.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
