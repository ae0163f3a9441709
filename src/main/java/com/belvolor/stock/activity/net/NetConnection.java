/*
 * Creates and configures HttpURLConnection objects for a URL, either connecting directly or going
 * through the proxy host and port held by BelvolorApp. When BelvolorApp.checkIsCmnet() returns
 * false, the URL is split by getHostAndPath, the request goes to the proxy with the original path,
 * and the real host travels in the X-Online-Host header. getHttpURLConnection returns null on
 * failure and records its connection for the calling thread so close() can disconnect it. The
 * other two factories throw NetException, and only the login one registers its connection with
 * NetRequestMan for bulk cancellation.
 */
package com.belvolor.stock.activity.net;

import android.util.Log;

import com.belvolor.stock.activity.custom.BelvolorApp;
import com.belvolor.stock.activity.exception.NetException;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetConnection {
    /**
     * Not used by getHttpURLConnection or close(); connections are tracked per thread in
     * currentConnection, so close() disconnects the calling thread's most recent connection.
     */
    private static HttpURLConnection httpURLConnection = null;
    private static final ThreadLocal<HttpURLConnection> currentConnection =
            new ThreadLocal<HttpURLConnection>();
    public static boolean isProxy = false;
    private static final String TAG = "NetConnection";
    public static String GET_METHOD = "GET";
    public static String POST_METHOD = "POST";

    /**
     * On any failure the error is printed and the connection is disconnected, so this returns
     * null instead of throwing.
     */
    public static HttpURLConnection getHttpURLConnection(String sUrl,
                                                         String requestMethod) {

        // A false value selects the proxy route below; true connects straight to sUrl.
        boolean b = BelvolorApp.checkIsCmnet();
        HttpURLConnection httpURLConnection = null;

        try {

            if (!b) {
                String[] arr = getHostAndPath(sUrl);

                URL url = new URL("http://" + BelvolorApp.proxyHost + ":"
                        + BelvolorApp.proxyPort
                        + (arr[1] == null ? "" : "/" + arr[1]));

                Log.d(TAG, "parseStock connect cmwap url=" + "http://"
                        + BelvolorApp.proxyHost + ":"
                        + BelvolorApp.proxyPort
                        + (arr[1] == null ? "" : "/" + arr[1]));

                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestProperty("X-Online-Host", arr[0]);
            } else {
                URL url = new URL(sUrl);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                Log.d(TAG, "parseStock connect cmnet url=" + sUrl);
                httpURLConnection.setRequestProperty("X-Online-Host", "*/*");
            }
            httpURLConnection.setInstanceFollowRedirects(true);
            // Only the connect phase is bounded, at 10 seconds; no read timeout is set here.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setRequestMethod(requestMethod);
            // Set for every method, GET included.
            httpURLConnection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
        } catch (Exception e) {
            // Covers a malformed URL, a failed openConnection and a method name rejected by
            // setRequestMethod.
            e.printStackTrace();
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
                httpURLConnection = null;
            }
        }
        // Runs on both paths, so a failure stores null and a later close() on this thread does
        // nothing. Each call also replaces the thread's earlier entry, so close() reaches only the
        // newest connection.
        currentConnection.set(httpURLConnection);
        return httpURLConnection;
    }

    /**
     * Same routing as getHttpURLConnection, but set up for a request body: output and input are
     * enabled, caching is off, and no content type or timeout is set. Any failure becomes a
     * NetException, and the connection is neither stored for close() nor registered with
     * NetRequestMan.
     */
    public static HttpURLConnection getHttpConnection(String sUrl,
                                                      String requestMethod) throws NetException {

        boolean b = BelvolorApp.checkIsCmnet();



        if (!b) {
            try {
            String[] arr = getHostAndPath(sUrl);

            URL url = new URL("http://" + BelvolorApp.proxyHost + ":"
                    + BelvolorApp.proxyPort
                    + (arr[1] == null ? "" : "/" + arr[1]));

            HttpURLConnection huc = (HttpURLConnection) url.openConnection();

           huc.setRequestProperty("X-Online-Host", arr[0]);


            huc.setDoOutput(true); // 使用 URL 连接进行输出
            huc.setDoInput(true); // 使用 URL 连接进行输入
            huc.setUseCaches(false); // 忽略缓存
            huc.setRequestMethod(requestMethod);

            return huc;

            } catch (Exception e) {
                throw new NetException();
            }

        } else {
            try {
            URL url = new URL(sUrl);
            HttpURLConnection huc = (HttpURLConnection) url.openConnection();
            huc.setDoOutput(true); // 使用 URL 连接进行输出
            huc.setDoInput(true); // 使用 URL 连接进行输入
            huc.setUseCaches(false); // 忽略缓存
            huc.setRequestMethod(requestMethod);

            return huc;

            } catch (Exception e) {
                throw new NetException();
            }

        }

    }

    /**
     * The requestMethod argument is not read, so the connection is always a POST that asks for
     * application/zip. It is added to NetRequestMan before the rest of the setup, so
     * cancelHttpRequest can disconnect it while the request is still in progress.
     */
    public static HttpURLConnection getLoginHttpConnection(String sUrl,
                                                           String requestMethod) throws NetException {
        boolean b = BelvolorApp.checkIsCmnet();

        if (!b) {
            try {
                String[] arr = getHostAndPath(sUrl);

                URL url = new URL("http://" + BelvolorApp.proxyHost + ":"
                        + BelvolorApp.proxyPort
                        + (arr[1] == null ? "" : "/" + arr[1]));

               HttpURLConnection huc = (HttpURLConnection) url
                        .openConnection();

                huc.setRequestProperty("X-Online-Host", arr[0]);
                NetRequestMan.addHttpRequestList(huc);
                huc.setDoOutput(true); // 使用 URL 连接进行输出
                huc.setDoInput(true); // 使用 URL 连接进行输入
                huc.setUseCaches(false); // 忽略缓存
                huc.setRequestMethod("POST");
                huc.setRequestProperty("accept", "application/zip");
                return huc;

            } catch (Exception e) {
                throw new NetException();
            }
        } else {
            try {
                URL url = new URL(sUrl);
                HttpURLConnection huc = (HttpURLConnection) url
                        .openConnection();
                NetRequestMan.addHttpRequestList(huc);
                huc.setDoOutput(true); // 使用 URL 连接进行输出
                huc.setDoInput(true); // 使用 URL 连接进行输入
                huc.setUseCaches(false); // 忽略缓存
                huc.setRequestMethod("POST");
                huc.setRequestProperty("accept", "application/zip");
                return huc;
            } catch (Exception e) {
                throw new NetException();
            }

        }



    }

    /**
     * Must run on the thread that called getHttpURLConnection, since the connection is looked up
     * in a ThreadLocal. Removing the entry afterwards keeps a second call from disconnecting it
     * again.
     */
    public static void close() {
        HttpURLConnection conn = currentConnection.get();
        if (conn != null) {
            conn.disconnect();
            currentConnection.remove();
        }
    }

    /**
     * Returns {host, path}, with the path lacking its leading slash and keeping any query. With no
     * "://" both are null, and with no slash after the host only the path is null.
     */
    private static String[] getHostAndPath(String url) {
        String host = null;
        String path = null;

        String str = url;
        int index = str.indexOf("://");

        if (index != -1) {
            str = str.substring(index + 3);
            index = str.indexOf("/");
            if (index != -1) {
                host = str.substring(0, index);
                path = str.substring(index + 1);
            } else {
                host = str;
            }

        }

        return new String[]{host, path};
    }

}
