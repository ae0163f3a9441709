/*
 * Turns a clicked quote item into a MarketModel and builds a request URL from its market ID and
 * stock code. It stores both on MarketServiceImpl's static state. It then asks a MarketServiceImpl
 * bound to the given activity to fetch that URL, showing the activity's downloading dialog
 * meanwhile.
 */
package com.belvolor.stock.activity.common.tools;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.WinDataModel;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;

/**
 * 获取系统时间
 */
public final class TimeUtil {
	private BaseActivity baseActivity;
	public static final String HISTORY_VIEW = "historyView";
	private MarketServiceImpl marketServiceImpl;

	public TimeUtil(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
		marketServiceImpl = new MarketServiceImpl();
		marketServiceImpl.setActivity(baseActivity);
	}

	/**
	 * 获取系统时间（系统大盘指数子页面）
	 * 
	 * @param object
	 *            单品行情数据
	 */
	public void getTime(Object object) {
		// Any argument that is not a CHStockModel or WinDataModel is cast to MarketModel outside
		// the try, so another type throws ClassCastException and null fails at getStockName.
		MarketModel marketModel = null;
		if (object instanceof CHStockModel) {
			CHStockModel chStockModel = (CHStockModel) object;
			// The market type and code strings are parsed here, so non-numeric values throw
			// NumberFormatException before any request is made.
			marketModel = new MarketModel(
					Byte.parseByte(chStockModel.getMarketType()),
					Integer.parseInt(chStockModel.getSecuCode()),
					chStockModel.getStockName());
		} else if (object instanceof WinDataModel) {
			WinDataModel winDataModel = (WinDataModel) object;
			marketModel = new MarketModel(
					Byte.parseByte(winDataModel.getMarketType()),
					Integer.parseInt(winDataModel.getStockCode()),
					winDataModel.getStockName()); 
		} else {
			marketModel = (MarketModel) object;
			if (marketModel.getStockName() == null) {
				marketModel.setStockName(marketModel.getChStockName());
			}
		}
		// Example: a model whose market ID is 1 gives "1|" plus the formatted stock code plus
		// "|0".
		String codeOne = (int) marketModel.getMarketID() + "|"
				+ StringUtils.stockCodeToString(marketModel.getStockCode())
				+ "|0";
		String url = "http://wds.quote.example/QuoteZ.dll?USER=DEMO?CMD=ZST_L2&CODE="
				+ codeOne;
		MarketServiceImpl.setCurRequestURL(url);
		MarketServiceImpl.setOnItemClickedMarketModel(marketModel);
		try {
			baseActivity.getDownloadingDlg().show();
			marketServiceImpl.getTime(url);
		} catch (Exception exc) {
			// If the fetch throws, the dialog shown just before is dismissed so it is not left on
			// screen; the exception is only printed.
			exc.printStackTrace();
			baseActivity.getDownloadingDlg().dismiss();
		}
	}
}
