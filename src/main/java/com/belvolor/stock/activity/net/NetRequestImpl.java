/*
 * Runs each HTTP request on its own new Thread and reports to a NetListener from that background
 * thread: onNetStart first, then onNetAction with a NetResponse on success, or onNetEnd with the
 * exception on failure. Connections come from NetConnection, and NetHandler turns each body into a
 * NetResponse. A body is read as plain bytes when the content type starts with text/xml and
 * unzipped otherwise. The zip, XML post and login variants make up to three attempts and call
 * onNetEnd only when the third one fails; the others make a single attempt.
 */
package com.belvolor.stock.activity.net;

import android.content.Context;
import android.util.Log;

import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.net.listener.NetListener;

import java.io.IOException;
import java.net.HttpURLConnection;

public class NetRequestImpl implements INetRequest {

    private static final String TAG = "NetRequestImpl";
    /**
     * A single shared instance; each request thread keeps its own connection and response.
     */
    private static NetRequestImpl netRequestImpl = null;

    public static Object object = new Object();

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static NetRequestImpl newInstance() {
        if (netRequestImpl == null) {
            netRequestImpl = new NetRequestImpl();
        }
        return netRequestImpl;
    }

    /**
     * Single GET attempt with no content-type check. Only status 200 reaches onNetAction; any
     * other status ends after onNetStart with no further callback. A null connection from
     * NetConnection fails with a NullPointerException that goes to onNetEnd.
     */
    public void requestGet(final String sUrl, final NetListener netListener, final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    netListener.onNetStart();
                    HttpURLConnection huc = NetConnection.getHttpURLConnection(sUrl,
                            NetConnection.GET_METHOD);

                    if (huc.getResponseCode() == 200) {
                        NetResponse nr = NetHandler.convertDataToNetResponse(huc
                                        .getResponseCode(),
                                huc.getInputStream()
                        );

                        netListener.onNetAction(nr);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "get url:" + sUrl + "********" + e.toString());
                    netListener.onNetEnd(e);
                }
            }
        }).start();
    }

    @Override
    public void requestGetRequest(final String sUrl,
                                  final NetListener netListener, final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    netListener.onNetStart();

                    HttpURLConnection huc = NetConnection.getHttpURLConnection(sUrl,
                            NetConnection.GET_METHOD);
                    NetResponse nr;
                    if (huc.getResponseCode() == 200) {

                        // This is a prefix test, so "text/xml; charset=..." also counts as plain.
                        // Every other type is handed to the zip reader.
                        if (huc.getContentType().startsWith("text/xml")) {

                            nr = NetHandler.convertDataToNetResponse(huc
                                            .getResponseCode(),
                                    huc.getInputStream()
                                    );
                        } else {

                            nr = NetHandler.convertZipDataToNetResponse(huc
                                            .getResponseCode(),
                                    huc.getInputStream()
                                    );
                        }
                        netListener.onNetAction(nr);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "get url:" + sUrl + "********" + e.toString());
                    netListener.onNetEnd(e);
                }
            }
        }).start();

    }



    /**
     * Writes no request body and checks no status, so any response code is passed on with its
     * stream. Failures reach onNetEnd instead of being thrown to the caller.
     */
    @Override
    public void requestPostRequest(final String sUrl,
                                   final NetListener netListener, final Context context) throws NetException {
        new Thread(new Runnable() {

            @Override
            public void run() {

                netListener.onNetStart();

                // getHttpURLConnection returns null rather than throwing, so a failed setup
                // surfaces inside the try when getResponseCode is called on null.
                HttpURLConnection huc = NetConnection.getHttpURLConnection(sUrl,
                        NetConnection.POST_METHOD);

                try {
                    NetResponse nr = NetHandler.convertDataToNetResponse(
                            huc.getResponseCode(), huc.getInputStream()
                    );

                    netListener.onNetAction(nr);

                } catch (Exception e) {
                    Log.d(TAG, "plain post:" + sUrl + "********" + e.toString());
                    netListener.onNetEnd(e);
                }

            }
        }).start();

    }

    /**
     * Issues a GET despite its name and treats every response as a zip archive. onNetStart fires
     * once; for example, if attempts 1 and 2 fail and attempt 3 succeeds, two retries are logged
     * and only onNetAction follows.
     */
    @Override
    public void requestPostZipRequest(final String sUrl,
                                      final NetListener netListener, final Context context) {

        new Thread(new Runnable() {

            public void run() {

                netListener.onNetStart();

                // 如果重试3次，网络连接仍然没有建立好，则报错
                for (int count = 1; count <= 3; count++) {
                    try {
                        HttpURLConnection huc = NetConnection.getHttpURLConnection(sUrl,
                                NetConnection.GET_METHOD);
                        NetResponse nr;
                        if (200 == huc.getResponseCode()) {
                            nr = NetHandler.convertZipDataToNetResponse(
                                    huc.getResponseCode(), huc.getInputStream()
                            );
                        } else {
                            // Turning a non-200 status into an exception makes it count as a
                            // failed attempt, so it is retried like a network error.
                            throw new IOException("Unexpected response code: "
                                    + huc.getResponseCode());
                        }
                        // Runs after any attempt that does not throw, which happens only for
                        // status 200.
                        netListener.onNetAction(nr);
                        break;
                    } catch (Exception e) {
                        if (count < 3) {
                            Log.d(TAG, "oops, Network connection has not been built well,"
                                            + " retry times:" + count + ";" + "cause:"
                                            + e.toString());
                        } else {
                            netListener.onNetEnd(e);
                        }
                        continue;
                    }
                }
            }
        }).start();

    }

    /**
     * Unlike the zip variant, onNetStart is called at the start of every attempt, so a listener
     * can see it up to three times. The response code is not checked, and three failures end with
     * onNetEnd carrying the last exception.
     */
    @Override
    public void postXMLRequest(final String sUrl, final String xml,
                               final String encoding, final NetListener netListener,
                               final Context context) {

        new Thread(new Runnable() {
            public void run() {

                for (int count = 1; count <= 3; count++) {

                    try {

                        netListener.onNetStart();

                        HttpURLConnection huc = NetConnection.getHttpConnection(sUrl,
                                NetConnection.POST_METHOD);
                        // Writing the body opens the connection. An encoding name the platform
                        // does not support throws here and counts as a failed attempt.
                        huc.getOutputStream().write(xml.getBytes(encoding));

                        NetResponse nr = NetHandler.convertDataToNetResponse(
                                huc.getResponseCode(), huc.getInputStream()
                                 );

                        netListener.onNetAction(nr);

                        break;

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (count < 3) {
                            Log.d(TAG,
                                    "oops, network connection has not been built, "
                                            + "retry times:" + count + ";"
                                            + e.toString());
                        } else {
                            netListener.onNetEnd(e);
                        }
                        continue;
                    }
                }

            }
        }).start();
    }

    /**
     * Works like postXMLRequest, but uses the login connection, which NetRequestMan can
     * disconnect, and checks the status and content type. Constants.retryCanceled is read before
     * each attempt. For example, if attempt 1 fails and the flag is then set, attempts 2 and 3 do
     * nothing, onNetEnd is never called, and the flag is reset to false.
     */
    public void loginPostXMLRequest(final String sUrl, final String xml,
                                    final String encoding, final NetListener netListener,
                                    final Context context) {

        new Thread(new Runnable() {
            public void run() {

                for (int count = 1; count <= 3; count++) {

                    try {
                        if (!Constants.retryCanceled) {
                            netListener.onNetStart();

                            HttpURLConnection huc = NetConnection.getLoginHttpConnection(
                                    sUrl, NetConnection.POST_METHOD);
                            // The body is written before the status is read, since getResponseCode
                            // sends the request.
                            huc.getOutputStream().write(xml.getBytes(encoding));
                            NetResponse nr;
                            if (200 == huc.getResponseCode()) {

                                if (huc.getContentType().startsWith("text/xml")) {


                                    nr = NetHandler.convertDataToNetResponse(
                                        huc.getResponseCode(),
                                        huc.getInputStream()
                                        );
                                } else {


                                    nr = NetHandler.convertZipDataToNetResponse(
                                            huc.getResponseCode(),
                                            huc.getInputStream()
                                    );
                                }
                            } else {
                                // A non-200 status is retried like any other failure.
                                throw new IOException("Unexpected response code: "
                                        + huc.getResponseCode());
                            }
                            netListener.onNetAction(nr);

                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (count < 3) {
                            Log.d(TAG,
                                    "oops, network connection has not been built, "
                                            + "retry times:" + count + ";"

                                            + e.toString());
                        } else {
                            netListener.onNetEnd(e);
                        }
                        continue;
                    }

                }
                // Runs after success, exhaustion or cancellation alike, so the next login starts
                // with retries allowed.
                Constants.retryCanceled = false;

            }
        }).start();
    }


}
