/*
 * Turns an XML string of R elements into MarketModel entries, reading attributes by position
 * rather than by name. Every R supplies name, market type and code from attributes 0 to 2. With
 * category 1, attributes 3 to 5 become holding change, price-earnings and EPS growth; with any
 * other category, attributes 3 and 4 become organisation grade and user-count change. Percent
 * fields get a "%" suffix. On any exception the error is logged, and the list built so far, or
 * null, is returned.
 */
package com.belvolor.stock.activity.xml;

import android.util.Log;

import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 热搜板块、大师选股、特色精选、投资策略专家-跟庄智囊组 股票代码名称XML解析器<br>
 * 
 * 这里定义的xml格式为：CHSTOCKLIST<br>
 * R N="表示股票名称" T="代码类型(SH/SZ)" C="代码" Q="表示换手率" R="显示股市赚钱效应" F=
 * "显示界面获取标记（1,2）"-->
 * /R<br>
 * /CHSTOCKLIST
 */
public final class ValueCHStockXmlParser extends XmlParser {
	/** XML解析错误 打印标签 */
	private static final String TAG = "ValueCHStockXmlParser";

	/**
	 * 解析 可选股票 的Xml数据
	 * 
	 * @param chStockModelStr
	 *            Xml数据字符串
	 * @return
	 */
	public static ArrayList<MarketModel> parseXML(String chStockModelStr,
			int category) {
		// Stays null until START_DOCUMENT, so a parser that fails before that event yields null
		// instead of an empty list.
		ArrayList<MarketModel> chStockModelList = null;
		try {
			XmlPullParser xpp = getXmlPullParser(chStockModelStr);
			// 获得事件
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					chStockModelList = new ArrayList<MarketModel>();
					break;
				case XmlPullParser.START_TAG:
					String currentTagName = xpp.getName();
					if ("R".equals(currentTagName)) {
						MarketModel chStockModel = new MarketModel();
						// 设置名称
						chStockModel.setChStockName(xpp.getAttributeValue(0));
						// 市场类型
						chStockModel.setChStockMarketType(xpp
								.getAttributeValue(1));
						// 代码
						chStockModel.setChStockSecuCode(xpp
								.getAttributeValue(2));
						// The category only decides which positional attributes are read. An R
						// with too few attributes, such as five in category 1, makes
						// getAttributeValue(5) throw, which ends the whole parse and returns the
						// rows added before it.
						if (1 == category) {
							// 设置持股变化
							chStockModel.setShareHoldingChange(StringUtils
									.formatFloat(xpp.getAttributeValue(3))
									+ "%");
							// 市盈率
							chStockModel.setPriceEarning(String
									.valueOf(StringUtils.format2String(StringUtils.formatFloat(xpp.getAttributeValue(4)), 2)));
							chStockModel
									.setEpsGrowingRate(StringUtils.format2String(StringUtils.formatFloat(xpp.getAttributeValue(5)), 2)
											+ "%");
						} else {
							// 机构研究评级
							chStockModel.setOrganizationGrade(String
									.valueOf(StringUtils.format2String(StringUtils.formatFloat(xpp.getAttributeValue(3)), 2)));
							// 股民关注度
							chStockModel.setUserNumberChange(StringUtils
									.formatFloat(xpp.getAttributeValue(4))
									+ "%");
						}
						// Each R is added right away, since R carries all its data in attributes
						// and needs no end-tag handling.
						chStockModelList.add(chStockModel);
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			Log.d(TAG, "Parse CHStock Model occurs errors:" + e.toString());
		}
		return chStockModelList;
	}

}
