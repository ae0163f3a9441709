/*
 * Base for runnable requests. Subclasses override run and keep their open connection and result
 * callback in these protected fields, which getRequest exposes.
 */
package com.belvolor.stock.activity.net.Access;

import java.io.Serializable;
import java.net.HttpURLConnection;

public class BaseRequest implements Runnable,Serializable{
	protected HttpURLConnection conn = null;
	
	protected RequestResultCallBack requestCallback = null;
	protected int connectTimeout=5;
	protected int readTimeout=5;
	
	
	@Override
	public void run() {
	}
	/**
	 * This returns null until a subclass's run has opened a connection.
	 */
	public HttpURLConnection getRequest(){
		return this.conn;
	}
}
