/*
 * Runs one HTTP request per instance over an HttpURLConnection, opened directly or through the
 * proxy that ApnHelper describes. Each fetch method (getData, getDataWithParams, getString,
 * getToTempFile) uses POST when it has a non-empty body and GET otherwise. It sets headers and
 * timeouts, sends the body, then reads the reply into bytes, a decoded string or a file. Zip
 * replies are unzipped before they are returned. Byte counts go into NetManager's static totals,
 * and the listener's cancel flag is polled between steps and between read chunks.
 */
package com.android.tools.net;

import com.android.tools.FileManager;
import com.android.tools.Log;
import com.android.tools.ZipTool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

class HttpConnector implements DisconnectableConnection {
    public final static String LOG_TAG = "HttpConnector net";

    /**
     * Null when getConnection failed; every fetch method checks this before using it.
     */
    private HttpURLConnection conn;

    /** The URL as the caller gave it; downloaded files are named by it, also behind a proxy. */
    private String url;

    /**
     * May be null; checkIsCanceled treats a null listener as never canceled.
     */
    private NetListener listener;

    /**
     * Timeouts are in milliseconds: 10 s to connect and 60 s per read.
     */
    private final static int HTTP_TIME_OUT = 10000;
    private final static int READ_TIME_OUT = 60000;

    private static final String GET = "GET"; //$NON-NLS-1$
    private static final String POST = "POST"; //$NON-NLS-1$

    /**
     * Attempts to open the data connection, made only when ApnHelper.ifIsAndroidOS is false and no
     * connection was opened yet.
     */
    private static final int OPEN_DATA_CONNECTION_RETRY_TIMES = 3;
    /**
     * Chunk size used by readFully when copying the reply.
     */
    private final static int BUFFER_LENGTH = 1024;

