/*
 * Receives a request's outcome: onSuccess with the result object, or onFail with the error.
 */
package com.belvolor.stock.activity.net.Access;

/**服务端返回结果的回调
 */
public interface RequestResultCallBack {

	public void onSuccess(Object result);
	
	public void onFail(Exception e);
}
