/*
 * Serves the stock-picking menu: browseItemDetail turns a selected item id (0 to 3) into either a
 * screen that asks role "1" users to switch account, or an XML quote request posted to the user's
 * quote address. Each fetch method shows the download dialog and posts through executePostXML. Its
 * callback parses the reply with XMLPost and, for ids 0 to 2, enriches the rows with a second
 * quote request keyed by "market|code" through requestHQ or reqHQ. It then starts the matching
 * activity on the UI thread with the list in an Intent, and a finally block dismisses the dialog.
 * The callbacks share secondLevelName, set by browseItemDetail before each fetch, and
 * DDEStockActivity.currentCateogryId, which getDDEData reads to pick decimals.
 */
package com.belvolor.stock.activity.market.service.impl;

import android.content.Intent;
import android.util.Log;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.market.activity.CHStockActivity;
import com.belvolor.stock.activity.market.activity.DDEStockActivity;
import com.belvolor.stock.activity.market.activity.SummaryStockActivity;
import com.belvolor.stock.activity.market.activity.TechCHStockActivity;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.model.M_StockInfo;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.model.M_List_Model;
import com.belvolor.stock.activity.model.MenuModel;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.template.INetCallBack;
import com.belvolor.stock.activity.service.impl.MainServiceImpl;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChStockServiceImpl extends MainServiceImpl{
	/**
	 * Log tag used by every callback's error log.
	 */
	private static final String TAG = "ChStockServiceImpl";
    /**
     * Single eagerly built instance, so secondLevelName is shared by every caller of getInstance.
     */
    private static ChStockServiceImpl instance = new ChStockServiceImpl();
    /**
     * Name of the last selected menu item; callbacks copy it into the Intent as "secondLevelName",
     * so it must be set before the request starts.
     */
    private String secondLevelName = null;
    public static ChStockServiceImpl getInstance(){
    	return instance;
    }
	/**
	 * Fetches the model-pick list (menu id 0): parses with wrapCHStockList, refreshes quotes
	 * through requestHQ, installs the MarketModel column method names, caches the list on the user
	 * and opens CHStockActivity.
	 */
	private void getModelStockData(final String sUrl,final String xml,final String encoding,final int levelId) throws NetException{
		mActivity.getDownloadingDlg().show();
		executePostXML(new INetCallBack(){
			@Override
			public Object doInNetWorkResult(NetResponse nr) {
				// Parsing runs before the try, so only the quote refresh and the launch steps
				// reach handleException and the log below.
				ArrayList<MarketModel> chStockModelList = XMLPost.wrapCHStockList(nr.getData(),1);
				try{
					
					chStockModelList = requestHQ(sUrl, encoding, chStockModelList);
					// Read and write names pair by position, six columns from market id to poised
					// time; readMethodNames and writeMethodNames are static, so any later reader
					// of MarketModel sees these columns.
					MarketModel.marketListReadMethodNames = new String[]{"getMarketID","getChStockName","getChStockNowPrice"
						,"getChStockAmountOfIncrease","getChStockPoisedPrice","getChStockPoisedTime"};
					MarketModel.marketListWriteMethodNames = new String[]{"setMarketID","setChStockName","setChStockNowPrice"
						,"setChStockAmountOfIncrease","setChStockPoisedPrice","setChStockPoisedTime"};
					MarketModel.writeMethodNames = MarketModel.marketListWriteMethodNames;
					MarketModel.readMethodNames = MarketModel.marketListReadMethodNames;					
					// The refreshed list is also kept on the shared user object, not just passed
					// in the Intent.
					BaseActivity.user.setChStockList(chStockModelList);
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("chooseStockList", chStockModelList);
					intent.putExtra("secondLevelName", secondLevelName);
					runOnUiThread(intent, CHStockActivity.class);
				}catch(Exception e){
					Log.d(TAG,"Get Model Stock Data occurs errors;"+e.toString());
					nr = handleException(mActivity,e,nr);
				}finally{
					// Runs on success and on failure, so the dialog shown before the post is
					// always closed.
					mActivity.getDownloadingDlg().dismiss();
				}				
				// Either the original response or the one handleException returned for the
				// failure.
				return nr;
			}		
		},sUrl,xml,encoding);
	}

	/**
	 * Technology-indicator variant (menu id 1): parses with wrapTechChStockList, fills name, price
	 * and percent through reqHQ, then opens TechCHStockActivity.
	 */
	private void getTechnologyCHStockData(final String sUrl,final String xml,final String encoding) throws NetException{
		mActivity.getDownloadingDlg().show();
		executePostXML(new INetCallBack(){
			@Override
			public Object doInNetWorkResult(NetResponse nr) {
				ArrayList<CHStockModel> chStockModelList = XMLPost.wrapTechChStockList(nr.getData());
				try{

					chStockModelList = reqHQ(sUrl, encoding, chStockModelList);
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("chooseStockList", chStockModelList);
					intent.putExtra("secondLevelName", secondLevelName);
					runOnUiThread(intent, TechCHStockActivity.class);
				}catch(Exception e){
					Log.d(TAG,"Get Technology Stock Data occurs errors;"+e.toString());
					nr = handleException(mActivity,e,nr);
				}finally{
					mActivity.getDownloadingDlg().dismiss();
				}				
				return nr;
			}		
		},sUrl,xml,encoding);
}
	/**
	 * Summary variant (menu id 2): the list goes out as "summaryStockList" together with the
	 * original request XML as "requestParams", so the next screen has the request that produced
	 * it.
	 */
	public void getSummaryStockData(final String sUrl,final String xml,final String encoding) throws NetException{
		mActivity.getDownloadingDlg().show();
		executePostXML(new INetCallBack(){
			@Override
			public Object doInNetWorkResult(NetResponse nr) {
				ArrayList<CHStockModel> summaryStockModelList = XMLPost.wrapSummaryStockModel(nr.getData(),1);
				try{

					// Uses "utf-8" for the quote refresh whatever encoding the caller passed.
					summaryStockModelList = reqHQ(sUrl,"utf-8", summaryStockModelList);
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("summaryStockList", summaryStockModelList);
					intent.putExtra("requestParams",xml);
					intent.putExtra("secondLevelName", secondLevelName);
					runOnUiThread(intent, SummaryStockActivity.class);
				}catch(Exception e){
					Log.d(TAG,"Get summary Stock Data occurs errors:"+e.toString());
					nr = handleException(mActivity,e,nr);
				}finally{
					mActivity.getDownloadingDlg().dismiss();
				}				
				return nr;
			}		
		},sUrl,xml,encoding);
	}
	
	/**
	 * DDE variant (menu id 3); here parsing sits inside the try, so a malformed reply is also
	 * routed to handleException.
	 */
	public void getDDEChStockData(final String sUrl,final String xml,final String encoding) throws NetException{
		mActivity.getDownloadingDlg().show();
		executePostXML(new INetCallBack(){
			@Override
			public Object doInNetWorkResult(NetResponse nr) {				
				try{
					ArrayList<CHStockModel> marketModelList = getDDEData(nr.getData());					
					Intent intent = new Intent();
					intent.putParcelableArrayListExtra("ddeStockList", marketModelList);
					intent.putExtra("requestParams",xml);
					intent.putExtra("secondLevelName", secondLevelName);
					runOnUiThread(intent, DDEStockActivity.class);
				}catch(Exception e){
					Log.d(TAG,"Get DDE Data occurs errors:"+e.toString());
					nr = handleException(mActivity,e,nr);
				}finally{
					mActivity.getDownloadingDlg().dismiss();
				}				
				return nr;
			}		
		},sUrl,xml,encoding);
	}
	
	/**
	 * Converts each parsed DDE entry into a CHStockModel in the same order. Price decimals come
	 * from getStockDecimalCount with index flag 0. The change percent arrives scaled by 1000, so
	 * 12345 becomes 12.345 before format2String with 2 digits and a "%" suffix.
	 */
	public ArrayList<CHStockModel> getDDEData(byte[] data)throws Exception{
		ArrayList<M_StockInfo> ddeStockInfoList = XMLPost.wrapDDEStockInfoList(data);
		ArrayList<CHStockModel> marketModelList = new ArrayList<CHStockModel>();
		for(int i=0;i<ddeStockInfoList.size();i++){
			CHStockModel marketModel = new CHStockModel();
			M_StockInfo info = ddeStockInfoList.get(i);
			int priceEndLength = StockDataTool.getStockDecimalCount(0, info.getStockCode());
			String nowPrice = StockDataTool.formatFloat(info.getNewPrice(), ".", priceEndLength);
			double upDownPercent = info.getUpDownPercent()/1000.0;			
			marketModel.setStockName(info.getStockName()); 
			marketModel.setNowPrice(StringUtils.nowPrice2bit(nowPrice));
			marketModel.setAmountOfIncrease(StringUtils.format2String(upDownPercent, 2)+"%");
			// Category 3 shows the DDE value with 0 decimals, others with 3; the raw value is also
			// divided by 1000, e.g. 4567 becomes 4.567.
			if(DDEStockActivity.currentCateogryId==3){
				marketModel.setDdeString(String.valueOf(StringUtils.format2String(info.getUpDown()/1000.0, 0)));	
			}else{
				marketModel.setDdeString(String.valueOf(StringUtils.format2String(info.getUpDown()/1000.0, 3)));	
			}			
			// Market and stock code are kept as strings so the later quote request can join them
			// as "market|code".
			marketModel.setMarketType(String.valueOf(info.getMarket()));
			marketModel.setSecuCode(String.valueOf(info.getStockCode()));
			marketModelList.add(marketModel);
		}	
		return marketModelList;
	}
	/**
	 * 请求行情
	 */
	public synchronized ArrayList<MarketModel> requestHQ( final String sUrl,final String encoding, ArrayList<MarketModel> chStockModelList) throws Exception {
		// Holds the "market|code" pairs joined by commas for the quote URL.
		StringBuffer miniRequestStr = new StringBuffer();
		// Rows of market type "A" or "D" are removed only from this copy, so the returned list
		// drops them while the caller's list keeps them.
		CopyOnWriteArrayList<MarketModel> copyList =new CopyOnWriteArrayList<MarketModel>(chStockModelList);
		if(chStockModelList!=null&&chStockModelList.size()>0){
			for (MarketModel marketModel:chStockModelList) {
				// Replaces a poised time that StringUtils.isNull reports as null with an empty
				// string before the row is used.
				marketModel.setChStockPoisedTime(!StringUtils.isNull(marketModel.getChStockPoisedTime()) ? marketModel.getChStockPoisedTime() : "");
				// For market "1" and code "600000" this appends "1|600000,".
				miniRequestStr.append(marketModel.getChStockMarketType() + "|" + marketModel.getChStockSecuCode() + ",");
			}
			// Drops the trailing comma; the size check above guarantees at least one character is
			// present.
			miniRequestStr.deleteCharAt(miniRequestStr.length() - 1);
			StringBuffer miniRequestStr1 =new  StringBuffer("http://quote-service.example/Quote.dll?USER=DEMO?CMD=ZXG&amp;CODE="+miniRequestStr);
			// Wraps the quote URL in an HqRequest post carrying the user's token and uid.
			StringBuffer miniRequestStr2 = new StringBuffer(CreateRequestStrUtil.createPostStr("HqRequest", new String[] { "usertoken", "hqurl",
					"userid" }, new String[] { BaseActivity.user.getUserToken(), miniRequestStr1.toString(), BaseActivity.user.getUid() }));
			// Second network round trip, made synchronously on the callback's thread.
			ArrayList<M_StockInfo> stockInfoList = XMLPost.wrapStockInfoList(XMLPost.postXml(sUrl, miniRequestStr2.toString(),encoding));
			for(int i=0;i<chStockModelList.size();i++) {
				MarketModel chStockModel = chStockModelList.get(i);
				// Rows of market type "A" or "D" get no quote fields and are left out of the
				// result.
				if(("A".equals(chStockModel.getChStockMarketType())||"D".equals(chStockModel.getChStockMarketType())))
				{
					copyList.remove(chStockModel);
					continue;
				}
				// Quote entries are matched to rows by position in the list.
				M_StockInfo info = stockInfoList.get(i);
				// One decimal count, derived from the index flag and code, formats every price
				// field of this row.
				int priceEndLength = StockDataTool.getStockDecimalCount(info.getIndexFlag(), info.getStockCode());
				String nowPrice = StockDataTool.formatFloat(info.getNewPrice(), ".", priceEndLength);
				String upDownPercent = StockDataTool.zhangfuString(info.getNewPrice(), info.getyClose());
				chStockModel.setFlag(info.getIndexFlag());
				chStockModel.setChStockMarketType(String.valueOf(info.getMarket()));
				chStockModel.setChStockAmountOfIncrease(upDownPercent);
				// getValue shows "-" instead of a price whenever the new price is 0.
				chStockModel.setChStockNowPrice(getValue(info.getNewPrice(), nowPrice));
				chStockModel.setChStockName(info.getStockName());
				chStockModel.setChStockSecuCode(StringUtils.stockCodeToString(info.getStockCode()));
				chStockModel.setChStockYClose(StockDataTool.formatFloat(info.getyClose(), ".", priceEndLength));
				chStockModel.setLastReceived(info.getyClose());
				// Change in price is new price minus yesterday's close, formatted with the row's
				// decimals.
				chStockModel.setChStockUpDown(getValue(info.getNewPrice(), StockDataTool.formatFloat(info.getNewPrice() - info.getyClose(), ".", priceEndLength)));
				chStockModel.setChStockTotalVolume(StockDataTool.volumeToString(info.getTotalVolme()));
				chStockModel.setChStockCash(StockDataTool.totalCashToString(info.getCash()));
				chStockModel.setChStockHigh(getValue(info.getNewPrice(), StockDataTool.formatFloat(info.getHigh(), ".", priceEndLength)));
				chStockModel.setMostPrice(info.getHigh());
				chStockModel.setChStockLow(getValue(info.getNewPrice(), StockDataTool.formatFloat(info.getLow(), ".", priceEndLength)));
				chStockModel.setLowestPrice(info.getLow());
				chStockModel.setChStockHsl(getValue(info.getNewPrice(), StockDataTool.hslToString(info.getHsl())));
				chStockModel.setChStockLb(getValue(info.getNewPrice(), StockDataTool.lbToString(info.getLb(), priceEndLength)));
				chStockModel.setChStockZf(getValue(info.getNewPrice(), StockDataTool.zhenfCount(info.getHigh(), info.getLow(), info.getyClose())));
				// The values of getZt and getDt go through String to long and are always formatted
				// with 2 decimals, unlike the other prices.
				chStockModel.setChStockZt(StockDataTool.formatFloat(Long.parseLong(String.valueOf(info.getZt())), ".", 2));
				chStockModel.setChStockDt(StockDataTool.formatFloat( Long.parseLong(String.valueOf(info.getDt())), ".", 2));
			}
		}

		// Returned as a fresh ArrayList built from the filtered copy.
		ArrayList<MarketModel> releaseList = new ArrayList<MarketModel>(copyList);
		return releaseList;
	}

	/**
	 * Returns "-" when newPrice is 0, otherwise ordinaryPrice unchanged; e.g. getValue(0, "12.30")
	 * gives "-".
	 */
	private String getValue(int newPrice,String ordinaryPrice){
		return newPrice==0?"-":ordinaryPrice;
	}

	/**
	 * Lighter quote refresh that fills only change percent, price and name, updating the given
	 * rows in place. The list must be non-empty: with no rows the buffer is empty and
	 * deleteCharAt(-1) throws StringIndexOutOfBoundsException.
	 */
	public ArrayList<CHStockModel> reqHQ( final String sUrl,final String encoding, ArrayList<CHStockModel> chStockModelList) throws Exception {
		StringBuffer miniRequestStr = new StringBuffer();
		for (CHStockModel marketModel:chStockModelList) {
			miniRequestStr.append(marketModel.getMarketType() + "|" + marketModel.getSecuCode() + ",");
		}
		miniRequestStr.deleteCharAt(miniRequestStr.length() - 1);
		StringBuffer miniRequestStr1 =new  StringBuffer("http://quote-service.example/Quote.dll?USER=DEMO?CMD=ZXG&amp;CODE="+miniRequestStr);
		StringBuffer miniRequestStr2 = new StringBuffer(CreateRequestStrUtil.createPostStr("HqRequest", new String[] { "usertoken", "hqurl",
				"userid" }, new String[] { BaseActivity.user.getUserToken(), miniRequestStr1.toString(), BaseActivity.user.getUid() }));
		ArrayList<M_StockInfo> stockInfoList = XMLPost.wrapStockInfoList(XMLPost.postXml(sUrl, miniRequestStr2.toString(),encoding));
			// Iterates over the reply's size and writes row i from entry i, so rows past the
			// reply's length keep their old values.
			for(int i=0;i<stockInfoList.size();i++) {
				M_StockInfo info = stockInfoList.get(i);
				int priceEndLength = StockDataTool.getStockDecimalCount(info.getIndexFlag(), info.getStockCode());
				String nowPrice = StockDataTool.formatFloat(info.getNewPrice(), ".", priceEndLength);
				String upDownPercent = StockDataTool.zhangfuString(info.getNewPrice(), info.getyClose());
				chStockModelList.get(i).setAmountOfIncrease(upDownPercent);
				chStockModelList.get(i).setNowPrice(nowPrice);
				chStockModelList.get(i).setStockName(info.getStockName());
			}
		return chStockModelList;
	}
	
	/**
	 * Runs the parent handling first, then chooses the request by the item's numeric id; ids other
	 * than 0 to 3 do nothing further.
	 */
	@Override
	public void browseItemDetail(M_List_Model m_List_Model,MenuModel menu_Model) throws NetException   {
		super.browseItemDetail(m_List_Model,menu_Model);
		// A non-numeric id throws NumberFormatException here, before any request is made.
		int levelId = Integer.parseInt(m_List_Model.getId());
		String actionUrl = BaseActivity.user.getHqAddressUrl();
		// Set before any fetch starts so the callbacks pass this item's name on.
		secondLevelName = m_List_Model.getName();
		String requestParams; 
		switch(levelId){				
			case 0:					
				// Role "1" users get ChangeAccountActivity with an introductory text instead of
				// the model-pick data.
				if("1".equals(BaseActivity.user.getRole())){
					Intent intent = new Intent(mActivity,ChangeAccountActivity.class);
					intent.putExtra("secondLevelName","模型选股");
					intent.putExtra("loginShowInfo", "提供一键式选股功能，便于用户迅速根据风险偏好等选择到适合投资风格的股票。依据基本分析学派、技术分析学派的投资理论，采用基本分析法、技术分析法和证券组合分析法的主要研究分析手段，以实时、盘后为两大时间维度，融合个股诊断和交易时机，构建选股和决策平台，从多维视角发掘和把握投资机会，包括模型选股、技术指标选股、统计指标选股和DDE决策选股四大模块。");
					intent.putExtra("type", "模型选股");
					mActivity.startActivity(intent);
				}else{
					requestParams = CreateRequestStrUtil.createHqRequestStr(BaseActivity.user.getUserToken(), "http://quote-service.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/pzd.xml",BaseActivity.user.getUid());					
					getModelStockData(actionUrl,requestParams,"utf-8",levelId);
				}					
				break;	
			case 1:				
				requestParams = CreateRequestStrUtil.createHqRequestStr(BaseActivity.user.getUserToken(), "http://quote-service.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/kdj.xml", BaseActivity.user.getUid());
				getTechnologyCHStockData(actionUrl,requestParams,"utf-8");
				break;
			case 2:					
				requestParams = CreateRequestStrUtil.createHqRequestStr(BaseActivity.user.getUserToken(), "http://quote-service.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/riseTop10.xml", BaseActivity.user.getUid());
				getSummaryStockData(actionUrl,requestParams,"utf-8");
				break;	
			case 3:	
				// Same role check as id 0, with the DDE introduction text.
				if("1".equals(BaseActivity.user.getRole())){
					Intent intent = new Intent(mActivity,ChangeAccountActivity.class);
					intent.putExtra("secondLevelName","DDE决策选股");
					intent.putExtra("loginShowInfo", "DDE是根据level-2高速行情及逐单还原技术，对主力大单进行实时监测并指标化的决策体系。主要包括DDX、DDY、DDZ三大指标。DDX为大单买入净量占流通盘的比例，显示每日大单的净买入力度；DDY为每日买入大单成交量和卖出大单成交量的差占笔数化流通盘的比例；DDZ为大单成交量的差值,反映大资金的买入强度。DDE决策选股就是系统分别根据当日的DDX、DDY、DDZ值选取的排名前十的股票。");
					intent.putExtra("type", "DDE决策选股");
					mActivity.startActivity(intent);
				}else{
					requestParams = CreateRequestStrUtil.createHqRequestStr(BaseActivity.user.getUserToken(), "http://quote-service.example/Quote.dll?USER=DEMO?CMD=DDE_SORT&amp;CODE=1",BaseActivity.user.getUid());
					// Category 1 is set before the request so getDDEData formats DDE values with 3
					// decimals.
					DDEStockActivity.currentCateogryId = 1;
					getDDEChStockData(actionUrl,requestParams,"utf-8");
				}					
				break;			
		}
	}
	
}
