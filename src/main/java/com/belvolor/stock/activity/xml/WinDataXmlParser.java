/*
 * Parses R elements from an XML string into WinDataModel rows and assigns colour resource ids to
 * the name, price and volume fields. The colours depend on levelId and, for levels 2 and 4, on
 * selectedItemId. Attribute 5 is parsed as a double, and its sign drives the price colour:
 * positive is red, zero is white and negative is green. Attribute 2 sets the market type, except
 * that level 4 replaces it with the raw attribute. Rows are kept in document order; an exception
 * prints a stack trace and returns what was collected so far.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.market.model.WinDataModel;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 赛迈财汇云视界动态更行数据XML解析器<br>
 * 
 * 这里定义的xml格式为：WINDATA<br>
 * R C="" N="" T="" A="" B="" /R<br>
 * /WINDATA<br>
 */
public class WinDataXmlParser extends XmlParser {
	/**
	 * These hold resource ids, not resolved colour values, and the model setters store the ids for
	 * the view to resolve.
	 */
	private static int whiteColor = R.color.solid_white;
	private static int redColor = R.color.solid_red;
	private static int greenColor = R.color.solid_green;
	private static int yellowColor = R.color.solid_yellow;

	/**
	 * 解析云视界动态数据，并按类型设置各字段的字体颜色
	 * 
	 * @param winDataStr
	 *            Xml数据字符串
	 * @param levelId
	 *            用于判断此Xml数据的类型
	 * @param selectedItemId
	 *            当前选中项，用于决定第三个字段的颜色
	 * @return
	 */
	public static List<WinDataModel> parseXML(String winDataStr, int levelId,
			int selectedItemId) {
		List<WinDataModel> winDataList = null;

		try {
			XmlPullParser xpp = getXmlPullParser(winDataStr);
			// 获得事件
			int eventType = xpp.getEventType();
			// Overwritten for each R. A non-numeric attribute 5 throws NumberFormatException,
			// ending the parse for all later rows.
			double result = 0.0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					winDataList = new ArrayList<WinDataModel>();
					break;
				case XmlPullParser.START_TAG:
					String currentTagName = xpp.getName();
					if ("R".equals(currentTagName)) {
						WinDataModel winDataModel = new WinDataModel();
						// 1.股票名称
						winDataModel.setStockName(xpp.getAttributeValue(1));
						// 2.当前价格
						winDataModel.setNowPrice(xpp.getAttributeValue(3));
						// ①3.强弱度的成交量单独处理
						// ②4.单独处理 龙虎榜-营业部交易统计 [即基金的个数]
						// ③5.单独处理 买卖强弱度-取中间买力实时值[即为中间的总值(Total)]
						winDataModel.setVolume(xpp.getAttributeValue(4));
						// ①5.当前涨跌幅-根据此参数 来确定字体的颜色
						// ③6.买一价和卖一价 和AB两种情况需要 重新设置字体颜色
						result = Double.parseDouble(xpp.getAttributeValue(5));
						// 设置cha编码
						winDataModel.setStockCode(xpp.getAttributeValue(0));

						// A code such as "600000" gives market type "0", while "000001" neither
						// equals "0" nor starts with "6", so it gives "1".
						if ("0".equals(xpp.getAttributeValue(2))
								|| xpp.getAttributeValue(2).startsWith("6")) {
							winDataModel.setMarketType("0");
						} else {
							winDataModel.setMarketType("1");
						}

						switch (levelId) {
						// 热点排行和市场排行
						case 0:
							// For levelId 0, the volume is always yellow and only the price colour
							// follows the sign of result.
							winDataModel.setStockNameColor(whiteColor);
							winDataModel.setVolumeColor(yellowColor);
							if (result > 0) {
								winDataModel.setNowPriceColor(redColor);
							} else if (0.0 == result) {
								winDataModel.setNowPriceColor(whiteColor);
							} else {
								winDataModel.setNowPriceColor(greenColor);
							}
							break;
						// 右侧列表
						case 1:
							// For levelId 1, colours are fixed, and result is ignored.
							winDataModel.setStockNameColor(whiteColor);
							winDataModel.setNowPriceColor(whiteColor);
							winDataModel.setVolumeColor(yellowColor);
							break;
						// 账户
						case 2:
							winDataModel.setStockNameColor(whiteColor);
							if (result > 0) {
								winDataModel.setNowPriceColor(redColor);
							} else if (0.0 == result) {
								winDataModel.setNowPriceColor(whiteColor);
							} else {
								winDataModel.setNowPriceColor(greenColor);
							}
							// 设置 持股数量、买一卖一 的字段 颜色
							switch (selectedItemId) {
							// 证券
							case 4:
							case 5:
							case 6:
							case 7:
								// For items 4 to 7, getZFColor chooses the colour from the volume
								// string; items 0 to 3 use getWinDataThirdFieldColor; any other
								// item leaves the volume colour unset.
								winDataModel.setVolumeColor(StringUtils
										.getZFColor(winDataModel.getVolume()));
								break;
							// 基金
							case 8:
							case 9:
								winDataModel.setVolumeColor(whiteColor);
								break;
							case 0:
							case 1:
							case 2:
							case 3:
								winDataModel
										.setVolumeColor(StringUtils
												.getWinDataThirdFieldColor(winDataModel
														.getVolume()));
								break;
							default:
								break;
							}
							break;
						// 股票代码
						case 3:
							// For levelId 3, name and volume are white, and only the price follows
							// the sign rule.
							winDataModel.setStockNameColor(whiteColor);
							winDataModel.setVolumeColor(whiteColor);
							if (result > 0) {
								winDataModel.setNowPriceColor(redColor);
							} else if (0.0 == result) {
								winDataModel.setNowPriceColor(whiteColor);
							} else {
								winDataModel.setNowPriceColor(greenColor);
							}
							break;
						// Level 4 overwrites the market type set above with attribute 2 exactly as
						// sent, dropping the "0"/"1" mapping.
						case 4:
							// 此处对最后一个市场类型进行覆盖
							winDataModel.setMarketType(xpp
									.getAttributeValue(2));
							// ②营业部交易统计 [涨幅 估计为 正数，负数…]
							// ③买卖强弱度-取中间的总计[即中间的总值(MiddleT/B/S)中的
							// 任意一个]
							winDataModel.setStockNameColor(whiteColor);
							// 覆盖颜色
							int nowPriceColor;
							if (result > 0) {
								winDataModel.setNowPriceColor(redColor);
								// The chosen price colour is kept so that items 0, 1, 5 and 6 can
								// give the volume the same colour as the price.
								nowPriceColor = redColor;
							} else if (0.0 == result) {
								winDataModel.setNowPriceColor(whiteColor);
								nowPriceColor = whiteColor;
							} else {
								winDataModel.setNowPriceColor(greenColor);
								nowPriceColor = greenColor;
							}
							switch (selectedItemId) {
							// 买卖强弱度 机构 基金 证金
							case 4:
							case 7:
								winDataModel.setVolumeColor(yellowColor);
								break;
							// 买卖强弱度-实时 总的
							case 8:
							case 11:
								winDataModel.setVolumeColor(whiteColor);
								break;
							// 内部交易 证券 机构
							case 0:
							case 1:
							case 5:
							case 6:
								winDataModel.setVolumeColor(nowPriceColor);
								break;
							// 龙虎榜 基金 机构
							case 2:
							case 3:
							case 9:
							case 10:
								// 需要进行判断 备注：正数 表示买方；负数 表示卖方；零数
								// 表示买卖持平
								winDataModel.setVolumeColor(StringUtils
										.getZFColor(winDataModel.getVolume()));
								break;
							// Any selectedItemId not listed leaves the volume colour unset for
							// this row.
							default:
								break;
							}
							break;
						// A levelId outside 0 to 4 still adds the row, with no colours set.
						default:
							break;
						}
						// 添加数据到list当中
						winDataList.add(winDataModel);
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return winDataList;
	}
}
