/*
 * Parses an authentication reply from raw XML bytes and writes each recognised element's text into
 * the supplied User. It also collects stockcode/markettype pairs into a list that becomes the
 * user's stock list once the document is fully read. A retcode of 10011 aborts parsing: category 1
 * raises MainUsernameOrPwdException, and any other category raises UsernameOrPwdException.
 * Unrecognised tags are skipped, and every exception reaches the caller.
 */
package com.belvolor.stock.activity.xml;

import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.exception.MainUsernameOrPwdException;
import com.belvolor.stock.activity.exception.UsernameOrPwdException;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.user.model.User;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class AuthenticationXmlParser extends XmlParser {

    /**
     * 解析鉴权XML文件
     * 
     * @param is
     *            XML文件数据
     * @param user
     *            实例 ,在解析的过程中，该实例里面的属性值会被设置
     * @throws Exception
     *             异常，异常的处理交给调用者处理
     */
    public static void parserAuthenticationXml(byte[] is, User user,
            int category) throws Exception {
        // This list is assigned to the user only after the loop finishes. If parsing throws, the
        // user keeps any fields already set, but the stock list is not replaced.
        List<MarketModel> marketModelList = new ArrayList<MarketModel>();
        // A stockcode element fills this entry, and the following markettype element appends it
        // and starts a fresh one. For example, code 600000 then type 1 gives one entry with both
        // set. A stockcode not followed by a markettype is never added.
        MarketModel marketModel =new MarketModel();
        try {
			XmlPullParser xpp = getXmlPullParser(is);
			int eventType = xpp.getEventType();
			String currentTagName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					currentTagName = xpp.getName();
					if ("retcode".equals(currentTagName)) {
						// nextText() consumes the element's text. Any retcode other than 10011
						// lets parsing continue.
						if ("10011".equals(xpp.nextText())) {
							if( 1 == category )
							{
							    throw (MainUsernameOrPwdException) new MainUsernameOrPwdException();
							}
							else
							{
							    throw (UsernameOrPwdException) new UsernameOrPwdException();
							}
						}
					}

					else if ("userid".equals(currentTagName)) {
						String uid = xpp.nextText();
						user.setUid(uid);
					}

					else if ("role".equals(currentTagName)) {
						String role = xpp.nextText();
						user.setRole(role);
					} else if ("usertoken".equals(currentTagName)) {
						String userToken = xpp.nextText();
						user.setUserToken(userToken);
					} else if ("orderperiod".equals(currentTagName)) {
						user.setOrderperiod(xpp.nextText());
					} else if ("permissionids".equals(currentTagName)) {
						String perimissionids = xpp.nextText();
						user.setPremissions(StringUtils.toStringArray(
								perimissionids, ","));
					} else if ("updateurl".equals(currentTagName)) {
						user.setUpdateUrl(xpp.nextText());
					} else if ("visitoralertmsg".equals(currentTagName)) {
						String vistorAlertMsg = xpp.nextText();
						// Adds a line break after every Chinese full stop, so "A。B。" becomes
						// "A。\nB。\n".
						vistorAlertMsg = vistorAlertMsg
								.replaceAll("。", "。\n");
						user.setVisitorAlertMsg(vistorAlertMsg);
					} else if ("updateversion".equals(currentTagName)) {
						user.setUpdateVersion(xpp.nextText());
					} else if ("updatetype".equals(currentTagName)) {
						user.setUpdatetype(xpp.nextText());
					} else if ("smphqurl".equals(currentTagName)) {
						user.setHqAddressUrl(xpp.nextText());
					} else if ("hqaddress".equals(currentTagName)) {
						user.setHqAddress(xpp.nextText());
					} else if ("epgaddress".equals(currentTagName)) {
						user.setEpgAddress(xpp.nextText());
					} else if ("registeralertmsg".equals(currentTagName)) {
						user.setRegisterAlertMsg(xpp.nextText());
					} else if ("cusmscode".equals(currentTagName)) {
						user.setCuSmsCode(xpp.nextText());
					} else if ("ctsmscode".equals(currentTagName)) {
						user.setCtSmsCode(xpp.nextText());
					} else if ("cmccsmscode".equals(currentTagName)) {
						user.setCmccSmsCode(xpp.nextText());
					} else if ("smscontent".equals(currentTagName)) {
						user.setSmsContent(xpp.nextText());
					} else if ("shareprefix".equals(currentTagName)) {
						user.setSharePrefix(xpp.nextText());
					} else if ("sharesuffix".equals(currentTagName)) {
						user.setShareSuffix(xpp.nextText());
					} else if ("commendadv".equals(currentTagName)) {
						user.setFriendsRecommendAd(xpp.nextText());
					} else if ("newsadv".equals(currentTagName)) {
						user.setNewsShareAd(xpp.nextText());
					} else if ("commendcontent".equals(currentTagName)) {
						user.setCommendContent(xpp.nextText());
					} else if ("stockcode".equals(currentTagName)) {
						String stockCode = xpp.nextText();
						// A non-numeric code makes parseInt throw, which ends the whole parse. The
						// same text is also kept as a string.
						marketModel.setStockCode(Integer.parseInt(stockCode));
						marketModel.setChStockSecuCode(stockCode);

					} else if ("markettype".equals(currentTagName)) {
						String marketType = xpp.nextText();

						// Byte.parseByte accepts only -128 to 127. A larger or non-numeric market
						// type throws and ends the parse.
						marketModel.setMarketID(Byte.parseByte(marketType));
						marketModel.setChStockMarketType(marketType);
						marketModelList.add(marketModel);
						marketModel = new MarketModel();

					}
					// 保存登录时返回的productcodes字段
					else if ("productcodes".equals(currentTagName))
					{
						user.setProductCodes( xpp.nextText() );
					}

					break;
				case XmlPullParser.END_TAG:
					break;

				}
				// After nextText() the parser sits on the element's END_TAG, so next() moves past
				// it to the following event.
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// Rethrown unchanged, so the credential exceptions and parser errors both reach the
			// caller as they were raised.
			throw e;
		}

		user.setMyStockList(marketModelList);
    }
}
