/*
 * Runs one HTTP request on whatever thread executes it and reports the outcome through the
 * callback kept in BaseRequest. The type given to the constructor picks the path in run. Type 1
 * posts the XML body and passes the text read by XMLPost.readStream. Type 2 issues a GET and
 * passes the raw input stream. Any other type issues a GET through getHttpURLConnection and passes
 * a converted NetResponse. Each path stores its connection in the inherited conn field and calls
 * onFail on a non-200 status or on any exception.
 */
package com.belvolor.stock.activity.net.Access;

import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.net.NetConnection;
import com.belvolor.stock.activity.net.NetHandler;

import java.io.OutputStream;
import java.net.HttpURLConnection;

/**异步的post xml请求
 */
public class AsyncHttpPost extends BaseRequest{

	
	private int type;
	
	private String requestUrl;

	private String parameterXml ;

	private String encoding ;
	
	public AsyncHttpPost(int type,String requestUrl, String parameterXml, String encoding, RequestResultCallBack requestResultCallBack) {
		this.type =type;
		this.requestUrl = requestUrl;
		this.parameterXml = parameterXml;
		this.encoding = encoding;
		this.requestCallback = requestResultCallBack;
	}

	@Override
	public void run() {
		// Only 1 and 2 are matched, so a type of 0 or 3 falls through to requestGet.
		if(1 == type){
			postXml();
		}else if(2 == type){
			requestXml(requestUrl);
		}else{
			requestGet(requestUrl);
		}
	}

	/**post请求
	 */
	private void postXml() {
		OutputStream outStream = null;
		try {
			conn = NetConnection.getHttpConnection(requestUrl, NetConnection.POST_METHOD);
			outStream = conn.getOutputStream();
			// The body is encoded with the given encoding name. An unknown name, or a null body,
			// throws here and reaches onFail.
			outStream.write(parameterXml.getBytes(encoding));
			// Only HTTP 200 reaches onSuccess. Any other status is reported through onFail.
			if(HttpURLConnection.HTTP_OK == conn.getResponseCode()){
				requestCallback.onSuccess(XMLPost.readStream(conn.getInputStream()));
			}else{
				requestCallback.onFail(new Exception("HTTP status " + conn.getResponseCode()));
			}
		}catch (Exception e){
			requestCallback.onFail(e);
		}finally{
			// Only the output stream is closed here. A failure while closing is printed and is not
			// reported to the callback.
			if (outStream != null){
				try{
					outStream.close();
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	public void requestXml(String actionUrl){
		try {
			conn = NetConnection.getHttpConnection(actionUrl, NetConnection.GET_METHOD);
			int code=conn.getResponseCode();
			if(HttpURLConnection.HTTP_OK == code){
				// The stream is passed on unread, so the callback has to consume it.
				requestCallback.onSuccess(conn.getInputStream());
			}else{
				requestCallback.onFail(new Exception("HTTP status " + code));
			}
		} catch (Exception e) {
			requestCallback.onFail(e);
		}
	}
	public void requestGet(String actionUrl){
		try {
			conn = NetConnection.getHttpURLConnection(actionUrl, NetConnection.GET_METHOD);
			if(HttpURLConnection.HTTP_OK == conn.getResponseCode()){
				requestCallback.onSuccess(NetHandler.convertDataToNetResponse(conn.getResponseCode(), conn.getInputStream()));
			}else{
				requestCallback.onFail(new Exception("HTTP status " + conn.getResponseCode()));
			}
		} catch (Exception e) {
			requestCallback.onFail(e);
		}
	}
}
