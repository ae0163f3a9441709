/*
 * Contract for issuing HTTP requests for a URL whose results reach the caller through a
 * NetListener. Only the GET and plain POST methods declare NetException; the zip and XML post
 * variants declare no checked exception.
 */
package com.belvolor.stock.activity.net;

import android.content.Context;

import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.net.listener.NetListener;

public interface INetRequest {

	public abstract void requestGetRequest(String sUrl, NetListener netListener,
								   Context context) throws NetException ;

	public abstract void requestPostRequest(String sUrl, NetListener netListener,
									Context context) throws NetException ;

	public abstract void requestPostZipRequest(String sUrl,
									   NetListener netListener,  Context context);

	public abstract void postXMLRequest(String sUrl, String xml,
										String encoding, NetListener netListener,  Context context);


}
