/*
 * Forwards INetRequest calls to a NetRequestImpl and adds helpers that show or dismiss a
 * BaseActivity's progress dialog. newInstance hands out one lazily created shared instance built
 * without a NetRequestImpl. setNetRequestImpl must therefore be called before the forwarding
 * methods, or they fail with a NullPointerException. Because the instance is shared, the last
 * NetRequestImpl set applies to every caller of newInstance.
 */
package com.belvolor.stock.activity.net.proxy;

import android.content.Context;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.net.INetRequest;
import com.belvolor.stock.activity.net.NetRequestImpl;
import com.belvolor.stock.activity.net.listener.NetListener;

public class NetRequestImplProxy implements INetRequest {

	
	private static NetRequestImplProxy netRequestImplProxy;
	
	private NetRequestImpl netRequestImpl;

	public NetRequestImplProxy() {
	}
	
	public NetRequestImplProxy(NetRequestImpl netRequestImpl) {
		this.netRequestImpl = netRequestImpl;
	}

	/**
	 * The first call creates the shared instance, and later calls return that same object.
	 */
	public static NetRequestImplProxy newInstance(){
		
		if(netRequestImplProxy == null){
			netRequestImplProxy = new NetRequestImplProxy();
		}
		
		return netRequestImplProxy;
	}

	public void setNetRequestImpl(NetRequestImpl netRequestImpl) {
		this.netRequestImpl = netRequestImpl;
	}

	@Override
	public void requestGetRequest(String sUrl, NetListener netListener,Context context) {
		netRequestImpl.requestGetRequest(sUrl, netListener, context);
	}

	public void requestGet(String url, NetListener netListener,Context context) {
		netRequestImpl.requestGet(url, netListener, context);
	}
	

	public void promptDownloading(BaseActivity baseActivity) {
		// A dialog id of 0 selects the activity's custom dialog. Any other id shows the activity's
		// managed dialog with that id.
		if(baseActivity.getDialogId() == 0){
			baseActivity.showCustomerDialog();
		}else{
			baseActivity.showDialog(baseActivity.getDialogId());
		}
		
	}
	public void dismissDialog(BaseActivity baseActivity){
		// This mirrors promptDownloading, so the dialog id must not change between the two calls,
		// or a different dialog is dismissed from the one shown.
		if(baseActivity.getDialogId() == 0){
			baseActivity.dismissCustomerDialog();
		}else{
			baseActivity.dismissDialog(baseActivity.getDialogId());
		}
		
	}

	@Override
	public void requestPostRequest(String sUrl, NetListener netListener,Context context)
			throws NetException {
	}

	@Override
	public void requestPostZipRequest(String sUrl, NetListener netListener,Context context) {
		netRequestImpl.requestPostZipRequest(sUrl, netListener, context);
		
	}

	@Override
	public void postXMLRequest(String sUrl, String xml, String encoding, NetListener netListener,Context context) {
		netRequestImpl.postXMLRequest(sUrl, xml, encoding, netListener, context);
		
	}
	public void loginPostXMLRequest(String sUrl, String xml, String encoding, NetListener netListener,Context context) {
		netRequestImpl.loginPostXMLRequest(sUrl, xml, encoding, netListener, context);
		
	}
}
