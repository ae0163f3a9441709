/*
 * Builds market list rows in two server rounds. The first POST to actionUrl yields MarketModel
 * rows, parsed according to typeId. The second POST to the same url fetches live quotes for those
 * rows and fills in each row's price and percent text by position. Both return paths store the
 * given method-name arrays on MarketModel's static fields.
 */
package com.belvolor.stock.activity.market.tool;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.market.model.M_StockInfo;
import com.belvolor.stock.activity.market.model.MarketModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description : Market ListView Tool , to create listview's models for responding
 * 
 * */
public final class MarketListViewUtil {
	
	public static List<MarketModel> setMarketListViewModel(String actionUrl,String requestParams,String userToken,
	        String miniRequestParam,String[] marketListReadMethodNames,String[] marketListWriteMethodNames,int typeId)
	        throws Exception {
		ArrayList<MarketModel> marketModelList = null;
		// typeId picks the parser and its mode: 7 and 8 use wrapCHStockList, 9 and 10
		// wrapMoneyChStockList, 11 and 12 wrapValueChStockList. Odd ids pass 1 and even ids pass
		// 2, so 10 gives wrapMoneyChStockList(reply, 2).
		switch (typeId) {
		case 7:
			marketModelList=XMLPost.wrapCHStockList(XMLPost.postXml(actionUrl, requestParams, "utf-8"), 1);
			break;

		case 8:
			marketModelList=XMLPost.wrapCHStockList(XMLPost.postXml(actionUrl, requestParams, "utf-8"), 2);
			break;
			
		case 9:
			marketModelList=XMLPost.wrapMoneyChStockList(XMLPost.postXml(actionUrl, requestParams, "utf-8"), 1);
			break;
			
		case 10:
			marketModelList=XMLPost.wrapMoneyChStockList(XMLPost.postXml(actionUrl, requestParams, "utf-8"), 2);
			break;
			
		case 11:
			marketModelList=XMLPost.wrapValueChStockList(XMLPost.postXml(actionUrl, requestParams, "utf-8"), 1);
			break;
			
		case 12:
			marketModelList=XMLPost.wrapValueChStockList(XMLPost.postXml(actionUrl, requestParams, "utf-8"), 2);
			break;
			
		default:
			break;
		}
		// An empty first reply skips the quote request, since there are no codes to ask for.
		if (marketModelList.isEmpty()) {
			MarketModel.marketListReadMethodNames = marketListReadMethodNames;
			MarketModel.marketListWriteMethodNames = marketListWriteMethodNames;
			return marketModelList;
		}
		//生成miniRequestStr
		StringBuffer miniRequestStr = new StringBuffer();
		for(MarketModel marketModel : marketModelList)
		{
			// Each row adds "marketType|secuCode,", so two rows of type 1 with codes 600000 and
			// 000001 give "1|600000,1|000001," before the trim below.
			miniRequestStr.append(marketModel.getChStockMarketType()+"|"+marketModel.getChStockSecuCode()+",");
			
		}
		// Drops the trailing comma; the list is non-empty here, so at least one character exists.
		miniRequestStr.deleteCharAt(miniRequestStr.length()-1);
		StringBuffer buff=new StringBuffer(miniRequestParam+miniRequestStr);
		StringBuffer miniRequestStr2 = new StringBuffer(CreateRequestStrUtil.createHqRequestStr(userToken, buff.toString(),BaseActivity.user.getUid()));
		ArrayList<M_StockInfo> StockInfoList = XMLPost.wrapStockInfoList(XMLPost.postXml(actionUrl, miniRequestStr2.toString(),"utf-8"));
		//填入实时行情数据
		for(int i =0;i<marketModelList.size();i++){
			// Quote i is paired with row i, so the reply must keep the request's order and count.
			M_StockInfo StockInfo = StockInfoList.get(i);
			//最新价
			int priceEndLength=StockDataTool.getStockDecimalCount(StockInfo.getIndexFlag(), StockInfo.getStockCode());
			String nowPrice=StockDataTool.formatFloat(StockInfo.getNewPrice(),".",priceEndLength);
			String upDownPercent = StockDataTool.zhangfuString(StockInfo.getNewPrice(), StockInfo.getyClose());
			marketModelList.get(i).setChStockAmountOfIncrease(upDownPercent);
			marketModelList.get(i).setChStockNowPrice(nowPrice);
		}
		MarketModel.marketListReadMethodNames = marketListReadMethodNames;
        MarketModel.marketListWriteMethodNames = marketListWriteMethodNames;
	    return marketModelList;
    }

}
