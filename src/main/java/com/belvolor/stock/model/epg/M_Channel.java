/*
 * Represents one menu channel. parse reads its basic fields from a channel XML element, and
 * startToDownload then fills channelDetail either from a raw resource or from the network through
 * TransHandler, which calls back onResult with the bytes. Both paths go through parseDetail and
 * end in finish or error, which set loadingType and tell the ChannelDownloadLitener. Set the
 * listener before startToDownload, because native channels and "yhzx" read resources through its
 * context.
 */
package com.belvolor.stock.model.epg;

import android.content.Context;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.User;
import com.belvolor.stock.model.hangqing.M_StockTable;
import com.belvolor.stock.tools.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class M_Channel implements NetRawListener{
	public static final String TAG_ME = "channel";
	private static final String TAG_id = "id";
	private static final String TAG_name = "name";
	private static final String TAG_engname = "engname";
	private static final String TAG_channeliconurl = "channeliconurl";
	private static final String TAG_action = "action";
	private static final String TAG_url = "url";
	private static final String TAG_param = "param";

	public static final String NATIVE_CHANNEL = "NATIVE_CHANNEL://";
	public static final String NET_ACTION_CHANNEL = "NET_ACTION_CHANNEL://";
	public static final String HQ_CHANNEL = "HQ_CHANNEL://";
	public static final String NET_ACTION_codeTable = "codeTable";
	
	public static final int LOADING_TYPE_LOADING = 0;
	public static final int LOADING_TYPE_FINISH = 1;
	public static final int LOADING_TYPE_ERROR = 2;
	private int loadingType = LOADING_TYPE_LOADING;
	
	public interface ChannelDownloadLitener{		
		public void DownloadFinish(M_Channel chn);
		public void DownloadError(M_Channel chn);
		public Context getContext();
	}
			
	// ==========================================================base
	// info
	public String id;// 栏目ID
	public String name;// 名称
	public String engname;
	public String channeliconurl;// 栏目图标URL地址
	public String action;
	public String param;
	public String url;// 栏目下拉列表的URL地址
	
	

	// ==========================================================datail
	public M_ChannelDetail channelDetail;
	
	// ==========================================================tools
	private ChannelDownloadLitener litener;
	private boolean finish;
	private M_Channel() {

	}
	
	public static M_Channel createChannel(String name, String engname, String url){
		M_Channel each = new M_Channel();
		each.name = name;
		each.engname = engname;
		each.url = url;
		return each;
	}

	/**
	 * Text is stored under the most recent start tag, and each end tag clears that tag so
	 * whitespace between elements is not stored. Parsing stops at the closing channel tag. Any
	 * error is printed and the partly filled channel is returned.
	 */
	public static M_Channel parse(XmlPullParser parser) {
		M_Channel channel = new M_Channel();
		try {
			int EventType = parser.getEventType();
			String tag = null;
			while (EventType != XmlPullParser.END_DOCUMENT) {
				switch (EventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					break;
				case XmlPullParser.END_TAG:
					tag = null;
					if (TAG_ME.equals(parser.getName())) {
						return channel;
					}
					break;
				case XmlPullParser.TEXT:
					if (TAG_id.equals(tag)) {
						channel.id = parser.getText();
					} else if (TAG_name.equals(tag)) {
						channel.name = parser.getText();
						System.out.println("ret.name:" + channel.name);
					} else if (TAG_engname.equals(tag)) {
						channel.engname = parser.getText();
					} else if (TAG_channeliconurl.equals(tag)) {
						channel.channeliconurl = parser.getText();
					} else if (TAG_action.equals(tag)) {
						channel.action = parser.getText();
					} else if (TAG_param.equals(tag)) {
						channel.param = parser.getText();
					} else if (TAG_url.equals(tag)) {
						channel.url = parser.getText();
					}
					break;
				}
				EventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}

	public int getLoadingType(){
		return loadingType;
	}
	
	public boolean		isFinished(){
		return finish;
	}
	
	public void setDownloadListener(ChannelDownloadLitener l){
		litener = l;
	}
	
	/**
	 * Network time comes from setTransportUsedTime. Parse time is the gap between the two parse
	 * timestamps, which onResult sets.
	 */
	public String getTimeString(){
		return "频道:" + name + ", 下载：" + netUsedTime + "ms, 解析:" + (ParseEndTime - startParseTime) + "ms\n\n";
	}
	
	private long startNetTime, netUsedTime, startParseTime, ParseEndTime;	
	@Override
	public void setTransportUsedTime(long time) {
		netUsedTime = time;
	}
	
	//===============================================================================download
	public void startToDownload(){
		// All three timestamps start out equal, so a channel read from a native resource reports a
		// parse time of about zero.
		startNetTime = System.currentTimeMillis();
		startParseTime = System.currentTimeMillis();
		ParseEndTime = System.currentTimeMillis();
		
		loadingType = LOADING_TYPE_LOADING;
		// Native channels are read synchronously from a raw resource. Without a listener nothing
		// is parsed, and any failure is swallowed, yet finish still runs, so channelDetail may be
		// null after a finish.
		if (url.startsWith(NATIVE_CHANNEL)){
			if (litener != null){
				try{		    		
					InputStream nis = litener.getContext().getResources().openRawResource(M_EpgMenu.getStaticChannelId(url));
					try{
						parseDetail(nis);
					}finally{
						nis.close();
					}
				}catch(Exception e){}
			}
			
			// 无论成功失败都通知finish
			finish();
		}else if (url.startsWith(NET_ACTION_CHANNEL) || url.startsWith(HQ_CHANNEL)) {
			// Prefixed network channels get their real URL from M_EpgMenu, and onResult receives
			// the bytes.
			TransHandler.downloadChannel(
					M_EpgMenu.getNetActionChannelUrl(url), null, this);
		} else {
			// For "wdzx" the url field is replaced with one built from the user's saved stocks, so
			// it reflects the current list at each download.
			if ("wdzx".equals(engname)) {
				url = User.getWdzxUrl();
			} else if ("hqzb".equals(engname)) {
				
			}
						
			Log.d("click", "act url = " + url);
			TransHandler.downloadChannel(url, null, this);
		} 
	}	
		
	@Override	
	public void onResult(byte[] result) {
		startParseTime = System.currentTimeMillis();
		try {
			// Only "yhzx" accepts a missing download: it gets an empty list plus its local
			// entries. Every other channel goes to error.
			if (result == null){
				if("yhzx".equals(engname))
					parseDetail(null);
				else
					throw new Exception("M_Channel download data is null!");
			}else{
				parseDetail(getStream(result));
			}
			
			//解析都不出错，通知finish
			finish();
		} catch (Exception e) {
			// Because finish runs inside the try, an exception thrown from the listener's
			// DownloadFinish also lands here and triggers error after the finish notice.
			error();
			e.printStackTrace();
		}
		
		ParseEndTime = System.currentTimeMillis();
	}
	
	/**
	 * Picks the parser by channel kind. Net-action channels handle only the code table and leave
	 * channelDetail as it was. "hqzb" uses the Root/R format, and every other channel uses the
	 * standard channel format.
	 */
	private void parseDetail(InputStream is) throws Exception{
		try {
			if (url.startsWith(NET_ACTION_CHANNEL)) {				
				if (NET_ACTION_codeTable.equals(engname)) {
					M_StockTable.parse(is);		
				}
			} else if ("hqzb".equals(engname)){
				channelDetail = M_ChannelDetail.parseHqzb(XmlParser.getParser(is));
				int count = channelDetail.programs.size();
				
			} else {
				// A null stream, which reaches here only for "yhzx", gives an empty program list
				// so the merge below still works.
				if (is == null){
					channelDetail = new M_ChannelDetail();
					channelDetail.programs = new ArrayList<M_Program>();
				}else{
					channelDetail = M_ChannelDetail.parse(XmlParser.getParser(is));
				}				
				
				if ("yhzx".equals(engname)){
					InputStream extIs = litener.getContext().getResources().openRawResource(R.raw.channel_yhzx_ext);
					M_ChannelDetail ext;
					try{
						ext = M_ChannelDetail.parse(XmlParser.getParser(extIs));
					}finally{
						extIs.close();
					}
					ext.programs.add(new M_Program(Config.context.getString(R.string.my_account), M_EpgMenu.myAccountString, null).setType(8));
					// Downloaded programs lose their time and are given type 9, unlike the type 8
					// account entry.
					for (int i = 0; i < channelDetail.programs.size(); i++){
						channelDetail.programs.get(i).time = null;
						channelDetail.programs.get(i).type = 9;
					}
					
					// Local entries go first. With 3 downloaded and 2 local programs, the list
					// holds the 2 local ones, then the account entry, then the 3 downloaded.
					channelDetail.programs.addAll(0, ext.programs);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Both finish and error set finish, so isFinished is also true after a failure. Use
	 * getLoadingType to tell the two apart.
	 */
	private void finish(){
		loadingType = LOADING_TYPE_FINISH;
		finish = true;
		if(litener != null)
			litener.DownloadFinish(this);
	}
	
	private void error(){
		loadingType = LOADING_TYPE_ERROR;
		finish = true;
		if(litener != null)
			litener.DownloadError(this);
	}
	
	private InputStream getStream(byte[] buf) throws Exception{
		return new ByteArrayInputStream(buf);
	}

	@Override
	public void setTag(Object tag) {

	}

	/**
	 * Never reports a cancel, and cancel, setTag and onConnectorCreated do nothing.
	 */
	@Override
	public boolean isCanceled() {
		return false;
	}

	@Override
	public void onConnectorCreated(DisconnectableConnection connector) {
				
	}
	
	@Override
	public void cancel() {
		
	}

}
