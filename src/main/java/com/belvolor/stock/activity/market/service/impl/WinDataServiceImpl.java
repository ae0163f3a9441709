/*
 * Opens one of five data levels chosen from a menu list. browseItemDetail turns the item id into a
 * level and calls browserItemDetail. For levels 0–3, browserItemDetail loads that level's config
 * from a raw XML resource into the array fields and builds an HqRequest post body; level 4 builds
 * a fixed quote request. getWinData then packs everything into an Intent. Role "1" users are
 * routed to ChangeAccountActivity for levels other than 4. Otherwise the body is posted and the
 * parsed reply opens StockPoolActivity (level 4) or WinDataActivity. The array fields link the two
 * steps, so getWinData only sees a level's arrays after browserItemDetail has loaded them.
 */
package com.belvolor.stock.activity.market.service.impl;

import android.content.Intent;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.market.activity.StockPoolActivity;
import com.belvolor.stock.activity.market.activity.WinDataActivity;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.WinDataModel;
import com.belvolor.stock.activity.model.M_List_Model;
import com.belvolor.stock.activity.model.MenuModel;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.template.INetCallBack;
import com.belvolor.stock.activity.service.impl.MainServiceImpl;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.xml.WinDataConfXmlParser;

import java.util.ArrayList;
import java.util.List;

public class WinDataServiceImpl extends MainServiceImpl {

	/**
	 * The config array fields are written by browserItemDetail only for the level being opened;
	 * the other groups keep values from earlier calls or stay null.
	 */
	private String[] ydjyShUrl;

	private String[] ydjyShName;

	private String[] ydjyShTitle;

	private String[] ydjySzUrl;

	private String[] ydjySzName;

	private String[] ydjySzTitle;

	private String[] tuolaShUrl;

	private String[] tuolaShName;

	private String[] tuolaShTitle;

	private String[] tuolaSzUrl;

	private String[] tuolaSzName;

	private String[] tuolaSzTitle;

	private String[] moneyFlowUrl;

	private String[] moneyFlowName;

	private String[] moneyFlowTitle;

	private String[] largeDataUrl;

	private String[] largeDataName;

	private String[] largetDataTitle;

	/**
	 * The extra keys are matched by position to the arrays given to wrapIntent, so key order must
	 * follow argument order at the call sites.
	 */
	public static final String[] YDJY_STRING = { "ydjyShUrl", "ydjyShName", "ydjyShTitle", "ydjySzUrl", "ydjySzName",
			"ydjySzTitle" };

	public static final String[] TUOLA_STRING = { "tuolaShUrl", "tuolaShName", "tuolaShTitle", "tuolaSzUrl",
			"tuolaSzName", "tuolaSzTitle" };

	/**
	 * The name key comes first here because getWinData passes moneyFlowName before moneyFlowUrl.
	 */
	public static final String[] MONEY_FLOW_STRING = { "moneyFlowName", "moneyFlowUrl", "moneyFlowTitle" };

	public static final String[] LARGE_DATA_STRING = { "largeDataName", "largeDataUrl", "largetDataTitle" };