    /**
     * Any exception, including the NullPointerException raised when conn is null, is only printed.
     */
    public void disconnect() {
        try {
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HttpConnector() {

    }

    HttpConnector(String url, NetListener listener) {
        this();

        // Stops at the first successful attempt; the result is not checked afterwards, so the
        // connection below is created either way.
        if (!ApnHelper.ifIsAndroidOS && !ApnOpenDataConnectionTask.mConnectionOpened) {
            for(int i = 0; i < OPEN_DATA_CONNECTION_RETRY_TIMES; i++) {
                if (ApnHelper.openOphoneDataConnection()){
                    break;
                }
            }
        }

        Log.d(LOG_TAG, "HttpConnector create new connector: " + "url = " + url + ", listener = " + listener);
        this.listener = listener;
        this.url = url;
        // Only prepares the connection; nothing is sent until a fetch method runs.
        conn = getConnection(url);
    }

    /**
     * Throws when there is no connection or on an I/O error; returns null for an empty reply or a
     * canceled read.
     */
    byte[] getData(byte[] data) throws IOException {

        Log.d(LOG_TAG, "HttpConnector.getData(): to post data length = " + (data == null ? 0 : data.length));
        if (conn == null) {
            throw new IOException("no connection for " + url);
        }
        // A null or zero-length body means GET; one byte or more means POST.
        if(data != null && data.length >= 1) {
            setRequestMethod(conn, POST);
        }
        else {
            setRequestMethod(conn, GET);
        }

        try {
            sendDataToServer(conn, data, listener);
            return getData(conn, listener);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // readDataFromServer has already disconnected after reading, so this is a second call;
            // it also covers failures before the read.
            conn.disconnect();
        }
    }

    /**
     * Same flow as getData, but params are added as extra request headers; each row is read as
     * {name, value}.
     */
    byte[] getDataWithParams(byte[] data, String[][] params) throws IOException {
        Log.d(LOG_TAG, "HttpConnector.getData(): to post data = " + data);
        if (conn == null) {
            throw new IOException("no connection for " + url);
        }
        if(data != null && data.length >= 1) {
            setRequestMethod(conn, POST, params);
        }
        else {
            setRequestMethod(conn, GET, params);
        }

        try {
            sendDataToServer(conn, data, listener);
            return getData(conn, listener);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Never throws: a missing connection, a send error or a read error all give null.
     */
    String getString(byte[] data) {
        Log.d(LOG_TAG, "HttpConnector.getString(): to post data = " + data);
        if (conn == null) {
            return null;
        }
        if(data != null && data.length >= 1) {
            setRequestMethod(conn, POST);
        }
        else {
            setRequestMethod(conn, GET);
        }

        try {
            sendDataToServer(conn, data, listener);
            return getString(conn, listener);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            conn.disconnect();
        }
    }
    /**
     * A cached or temporary file named after url is reused before any network access: with a
     * 5000-byte file and isRefresh false, its path is returned at once. An empty file, or any file
     * when isRefresh is true, is deleted and downloaded again.
     */
    String getToTempFile(byte[] data,boolean needToCache,boolean isRefresh) {
        Log.d(LOG_TAG, "HttpConnector.getString(): to post data = " + data);
        File file;
        if(needToCache) {
            file = FileManager.getCacheDownloadedFile(url);
        }
        else {
            file = FileManager.getTempDownloadedFile(url);
        }
        if (file != null) {
            if( file.length() > 0 &&!isRefresh) {                
                return  file.getAbsolutePath();                
            }
            else {
                FileManager.deleteFile(file);
            }
        }
        if (conn == null) {
            return null;
        }
        if(data != null && data.length >= 1) {
            setRequestMethod(conn, POST);
        }
        else {
            setRequestMethod(conn, GET);
        }

        try {
            sendDataToServer(conn, data, listener);
            return getToTempFile(conn, url, listener,needToCache);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Cancellation is polled rather than pushed, so work stops only at the points that call this.
     */
    private static boolean checkIsCanceled(NetListener listener)
    {
        return (listener != null && listener.isCanceled());
    }    

    private static HttpURLConnection getConnection(String url) {
        HttpURLConnection ret = null;
        boolean error = false;
        try {
            if (ApnHelper.isProxy) {
                Log.w("net", "isProxy: host = " + ApnHelper.proxyHost + ", port = " + ApnHelper.proxyPort);
                String hp[] = getHostAndPath(url);
                URL httpUrl = new URL("http://" + ApnHelper.proxyHost + ":" + ApnHelper.proxyPort + (hp[1] == null ? "" : ("/" + hp[1])) );
                ret = (HttpURLConnection)httpUrl.openConnection();
                ret.setRequestProperty("X-Online-Host", hp[0]);
            } else {
                Log.w("net", "not isProxy");
                URL httpUrl = new URL(url);
                ret = (HttpURLConnection) httpUrl.openConnection();
            }
        } catch (IOException e) {
            error = true;
            e.printStackTrace();
        } finally {
            if (error && ret != null) {
                ret.disconnect();
                ret = null;
            }
        }
        return ret;
    }
    /**
     * A ProtocolException is only printed, which leaves the connection at its default method, GET.
     * The constant ApnHelper headers are added to every request. doOutput is enabled only for POST
     * because getOutputStream needs it.
     */
    private static void setRequestMethod(HttpURLConnection conn, String method) {
        Log.i(LOG_TAG, "HttpConnector.setRequestMethod" + ",  method = " + method);

        try {
            conn.setRequestMethod(method);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        if (ApnHelper.constantHttpHeader != null) {
            for (int i = 0; i < ApnHelper.constantHttpHeader.length; i ++) {
                conn.setRequestProperty(ApnHelper.constantHttpHeader[i][0], ApnHelper.constantHttpHeader[i][1]);
                Log.d("net", "add one constance header: " + ApnHelper.constantHttpHeader[i][0] + ", " + ApnHelper.constantHttpHeader[i][1]);
            }
        }
        conn.setConnectTimeout(HTTP_TIME_OUT);
        conn.setReadTimeout(READ_TIME_OUT);
        if(POST.equals(method)) {
            conn.setDoOutput(true);
        }
        conn.setDoInput(true);
    }

    /**
     * The two-argument version runs first, so a param that has the same name as a constant header
     * replaces it. Any exception, including one from a null params array, is printed, and the
     * flags below are still applied.
     */
    private static void setRequestMethod(HttpURLConnection conn, String method,String[][] params) {
        Log.i(LOG_TAG, "HttpConnector.setRequestMethod" + ",  method = " + method);
        try
        {
            setRequestMethod(conn,method);
            for (int i = 0; i < params.length; i++)
            {
                conn.setRequestProperty(params[i][0], params[i][1]);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        if(POST.equals(method)) {
            conn.setDoOutput(true);
        }
        conn.setDoInput(true);
    }

    /**
     * The content type chooses the path. Any type containing "zip" (for example
     * "application/zip"), or a missing type on a URL ending in ".zip", is buffered whole in memory
     * and then unzipped into ops. Behind a proxy, getURL is the proxy URL, but it keeps the
     * original path and therefore the same ".zip" ending. A zero-length result and a canceled read
     * both return null; an IOException is rethrown.
     */
    private static byte[] getData(HttpURLConnection conn, NetListener listener) throws IOException {
        byte[] ret = null;
        if (conn != null) {
            ByteArrayOutputStream ops = new ByteArrayOutputStream();
            try {
                String contentType = conn.getContentType();
                if( contentType == null && conn.getURL().toExternalForm().endsWith(".zip") ){ 
                    contentType = "zip"; 
                } 
                Log.d(LOG_TAG, "content type is: " + contentType);
                if (contentType != null && contentType.contains("zip")) {// return the
                                                                         // unziped
                                                                         // file data
                    ByteArrayOutputStream bops = new ByteArrayOutputStream();
                    // readFully closes bops, but closing a ByteArrayOutputStream has no effect, so
                    // toByteArray still returns the bytes.
                    readDataFromServer(conn, bops, listener);
                    if (checkIsCanceled(listener)) {
                        return null;
                    }
                    ZipTool.UnzipFile(new ByteArrayInputStream(bops.toByteArray()), ops);
                    ret = ops.toByteArray();
                } else {
                    readDataFromServer(conn, ops, listener);
                    if (checkIsCanceled(listener)) {
                        return null;
                    }
                    ret = ops.toByteArray();
                }
            } catch (IOException e) {
                e.printStackTrace();
                ret = null;
                throw e;
            } finally {
                try {
                    ops.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ret != null && ret.length == 0) {
                ret = null;
            }
        }
        return ret;
    }

    /**
     * No cancel check is made, so a canceled read returns whatever bytes arrived, which may be an
     * empty string. Other errors give null.
     */
    private static String getString(HttpURLConnection conn, NetListener listener) {
        String ret = null;
        if (conn == null) {
            ret = null;
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // The charset is taken from the Content-Encoding header first. When that is
                // absent, the Content-type value is searched, so "text/html; charset=UTF-8" gives
                // "utf-8". The "> 0" test ignores a match at position 0.
                String charset = conn.getContentEncoding();
                if (charset == null) {
                    String temp = conn.getHeaderField("Content-type");
                    if (temp != null) {
                        temp = temp.toLowerCase();
                        if (temp.indexOf("utf-8") > 0) {
                            charset = "utf-8";
                        } else if (temp.indexOf("gb2312") > 0) {
                            charset = "gb2312";
                        } else if (temp.indexOf("gbk") > 0) {
                            charset = "gbk";
                        }
                    }
                }

                readDataFromServer(conn, baos, listener);
                try {
                    if (charset != null) {
                        // An unsupported name throws here and falls through to decoding with the
                        // platform default charset; when nothing was found, utf-8 is used.
                        ret = baos.toString(charset);
                    } else {
                        ret = baos.toString("utf-8");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = baos.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = null;
            } finally {
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }
    
    /**
     * Returns the file path, or null on cancel or on an IOException; in both cases the partial
     * file is deleted. The path is fixed before the download starts, so the cleanup code can
     * delete it.
     */
    private static String getToTempFile(HttpURLConnection conn, String url, NetListener listener,boolean needToCache) {
        
            String retPath = null;
        
        
            if (conn == null) {
                retPath = null;
            } else {
                
                File file;
                if(needToCache) {
                    file = FileManager.createCacheDownloadFile(url);
                }
                else {
                    file = FileManager.createTempDownloadFile(url);
                }
                retPath = file.getAbsolutePath();
                FileOutputStream fileOutput = null;

                try {
                    String contentType = conn.getContentType();
                    if( contentType == null && conn.getURL().toExternalForm().endsWith(".zip") ){ 
                        contentType = "zip"; 
                    } 
                    Log.d(LOG_TAG, "content type is: " + contentType);
                    // The file is opened and truncated before any reply bytes are read, so a
                    // failed download does not keep the old contents.
                    fileOutput = new FileOutputStream(file);
                    if (contentType != null && contentType.contains("zip")) {// return the
                                                                             // unziped
                                                                             // file data
                        ByteArrayOutputStream bops = new ByteArrayOutputStream();
                        // Zip data goes to memory first because it must be complete before ZipTool
                        // can unzip it into the file.
                        readDataFromServer(conn, bops, listener);
                        if (checkIsCanceled(listener)) {
                            if (fileOutput != null) {
                                try
                                {
                                    fileOutput.flush();
                                    fileOutput.close();
                                } catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            if (checkIsCanceled(listener)) {    
                                FileManager.deleteFile(retPath);
                            }
                            return null;
                        }
                        ZipTool.UnzipFile(new ByteArrayInputStream(bops.toByteArray()), fileOutput);
                        return retPath;
                    } else {
                        // readFully closes fileOutput when it finishes, so the file is complete
                        // once this returns.
                        readDataFromServer(conn, fileOutput, listener);
                        if (checkIsCanceled(listener)) {
                            if (fileOutput != null) {
                                try
                                {
                                    fileOutput.flush();
                                    fileOutput.close();
                                } catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            if (checkIsCanceled(listener)) {    
                                FileManager.deleteFile(retPath);
                                
                            }
                            return null;
                        }
                        return retPath;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    try
                    {
                        if(fileOutput != null) fileOutput.close();
                        fileOutput = null;
                    } 
                    catch (Exception e2)
                    {
                    }
                    FileManager.deleteFile(retPath);
                    retPath  = null;
                } finally {
                    // Runs on every exit, including the early returns, and closes the file again
                    // if it is still open. A cancel seen here also removes the file.
                    if (fileOutput != null) {
                        try
                        {
                            fileOutput.flush();
                            fileOutput.close();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    if (checkIsCanceled(listener)) {    
                        FileManager.deleteFile(retPath);
                    }
                }
            }
                return retPath;
    }


    /**
     * Does nothing for GET (null or empty data). getOutputStream opens the connection, and a
     * cancel seen at that point returns without writing anything. The bytes are counted only after
     * the write and flush succeed.
     */
    private static void sendDataToServer(HttpURLConnection conn, byte[] data, NetListener listener)
            throws IOException {
        if ((data != null && data.length >= 1) && conn != null) {
            OutputStream os = null;
            try {
                os = conn.getOutputStream();
                if (checkIsCanceled(listener)) {
                    return;
                }
                os.write(data);
                os.flush();

                NetManager.totalOutDataSize += data.length;
                Log.i(LOG_TAG, "HttpConnector post " + data.length + " bytes to server success");
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Checks for cancel before opening the input stream. Read errors are rethrown unless a cancel
     * happened. The connection is disconnected on every exit, whether the read succeeded or
     * failed.
     */
    private static void readDataFromServer(HttpURLConnection conn, OutputStream ops, NetListener listener)
            throws IOException {
        if (conn != null) {
            InputStream is = null;
            long count = 0;
            try {
                if (checkIsCanceled(listener)) {
                    return;
                }
                is = conn.getInputStream();
                count = readFully(is, ops, listener, true);
                // The count includes bytes read before a cancel cut the copy short.
                NetManager.totalIntDataSize += count;
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Copies is to os and returns the number of bytes copied. Errors are only printed, and both
     * streams are closed on return, so the caller cannot keep writing to os.
     */
    static long readFully(InputStream is,OutputStream os,NetListener listener)
    {
        try {
            return readFully(is, os, listener, false);
        } catch (IOException e) {
            // not reached: errors are only printed when rethrow is false
            return 0;
        }
    }

    /**
     * As readFully above; when rethrow is set, a read or write error is passed on as an IOException.
     */
    private static long readFully(InputStream is,OutputStream os,NetListener listener,boolean rethrow)
            throws IOException
    {
        long readLength = 0;
        try {
            byte[] buffer = new byte[BUFFER_LENGTH];
            int length = 0;
            // Stops when read returns -1. Cancel is checked after each chunk has been written, so
            // that chunk stays in os. A 2500-byte reply is read as 1024 + 1024 + 452, and
            // readLength ends at 2500.
            do {
                length = is.read(buffer);
                if (length > 0) {
                    readLength += length;
                    os.write(buffer, 0, length);
                } else {
                    break;
                }
                if (checkIsCanceled(listener)) {
                    break;
                }                
                
            } while (true);
            
            
        }   catch (Exception e) {
            e.printStackTrace();
            // An error during a canceled read is never rethrown. An error that is not an
            // IOException is wrapped in one, carrying its text.
            if (rethrow && !checkIsCanceled(listener)) {
                throw e instanceof IOException ? (IOException) e : new IOException(e.toString());
            }
        } finally {
            // Both streams are closed here on every path, which is why callers must not use os
            // after the copy.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(LOG_TAG, "................read " + readLength + "bytes from server");

        return readLength;
    }

    static String[] getHostAndPath(String url) {
        String host = null;
        String file = null;
        int start,end;
        start = url.indexOf("://");
        // without a scheme separator both host and path stay null
        if (start != -1) {
            start += "://".length();
            url = url.substring(start);
            end = url.indexOf("/");
            if (end == -1) {
                host = url;
            } else {
                host = url.substring(0, end);
                file = url.substring(end+1);
            }
        }
        return new String[]{host, file};
    }
}
