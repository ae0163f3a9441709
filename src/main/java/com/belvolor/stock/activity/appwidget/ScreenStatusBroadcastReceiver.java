/*
 * Listens for screen-on and screen-off broadcasts and sets the shared static AppWidget.isUpdate
 * flag to true on screen-on and false on screen-off. A null or empty action, or any other action,
 * leaves the flag unchanged. isScreenLocked separately asks the KeyguardManager for the current
 * lock state.
 */
package com.belvolor.stock.activity.appwidget;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * 接收屏幕点亮或关闭的广播，据此设置小部件是否更新
 */
public class ScreenStatusBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if(isStringNull(action))return;
		
		if(action.equals(Intent.ACTION_SCREEN_ON)){
			AppWidget.isUpdate=true;
			
		}else if(action.equals(Intent.ACTION_SCREEN_OFF)){
			AppWidget.isUpdate=false;
			
		}
	}
	
	 private boolean isStringNull(String str){
			if(str==null || "".equals(str)){
				return true;
			}
			return false;
		}

	/**
	 * Returns true while the keyguard restricts input, that is, while the lock screen is showing.
	 */
	public static boolean isScreenLocked(Context c) {
		KeyguardManager mKeyguardManager = (KeyguardManager)c.getSystemService(Context.KEYGUARD_SERVICE);
		boolean flag = mKeyguardManager.inKeyguardRestrictedInputMode();  
		return flag;
	}
	
}
