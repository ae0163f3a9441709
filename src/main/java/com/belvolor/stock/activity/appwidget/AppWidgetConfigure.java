/*
 * Fetches quote and program data over HTTP for an app widget and turns it into display strings.
 * All three fetch methods share the same connection setup: if BelvolorApp.checkIsCmnet() is false,
 * the request goes to BelvolorApp's proxy host and port, with the real host split off by
 * getHostAndPath and sent in the X-Online-Host header; otherwise the URL is opened directly.
 * parseStock reads a binary quote stream into an 8-column table, while parseZX and parseHQ pull
 * one line of text out of an XML reply.
 */
package com.belvolor.stock.activity.appwidget;

import com.android.tools.Log;
import com.belvolor.stock.activity.custom.BelvolorApp;
import com.belvolor.stock.model.User;
import com.belvolor.stock.model.epg.M_MyStock;
import com.belvolor.stock.model.epg.M_Program;
import com.belvolor.stock.model.epg.M_Program_hqzb;
import com.belvolor.stock.tools.StockDataTool;
import com.belvolor.stock.tools.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;

public class AppWidgetConfigure {
	static final String TAG = "AppWidgetConfigure";

	/**
	 * 解析我的股票，每行依次为股票名称、代码、现价、涨跌值、涨幅、标志、是否指数和市场
	 * 
	 * @return 解析结果，失败时为 null
	 */
	public static String[][] parseStock() {
		// Stays null unless the reply is HTTP 200, so a failed request returns null.
		String[][] stocks = null;
		HttpURLConnection connection = null;
		StringBuffer sBuffer = new StringBuffer();
		int stkcode=0;
		String url_string = null;
		// With no saved stocks, only the two index codes are requested, matching the fixed codes
		// given to rows 0 and 1 below.
		if (User.getMyStocks() == null) {// 未登录，不显示我的自选--沪指、深指需显示
			url_string = "http://203.0.113.10:2006/Quote.dll?USER=DEMO?CMD=ZXG_MINI&CODE=0|000001,1|399001"; // 旧款行情接口，登陆后user为用户ID
		} else {
			url_string = User.stocksToUrl(User.getMyStocks(), 2);
		}
		// Returning here prevents getHostAndPath and new URL from receiving a null string.
		if (url_string == null) {
			return null;
		}

		boolean isCmnet = BelvolorApp.checkIsCmnet();
		try {
			if (!isCmnet) {
				String[] hostAndPath = getHostAndPath(url_string);
				URL url = new URL("http://" + BelvolorApp.proxyHost + ":"
						+ BelvolorApp.proxyPort + (hostAndPath[1] == null ? "" : ("/" + hostAndPath[1])));
				Log.d(TAG, "parseStock connect cmwap url=" + "http://" + BelvolorApp.proxyHost + ":" + BelvolorApp.proxyPort + (hostAndPath[1] == null ? "" : ("/" + hostAndPath[1])));
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("X-Online-Host", hostAndPath[0]);	// 根据协议 使用网关时 需在request header中添加该字段属性
			} else {
				URL url = new URL(url_string);
				connection = (HttpURLConnection) url.openConnection();
				Log.d(TAG, "parseStock connect cmnet url=" + url_string);
			}
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoInput(true);
			connection.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getInputStream();
				// Every read from here on must follow the server's field order exactly, because
				// the stream has no field markers to resync on.
				XInStream xis = XInStream.create(is);
				int i = 0;
				// 行情数据头
				{
					System.out.println("行情数据头char flag:" + xis.read());
					System.out.println("行情数据头int length:"+ xis.readUnsignedInt());
				}
				// 行情数据
				{
					System.out.println("ANS_DATATYPE_ZXG_MINI17:"+ xis.read());

					int r=xis.readUnsignedInt();//记录个数
					// A count above 1000 is treated as a corrupt reply, so the method returns null
					// before allocating the table.
					if(r>1000){
						System.out.println("-------- 行情数据  parseStock 异常！！！！！！");
						is.close();
						return null;
					}
					stocks = new String[r][8];
					System.out.println("数据个数:" + r);
					for (i = 0; i < r; i++) {// r为数据个数
						// code
						String stkcode_str = "00XXXX";
						// Rows 0 and 1 always get the two index codes; from row 2 on, the code
						// comes from the saved stock at index i - 2, and if the list is too short
						// the code column is left null.
						switch (i) {
						case 0:
							stkcode_str = "000001";
							stocks[i][1]=stkcode_str;
							break;
						case 1:
							stkcode_str = "399001";
							stocks[i][1]=stkcode_str;
							break;
						default:
							if (User.getMyStocks() != null) {
							try{
								M_MyStock m = User.myStocks.get(i - 2);// 自选股不够时抛异常
								stkcode_str = m.code;
								stocks[i][1] = stkcode_str;
							}catch(Exception e){
								Log.d("appwidgetconfig:", "array out");
							}
							}
							break;
						}

						// 股票字符码
						try {
							// For rows 0 and 1 the index i - 2 is negative, so the call throws and
							// stkcode keeps its earlier value, which is 0 for those rows; a code
							// that is not a number also leaves the previous row's value in place.
							M_MyStock m = User.myStocks.get(i - 2);
							stkcode = Integer.parseInt(m.code);
						} catch (Exception e) {
							
						}
						// Each record is read as market byte, name, index byte, price, change and
						// flag byte.
						int stkmarket = xis.read();
						String stkname = xis.readName();
						int is_index = xis.read();
						// 当前价格，即现价
						int fZXJ = xis.readUnsignedInt();
						int zdz = xis.readUnsignedInt();
						int flag = xis.read();

						// The decimal count depends on whether the row is an index and on its
						// numeric code, and it is used for both the price and the change strings.
						int priceEndLength = StockDataTool
								.getStockDecimalCount(is_index, stkcode);
						stocks[i][0] = stkname;
						stocks[i][2] = StockDataTool.formatFloat(fZXJ, ".",
								priceEndLength);
						stocks[i][3] = StockDataTool.formatFloat(zdz, ".",
								priceEndLength);
						// The second argument is the price minus the change; for example, a price
						// of 1050 with a change of 50 passes 1050 and 1000.
						stocks[i][4] = StockDataTool.zhangfuString(fZXJ,
								fZXJ - zdz);
						stocks[i][5] = Integer.toString(flag);
						stocks[i][6] = Integer.toString(is_index);
						stocks[i][7] = Integer.toString(stkmarket);
						sBuffer.append("   next:");
					}
				}
				is.close();
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any read error throws the whole partial table away and returns null.
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return stocks;
	}

	public static String parseZX(String url_String){
		// On every failure path the method returns the four-letter string "null", never a null
		// reference, so callers must compare against that text.
		String text="null";
		if (url_String == null) {
			return text;
		}

		boolean isCmnet = BelvolorApp.checkIsCmnet();
		HttpURLConnection connection = null;
		try {
			if (!isCmnet) {
				String[] hostAndPath = getHostAndPath(url_String);
				URL url = new URL("http://" + BelvolorApp.proxyHost + ":"
						+ BelvolorApp.proxyPort + (hostAndPath[1] == null ? "" : ("/" + hostAndPath[1])));
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("X-Online-Host", hostAndPath[0]);	// 根据协议 使用网关时 需在request header中添加该字段属性
			} else {
				URL url = new URL(url_String);
				connection = (HttpURLConnection) url.openConnection();
			}
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoInput(true);
			connection.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getInputStream();
				try{
					XmlPullParser parser = XmlParser.getParser(is);
					int eventType = parser.getEventType();
					String name = null;
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG) {
							name = parser.getName();
							// Only the first prog element inside proglist is used; its name and
							// time are joined into the result, and the inner break then leaves the
							// inner loop.
							if ("proglist".equals(name)) {
								eventType = parser.next();
								while (eventType != XmlPullParser.END_DOCUMENT) {
									if (eventType == XmlPullParser.START_TAG) {
										if ("prog".equals(parser.getName())) {
											M_Program p = M_Program.parse(parser);
											text=p.name+p.time;
											Log.d(TAG, "text:"+text);
											break;
										}
									} else if (eventType == XmlPullParser.END_TAG) {
										if ("proglist".equals(parser.getName())) {
											break;
										}
									}
									eventType = parser.next();
								}
							}
						} else if (eventType == XmlPullParser.END_TAG) {
							name = null;
							// A closing channel tag ends the scan even if no program was found.
							if ("channel".equals(parser.getName())) {
								break;
							}
						}
						if(text!="null")
							break;
						// These branches read the paging and title fields but keep none of them,
						// so they do not change the result.
						if (eventType == XmlPullParser.TEXT) {
							if ("total".equals(name)) {
								Integer.parseInt(parser.getText());
							} else if ("curr".equals(name)) {
								Integer.parseInt(parser.getText());
							} else if ("lasturl".equals(name)) {
								parser.getText();
							} else if ("nexturl".equals(name)) {
								parser.getText();
							} else if ("startSendTag".equals(name)) {
								parser.getText();
							} else if ("endSendTag".equals(name)) {
								parser.getText();
							} else if ("myTitle".equals(name)) {
								parser.getText();
							}
						}
						eventType = parser.next();
					}
				}catch(Exception e){
					e.printStackTrace();
				} finally {
					is.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return text;		
	}
	
	public static String parseHQ(String url_String){
		String text="null";
		if (url_String == null) {
			return text;
		}

		boolean isCmnet = BelvolorApp.checkIsCmnet();
		HttpURLConnection connection = null;
		try {
			if (!isCmnet) {
				String[] hostAndPath = getHostAndPath(url_String);
				URL url = new URL("http://" + BelvolorApp.proxyHost + ":"
						+ BelvolorApp.proxyPort + (hostAndPath[1] == null ? "" : ("/" + hostAndPath[1])));
				connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("X-Online-Host", hostAndPath[0]);	// 根据协议 使用网关时 需在request header中添加该字段属性
			} else {
				URL url = new URL(url_String);
				connection = (HttpURLConnection) url.openConnection();
			}
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setDoInput(true);
			connection.connect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getInputStream();
				try{
					XmlPullParser parser = XmlParser.getParser(is);
					int eventType = parser.getEventType();
					String name = null;
					while (eventType != XmlPullParser.END_DOCUMENT) {
						if (eventType == XmlPullParser.START_TAG) {
							name=parser.getName();
							// Root is passed over so that the scan can reach its first R child.
							if("Root".equals(name)){
								
							}else if ("R".equals(name)) {
								// Only the first R element is read; stock name, price and time are
								// joined without separators.
								M_Program_hqzb p = M_Program_hqzb.parse_2(parser);
								text=p.stockName+p.price+p.time;
								break;
							}
						} else if (eventType == XmlPullParser.END_TAG) {
							break;
						}
						eventType = parser.next();
					}
				}catch(Exception e){
					e.printStackTrace();
				} finally {
					is.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		
		return text;		
	}
	
	/**
	 * 提供中国移动网关判断依据
	 * 标准URL会分解成两部分: HOST为要访问的IP地址，如 203.0.113.20
	 * PATH为要访问的URL路径，如
	 * "race.do?cmd=stg2&uid=0000000000&tbody=qqdata&type=1&data=&"
	 * 完整的URL为:
	 * http://203.0.113.20/race.do?cmd=stg2&uid=0000000000&tbody=qqdata&type=1&data=&
	 * 
	 * @param url_string
	 *            标准URL
	 * @return [0] HOST [1] PATH
	 */
	private static String[] getHostAndPath(String url_string) {
		String host = null;
		String path = null;
		int i;

		String schemeSeparator = "://";
		// If there is no "://", both parts stay null; a URL with no slash after the host gives a
		// null path, and the proxy URL then has no path.
		i = url_string.indexOf(schemeSeparator);
		if (i != -1) {
			url_string = url_string.substring(i + schemeSeparator.length());
			i = url_string.indexOf("/");
			if (i != -1) {
				host = url_string.substring(0, i);
				// The host part keeps any ":port" suffix because only the first slash is used to
				// split.
				path = url_string.substring(i + 1); // 不需要路径的第一个"/"
			} else {
				host = url_string;
			}
		}
		return new String[] { host, path };
	}
}