	/**
	 * 获取赢数据数据
	 */
	private void getWinData(String sUrl, final String name, String buffer, String requestParam, final int levelId) {

		// The intent is declared final so the network callback can reuse it for levels 0–3,
		// forwarding the config extras added below.
		final Intent intent = new Intent();
		intent.putExtra("url", sUrl);
		intent.putExtra("buffer", buffer);
		intent.putExtra("requestParam", requestParam);
		intent.putExtra("titleName", name);
		intent.putExtra("levelId", levelId);
		// Levels 0 and 1 add six arrays (two groups of three), levels 2 and 3 add three, and level
		// 4 or any other value adds none.
		switch (levelId) {
		case 0:
			wrapIntent(intent, YDJY_STRING, ydjyShUrl, ydjyShName, ydjyShTitle, ydjySzUrl, ydjySzName, ydjySzTitle);
			break;
		case 1:
			wrapIntent(intent, TUOLA_STRING, tuolaShUrl, tuolaShName, tuolaShTitle, tuolaSzUrl, tuolaSzName, tuolaSzTitle);
			break;
		case 2:
			wrapIntent(intent, MONEY_FLOW_STRING, moneyFlowName, moneyFlowUrl, moneyFlowTitle);
			break;
		case 3:
			wrapIntent(intent, LARGE_DATA_STRING, largeDataName, largeDataUrl, largetDataTitle);
			break;
		default:
			break;
		}
		// A role "1" user makes no request for levels 0–3: the intent is sent to
		// ChangeAccountActivity with an info text and a type label added. Level 4 skips this
		// branch for every role.
		if ("1".equals(BaseActivity.user.getRole()) && 4 != levelId) {
			intent.setClass(mActivity, ChangeAccountActivity.class);
			intent.putExtra("secondLevelName", name);
			intent.putExtra("loginShowInfo", "银桥打造的统一的金融数据服务品牌，依托上交所、深交所的海量实时行情数据和银桥强大的特色资讯体系及广泛的第三方数据提供商、金融分析模型处理优势，为用户提供实时、高效、准确的金融数据增值服务。功能有拖拉机单统计、资金流向、大单分析、准赢股票池等。");
			intent.putExtra("type", "准赢数据");
			intent.putExtra("levelId", levelId);
			mActivity.startActivity(intent);
		} else {
			// The dialog shown here is dismissed in each branch's finally block, whether parsing
			// succeeds or throws.
			mActivity.getDownloadingDlg().show();
			executePostXML(new INetCallBack() {

				public Object doInNetWorkResult(NetResponse nr) {
					
					// Level 4 parses a stock-pool list and fills in current quotes through
					// ChStockServiceImpl.requestHQ. It then points MarketModel's static read/write
					// method-name arrays at the seven pool columns, and these stay in place until
					// something reassigns them.
					if (4 == levelId) {
						List<MarketModel> modleList = null;
						try {
							modleList = XMLPost.wrapGoldenPoolStockList(nr.getData());
							//增加请求行情
							modleList = ChStockServiceImpl.getInstance().requestHQ(BaseActivity.user.getHqAddressUrl(), "utf-8", (ArrayList<MarketModel>)modleList);
						} catch (Exception e) {
							// On a parse or quote failure, the callback returns handleException's
							// result and opens no screen.
							return handleException(mActivity, e, nr);
						} finally {
							mActivity.getDownloadingDlg().dismiss();
						}
						MarketModel.marketListReadMethodNames = new String[] {
								"getMarketID",
								"getChStockName",
								"getJoinPoolTime",
								"getJoinPoolPrice",
								"getChStockNowPrice",
								"getChStockAmountOfIncrease",
								"getChStockSecuCode"};
						MarketModel.marketListWriteMethodNames = new String[] {
								"setMarketID", "setChStockName",
								"setJoinPoolTime", "setJoinPoolPrice",
								"setChStockNowPrice",
								"setChStockAmountOfIncrease",
								"setChStockSecuCode"};
						// The general name arrays now share the same array objects as the
						// list-specific ones.
						MarketModel.writeMethodNames = MarketModel.marketListWriteMethodNames;
						MarketModel.readMethodNames = MarketModel.marketListReadMethodNames;
						
						Intent poolIntent = new Intent();
						poolIntent.putExtra("titleName", name);
						poolIntent.putParcelableArrayListExtra("stockPoolList", (ArrayList<MarketModel>) modleList);
						runOnUiThread(poolIntent, StockPoolActivity.class);
					} else {
						// Other levels parse the reply with XMLPost.wrapList using levelId and 0,
						// then reuse the original intent, so WinDataActivity also receives url,
						// buffer, requestParam and the config arrays.
						List<WinDataModel> modleList = null;
						try {
							modleList = XMLPost.wrapList(nr.getData(), levelId, 0);
						} catch (Exception e) {
							return handleException(mActivity, e, nr);
						} finally {
							mActivity.getDownloadingDlg().dismiss();
						}
						intent.putParcelableArrayListExtra("winDataModelList", (ArrayList) modleList);
						runOnUiThread(intent, WinDataActivity.class);
					}
					return nr;
				}

			}, sUrl, buffer, "utf-8");
		}

	}

	@Override
	public void browseItemDetail(M_List_Model m_List_Model, MenuModel menu_Model) {
		// The item id string is the level number; a non-numeric id throws NumberFormatException
		// before anything is loaded.
		int levelId = Integer.parseInt(m_List_Model.getId());
		browserItemDetail(levelId, m_List_Model.getName());
	}

