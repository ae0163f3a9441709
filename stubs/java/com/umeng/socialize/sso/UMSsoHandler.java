// Stand-in for the Umeng social SDK's single sign-on handler.
package com.umeng.socialize.sso;

import android.content.Intent;

/** Takes a platform's sign-on answer back from onActivityResult. */
public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
