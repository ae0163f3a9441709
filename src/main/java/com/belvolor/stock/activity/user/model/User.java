/*
 * Serializable holder for one user's session data: identity and token fields, server addresses,
 * carrier SMS codes, share texts, sort state, cached content lists and K-line data. Most members
 * are plain getters and setters. myStockList and chStockList are static, so every instance shares
 * them; their instance setters write the shared fields, and as statics they are left out of
 * serialization. Static helpers turn the watch list into an underscore-joined code string, a list
 * of "market|code" entries and a quote query URL.
 */
package com.belvolor.stock.activity.user.model;

import android.widget.TextView;

import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class User implements Serializable {
	private static final long serialVersionUID = -8832777571460348414L;
	private String encrypttoken;
	private String uid;
	private String password;
	private String userToken;
	private String role;
	private String channel;
	private String telphoneNum;
	private String random;
	private String indexId;
	private String orderperiod;
	private String updatetype;
	private String updateVersion;
	private String updateUrl;

	private String registerAlertMsg;
	private String visitorAlertMsg;
	private String cmccSmsCode;
	private String cuSmsCode;
	private String ctSmsCode;
	private String hqAddress;
	private String epgAddress;
	private String smsContent;
	private String hqAddressUrl;
	/**
	 * Included in toString through Arrays.toString.
	 */
	private String[] premissions;
	/**
	 * Shared by all instances. It stays null until setMyStockList runs, and while it is null
	 * getMyStocksString and getMyStocks return null.
	 */
	private static List<MarketModel> myStockList;
	private static List<MarketModel> chStockList;
	private List<CHStockModel> hotStockModelList;
	private List<ChannelModel> financialReportList;
	private List<ChannelModel> myInfoList;
	private String productCodes;// 产品类型

	private String sharePrefix;// 分享语
	private String shareSuffix;// 分享结束语
	private String friendsRecommendAd;// 好友推荐广告词
	private String newsShareAd;// 新闻分享广告词
	private String commendContent;
	/**
	 * 排序状态表示 DESC ASC 空不排序
	 */
	private String currentSortType;// 当前排序方式

	private String currentSortColumn;// 当前所停留的列

	/**
	 * 记录当前导航栏目中资讯数据的条数
	 */
	private int length = 0;

	private List<ChannelModel> zjbbOrwdzxList;
	
	// 排序列的标题控件
	private TextView[] sortTextView = new TextView[11];
	
	// K线数据
	private ArrayList<byte[]> KLineDatas;
	private String kLinePath;
	private ArrayList<MarketModel> kLineMarketList;

	/**
	 * Each kept code is followed by "_", so a non-empty result ends with an underscore. A null
	 * list gives null, and an empty list gives "". Each code must parse as an int, or parseInt
	 * throws NumberFormatException.
	 */
	public static String getMyStocksString() {
		String str = null;
		if (myStockList != null) {
			str = new String();
			for (int i = 0; i < myStockList.size(); i++) {
				MarketModel currentModel = myStockList.get(i);
				String stock = StringUtils.stockCodeToString(currentModel.getStockCode());
				int code = Integer.parseInt(stock);
				// An entry is dropped only when its market ID is 0 and its code parses to 1
				// through 12. For example, market 0 with "000001" (parses to 1) is dropped, market
				// 1 with "000001" is kept, and market 0 with "600000" adds "600000_".
				if (code < 1 || code > 12 || !String.valueOf(currentModel.getMarketID()).equals("0")) {
					str += stock + "_";
				}
			}
		}
		return str;
	}

	/**
	 * Each entry is the market ID cast to int, "|", then the code string. For example, market 1
	 * with "399001" gives "1|399001".
	 */
	public static ArrayList<String> getMyStocks() {
		ArrayList<String> list = null;
		if (myStockList != null) {
			list = new ArrayList<String>();
			for (int i = 0; i < myStockList.size(); i++) {
				MarketModel currentModel = myStockList.get(i);
				String str = (int) currentModel.getMarketID() + "|" + StringUtils.stockCodeToString(currentModel.getStockCode());
				list.add(str);
			}
		}
		return list;

	}

	/**
	 * The query always starts with the two fixed entries 0|000001 and 1|399001, and list entries
	 * equal to either are skipped so they are not repeated. Every entry ends with a comma, so the
	 * final deleteCharAt always removes a comma. For example, one entry (0,"600000") ends the
	 * query with "1|399001,0|600000". myStockList must be non-null here.
	 */
	public static String stocksToUrl() {
		StringBuffer urlStr = new StringBuffer();
		urlStr.append("http://203.0.113.148:2006/Quote.dll?USER=DEMO").append("?CMD=ZXG_MINI&CODE=").append("0|000001,1|399001,");
		for (int i = 0; i < myStockList.size(); i++) {
			MarketModel currentModel = myStockList.get(i);
			// Skipping depends on MarketModel.equals matching a new model with the same market and
			// code.
			if (currentModel.equals(new MarketModel(0, "000001")) || currentModel.equals(new MarketModel(1, "399001"))) {
			} else {
				urlStr.append(currentModel.getMarketID()).append("|").append(StringUtils.stockCodeToString(currentModel.getStockCode())).append(",");
			}
		}
		urlStr.deleteCharAt(urlStr.length() - 1);
		return urlStr.toString();

	}

	public String getCurrentSortType() {
		return currentSortType;
	}

	public void setCurrentSortType(String currentSortType) {
		this.currentSortType = currentSortType;
	}

	public String getCurrentSortColumn() {
		return currentSortColumn;
	}

	public void setCurrentSortColumn(String currentSortColumn) {
		this.currentSortColumn = currentSortColumn;
	}

	public String getSharePrefix() {
		return sharePrefix;
	}

	public void setSharePrefix(String sharePrefix) {
		this.sharePrefix = sharePrefix;
	}

	public String getShareSuffix() {
		return shareSuffix;
	}

	public void setShareSuffix(String shareSuffix) {
		this.shareSuffix = shareSuffix;
	}

	public String getFriendsRecommendAd() {
		return friendsRecommendAd;
	}

	public void setFriendsRecommendAd(String friendsRecommendAd) {
		this.friendsRecommendAd = friendsRecommendAd;
	}

	public String getNewsShareAd() {
		return newsShareAd;
	}

	public void setNewsShareAd(String newsShareAd) {
		this.newsShareAd = newsShareAd;
	}

	public String getCommendContent() {
		return commendContent;
	}

	public void setCommendContent(String commendContent) {
		this.commendContent = commendContent;
	}

	public String getEncrypttoken() {
		return encrypttoken;
	}

	public void setEncrypttoken(String encrypttoken) {
		this.encrypttoken = encrypttoken;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getTelphoneNum() {
		return telphoneNum;
	}

	public void setTelphoneNum(String telphoneNum) {
		this.telphoneNum = telphoneNum;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}

	public String[] getPremissions() {
		return premissions;
	}

	public void setPremissions(String[] premissions) {
		this.premissions = premissions;
	}

	public String getOrderperiod() {
		return orderperiod;
	}

	public void setOrderperiod(String orderperiod) {
		this.orderperiod = orderperiod;
	}

	public String getUpdatetype() {
		return updatetype;
	}

	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}

	public String getUpdateUrl() {
		return updateUrl;
	}

	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getUpdateVersion() {
		return updateVersion;
	}

	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}

	public String getVisitorAlertMsg() {
		return visitorAlertMsg;
	}

	public void setVisitorAlertMsg(String visitorAlertMsg) {
		this.visitorAlertMsg = visitorAlertMsg;
	}

	public String getRegisterAlertMsg() {
		return registerAlertMsg;
	}

	public void setRegisterAlertMsg(String registerAlertMsg) {
		this.registerAlertMsg = registerAlertMsg;
	}

	public String getHqAddressUrl() {
		return hqAddressUrl;
	}

	public void setHqAddressUrl(String hqAddressUrl) {
		this.hqAddressUrl = hqAddressUrl;
	}

	public String getCmccSmsCode() {
		return cmccSmsCode;
	}

	public void setCmccSmsCode(String cmccSmsCode) {
		this.cmccSmsCode = cmccSmsCode;
	}

	public String getCuSmsCode() {
		return cuSmsCode;
	}

	public void setCuSmsCode(String cuSmsCode) {
		this.cuSmsCode = cuSmsCode;
	}

	public String getCtSmsCode() {
		return ctSmsCode;
	}

	public void setCtSmsCode(String ctSmsCode) {
		this.ctSmsCode = ctSmsCode;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public List<CHStockModel> getHotStockModelList() {
		return hotStockModelList;
	}

	public void setHotStockModelList(List<CHStockModel> hotStockModelList) {
		this.hotStockModelList = hotStockModelList;
	}

	public List<ChannelModel> getFinancialReportList() {
		return financialReportList;
	}

	public void setFinancialReportList(List<ChannelModel> financialReportList) {
		this.financialReportList = financialReportList;
	}

	public List<ChannelModel> getMyInfoList() {
		return myInfoList;
	}

	public void setMyInfoList(List<ChannelModel> myInfoList) {
		this.myInfoList = myInfoList;
	}

	public String getHqAddress() {
		return hqAddress;
	}

	public void setHqAddress(String hqAddress) {
		this.hqAddress = hqAddress;
	}

	/**
	 * An instance getter that returns the shared static list.
	 */
	public List<MarketModel> getMyStockList() {
		return myStockList;
	}

	/**
	 * Writes the static field, so the change is seen by every User and by the static helpers.
	 */
	public void setMyStockList(List<MarketModel> myStockList) {
		User.myStockList = myStockList;
	}

	public String getEpgAddress() {
		return epgAddress;
	}

	public void setEpgAddress(String epgAddress) {
		this.epgAddress = epgAddress;
	}

	public static List<MarketModel> getChStockList() {
		return chStockList;
	}

	/**
	 * Like setMyStockList, this changes the list shared by every instance.
	 */
	public void setChStockList(List<MarketModel> chStockList) {
		User.chStockList = chStockList;
	}

	public TextView[] getSortTextView() {
		return sortTextView;
	}

	public void setSortTextView(TextView[] sortTextView) {
		this.sortTextView = sortTextView;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getProductCodes() {
		return productCodes;
	}

	public void setProductCodes(String productCodes) {
		this.productCodes = productCodes;
	}

	
	
	private List<CHStockModel>ggzdList;
	public List<CHStockModel> getGgzdList() {
		return ggzdList;
	}
	public void setGgzdList(List<CHStockModel> ggzdList) {
		this.ggzdList = ggzdList;
	}
	
	public List<ChannelModel> getZjbbOrwdzxList() {
		return zjbbOrwdzxList;
	}

	public void setZjbbOrwdzxList(List<ChannelModel> zjbbOrwdzxList) {
		this.zjbbOrwdzxList = zjbbOrwdzxList;
	}

	public ArrayList<byte[]> getKLineDatas() {
		return KLineDatas;
	}

	public void setKLineDatas(ArrayList<byte[]> kLineDatas) {
		KLineDatas = kLineDatas;
	}
	
	public String getkLinePath() {
		return kLinePath;
	}

	public void setkLinePath(String kLinePath) {
		this.kLinePath = kLinePath;
	}
	
	public ArrayList<MarketModel> getkLineMarketList() {
		return kLineMarketList;
	}

	public void setkLineMarketList(ArrayList<MarketModel> kLineMarketList) {
		this.kLineMarketList = kLineMarketList;
	}

	@Override
	public String toString() {
		// Lists only the identity fields and permissions; lists, addresses, share texts and sort
		// state are left out.
		return "User [encrypttoken=" + encrypttoken + ", uid=" + uid + ", password=" + password + ", channel=" + channel + ", telphoneNum="
				+ telphoneNum + ", random=" + random + ", indexId=" + indexId + ", premissions=" + Arrays.toString(premissions) + "]";
	}

}
