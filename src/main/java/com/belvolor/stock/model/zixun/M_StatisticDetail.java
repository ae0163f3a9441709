/*
 * Builds a table from XML: rows are R elements whose attributes fill a stock code, a market and
 * three value columns. The title string names the three columns as key=title pairs, and each key
 * is the attribute read into that column. The Root element creates the row list, so it must come
 * before any R. Each R is handed to PItem.parse, which consumes the row up to its end tag before
 * the outer loop moves on.
 */
package com.belvolor.stock.model.zixun;

import com.belvolor.stock.tools.XmlParser;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class M_StatisticDetail {
	public static final String TAG_ME = "Root"; // table
	private static final String TAG_r = "R"; // tr

	private static final String ATTR_SecuCode = "SecuCode",
			ATTR_StockCode = "StockCode", ATTR_SECUCODE = "SECUCODE",
			ATTR_CodeNum = "CodeNum", ATTR_Market = "Market",
			ATTR_MarketType = "MarketType", ATTR_MARKETTYPE = "MARKETTYPE",
			ATTR_MarketID = "MarketID",
			ATTR_zdz = "zdz", ATTR_ZXData = "ZXData";
	
	public static final int TYPE_uptop = 1, TYPE_upall = 2, TYPE_up5 = 3,
			TYPE_ratehalf = 4, TYPE_rate5 = 5, TYPE_upDown = 6, TYPE_hot = 6;

	public int type;
	public String title, url;
	private String[] keys;
	public String[] titles;
	public ArrayList<PItem> items;
	
	/**
	 * Returns null when the title is empty, the parser cannot be built, or the title does not
	 * split into three key=title pairs, since those exceptions are caught here.
	 */
	public static M_StatisticDetail parse(byte[] xmlData, String title, String url) {
		M_StatisticDetail ret = null;
		try {
			ret = M_StatisticDetail.parse(
					XmlParser.getParser(xmlData), title, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static M_StatisticDetail parse(XmlPullParser parser, String title, String url) {
		M_StatisticDetail ret = null;
		if (title == null || title.length() < 1)
			return ret;
		ret = new M_StatisticDetail();
		ret.parseTitle(title);
		ret.url = url;
		try {
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (TAG_ME.equals(name)) {
						if (ret.items == null)
							ret.items = new ArrayList<M_StatisticDetail.PItem>();
					} else if (TAG_r.equals(name)) {
						PItem item = PItem.parse(parser, ret.keys);
						ret.items.add(item);
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * For example "a=Name,b=Price,c=Change" gives keys {a, b, c} and titles {Name, Price, Change};
	 * pairs past the third are ignored.
	 */
	private void parseTitle(String title) {
		this.title = title;
		int size = 3;
		keys = new String[size];
		titles = new String[size];
		String[] kts, temp;
		kts = title.split(",");
		for (int i = 0; i < size; i++) {
			temp = kts[i].split("=");
			keys[i] = temp[0];
			titles[i] = temp[1];
		}
	}

	public static class PItem {
		static final String MARKET_0 = "65537";
		static final String MARKET_1 = "131073";
		public String stockCode;
		public String market;
		public String[] values;
		public float upDown;

		public static PItem parse(XmlPullParser parser,
				String[] keys) {
			PItem ret = new PItem();
			try {
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					if (event == XmlPullParser.START_TAG) {
						String name = parser.getName();
						if (M_StatisticDetail.TAG_r.equals(name)) {
							// Values follow the order of keys; a column whose key attribute is
							// absent stays null.
							ret.values = new String[keys.length];

							int countAttr = parser.getAttributeCount();
							for (int i = 0; i < countAttr; i++) {
								String attrName = parser.getAttributeName(i);
								if (ATTR_SecuCode.equals(attrName)
										|| ATTR_CodeNum.equals(attrName)
										|| ATTR_StockCode.equals(attrName)
										|| ATTR_SECUCODE.equals(attrName)
										|| ATTR_ZXData.equals(attrName)) {
									ret.stockCode = parser.getAttributeValue(i);
								} else if (ATTR_Market.equals(attrName)
										|| ATTR_MarketType.equals(attrName)
										|| ATTR_MARKETTYPE.equals(attrName)
										|| ATTR_MarketID.equals(attrName)) {
									ret.market = parser.getAttributeValue(i);
									if (MARKET_0.equals(ret.market)) {
										ret.market = "0";
									} else if (MARKET_1.equals(ret.market)) {
										ret.market = "1";
									}
									// A market that does not parse as a signed byte, such as "300"
									// or "SH", is replaced by "111".
									try {
										Byte.parseByte(ret.market);
									} catch (Exception e) {
										com.android.tools.Log.e("model",
												"market code error: "
														+ ret.market);
										ret.market = "111"; // 设置异常数据
									}
								} else {
									for (int j = 0; j < keys.length; j++) {
										if (keys[j].equals(attrName)) {
											ret.values[j] = parser
													.getAttributeValue(i);
											break;
										}
									}
								}
								// This check sits apart from the chain above, so zdz fills its
								// column when it is a key and also sets upDown; a non-numeric zdz
								// ends this row with the attributes read so far.
								if(ATTR_zdz.equals(attrName))
									ret.upDown=Float.parseFloat(parser.getAttributeValue(i));
							}
						}
					} else if (event == XmlPullParser.END_TAG) {
						String name = parser.getName();
						// Stopping at the row's own end tag leaves the parser there, so the outer
						// loop's next() moves on to the following row.
						if (M_StatisticDetail.TAG_r.equals(name)) {
							break;
						}
					}
					event = parser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}


}
