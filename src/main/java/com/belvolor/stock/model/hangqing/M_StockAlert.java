/*
 * Parses the alertstocks XML into M_StockAlert objects and fills each one with quote data fetched
 * over HTTP. parse walks the document and hands each item start tag to parseItem, which consumes
 * events up to that item's end tag and reads the market, code and two alert prices. If a market
 * was parsed, parseItem then requests the quote and reads the name, index flag and current, high
 * and low prices from the binary reply. Items whose name is never filled are dropped.
 */
package com.belvolor.stock.model.hangqing;

import com.android.tools.Log;
import com.belvolor.stock.activity.appwidget.XInStream;
import com.belvolor.stock.activity.custom.BelvolorApp;
import com.belvolor.stock.tools.StockDataTool;
import com.belvolor.stock.tools.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 预警信息关联的股票
 */
public class M_StockAlert {
	public static final String ALERT_PREFIX = "★";
	
	public static final String TAG_ME = "alertstocks";
	public static final String TAG_item = "item";
	public static final String TAG_markettype = "markettype";
	public static final String TAG_stockcode = "stockcode";
	public static final String TAG_alertLPrice = "alertLPrice";
	public static final String TAG_alertSPrice = "alertSPrice";

	public static final String UP = "p";
	public static final String DOWN = "m";

	public String upPrice;
	public String downPrice;

	public String nowPrice;// 现价
	public String hPrice;// 最高价
	public String lPrice;// 最低价
	public String stockCode;
	public String stockName;
	public int market;
	public int isIndex;

	/**
	 * Both alert prices start as empty strings, so items that lack those tags still carry non-null
	 * values.
	 */
	private M_StockAlert() {
		this.upPrice = "";
		this.downPrice = "";
	}

	public M_StockAlert(String nowPrice, String hPrice, String lPrice,
			int isIndex, int market, String stockName, String stockCode,
			String upPrice, String downPrice) {
		this.nowPrice = nowPrice;
		this.market = market;
		this.hPrice = hPrice;
		this.lPrice = lPrice;
		this.stockName = stockName;
		this.stockCode = stockCode;
		this.upPrice = upPrice;
		this.downPrice = downPrice;
		this.isIndex = isIndex;

	}

