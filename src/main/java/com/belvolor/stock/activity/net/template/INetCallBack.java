/*
 * Callback that handles a NetResponse after a request and returns an object.
 */
package com.belvolor.stock.activity.net.template;

import com.belvolor.stock.activity.net.NetResponse;

public interface INetCallBack {
	/**
	 * 在通讯之后进行处理的方法
	 * @param nr
	 */
	public Object doInNetWorkResult(NetResponse nr);
}
