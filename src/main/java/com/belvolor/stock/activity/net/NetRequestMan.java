/*
 * Holds a shared list of connections made by NetConnection.getLoginHttpConnection so they can all
 * be disconnected at once. Both methods lock on the class.
 */
package com.belvolor.stock.activity.net;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class NetRequestMan {
    public static List<HttpURLConnection> httpRequestList = new ArrayList<HttpURLConnection>();

    public static synchronized void addHttpRequestList(HttpURLConnection httpRequest) {
        httpRequestList.add(httpRequest);

    }

    public static synchronized void cancelHttpRequest() {
        System.out.println("cancel all requests --- 1");
        if (httpRequestList != null && httpRequestList.size() > 0) {
            for (HttpURLConnection request : httpRequestList) {
                if (null != request) {
                    try {
                        request.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Entries leave the list only here, after every non-null one has been disconnected and
            // any failures printed.
            httpRequestList.removeAll(httpRequestList);
        }

    }
}