	// 解析预警股列表，每个item对应一只预警股
	public static ArrayList<M_StockAlert> parse(XmlPullParser xpp, M_MyStockInfoList model) {
		ArrayList<M_StockAlert> ret = new ArrayList<M_StockAlert>();
		try {
			int eventType = xpp.getEventType();
			// Stops at the alertstocks end tag or the document end. An exception ends the loop and
			// returns the alerts gathered so far.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = xpp.getName();
					if (TAG_item.equals(tag)) {
						M_StockAlert alert = parseItem(xpp, model);// 先不验证数据是否完整
						if (alert != null) {
							ret.add(alert);
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String name = xpp.getName();
					if (TAG_ME.equals(name)) {
						break;// 结束
					}
				}
				// parseItem leaves the parser on the item's end tag, so this call moves past it.
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("myStockAlert", "alert size:" + ret.size());
		return ret;
	}

	private static M_StockAlert parseItem(XmlPullParser xpp, M_MyStockInfoList model) {
		M_StockAlert ret = new M_StockAlert();
		String currentTag = null;
		boolean isHaveAlert = false;
		try {
			int eventType = xpp.getEventType();
			outer: while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG: {
					currentTag = xpp.getName();
					break;
				}
				case XmlPullParser.END_TAG: {
					// Clearing currentTag keeps whitespace text between tags from being taken as a
					// field value.
					currentTag = null;
					String tag = xpp.getName();
					if (TAG_item.equals(tag)) {
						break outer;
					}
					break;
				}
				case XmlPullParser.TEXT: {
					if (TAG_markettype.equals(currentTag)) {
						try {// 能解析出市场代码才去请求该股的行情
							String markets = xpp.getText();
							ret.market = Integer.parseInt(markets);
							// Only a parsable market sets isHaveAlert. Without it no quote is
							// requested, and the item is dropped for lacking a name.
							isHaveAlert = true;
							Log.d("M_StockAlert:", "stock:market:" + ret.market);
						} catch (Exception e) {
							e.printStackTrace();
							ret.market = 0;
						}
					} else if (TAG_stockcode.equals(currentTag)) {
						ret.stockCode = xpp.getText();
						Log.d("M_StockAlert:", "stock:stockCode:" + ret.stockCode);
					} else if (TAG_alertLPrice.equals(currentTag)) {
						ret.upPrice = xpp.getText();
						// The literal text "null" means no bound and becomes a placeholder. Other
						// text is scaled by 1000 and cast to long, so "12.5" becomes 12500, before
						// it is formatted with 2 decimals.
						if (ret.upPrice.equals("null")) {
							ret.upPrice = "———";
						} else {
							float upPx = Float.parseFloat(ret.upPrice) * 1000;
							ret.upPrice = StockDataTool.formatFloat((long) upPx,
									".", 2);
						}
					} else if (TAG_alertSPrice.equals(currentTag)) {
						ret.downPrice = xpp.getText();
						if (ret.downPrice.equals("null")) {
							ret.downPrice = "———";
						} else {
							float downPx = Float.parseFloat(ret.downPrice) * 1000;
							ret.downPrice = StockDataTool.formatFloat(
									(long) downPx, ".", 2);
						}
					}
					break;
				}
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Any failure here, including a non-numeric price, discards the whole item.
			e.printStackTrace();
			return null;
		}
		if(isHaveAlert){
			//取出预警股的信息。
			URL url = null;
			InputStream is = null;
			HttpURLConnection connection = null;
			int stockMarket = 0;
			int stockCode = 0;
			int stockDecimalCount = 0;
			String stockNmae = null;
			int isIndex = 0;
			float curPrice=0;
			Log.d("M_StockAlert:", "stock:market:" + ret.market);
			Log.d("M_StockAlert:", "stock:stockCode:" + ret.stockCode);
			try {
				url = new URL("http://203.0.113.10:2006/Quote.dll?USER=DEMOUSER?CMD=ZXG&CODE="+ret.market+"|"+ret.stockCode+",");
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			}
			if (url != null) {
				try {
					// When checkIsCmnet returns false, the request goes to the proxy host and
					// port, with the original host sent in X-Online-Host. Otherwise it connects to
					// the URL directly.
					boolean isCmnet=BelvolorApp.checkIsCmnet();
					if (!isCmnet) {
						String sUrl ="http://203.0.113.10:2006/Quote.dll?USER=DEMOUSER?CMD=ZXG&CODE="+ret.market+"|"+ret.stockCode+",";
						String[] ss = Tools.getHostAndPath(sUrl);
						 // ss[0] is used as the host and ss[1] as the path. A null path leaves the
						 // proxy URL with no path.
						 URL urlwap = new URL("http://" + BelvolorApp.proxyHost + ":" + BelvolorApp.proxyPort + (ss[1]==null?"" : "/" + ss[1]));
						 connection = (HttpURLConnection) urlwap.openConnection();  
						 connection.setRequestProperty("X-Online-Host", ss[0]); 
					}else{
						 connection = (HttpURLConnection) url.openConnection();
					}
					
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Content-Type",
							"application/json");
					connection.setDoInput(true);
					connection.connect();

				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			try {
				// A failed connect or a status other than 200 skips reading, which leaves
				// stockName null so the item is dropped.
				if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = connection.getInputStream();
					XInStream xis = XInStream.create(is);
					 // 解析服务器返回的股票信息
					System.out.println("行情数据头char flag:"+xis.read());
					System.out.println("行情数据头int length:"+xis.readUnsignedInt());
					System.out.println("ANS_DATATYPE_ZXG_14:"+xis.read());
					int count = xis.readUnsignedInt();
					System.out.println("数据个数:"+count);
					// 只请求了一只股票，只读取第一条
					for(int h=0;h<1;h++){
							stockMarket=xis.read();
							stockCode=xis.readSignedInt();
							ret.stockName=xis.readName().trim();
							ret.isIndex=xis.read();
							xis.readUnsignedInt();
							// The reply's isIndex and code pick the decimal count used for all
							// three prices.
							stockDecimalCount=StockDataTool.getStockDecimalCount(ret.isIndex,stockCode );
							// 现价
							ret.nowPrice = StockDataTool.formatFloat(xis.readUnsignedInt(), ".", stockDecimalCount);
							 // Skips the fields between the current price and the high: two ints,
							 // two longs, then five ints.
							 xis.readUnsignedInt();
							 xis.readUnsignedInt();
							 xis.readLong();
							 xis.readLong();
							xis.readUnsignedInt();
							xis.readUnsignedInt();
							xis.readUnsignedInt();
							xis.readUnsignedInt();
							xis.readUnsignedInt();
							
							ret.hPrice =StockDataTool. formatFloat(xis.readUnsignedInt(), ".", stockDecimalCount);
							ret.lPrice = StockDataTool.formatFloat(xis.readUnsignedInt(), ".", stockDecimalCount);
					}
					Log.d("M_StockAlert:", "stockMarket:" + stockMarket);
					Log.d("M_StockAlert:", "stockCode:" + stockCode);
					Log.d("M_StockAlert:", "stockNmae:" + stockNmae);
					Log.d("M_StockAlert:", "curPrice:" + curPrice);
				}
				if (is != null) {
					is.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		// stockName is set only from the quote reply, so a null here means no quote was read.
		if(ret.stockName==null){
			return null;//没有名称。证明此股票没有成功请求到数据
		}
		Log.d("model", "parse one alert: " + ret.stockCode);
		return ret;
	}

}
