/*
 * Reads a login response, for a registered user or a visitor, from a pull parser into public
 * fields, a channel list and a stock list. Leaf tags are matched by remembering the name of the
 * last start tag and assigning the text that follows it. The channellist and stock-list sections
 * are read by inner loops that pass each item tag to M_Channel.parse or M_MyStock.parse. The
 * login-mode flags in CustomActivity must be set before parse: they pick the stock-list tag names,
 * shared statically with M_MyStock, and the root end tag that stops parsing.
 */
package com.belvolor.stock.model.epg;

import com.android.tools.Log;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class M_LoginRespond {
	// 登陆应答码
	public static final int LOGIN_success = 0;
	public static final int LOGIN_outOfDate = 1;
	public static final int LOGIN_otherError = 2;
	public static final int LOGIN_dyjError = 3;
	public static final int LOGIN_accountError = 4;

	// 登陆成功后, 程序升级方式
	public static final int UPDATE_none = 0;
	public static final int UPDATE_has = 1;
	public static final int UPDATE_haveTo = 2;

	// 报文标签定义
	// 正式用户和游客登录时返回的根节点分别如下
	public static final String TAG_ME = "WonLogonResponse";
	public static final String TAG_ME_VISTOR = "VisitorVisitResponse";
	/**
	 * Not final: parse switches it between indivlist and stocklist by login mode, and the value
	 * stays in effect for later calls.
	 */
	private static String TAG_indivlist = "indivlist";
	private static final String TAG_channellist = "channellist";
	private static final String TAG_wh_sessionid = "wh_sessionid";
	private static final String TAG_retcode = "retcode";
	private static final String TAG_altMsg = "altMsg";
	private static final String TAG_updatetype = "updatetype";
	private static final String TAG_updateVersion = "updateVersion";
	private static final String TAG_updateurl = "updateurl";
	private static final String TAG_configVersion = "configVersion";
	private static final String TAG_configUrl = "configUrl";
	private static final String TAG_servertime = "servertime";
	private static final String TAG_epgurl = "epgurl";
	private static final String TAG_hqurl = "hqurl";
	private static final String TAG_dyjuid = "dyjuid";
	private static final String TAG_rfcontent = "rfcontent";
	private static final String TAG_alertMsg = "alertMsg";
	private static final String TAG_alertqueryUrl = "alertqueryUrl";
	private static final String TAG_userid = "userid";//用户ID

	// 登陆信息
	public String wh_sessionid;
	public int retcode;
	public String altMsg;

	// 版本更新信息
	public int updatetype;
	public String updateVersion;
	public String updateurl;
	public String configVersion;
	public String configUrl;

	// 服务器运行参数
	public String servertime;
	public String epgurl;
	public String hqurl;
	public String dyjuid;
	public String rfcontent;
	// 服务器返回的用户或游客的uersId
	public String userId;
	public String alertMsg;
	public String alertqueryUrl;

	/**
	 * Stays null unless a channellist element appears, whereas parse always creates myStocks.
	 */
	public ArrayList<M_Channel> channels;
	public ArrayList<M_MyStock> myStocks;

	private M_LoginRespond() {

	}

	public static M_LoginRespond parse(XmlPullParser parser) {
		M_LoginRespond ret = new M_LoginRespond();
		ret.myStocks = new ArrayList<M_MyStock>();
		// If both flags are set, the user branch runs second and wins. If neither is set, the tag
		// names from the previous call remain.
		if (CustomActivity.isVistorLogin) {
			TAG_indivlist = "stocklist";
			M_MyStock.TAG_ME = "stockinfo";
		}
		if (CustomActivity.isUserLogin) {
			TAG_indivlist = "indivlist";
			M_MyStock.TAG_ME = "indivinfo";
		}
		try {
			int eventType = parser.getEventType();
			// Name of the most recent start tag. It is cleared at each end tag, so text between
			// elements, such as whitespace after a closing tag, is not assigned to any field.
			String tagName = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					tagName = parser.getName();
					// The inner loop advances the shared parser to this section's end tag, so the
					// outer next() continues after it. A second channellist would replace the
					// earlier list.
					if (TAG_channellist.equals(tagName)) {
						ret.channels = new ArrayList<M_Channel>();
						eventType = parser.next();
						while (!(eventType == XmlPullParser.END_DOCUMENT)) {
							if (eventType == XmlPullParser.START_TAG) {
								if ("channel".equals(parser.getName())) {
									M_Channel channel = M_Channel
											.parse(parser);
									ret.channels.add(channel);
								}
							} else if (eventType == XmlPullParser.END_TAG
									&& TAG_channellist.equals(parser.getName()))
								break;
							eventType = parser.next();
						}
					} else if (TAG_indivlist.equals(tagName)) {
						// Each matching item tag is handed to M_MyStock.parse, which returns on
						// that item's end tag, so scanning continues with the next sibling.
						eventType = parser.next();
						while (!(eventType == XmlPullParser.END_DOCUMENT)) {
							if (eventType == XmlPullParser.START_TAG) {
								if (M_MyStock.TAG_ME.equals(parser.getName())) {
									M_MyStock stock = M_MyStock.parse(parser);
									ret.myStocks.add(stock);
								}
							} else if (eventType == XmlPullParser.END_TAG
									&& TAG_indivlist.equals(parser.getName()))
								break;
							eventType = parser.next();
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// 正式用户登录和游客登录时, 结束的根标签不同
					tagName = null;
					// Which root end tag stops parsing depends only on isVistorLogin; reaching the
					// end of the document instead also returns what was read.
					if (!CustomActivity.isVistorLogin
							&& TAG_ME.equals(parser.getName()))
						return ret;
					if (CustomActivity.isVistorLogin
							&& TAG_ME_VISTOR.equals(parser.getName()))
						return ret;
				} else if (eventType == XmlPullParser.TEXT) {
					if (TAG_wh_sessionid.equals(tagName))
						ret.wh_sessionid = parser.getText();
					else if (TAG_retcode.equals(tagName))
						ret.retcode = Integer.parseInt(parser.getText());
					else if (TAG_altMsg.equals(tagName))
						ret.altMsg = parser.getText();
					else if (TAG_servertime.equals(tagName))
						ret.servertime = parser.getText();
					else if (TAG_updatetype.equals(tagName))
						ret.updatetype = Integer.parseInt(parser.getText());
					else if (TAG_updateVersion.equals(tagName))
						ret.updateVersion = parser.getText();
					else if (TAG_updateurl.equals(tagName))
						ret.updateurl = parser.getText();
					else if (TAG_configVersion.equals(tagName))
						ret.configVersion = parser.getText();
					else if (TAG_configUrl.equals(tagName))
						ret.configUrl = parser.getText();
					else if (TAG_epgurl.equals(tagName))
						ret.epgurl = parser.getText();
					else if (TAG_hqurl.equals(tagName))
						ret.hqurl = parser.getText();
					else if (TAG_dyjuid.equals(tagName))
						ret.dyjuid = parser.getText();
					else if (TAG_rfcontent.equals(tagName))
						ret.rfcontent = parser.getText();
					else if (TAG_alertMsg.equals(tagName))
						ret.alertMsg = parser.getText();
					else if (TAG_alertqueryUrl.equals(tagName))
						ret.alertqueryUrl = parser.getText();
					else if (TAG_userid.equals(tagName)) {
						// The user id is copied into Config and saved as the userid preference as
						// soon as it is read, so it stays saved even if parsing fails later.
						ret.userId = parser.getText();
						Config.userId = ret.userId;
						Config.savePreference("userid",Config.userId);					
						Log.d("WonLogonResponse", "userId:"+ret.userId);
					}
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// Any exception stops parsing, such as NumberFormatException from a non-numeric
			// retcode or updatetype. The fields read so far are returned, except that a success
			// retcode becomes LOGIN_otherError.
			e.printStackTrace();
			if (ret.retcode == LOGIN_success)
				ret.retcode = LOGIN_otherError;
		}
		return ret;
	}
}
