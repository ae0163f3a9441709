/*
 * Sends a Weibo request and reports the outcome to a RequestListener: the response string goes to
 * onComplete, and a WeiboException goes to onError.
 */
package com.belvolor.stock.activity.weibo.sina.weibo.net;

import android.content.Context;

import java.io.IOException;

public class AsyncWeiboRunner {

    private Weibo mWeibo;

    public AsyncWeiboRunner(Weibo weibo) {
        super();
        mWeibo = weibo;
    }

    public void request(final Context context, final String url,
            final WeiboParameters params, final String httpMethod,
            final RequestListener listener) {
        // run() is invoked directly, so the request executes on the calling thread and the
        // listener is notified before request returns.
        new Thread() {
        	@Override 
        	public void run() {
        		try {
        			String resp = mWeibo.request(context, url, params, httpMethod, mWeibo.getAccessToken());
        			listener.onComplete(resp);
        		} catch (WeiboException e) {
        			listener.onError(e);
        		}
        	} 
        }
    .run();
    }

    public interface RequestListener{
        void onComplete(String response);
        void onIOException(IOException e);
        void onError(WeiboException e);
    }

}