	public void browserItemDetail(int levelId, String secondLevelName) {
		String buffer = null;
		String requestParam = null;
		switch (levelId) {
		case 0:
			String[] ydjyShWrappedArray = WinDataConfXmlParser.getConfigParams(mActivity.getResources().openRawResource(R.raw.channel_zysj_ydjyph_sh));
			// Entries 0 and 1 of the parsed config are comma-separated lists and entry 2 is
			// semicolon-separated, so a URL entry "a,b" becomes {"a","b"}.
			ydjyShUrl = ydjyShWrappedArray[0].split(",");
			ydjyShName = ydjyShWrappedArray[1].split(",");
			ydjyShTitle = ydjyShWrappedArray[2].split(";");

			String[] ydjySzWrappedArray = WinDataConfXmlParser.getConfigParams(mActivity.getResources().openRawResource(R.raw.channel_zysj_ydjyph_sz));
			ydjySzUrl = ydjySzWrappedArray[0].split(",");
			ydjySzName = ydjySzWrappedArray[1].split(",");
			ydjySzTitle = ydjySzWrappedArray[2].split(";");

			// The first SH URL becomes the initial request and is sent as hqurl together with the
			// user's token and id; the SZ arrays are only forwarded in the intent.
			requestParam = ydjyShUrl[0];
			buffer = CreateRequestStrUtil.createPostStr("HqRequest", new String[] { "usertoken", "hqurl", "userid" }, new String[] {
					BaseActivity.user.getUserToken(), requestParam, BaseActivity.user.getUid() });
			break;
		case 1:
			String[] tuolaShWrappedArray = WinDataConfXmlParser.getConfigParams(mActivity.getResources().openRawResource(R.raw.channel_zysj_tljdtj_sh));
			tuolaShUrl = tuolaShWrappedArray[0].split(",");
			tuolaShName = tuolaShWrappedArray[1].split(",");
			tuolaShTitle = tuolaShWrappedArray[2].split(";");

			String[] tuolaSzWrappedArray = WinDataConfXmlParser.getConfigParams(mActivity.getResources().openRawResource(R.raw.channel_zysj_tljdtj_sz));
			tuolaSzUrl = tuolaSzWrappedArray[0].split(",");
			tuolaSzName = tuolaSzWrappedArray[1].split(",");
			tuolaSzTitle = tuolaSzWrappedArray[2].split(";");
			requestParam = tuolaShUrl[0];
			buffer = CreateRequestStrUtil.createPostStr("HqRequest", new String[] { "usertoken", "hqurl", "userid" }, new String[] {
					BaseActivity.user.getUserToken(), requestParam, BaseActivity.user.getUid() });
			break;
		case 2:
			String[] moneyFlowWrappedArray = WinDataConfXmlParser.getConfigParams(mActivity.getResources().openRawResource(R.raw.channel_zysj_zjlxtj));
			moneyFlowUrl = moneyFlowWrappedArray[0].split(",");
			moneyFlowName = moneyFlowWrappedArray[1].split(",");
			moneyFlowTitle = moneyFlowWrappedArray[2].split(";");
			requestParam = moneyFlowUrl[0];
			buffer = CreateRequestStrUtil.createPostStr("HqRequest", new String[] { "usertoken", "hqurl", "userid" }, new String[] {
					BaseActivity.user.getUserToken(), requestParam, BaseActivity.user.getUid() });
			break;
		case 3:
			String[] largeDataWrappedArray = WinDataConfXmlParser.getConfigParams(mActivity.getResources().openRawResource(R.raw.channel_zysj_ddsjfx));
			largeDataUrl = largeDataWrappedArray[0].split(",");
			largeDataName = largeDataWrappedArray[1].split(",");
			largetDataTitle = largeDataWrappedArray[2].split(";");
			requestParam = largeDataUrl[0];
			buffer = CreateRequestStrUtil.createPostStr("HqRequest", new String[] { "usertoken", "hqurl", "userid" }, new String[] {
					BaseActivity.user.getUserToken(), requestParam, BaseActivity.user.getUid() });
			break;
		// Level 4 builds its body from a fixed quote address and leaves requestParam null.
		case 4:
			buffer = CreateRequestStrUtil.createHqRequestStr(BaseActivity.user.getUserToken(), "http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/doctordata.xml", BaseActivity.user.getUid());
			break;
		// An unknown level reaches getWinData with null buffer and requestParam.
		default:
			break;
		}
		// Every level posts to the user's quote address; the level-specific address travels inside
		// buffer.
		getWinData(BaseActivity.user.getHqAddressUrl(), secondLevelName, buffer, requestParam, levelId);
	}
	
	/**
	 * Puts values[i] under keyName[i]. Passing more arrays than keys throws
	 * ArrayIndexOutOfBoundsException, while extra keys are ignored.
	 */
	private void wrapIntent(Intent intent, String[] keyName, String[]... values){
		for(int i = 0; i <values.length; i++){
			intent.putExtra(keyName[i], values[i]);
		}
	}

}
