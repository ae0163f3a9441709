// Stand-in for the Umeng social SDK's single sign-on handler of a social network: it signs no one in.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
