/*
 * Adapts NetListener for one screen. Responses are handed to the INetCallBack. At the end, the
 * exception is recorded on the context when it is a BaseActivity, and a toast is shown.
 */
package com.belvolor.stock.activity.net.listener;

import android.content.Context;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.template.INetCallBack;
import com.belvolor.stock.activity.user.activity.LoadingActivity;

public class DefaultNetListener implements NetListener {
	private Context context;
	private INetCallBack icb;

	public DefaultNetListener(Context context, INetCallBack icb) {
		this.context = context;
		this.icb = icb;
	}

	@Override
	public void onNetStart() {
	}

	@Override
	public void onNetAction(NetResponse nr) {
		icb.doInNetWorkResult(nr);
	}

	@Override
	public void onNetEnd(Exception e) {
		
		// A context that is not a BaseActivity gets no error handling at all.
		if(context instanceof BaseActivity){
			BaseActivity baseActivity=(BaseActivity)context;
			baseActivity.setExceptionType(e);
		
			// LoadingActivity gets the login-specific toast, and every other BaseActivity gets the
			// general exception toast.
			if(context instanceof LoadingActivity){
				baseActivity.showLoginExceptionToast();
			}else{
				baseActivity.showExceptionToast();
			}
		}
		
	}
}
