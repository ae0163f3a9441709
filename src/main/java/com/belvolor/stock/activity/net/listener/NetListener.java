/*
 * Hooks for a network request's start, its response and its end; the last one takes an exception.
 */
package com.belvolor.stock.activity.net.listener;

import com.belvolor.stock.activity.net.NetResponse;

public interface NetListener {
	
	public void onNetStart();
	
	public void onNetAction(NetResponse nr);
	
	public void onNetEnd(Exception exception);
}
