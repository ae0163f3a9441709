/*
 * Drives the market screens: it requests index lists, time-line, K-line, order-book, trade-detail,
 * watch-list, alert and ranking data, parses the replies, and then either opens the next activity
 * with the parsed list in an Intent or pushes the data into a custom view on the UI thread. Most
 * fetches follow the same order: cancel the activity's pending requests, build an AsyncHttpPost,
 * pass it to addRequest, then in the callback parse under the shared parser's monitor and update
 * views inside runOnUiThread. Parsed data is cached in static MarketData fields, and the clicked
 * stock and selected menu id are static fields here, so every instance shares them. Callbacks
 * re-check MarketActivity's menu type before touching views, because the user may switch tabs
 * while a request is running.
 */
package com.belvolor.stock.activity.market.service.impl;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.adapter.FixColumnAdapter;
import com.belvolor.stock.activity.adapter.HandicapAdapter;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.StockDataTool;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.common.tools.URLUtils;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.custom.view.DetailView;
import com.belvolor.stock.activity.custom.view.HandicapView;
import com.belvolor.stock.activity.custom.view.KLineView;
import com.belvolor.stock.activity.custom.view.TimeLineView;
import com.belvolor.stock.activity.custom.view.manager.ScreenManager;
import com.belvolor.stock.activity.custom.view.model.DataHelper;
import com.belvolor.stock.activity.custom.view.model.M_KLineDDEModel;
import com.belvolor.stock.activity.custom.view.model.M_KLineFuQuanModel;
import com.belvolor.stock.activity.custom.view.model.M_KLineHisBigOrderModel;
import com.belvolor.stock.activity.custom.view.model.M_KLineZLXorSHXModel;
import com.belvolor.stock.activity.data.MarketDataFlowParser;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.exception.NoDataException;
import com.belvolor.stock.activity.market.activity.CategoryRankingActivity;
import com.belvolor.stock.activity.market.activity.DaPanHQActivity;
import com.belvolor.stock.activity.market.activity.MarketActivity;
import com.belvolor.stock.activity.market.activity.MyAlertActivity;
import com.belvolor.stock.activity.market.activity.MyStockListActivity;
import com.belvolor.stock.activity.market.activity.PlateMonitorListActivity;
import com.belvolor.stock.activity.market.activity.SummaryRankingActivity;
import com.belvolor.stock.activity.market.model.CHStockModel;
import com.belvolor.stock.activity.market.model.HandicapModel;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.model.WinDataModel;
import com.belvolor.stock.activity.market.service.IMarketService;
import com.belvolor.stock.activity.model.M_List_Model;
import com.belvolor.stock.activity.model.MenuModel;
import com.belvolor.stock.activity.net.Access.AsyncHttpPost;
import com.belvolor.stock.activity.net.Access.DefaultThreadPool;
import com.belvolor.stock.activity.net.Access.RequestResultCallBack;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.template.INetCallBack;
import com.belvolor.stock.activity.service.impl.MainServiceImpl;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.xml.ModPwdXmlParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 行情服务模块的实现类
 * 
 */

public class MarketServiceImpl extends MainServiceImpl implements IMarketService {

    /**
     * The stock the user last picked from a list. It is static, so every instance shares it.
     * saveHistory, the K-line and ten-level order paths, checkKLineData and both detail screens
     * read its market ID, code, name or flag from here. It is null until set, and those readers
     * dereference it directly.
     */
    public static MarketModel OnItemClickedMarketModel;

    /**
     * Target activity handed to putArrayListValues when getTime delivers the time-line list.
     */
    public static final Class<MarketActivity> clazz = MarketActivity.class;
    /**
     * Id of the last menu entry handled by browseItemDetail (0 to 6), or -1 before any selection.
     * It is passed on to getDaPanMarketList.
     */
    public static int selectedType = -1;
    
    /**
     * Single parser instance shared by all callbacks. Every load() and the parse call that follows
     * it happen inside one synchronized block on this object, so two responses arriving together
     * cannot interleave their loaded data.
     */
    public MarketDataFlowParser marketDataFlowParser = MarketDataFlowParser.newInstance();
    protected Timer timer = new Timer(); // 定时器
    /**
     * Monitor for the K-line callbacks in getKLineInViews and checkKLineData. Cache clearing,
     * K-line list storage and indicator parsing therefore run one response at a time.
     */
    private Object lock = new Object();

	public MarketServiceImpl() {
    	super();
    }

    public MarketServiceImpl(BaseActivity context) {
        super(context);
    }

    public static MarketModel getOnItemClickedMarketModel() {
        return OnItemClickedMarketModel;
    }
    public static void setOnItemClickedMarketModel(MarketModel onItemClickedMarketModel) {
        OnItemClickedMarketModel = onItemClickedMarketModel;
    }

    /**
     * Fetches the market-prices list at sUrl, parses it into MarketActivity.dapanHQList and opens
     * DaPanHQActivity with secondLevelName as an extra. The loading dialog is shown first and
     * closed in every outcome: in finally after success or a parse error, and in onFail after a
     * network failure. mType is not read here.
     */
    public void getDaPanMarketList(final String sUrl, final String secondLevelName, final int mType) throws NetException {
    	mActivity.getDownloadingDlg().show();
    	mActivity.cancelRequest();
    	AsyncHttpPost httpPost = new AsyncHttpPost(3, sUrl, null,
				"utf-8", new RequestResultCallBack() {
					
        			@Override
					public void onSuccess(Object object) {
                        try {
                            // Sets the list getter/setter name arrays, fourteen entries each and
                            // paired by index. It then installs the market-prices names as the
                            // active read/write arrays. All of these are static, so they replace
                            // whatever an earlier screen left there.
                            MarketModel.marketListReadMethodNames = new String[] {"getMarketID", "getStockName", "getNewPrice",
                                    "getRose", "getUpsDowns", "getOpeningPrice", "getMostPrice", "getLowestPrice", "getInHand",
                                    "getAmountMoney", "getRiseNumber", "getPlateNumber", "getDownNumber", "getStockCode"};
                            MarketModel.marketListWriteMethodNames = new String[] {"setMarketID", "setStockName", "setNewPrice",
                                    "setRose", "setUpsDowns", "setOpeningPrice", "setMostPrice", "setLowestPrice", "setInHand",
                                    "setAmountMoney", "setRiseNumber", "setPlateNumber", "setDownNumber", "setStockCode"};
                            MarketModel.setReadMethodNames(MarketModel.getMarketPricesReadMethodNames());
                            MarketModel.setWriteMethodNames(MarketModel.getMarketPricesWriteMethodNames());
                            synchronized (MarketServiceImpl.this.marketDataFlowParser) {
                            MarketServiceImpl.this.marketDataFlowParser.load(((NetResponse)object).getData());
                            ArrayList<MarketModel> marketList = MarketServiceImpl.this.marketDataFlowParser.parserMarketPricesListDataFlow();
                            // The Intent below carries only the title, so the parsed list travels
                            // through this static field. The field is assigned before the screen
                            // is started.
                            MarketActivity.dapanHQList = marketList;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("secondLevelName", secondLevelName);
            				MarketServiceImpl.this.runOnUiThread(intent, DaPanHQActivity.class);
                        } catch (Exception e) { 
                            MarketServiceImpl.this.mActivity.showExceptionToast(e); 
                        } finally {
                            MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
                        }
					}

					@Override
					public void onFail(Exception exception) {
						MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
					}
        });
    	addRequest(httpPost);
    }

    /**
     * Loads time-line data for the clicked stock, records the stock in the browsing history and
     * hands the list to putArrayListValues under key timelinekey, together with the market_detail
     * layout and MarketActivity as target. On success the menu type is set to 1 before any
     * parsing; 1 is the value the time-line display paths check. A parse or history error becomes
     * a toast, and the dialog is closed either way.
     */
    public void getTime(final String sUrl) throws NetException {
    	mActivity.cancelRequest();
    	AsyncHttpPost httpPost = new AsyncHttpPost(3, sUrl, null,
    			"utf-8", new RequestResultCallBack() {
    				
    			@Override
    			public void onSuccess(Object object) {
    				MarketActivity.setMenuType(1);
                    try {
                    	ArrayList<MarketModel> timeLineMarketList = XMLPost.wrapTimeData(((NetResponse)object).getData());
                    	// History is saved before the data is passed on. An empty list makes
                    	// saveHistory throw on get(0); the catch below turns that into a toast and
                    	// putArrayListValues is skipped.
                    	MarketServiceImpl.this.saveHistory(timeLineMarketList);
                        MarketServiceImpl.this.putArrayListValues("timelinekey", timeLineMarketList,
                        		"layoutID", R.layout.market_detail, MarketServiceImpl.clazz);
                    } catch (Exception e) { 
                    	MarketServiceImpl.this.mActivity.showExceptionToast(e); 
					} finally {
                        MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
                    }
    			}

    			@Override
    			public void onFail(Exception exception) {
    				MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
    			}
    		});
    	addRequest(httpPost);
    }

    /**
     * Starts the request on the shared DefaultThreadPool first, then adds it to the activity's
     * request list returned by getmRequestList().
     */
    private void addRequest(AsyncHttpPost httpPost) {
		DefaultThreadPool.getInstance().execute(httpPost);
		mActivity.getmRequestList().add(httpPost);
	}

    /**
     * Keeps a most-recent-first list of viewed stocks in the default SharedPreferences under
     * historyView. Entries have the form marketId,name,code and each ends with ';'. The head
     * element of the time-line list supplies the new entry. Example: the stored value 'A;B;C;'
     * becomes 'B;A;C;' when the user opens B. At most 20 entries are written, so the oldest one is
     * dropped once a 21st arrives.
     */
    private void saveHistory(ArrayList<MarketModel> timeLineMarketList) {
    	SharedPreferences historyViewPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
    	StringBuffer oldHistoryViewBuffer = new StringBuffer(historyViewPrefs.getString("historyView", ""));
    	
    	MarketModel headMarketModel = timeLineMarketList.get(0);
        String stockName = headMarketModel.getStockName();
        // The time-line head may carry no name. In that case the name of the stock clicked in the
        // list is stored instead.
        if (StringUtils.isNull(stockName)) {
            stockName = getOnItemClickedMarketModel().getStockName();
        }
        String stockCode = StringUtils.stockCodeToString(headMarketModel.getStockCode());
        byte marketId = headMarketModel.getMarketID();
        StringBuffer currentAccessStock = new StringBuffer();
        currentAccessStock.append(marketId).append(",").append(stockName).append(",").append(stockCode);
        // This model is built only for comparison with the stored entries. Integer.parseInt throws
        // NumberFormatException if stockCodeToString yields non-digits, and that aborts the whole
        // save.
        MarketModel currentAccessModel = new MarketModel(marketId, 
        		Integer.parseInt(stockCode), stockName);
        
        if (!StringUtils.isNull(oldHistoryViewBuffer.toString())) {
        	// The trailing ';' is removed before splitting so the last element is not empty. Each
        	// piece is then split on ',' into market ID, name and code, in the same order the
        	// writer below uses.
        	String[] marketModelArray = oldHistoryViewBuffer.deleteCharAt(oldHistoryViewBuffer.length() - 1).toString().split(";");
        	List<MarketModel> historyModelList = new ArrayList<MarketModel>();
        	for (int i = 0; i < marketModelArray.length; i++) {
        		String modelStr = marketModelArray[i];
        		MarketModel tempModel = new MarketModel(modelStr.split(",")[0], 
                        modelStr.split(",")[1], 
                        modelStr.split(",")[2]);
        		historyModelList.add(tempModel);
        	}
        	// Only the first entry that MarketModel.equals reports equal to the current stock is
        	// removed. Because break follows the removal at once, no index shift matters. The
        	// current stock then goes to index 0, so it appears once, at the front.
        	CopyOnWriteArrayList<MarketModel> copyList = new CopyOnWriteArrayList<MarketModel>(historyModelList);
			for (int i = 0; i < copyList.size(); i++) {
        		if (currentAccessModel.equals(copyList.get(i))) {
        			copyList.remove(i);
        			break;
        		}
        	}
        	copyList.add(0, currentAccessModel);

        	// 最多保留最近 20 条浏览记录
        	int tempCount = 0;
        	oldHistoryViewBuffer = new StringBuffer();
        	// tempCount is incremented before the test, so the loop stops on the 21st element.
        	// With 25 entries, elements 0 to 19 are written and 20 to 24 are dropped.
        	for (int i = 0; i < copyList.size(); i++) {
        		tempCount++;
        		if (21 == tempCount) {
        			break;
        		}
        		MarketModel marketModel = copyList.get(i);
        		oldHistoryViewBuffer.append(marketModel.getMarketID()).append(",").append(marketModel.getStockName())
        		.append(",").append(StringUtils.stockCodeToString(marketModel.getStockCode())).append(";");
        	}
        	
        } else {
        	// First visit with no stored history: the single entry is written with its terminating
        	// ';', the same shape the branch above produces.
        	oldHistoryViewBuffer.append(currentAccessStock).append(";");
        }
        
        // commit() writes synchronously and returns only after the preferences are stored.
        historyViewPrefs.edit().putString("historyView", oldHistoryViewBuffer.toString()).commit();
	}

    /**
     * Shows K-line data for one cycle and fetches only when needed. A request is made when the
     * cycle's cached list is missing, when the requested stock differs from MarketData.stockCode,
     * or when refreshType is 'timer'. Otherwise the cached list is shown at once. The method is
     * synchronized on this service, and response handling is serialized separately on lock. After
     * parsing, a timer refresh with KLineView.fuQuanType other than 2 goes through checkKLineData;
     * every other case goes straight to showKLine.
     */
    public synchronized void getKLineInViews(final String sUrl, final KLineView kLineView,
    		final String kLineCycle, final String refreshType, final MarketModel marketModel, final boolean clearCache) {
    	MarketData.kLineView = kLineView;
    	// When the requested stock differs from the cached one, the static rehabilitation label on
    	// KLineView is cleared so the previous stock's label is not drawn for the new one.
    	if (MarketData.stockCode != null && !MarketData.stockCode.equals(StringUtils.stockCodeToString(marketModel.getStockCode()))) {
    		KLineView.kLineRehabilitationLabel = "";
    	}
    	
    	if (MarketData.getKLineMarketList(kLineCycle) == null || 
    			!MarketData.stockCode.equals(StringUtils.stockCodeToString(marketModel.getStockCode())) 
    			|| refreshType.equals("timer")) {
    		
    		mActivity.cancelRequest();
    		AsyncHttpPost httpPost = new AsyncHttpPost(3, sUrl, null,
    				"utf-8", new RequestResultCallBack() {
    					
						@Override
						public void onSuccess(Object object) {
							synchronized (lock) {
								// With clearCache set, MarketData.iniKLineData() runs before this
								// response's list is stored, and it does so even if the menu test
								// below then drops the response.
								if (clearCache) {
									MarketData.iniKLineData();
								}
								
								// The result is stored only while the menu type is still 2 and
								// either the refresh is not timer-driven or its cycle matches
								// KLineView.currentLineCycle. A timer response for a cycle the
								// user has left is therefore discarded.
								if (2 == MarketActivity.getMenuType() &&
										(!"timer".equals(refreshType) || kLineCycle == KLineView.currentLineCycle)) {
									synchronized (MarketServiceImpl.this.marketDataFlowParser) {
									MarketServiceImpl.this.marketDataFlowParser.load(((NetResponse)object).getData());
									ArrayList<MarketModel> kLineMarketList = MarketServiceImpl.this.marketDataFlowParser.parserZlibKLineDataFlow();
									// Cycle-to-slot mapping: M5→0, M15→1, M30→2, M60→3, D1→4,
									// D5→5, D30→6. Any other cycle string is parsed but stored
									// nowhere, leaving the array unchanged.
									if (kLineCycle.equals("M5")) {
										MarketData.kLineMarketList[0] = kLineMarketList;
									} else if (kLineCycle.equals("M15")) {
										MarketData.kLineMarketList[1] = kLineMarketList;
									} else if (kLineCycle.equals("M30")) {
										MarketData.kLineMarketList[2] = kLineMarketList;
									} else if (kLineCycle.equals("M60")) {
										MarketData.kLineMarketList[3] = kLineMarketList;
									} else if (kLineCycle.equals("D1")) {
										MarketData.kLineMarketList[4] = kLineMarketList;
									} else if (kLineCycle.equals("D5")) {
										MarketData.kLineMarketList[5] = kLineMarketList;
									} else if (kLineCycle.equals("D30")) {
										MarketData.kLineMarketList[6] = kLineMarketList;
									}
									}

									// This local shadows the marketModel parameter. Cache identity
									// is taken from the clicked stock, and these stored values are
									// what the next call compares against when deciding whether to
									// refetch.
									MarketModel marketModel = MarketServiceImpl.getOnItemClickedMarketModel();
									byte marketID = marketModel.getMarketID();
									String stockCode = StockDataTool.stockCodeToString(marketModel.getStockCode());
									MarketData.marketID = marketID;
									MarketData.stockCode = stockCode;
									KLineView.currentLineCycle = kLineCycle;

									if (KLineView.fuQuanType != 2 && "timer".equals(refreshType)) {
										checkKLineData(kLineView, kLineCycle, refreshType, marketID, stockCode);
									} else {
										showKLine(kLineView, refreshType, KLineView.currentLineCycle);
									}
								}
							}
						}

						@Override
						public void onFail(Exception exception) {
							// On failure the exception is only shown as a toast. No cache field is
							// touched.
							MarketServiceImpl.this.mActivity.showExceptionToast(exception);
						}
            });
    		addRequest(httpPost);
        } else {
        	// Cache hit: nothing is fetched and no callback will run, so the loading dialog is
        	// closed here before drawing.
        	mActivity.getDownloadingDlg().dismiss();
        	showKLine(kLineView, refreshType, kLineCycle);
        }
    }

    /**
     * Loads the M_KLineFuQuanModel, DDE, historical big-order, ZLX and SHX data for the stock in
     * one combined request, unless MarketData.kLineHasData() reports the data already present. In
     * either case showKLine follows. The query carries five commands, and DataHelper.moreFilesGet
     * splits the reply into byte blocks in the same order.
     */
    public void checkKLineData(final KLineView kLineView, final String kLineCycle,
    		final String refreshType, byte marketID, String stockCode){
    	if(!MarketData.kLineHasData()){
    		mActivity.cancelRequest();
    		// The file path part uses the clicked stock's code, while the CODE parameters use the
    		// marketID and stockCode arguments. When called from getKLineInViews, all of these
    		// come from the same clicked model.
    		String path = "http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&/pm/qg/" +
    		StockDataTool.stockCodeToString(getOnItemClickedMarketModel().getStockCode()) +
    		".xml?CMD=HIS_DDE&CODE=" + marketID + "|" + stockCode + ",-1|110?CMD=HIS_BIGORDER&CODE=" +
    		marketID + "|" + stockCode + ",-1|110?CMD=ZLX&CODE=" +
    		marketID + "|" + stockCode + ",-1|110?CMD=SHX&CODE=" +
    		marketID + "|" + stockCode + ",-1|110";
    		AsyncHttpPost httpPost = new AsyncHttpPost(3, path, null,
    				"utf-8", new RequestResultCallBack() {
    					
    					@Override
    					public void onSuccess(Object object) {
                            synchronized (lock) {
                                List<byte[]> datas = DataHelper.moreFilesGet(new ByteArrayInputStream((
                                        (NetResponse) object).getData()));
                                // Blocks are parsed in order 0 to 4. If one throws, the fields
                                // before it keep their new values and the fields after it keep
                                // their old ones. The exception is only printed, and display still
                                // proceeds below.
                                try {
                                    MarketData.fuQuanData = M_KLineFuQuanModel.parse(datas.get(0));
                                    MarketData.ddeData = M_KLineDDEModel.parse(datas.get(1));
                                    MarketData.hisBigOrderData = M_KLineHisBigOrderModel.parse(datas.get(2));
                                    MarketData.zlxData = M_KLineZLXorSHXModel.parse(datas.get(3));
                                    MarketData.shxData = M_KLineZLXorSHXModel.parse(datas.get(4));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Same menu and cycle test as in getKLineInViews, repeated because
                                // the user may switch tab or cycle while this second request runs.
                                if (2 == MarketActivity.getMenuType() &&
                                        (!"timer".equals(refreshType) || kLineCycle == KLineView.currentLineCycle)) {
                                    MarketServiceImpl.this.showKLine(kLineView, refreshType, kLineCycle);
                                }
                            }
						}

						@Override
						public void onFail(Exception exception) {
							MarketServiceImpl.this.mActivity.showExceptionToast(exception);
						}
            });
    		addRequest(httpPost);
    	} else {
    		showKLine(kLineView, refreshType, kLineCycle);
    	}
    }

	/**
	 * Runs on the UI thread and repeats the menu and cycle test, so a response that arrives after
	 * the user left the K-line tab changes nothing. When the test passes, the indicator data is
	 * set from MarketData. The bar list is replaced only when the cycle's cached list exists and
	 * is non-empty, and invalidate() then redraws the view before the dialog is closed.
	 */
	public void showKLine(final KLineView kLineView, final String refreshType, final String kLineCycle) {
    	mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (2 == MarketActivity.getMenuType() &&
						(!"timer".equals(refreshType) || kLineCycle == KLineView.currentLineCycle)) {
					kLineView.showSelf(kLineView);
				
					kLineView.setKLineFuQuanData(MarketData.fuQuanData);
					kLineView.setL2IndexData(MarketData.ddeData, MarketData.hisBigOrderData,
							MarketData.zlxData, MarketData.shxData);
				
					if (2 == MarketActivity.getMenuType() && 
							(!"timer".equals(refreshType) || kLineCycle == KLineView.currentLineCycle)) {
						if (MarketData.getKLineMarketList(kLineCycle) != null && 
								MarketData.getKLineMarketList(kLineCycle).size() > 0) {
							kLineView.setkLineDataList(MarketData.getKLineMarketList(kLineCycle));
						}
						KLineView.currentLineCycle = kLineCycle;
						kLineView.invalidate();
						MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
					}
					
				}
			}
		});
    }

    /**
     * Reuses the cached time-line when sUrl equals MarketData.timeLineUrl and type is not 1; type
     * 1 forces a reload. On reload, the callback acts only while the menu type is 1. It stores the
     * URL, view and parsed list in MarketData and then displays them. Parse errors are turned into
     * the returned response by handleException, and the response object goes back to executeGet.
     */
    public void getTimeLineInViews(final String sUrl, final TimeLineView timeLineView, int type) {
		if (MarketData.timeLineUrl != null && sUrl.equals(MarketData.timeLineUrl) && type != 1) {
			timeLineViewShow();
			
		} else {
			executeGet(new INetCallBack() {
    			
    			@Override
				public Object doInNetWorkResult(NetResponse nr) {
            		if (1 == MarketActivity.getMenuType()) {
                        MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();

                        try {
                            // The URL and view are cached before parsing. If wrapTimeData then
                            // throws, timeLineUrl already matches, so the next call without type 1
                            // reuses the older timeLineMarketList.
                            MarketData.timeLineUrl = sUrl;
                            MarketData.timeLineView = timeLineView;

                            MarketData.timeLineMarketList = XMLPost.wrapTimeData(nr.getData());
                            timeLineViewShow();
                        } catch (Exception e) {
                            nr = MarketServiceImpl.this.handleException(MarketServiceImpl.this.mActivity, e, nr);
                        } finally {
                            MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
                        }
                    }
                    return nr;
                }
            }, sUrl);
		}
	}

	/**
	 * Shows the cached list in the cached view. It reads MarketData.timeLineView, so it depends on
	 * an earlier getTimeLineInViews having stored a view. Nothing happens unless the menu type is
	 * 1 when the Runnable actually runs.
	 */
	public	void timeLineViewShow() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (1 == MarketActivity.getMenuType()) {
					MarketData.timeLineView.showSelf(MarketData.timeLineView);
					MarketData.timeLineView.setTimeLineMarketListModel(MarketData.timeLineMarketList);
					MarketData.timeLineView.invalidate();

					MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
				}
			}
		});
	}
	
	
	/**
	 * fileNumber 5 routes to the five-level order book, together with its type flag. Every other
	 * value goes to the ten-level path, which takes no type and keeps no cache.
	 */
	public void getHandicapInViews(final String sUrl, final HandicapView handicapView, int fileNumber, int type) {

		if (fileNumber == 5) {
			getFifthHandicapInViews(sUrl, handicapView, type);
		} else {
			getTenthHandicapInViews(sUrl, handicapView);
		}
	}

    /**
     * Acts only while the menu type is 3 and HandicapView.status is 5; otherwise it returns
     * without doing anything, and no dialog is closed. A request for the same URL with type other
     * than 1 redisplays MarketData.pankouModel. Any other request is fetched, cached with its URL
     * and view, and then shown.
     */
    public synchronized void getFifthHandicapInViews(final String sUrl, final HandicapView handicapView, int type) {
		if (3 == MarketActivity.getMenuType()) {
			if (5 == HandicapView.status) {
				if (MarketData.pankouUrl != null && sUrl.equals(MarketData.pankouUrl) && type != 1) {
					handicapViewShow();
					
				} else {
					mActivity.cancelRequest();
				
					AsyncHttpPost httpPost = new AsyncHttpPost(3, sUrl, null,
							"utf-8", new RequestResultCallBack() {
								
						@Override
						public void onSuccess(Object object) {
							MarketModel marketModel;
							synchronized (MarketServiceImpl.this.marketDataFlowParser) {
							MarketServiceImpl.this.marketDataFlowParser.load(((NetResponse)object).getData());
							marketModel = MarketServiceImpl.this.marketDataFlowParser.parserFifthDataFlow();
							}
							// The cache is written even if the user has switched tabs in the
							// meantime. showHandicapViewModel itself skips the drawing in that
							// case.
							MarketData.pankouUrl = sUrl;
							MarketData.pankouModel = marketModel;
							MarketData.handicapView = handicapView;
							MarketServiceImpl.this.showHandicapViewModel(handicapView, marketModel);
							
						}

						@Override
						public void onFail(Exception exception) {
							MarketServiceImpl.this.mActivity.showExceptionToast(exception);
						}
					});
					addRequest(httpPost);
				}
		
			}
		}
	}

	/**
	 * Redisplays the cached order book. showHandicapViewModel posts another Runnable, so the
	 * fields are filled on a later UI-thread turn, after this invalidate().
	 */
	public void handicapViewShow() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (3 == MarketActivity.getMenuType()) {
					MarketData.handicapView.showSelf(MarketData.handicapView);
					showHandicapViewModel(MarketData.handicapView, MarketData.pankouModel);
					MarketData.handicapView.invalidate();

					MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
				}
			}
		});
	}
	
	/**
	 * Fills the order-book view on the UI thread when the menu type is 3 and the status is 5. A
	 * HandicapModel receives the five sell levels, the five buy levels and the quote fields. Any
	 * other model is treated as an index and shown in a list through HandicapAdapter. Exceptions
	 * are printed, and the dialog is closed in finally.
	 */
	public void showHandicapViewModel(final HandicapView handicapView, final MarketModel marketModel) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (3 == MarketActivity.getMenuType() && HandicapView.status == 5) {
						
						handicapView.showSelf(handicapView);
						mActivity.findViewById(R.id.btn_fifth_quotation).setBackgroundResource(R.drawable.tab_r_hover);
						mActivity.findViewById(R.id.btn_grades_quotation).setBackgroundResource(R.drawable.btn_tab_two_selected);
						if (marketModel instanceof HandicapModel) {
							HandicapModel handicapModel = (HandicapModel)marketModel;

							// Each of these arrays is read at indices 0 to 4, so it must hold at
							// least five entries. A shorter array throws
							// ArrayIndexOutOfBoundsException, which is caught below and leaves the
							// remaining fields unchanged.
							int[] sellFifthFilePrices = handicapModel.getSellFilePrices();
							long[] sellFifthFileVolume = handicapModel.getSellFileVolumns();
							int[] buyFifthFilePrices = handicapModel.getBuyFilePrices();
							long[] buyFifthFileVolume = handicapModel.getBuyFileVolumns();

							mActivity.findViewById(R.id.market_detail_values).setVisibility(View.GONE);
							mActivity.findViewById(R.id.handicap_framebutton).setVisibility(View.VISIBLE);
							mActivity.findViewById(R.id.tenth_linerlayout).setVisibility(View.INVISIBLE);
							mActivity.findViewById(R.id.fifth_linerlayout).setVisibility(View.VISIBLE);
							mActivity.findViewById(R.id.list_index_linerlayout).setVisibility(View.INVISIBLE);
							
							// The decimal count comes from StockDataTool.getStockDecimalCount for
							// the stock code. It formats the current price and the change, and it
							// is passed to every getPriceColor call. Level prices, average, last
							// close, open, high and low are formatted with a fixed 2 instead.
							int priceEndLength = StockDataTool.getStockDecimalCount(0, handicapModel.getStockCode());
							String nowPrice = StockDataTool.formatFloat(handicapModel.getNewPrice(), ".", priceEndLength);
							// The change percent is computed from the new price and the last
							// close. Through StringUtils.getEnergyColor it picks the one color
							// shared by the current price, the change and the percent fields.
							String upDownPercent = StockDataTool.zhangfuString(handicapModel.getNewPrice(), handicapModel.getLastReceived());
							int priceColorResourceId = MarketServiceImpl.this.mActivity.getResources()
							.getColor(StringUtils.getEnergyColor(upDownPercent));
							int yellowColorResourceId = MarketServiceImpl.this.mActivity.getResources()
							.getColor(R.color.solid_yellow);
							int whiteColorResourceId = MarketServiceImpl.this.mActivity.getResources()
							.getColor(R.color.solid_white);
							String zdz = StockDataTool.formatFloat(handicapModel.getNewPrice() - handicapModel.getLastReceived(), ".", priceEndLength);

							
							// Sell levels are filled from the fifth (index 4) down to the first.
							// Each price is colored against the last close by getPriceColor, and
							// each volume is shown in yellow.
							TextView tv_sell_quotation5 = handicapView.getTv_sell_quotation5();
							TextView tv_sell_principal_amount5 = handicapView.getTv_sell_principal_amount5();
							tv_sell_quotation5.setText(StockDataTool.formatFloat(sellFifthFilePrices[4], ".", 2));
							tv_sell_principal_amount5.setText(StockDataTool.pankouVolumeToString(sellFifthFileVolume[4]));

							tv_sell_quotation5.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength, 
									sellFifthFilePrices[4], handicapModel.getLastReceived()));
							tv_sell_principal_amount5.setTextColor(yellowColorResourceId);
							
							TextView tv_sell_quotation4 = handicapView.getTv_sell_quotation4();
							TextView tv_sell_principal_amount4 = handicapView.getTv_sell_principal_amount4();
							tv_sell_quotation4.setText(StockDataTool.formatFloat(sellFifthFilePrices[3], ".", 2));
							tv_sell_principal_amount4.setText(StockDataTool.pankouVolumeToString(sellFifthFileVolume[3]));

							tv_sell_quotation4.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength,
									sellFifthFilePrices[3], handicapModel.getLastReceived()));
							tv_sell_principal_amount4.setTextColor(yellowColorResourceId);
							
							TextView tv_sell_quotation3 = handicapView.getTv_sell_quotation3();
							TextView tv_sell_principal_amount3 = handicapView.getTv_sell_principal_amount3();
							tv_sell_quotation3.setText(StockDataTool.formatFloat(sellFifthFilePrices[2], ".", 2));
							tv_sell_principal_amount3.setText(StockDataTool.pankouVolumeToString(sellFifthFileVolume[2]));

							tv_sell_quotation3.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength, 
									sellFifthFilePrices[2], handicapModel.getLastReceived()));
							tv_sell_principal_amount3.setTextColor(yellowColorResourceId);
							
							TextView tv_sell_quotation2 = handicapView.getTv_sell_quotation2();
							TextView tv_sell_principal_amount2 = handicapView.getTv_sell_principal_amount2();
							tv_sell_quotation2.setText(StockDataTool.formatFloat(sellFifthFilePrices[1], ".", 2));
							tv_sell_principal_amount2.setText(StockDataTool.pankouVolumeToString(sellFifthFileVolume[1]));

							tv_sell_quotation2.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength, 
									sellFifthFilePrices[1], handicapModel.getLastReceived()));
							tv_sell_principal_amount2.setTextColor(yellowColorResourceId);
							
							TextView tv_sell_quotation1 = handicapView.getTv_sell_quotation1();
							TextView tv_sell_principal_amount1 = handicapView.getTv_sell_principal_amount1();
							tv_sell_quotation1.setText(StockDataTool.formatFloat(sellFifthFilePrices[0], ".", 2));
							tv_sell_principal_amount1.setText(StockDataTool.pankouVolumeToString(sellFifthFileVolume[0]));

							tv_sell_quotation1.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength, 
									sellFifthFilePrices[0], handicapModel.getLastReceived()));
							tv_sell_principal_amount1.setTextColor(yellowColorResourceId);
							
							
							
							
							// Buy levels follow the same pattern, again from index 4 down to 0,
							// with prices colored against the last close.
							TextView tv_buy_quotation5 = handicapView.getTv_buy_quotation5();
							TextView tv_buy_principal_amount5 = handicapView.getTv_buy_principal_amount5();
							tv_buy_quotation5.setText(StockDataTool.formatFloat(buyFifthFilePrices[4], ".", 2));
							tv_buy_principal_amount5.setText(StockDataTool.pankouVolumeToString(buyFifthFileVolume[4]));

							tv_buy_quotation5.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength, 
									buyFifthFilePrices[4], handicapModel.getLastReceived()));
							tv_buy_principal_amount5.setTextColor(yellowColorResourceId);
							
							TextView tv_buy_quotation4 = handicapView.getTv_buy_quotation4();
							TextView tv_buy_principal_amount4 = handicapView.getTv_buy_principal_amount4();
							tv_buy_quotation4.setText(StockDataTool.formatFloat(buyFifthFilePrices[3], ".", 2));
							tv_buy_principal_amount4.setText(StockDataTool.pankouVolumeToString(buyFifthFileVolume[3]));

							tv_buy_quotation4.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength, 
									buyFifthFilePrices[3], handicapModel.getLastReceived()));
							tv_buy_principal_amount4.setTextColor(yellowColorResourceId);
							
							TextView tv_buy_quotation3 = handicapView.getTv_buy_quotation3();
							TextView tv_buy_principal_amount3 = handicapView.getTv_buy_principal_amount3();
							tv_buy_quotation3.setText(StockDataTool.formatFloat(buyFifthFilePrices[2], ".", 2));
							tv_buy_principal_amount3.setText(StockDataTool.pankouVolumeToString(buyFifthFileVolume[2]));

							tv_buy_quotation3.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength, 
									buyFifthFilePrices[2], handicapModel.getLastReceived()));
							tv_buy_principal_amount3.setTextColor(yellowColorResourceId);
							
							TextView tv_buy_quotation2 = handicapView.getTv_buy_quotation2();
							TextView tv_buy_principal_amount2 = handicapView.getTv_buy_principal_amount2();
							tv_buy_quotation2.setText(StockDataTool.formatFloat(buyFifthFilePrices[1], ".", 2));
							tv_buy_principal_amount2.setText(StockDataTool.pankouVolumeToString(buyFifthFileVolume[1]));

							tv_buy_quotation2.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength, 
									buyFifthFilePrices[1], handicapModel.getLastReceived()));
							tv_buy_principal_amount2.setTextColor(yellowColorResourceId);
							
							TextView tv_buy_quotation1 = handicapView.getTv_buy_quotation1();
							TextView tv_buy_principal_amount1 = handicapView.getTv_buy_principal_amount1();
							tv_buy_quotation1.setText(StockDataTool.formatFloat(buyFifthFilePrices[0], ".", 2));
							tv_buy_principal_amount1.setText(StockDataTool.pankouVolumeToString(buyFifthFileVolume[0]));

							tv_buy_quotation1.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength, 
									buyFifthFilePrices[0], handicapModel.getLastReceived()));
							tv_buy_principal_amount1.setTextColor(yellowColorResourceId);


							
							
							
							TextView tv_nowprice = handicapView.getTv_nowprice();
							tv_nowprice.setText(nowPrice);
							tv_nowprice.setTextColor(priceColorResourceId);

							TextView tv_avgprice = handicapView.getTv_avgprice();
							tv_avgprice.setText(StockDataTool.formatFloat(handicapModel.getAveragePrice(), ".", 2));
							tv_avgprice.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength, 
									handicapModel.getAveragePrice(), handicapModel.getLastReceived()));
							
							TextView tv_ups_downs = handicapView.getTv_ups_downs();
							tv_ups_downs.setText(zdz);
							tv_ups_downs.setTextColor(priceColorResourceId);

							TextView tv_rose = handicapView.getTv_rose();
							tv_rose.setText(upDownPercent);
							tv_rose.setTextColor(priceColorResourceId);

							TextView tv_in_hand = handicapView.getTv_in_hand();
							tv_in_hand.setText(StockDataTool.volumeToString(handicapModel.getInHand()));
							tv_in_hand.setTextColor(yellowColorResourceId);

							TextView tv_now_hand = handicapView.getTv_now_hand();
							tv_now_hand.setText(handicapModel.getNowHand() + "");
							tv_now_hand.setTextColor(yellowColorResourceId);

							TextView tv_total = handicapView.getTv_total();
							tv_total.setText(StockDataTool.pankouVolumeToString(handicapModel.getAmountMoney()));
							tv_total.setTextColor(yellowColorResourceId);
							
							TextView tv_lastreceive = handicapView.getTv_lastreceive();
							tv_lastreceive.setText(StockDataTool.formatFloat(handicapModel.getLastReceived(), ".", 2));
							tv_lastreceive.setTextColor(MarketServiceImpl.this.mActivity
									.getResources().getColor(R.color.solid_white));
							
							TextView tv_openprice = handicapView.getTv_openprice();
							tv_openprice.setText(StockDataTool.formatFloat(handicapModel.getOpeningPrice(), ".", 2));
							tv_openprice.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength,
									handicapModel.getOpeningPrice(), handicapModel.getLastReceived()));
							
							TextView tv_mostprice = handicapView.getTv_mostprice();
							tv_mostprice.setText(StockDataTool.formatFloat(handicapModel.getMostPrice(), ".", 2));
							tv_mostprice.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength,
									handicapModel.getMostPrice(), handicapModel.getLastReceived()));

							TextView tv_lowest = handicapView.getTv_lowest();
							tv_lowest.setText(StockDataTool.formatFloat(handicapModel.getLowestPrice(), ".", 2));
							tv_lowest.setTextColor(StringUtils.getPriceColor(MarketServiceImpl.this.mActivity, priceEndLength,
									handicapModel.getLowestPrice(), handicapModel.getLastReceived()));

							// The amplitude is derived by StockDataTool.zhenfCount from the high,
							// the low and the last close, and is shown in white.
							TextView tv_amplitude = handicapView.getTv_amplitude();
                            tv_amplitude.setText(StockDataTool
                                    .zhenfCount(handicapModel.getMostPrice(), handicapModel.getLowestPrice(), handicapModel.getLastReceived()));
                            tv_amplitude.setTextColor(whiteColorResourceId);

							TextView tv_volume_ratio = handicapView.getTv_volume_ratio();
							tv_volume_ratio.setText(StockDataTool.formatFloat(handicapModel.getVolumeRatio(), ".", 2));
							tv_volume_ratio.setTextColor(yellowColorResourceId);

							TextView tv_exchange = handicapView.getTv_exchange();
							tv_exchange.setText(StockDataTool.hslToString(handicapModel.getExchange()));
							tv_exchange.setTextColor(whiteColorResourceId);
							
							// The inner volume is green and the outer volume red, whatever their
							// values.
							TextView tv_inner_disk = handicapView.getTv_inner_disk();
							tv_inner_disk.setText(StockDataTool.innerExtraToString(handicapModel.getInnerDisk()));
							tv_inner_disk.setTextColor(MarketServiceImpl.this.mActivity
									.getResources().getColor(R.color.solid_green));

							TextView tv_outer_disk = handicapView.getTv_outer_disk();
							tv_outer_disk.setText(StockDataTool.innerExtraToString(handicapModel.getOutDisk()));
							tv_outer_disk.setTextColor(MarketServiceImpl.this.mActivity
									.getResources().getColor(R.color.solid_red));
						} else { // 指数列表
							// Index branch: hides the detail values and, if it is visible, the
							// order-book frame, then shows the index list with a new
							// HandicapAdapter built over the model.
							mActivity.findViewById(R.id.market_detail_values).setVisibility(View.GONE);
							if(mActivity.findViewById(R.id.handicap_framebutton).getVisibility() == View.VISIBLE){
								mActivity.findViewById(R.id.handicap_framebutton).setVisibility(View.GONE);
							}
							mActivity.findViewById(R.id.list_index_linerlayout).setVisibility(View.VISIBLE);
							ListView lv = (ListView) mActivity.findViewById(R.id.market_index_list);
							HandicapAdapter adapter = new HandicapAdapter(MarketServiceImpl.this.mActivity, marketModel);
							lv.setAdapter(adapter);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mActivity.getDownloadingDlg().dismiss();
				}
			}
		});
	}
	
    /**
     * Ten-level view, active only while the menu type is 3 and the status is 10. It chains two
     * requests. The first parses the ten-level book. Its success handler then requests the order
     * queue of the clicked stock, keyed as marketID|code. Only the second success updates the
     * view, using both results. Each stage re-checks the menu type and status, since either may
     * change while a request runs.
     */
    public synchronized void getTenthHandicapInViews(final String sUrl, final HandicapView handicapView) {
		if (3 == MarketActivity.getMenuType()) {
			if(10 == HandicapView.status){
				mActivity.cancelRequest();
			
				AsyncHttpPost httpPost = new AsyncHttpPost(3, sUrl, null,
						"utf-8", new RequestResultCallBack() {
							
					@Override
					public void onSuccess(Object object) {
						final HandicapModel _handicapModel;
						synchronized (MarketServiceImpl.this.marketDataFlowParser) {
						MarketServiceImpl.this.marketDataFlowParser.load(((NetResponse)object).getData());
						_handicapModel = (HandicapModel)MarketServiceImpl.this.marketDataFlowParser.parserTenthDataFlow();
						}
						
						// The queue request is keyed by the clicked model, not by anything in the
						// first response.
						MarketModel marketModel = getOnItemClickedMarketModel();
						String code = StringUtils.stockCodeToString(marketModel.getStockCode());
						String codeOne = marketModel.getMarketID() + "|" + code;
						String path = "http://quote.example/Quote.dll?USER=DEMO?CMD=ORDER_QUEUE&"
							+ "CODE=" + codeOne;
						AsyncHttpPost sellBuyListHttpPost = new AsyncHttpPost(3, 
								path, null, "utf-8", new RequestResultCallBack() {
							
							@Override
							public void onSuccess(Object object) {
								if (3 == MarketActivity.getMenuType() &&
										HandicapView.status == 10) {
									final List<HandicapModel> handicapModelList;
									synchronized (MarketServiceImpl.this.marketDataFlowParser) {
									MarketServiceImpl.this.marketDataFlowParser.load(((NetResponse)object).getData());
									handicapModelList = MarketServiceImpl.this.marketDataFlowParser.parsertransactionQueueDataFlow();
									}
									MarketServiceImpl.this.mActivity.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											try {
												if(3 == MarketActivity.getMenuType() &&
														HandicapView.status == 10){
													handicapView.showSelf(handicapView);
													mActivity.findViewById(R.id.handicap_framebutton).setVisibility(View.VISIBLE);
													mActivity.findViewById(R.id.tenth_linerlayout).setVisibility(View.VISIBLE);
													mActivity.findViewById(R.id.fifth_linerlayout).setVisibility(View.INVISIBLE);
													mActivity.findViewById(R.id.list_index_linerlayout).setVisibility(View.INVISIBLE);

													// The sell and buy level lists come from the first
													// response, each generated for 10 levels. The queue
													// rows further down come from the second response.
													FixColumnAdapter adapter_two = new FixColumnAdapter( 
													MarketServiceImpl.this.mActivity,
															_handicapModel.generatorSellMarketList(10, _handicapModel), 2);
													handicapView.getLvSellGradesQuotation().setAdapter(adapter_two);
													FixColumnAdapter adapter_three = new FixColumnAdapter( 
													MarketServiceImpl.this.mActivity,
															_handicapModel.generatorBuyMarketList(10, _handicapModel), 3);
													handicapView.getLvBuyGradesQuotation().setAdapter(adapter_three);
													// The queue parser's list is read with the sell
													// queue at index 0 and the buy queue at index 1.
													HandicapModel handicapSellModel = handicapModelList.get(0);
													HandicapModel handicapBuyModel = handicapModelList.get(1);
													
													handicapView.getTvSellQuotation().setText(
															StockDataTool.formatFloat(handicapSellModel.getNowPrice(), ".", 2));
													handicapView.getTvPenSellNumber().setText(handicapSellModel.getTotalNumber() + "笔");
													
													if (handicapSellModel.getNowHands() != null && handicapSellModel.getNowHands().length > 0) {
														List<String> tempHandSellList = new ArrayList<String>();
														List<MarketModel> handicapModelSellList = new ArrayList<MarketModel>();
														int totalSellHand = 0;
														for (int i = 0; i < handicapSellModel.getNowHands().length; i++) {
															int tempHand = handicapSellModel.getNowHands()[i];
															totalSellHand += tempHand;
															tempHandSellList.add(String.valueOf(tempHand));
														}
														// Hands per order uses integer division of the
														// summed hands by getActualNumber. For example, 25
														// hands over 4 orders shows 6.
														handicapView.getTvSellFewHands().setText((totalSellHand / handicapSellModel.getActualNumber()) + "手/笔");
														generateBuySellQuequeData(tempHandSellList, handicapModelSellList);
														handicapView.getLvSellQueue().setDivider(null);
														FixColumnAdapter adapter_sell7 = new FixColumnAdapter(
																MarketServiceImpl.this.mActivity, handicapModelSellList, 7);
														handicapView.getLvSellQueue().setAdapter(adapter_sell7);
													}
													
													handicapView.getTvBuyQuotation().setText(
															StockDataTool.formatFloat(handicapBuyModel.getNowPrice(), ".", 2));
													handicapView.getTvPenBuyNumber().setText(handicapBuyModel.getTotalNumber() + "笔");

													if (handicapBuyModel.getNowHands() != null && handicapBuyModel.getNowHands().length > 0) {
														List<String> tempHandBuyList = new ArrayList<String>();
														List<MarketModel> handicapModelBuyList = new ArrayList<MarketModel>();
														int totalBuyHand = 0;
														for (int i = 0; i < handicapBuyModel.getNowHands().length; i++) {
															int tempHand = handicapBuyModel.getNowHands()[i];
															totalBuyHand += tempHand;
															tempHandBuyList.add(String.valueOf(tempHand));
														}
														handicapView.getTvBuyFewHands().setText((totalBuyHand / handicapBuyModel.getActualNumber()) + "手/笔");
														generateBuySellQuequeData(tempHandBuyList, handicapModelBuyList);
														handicapView.getLvBuyQueue().setDivider(null);
														FixColumnAdapter adapter_buy7 = new FixColumnAdapter( 
														MarketServiceImpl.this.mActivity,
																handicapModelBuyList, 7);
														handicapView.getLvBuyQueue().setAdapter(adapter_buy7);
													}
													
													MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
												}
											
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
						
										// 每三个数量为一行，依次填入队列模型的三列
										private void generateBuySellQuequeData(List<String> tempHandList, List<MarketModel> handicapModelList) {
											// Worked example: the hands 5, 10, 3, 7, 2 give row 0
											// with name 5, price 10 and volume 3, and row 1 with
											// name 7 and price 2 but no volume. tempJ counts 0, 1,
											// 2 inside a row, and index moves to the next row
											// after every third value.
											int index = 0;
											int tempJ = 0;
											for (int i = 0; i < tempHandList.size(); i++) {
												String tempStr = tempHandList.get(i);
												if (tempJ == 0) {
													HandicapModel handicapModel = new HandicapModel();
													handicapModel.setSellFileName(tempStr);
													handicapModelList.add(handicapModel);
												} else if (1 == tempJ){
													((HandicapModel) handicapModelList.get(index)).setSellFilePrice(tempStr);
												} else if (2 == tempJ) {
													((HandicapModel) handicapModelList.get(index)).setSellFileVolumn(tempStr);
												}
												tempJ++;
												if (3 == tempJ) {
													tempJ = 0;
													index++;
												}
											}
										}
									});
								}
							}

						@Override
						public void onFail(Exception exception) {
							MarketServiceImpl.this.mActivity.showExceptionToast(exception);
						}
					});
					addRequest(sellBuyListHttpPost);
				}

				@Override
				public void onFail(Exception exception) {
					MarketServiceImpl.this.mActivity.showExceptionToast(exception);
				}
			});
			addRequest(httpPost);
			}
		}

	}

    /**
     * type 0 goes to getDetaiList; any other value goes to getDetailOneByOneInViews, which
     * receives the same type.
     */
    public void getDetailInViews(String sUrl, DetailView detailView, int type) {
		if (type == 0) {
			getDetaiList(sUrl, detailView, type);
		} else {
			getDetailOneByOneInViews(sUrl, detailView, type);
		}
	}

	/**
	 * Hides the detail values panel, cancels pending requests and fetches the list that
	 * XMLPost.wrapDetailList parses. The response is used only while the menu type is 4 and
	 * DetailView.type is 0, checked once in the network callback and again on the UI thread. It
	 * then highlights the first tab button, sets the right column title and shows the rows with
	 * FixColumnAdapter type 5. A flag of 1 on the clicked model hides the list header.
	 */
	public void getDetaiList(final String sUrl, final DetailView detailView, int type) {		
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mActivity.findViewById(R.id.market_detail_values).setVisibility(View.GONE);
			}
		});
		mActivity.cancelRequest();
		
		AsyncHttpPost httpPost = new AsyncHttpPost(3, sUrl, null,
				"utf-8", new RequestResultCallBack() {
					
			@Override
			public void onSuccess(Object object) {
				if (4 == MarketActivity.getMenuType() && 0 == DetailView.type) {
					ArrayList<MarketModel> detailList = XMLPost.wrapDetailList(((NetResponse)object).getData());
					final ArrayList<MarketModel> finalDetailList = detailList;
					
					MarketServiceImpl.this.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (4 == MarketActivity.getMenuType() && 0 == DetailView.type) {
									
									if (4 == MarketActivity.getMenuType()) {
										if (1 == getOnItemClickedMarketModel().getFlag()) {
											detailView.findViewById(R.id.market_detail_list_header).setVisibility(View.GONE);
										}
										mActivity.findViewById(R.id.btn_time_deal).setBackgroundResource(R.drawable.tab_r_hover);
										mActivity.findViewById(R.id.btn_one_by_one_deal).setBackgroundResource(R.drawable.btn_tab_two_selected);

										MarketServiceImpl.this.mActivity.findViewById(R.id.market_detail_data_section).setVisibility(View.VISIBLE);
										((TextView)MarketServiceImpl.this.mActivity.findViewById(R.id.win_data_right_title)).setText("现手");
										detailView.showSelf(detailView);

										FixColumnAdapter adapter = new FixColumnAdapter(MarketServiceImpl.this.mActivity, finalDetailList, 5);
										detailView.getLvDetail().setAdapter(adapter);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
							}
						}
					});
				}
			}

			@Override
			public void onFail(Exception exception) {
				MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
			}
		});
		addRequest(httpPost);
	}

    /**
     * Same flow as getDetaiList, except that it requires DetailView.type 1 and parses through the
     * shared parser. It also swaps which tab button is highlighted, uses adapter type 6 and sets a
     * different right column title.
     */
    public void getDetailOneByOneInViews(String sUrl, final DetailView detailView, int type) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mActivity.findViewById(R.id.market_detail_values).setVisibility(View.GONE);
			}
			
		});
		mActivity.cancelRequest();
		
		AsyncHttpPost httpPost = new AsyncHttpPost(3, sUrl, null,
				"utf-8", new RequestResultCallBack() {
					
			@Override
			public void onSuccess(Object object) {
				if (4 == MarketActivity.getMenuType() && 1 == DetailView.type) {
					ArrayList<MarketModel> detailList;
					synchronized (MarketServiceImpl.this.marketDataFlowParser) {
					MarketServiceImpl.this.marketDataFlowParser.load(((NetResponse)object).getData());
					detailList = MarketServiceImpl.this.marketDataFlowParser.parserOneByOneDataFlow();
					}
					final ArrayList<MarketModel> finalDetailList = detailList;
					
					MarketServiceImpl.this.mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								if (4 == MarketActivity.getMenuType() && 1 == DetailView.type) {
									
									if (4 == MarketActivity.getMenuType()) {
										if (1 == getOnItemClickedMarketModel().getFlag()) {
											detailView.findViewById(R.id.market_detail_list_header).setVisibility(View.GONE);
										}
										mActivity.findViewById(R.id.btn_time_deal).setBackgroundResource(R.drawable.btn_tab_two_selected);
										mActivity.findViewById(R.id.btn_one_by_one_deal).setBackgroundResource(R.drawable.tab_r_hover);

										MarketServiceImpl.this.mActivity.findViewById(R.id.market_detail_data_section).setVisibility(View.VISIBLE);
										((TextView)MarketServiceImpl.this.mActivity.findViewById(R.id.win_data_right_title)).setText("数量");
										detailView.showSelf(detailView);

										FixColumnAdapter adapter = new FixColumnAdapter(MarketServiceImpl.this.mActivity, finalDetailList, 6);
										detailView.getLvDetail().setAdapter(adapter);
									}
								}

							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
							}
						}
					});
				}
			}

			@Override
			public void onFail(Exception exception) {
				MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
			}
		});
		addRequest(httpPost);
	}

	@Override
	public void browseItemDetail(M_List_Model m_List_Model, MenuModel menu_Model) throws NetException {
		// Dispatches on the numeric id of the chosen menu entry; a non-numeric id throws
		// NumberFormatException before anything else runs. Most cases record selectedType, show a
		// loading dialog that a touch outside does not close, and start the matching fetch. That
		// fetch's callback opens the target screen with the entry name as secondLevelName.
		int id = Integer.parseInt(m_List_Model.getId());
        String url = "";
        String modelName = m_List_Model.getName();
        Intent intent = new Intent();
        intent.putExtra("secondLevelName", m_List_Model.getName());
        
        switch (id) {
		case 0: //自选股列表
			// 自选股网络请求webserver
			mActivity.getDownloadingDlg().show();
			mActivity.getDownloadingDlg().setCanceledOnTouchOutside(false);
			selectedType = 0;
			String requestParam = CreateRequestStrUtil.createPostStr("QueryStockRequest", 
					new String[] {"usertoken", "userid"}, new String[] {BaseActivity.user.getUserToken(), BaseActivity.user.getUid()});
			getMyStockList(modelName, "http://service.example/smp/self/stocklist.do", requestParam);
			break;
		case 1:
			// Users whose role is '1' are forwarded to ChangeAccountActivity with an explanatory
			// text and title instead of loading alerts. This is the only case that uses the Intent
			// built above.
			if ("1".equals(BaseActivity.getUser_2().getRole())) {
				intent.putExtra("loginShowInfo",
						"股票价格免费短信预警，注册用户赠送30条免费预警短信。当股价达到用户设定的价位时，系统会发送短信进行预警，帮助用户把握个股操作时机，使用户无论身在何地都可完成对个股的监控与关注。");
				intent.putExtra("type", "我的预警");
				ScreenManager.forwardScreen(mActivity, intent, ChangeAccountActivity.class);
			} else {
				mActivity.getDownloadingDlg().show();
				mActivity.getDownloadingDlg().setCanceledOnTouchOutside(false);
				selectedType = 1;
				getMyAlertList(modelName);
			}
			
			break;
		case 2:
			selectedType = 2;
			mActivity.getDownloadingDlg().show();
			mActivity.getDownloadingDlg().setCanceledOnTouchOutside(false);
			// Case 2 has no break. After building the market-prices URL it falls through into
			// default, which loads the list and records the URL. Ids with no case of their own
			// also reach default, with url still holding its initial value.
			url = URLUtils
					.generatorMarketPricesURL(BaseActivity.getUser_2().getUid(), BaseActivity.getUser_2().getUserToken());
		default:
			getDaPanMarketList(url, modelName, selectedType);
            setCurRequestURL(url);
			break;
		case 3:
			selectedType = 3;
			mActivity.getDownloadingDlg().show();
			mActivity.getDownloadingDlg().setCanceledOnTouchOutside(false);
			getSummaryRanking(modelName);
			break;
		case 4:
			mActivity.getDownloadingDlg().show();
			mActivity.getDownloadingDlg().setCanceledOnTouchOutside(false);
			selectedType = 4;
			getPlateMonitorList(modelName);
			break;
		case 5:
			selectedType = 5;
			mActivity.getDownloadingDlg().show();
			mActivity.getDownloadingDlg().setCanceledOnTouchOutside(false);
			getCategoryRanking(modelName);
			break;
		case 6:
			try {
				selectedType = 6;
				mActivity.getDownloadingDlg().show();
				mActivity.getDownloadingDlg().setCanceledOnTouchOutside(false);
				// getHistoryView throws NoDataException when no history is stored. That exception
				// is passed to handleException here.
				getHistoryView(modelName);
			} catch (Exception e) {
				handleException(mActivity, e, null);
			}
			break;
		}
	}

	/**
	 * Posts the watch-list query and parses the reply with XMLPost.wrapMyStockList. A parse
	 * failure shows a toast, closes the dialog and returns. On success, requestZXG fetches quotes
	 * and opens the list screen, closing the dialog in its own finally.
	 */
	public void getMyStockList(final String modelName, String url, String requestParam) {
    	mActivity.cancelRequest();
    	AsyncHttpPost httpPost = new AsyncHttpPost(1, url, requestParam,
				"utf-8", new RequestResultCallBack() {
					
        			@Override
					public void onSuccess(Object object) {
        				List<MarketModel> myStockList = null;
        				
        				try {
							myStockList = XMLPost.wrapMyStockList((byte[])object);
						} catch (Exception e) {
							MarketServiceImpl.this.mActivity.showExceptionToast(e);
							MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
							return;
						}
						MarketServiceImpl.this.requestZXG(modelName, myStockList, "myStock");
					}

					@Override
					public void onFail(Exception exception) {
						MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
					}
        });
    	addRequest(httpPost);
    }

    /**
     * Fetches quotes for the given stocks through ChStockServiceImpl.requestHQ inside this call,
     * on whichever thread invokes it: a network callback or the thread started in getHistoryView.
     * The user's stored watch list is replaced unless type is 'historyView', so viewing history
     * leaves it alone. The list, title and type are then passed to MyStockListActivity.
     */
    public void requestZXG(String modelName, List<MarketModel> myStockList, String type) {
    	try {
    		ArrayList<MarketModel> list = ChStockServiceImpl.getInstance().requestHQ(BaseActivity.user.getHqAddressUrl(), "utf-8", (ArrayList<MarketModel>)myStockList);
    		if (!"historyView".equals(type)) {
    			BaseActivity.user.setMyStockList(list);
    		}
    		generateZXGModel();
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("myStockList", (ArrayList) list);
            intent.putExtra("secondLevelName", modelName);
            intent.putExtra("type", type);
            runOnUiThread(intent, MyStockListActivity.class);
		} catch (Exception e) {
			// A StringIndexOutOfBoundsException is dropped without a toast; every other failure is
			// shown. The dialog is closed either way.
			if (!(e instanceof StringIndexOutOfBoundsException)) {
				mActivity.showExceptionToast(e);
			}
		} finally {
			mActivity.getDownloadingDlg().dismiss();
		}
	}

	/**
	 * Installs fifteen paired getter/setter names for the watch-list columns, where index i of one
	 * array matches index i of the other, and makes them the active MarketModel arrays. Because
	 * they are static, they stay in effect until another path, such as getDaPanMarketList or
	 * getPlateMonitorList, replaces them.
	 */
	private void generateZXGModel() {
		MarketModel.marketListReadMethodNames = new String[] {"getMarketID", "getChStockMarketType", "getChStockName",
				"getChStockNowPrice", "getChStockAmountOfIncrease", "getChStockUpDown", "getLastReceived",
				"getChStockTotalVolume", "getChStockCash", "getMostPrice", "getLowestPrice", "getChStockHsl",
				"getChStockLb", "getChStockZf", "getChStockSecuCode"};
		MarketModel.marketListWriteMethodNames = new String[] {"setMarketID", "setChStockMarketType", "setChStockName",
				"setChStockNowPrice", "setChStockAmountOfIncrease", "setChStockUpDown", "setLastReceived",
				"setChStockTotalVolume", "setChStockCash", "setMostPrice", "setLowestPrice", "setChStockHsl",
				"setChStockLb", "setChStockZf", "setChStockSecuCode"};
		MarketModel.writeMethodNames = MarketModel.marketListWriteMethodNames;
		MarketModel.readMethodNames = MarketModel.marketListReadMethodNames;
	}

    /**
     * Reads the historyView string written by saveHistory on the calling thread and throws
     * NoDataException at once if it is empty, so browseItemDetail can handle it. Parsing and
     * requestZXG then run on a new Thread. For example, '1,A,X;2,B,Y;' becomes two models in that
     * order, most recent first.
     */
    public void getHistoryView(final String modelName) {
    	final StringBuffer historyView = new StringBuffer(
    			PreferenceManager.getDefaultSharedPreferences(mActivity).getString("historyView", ""));
    	if (StringUtils.isNull(historyView.toString())) {
    		throw new NoDataException("No History View Records");
    	}
    	
    	new Thread() {

			@Override
			public void run() {
				// The final ';' is removed before splitting so the last element is not empty. This
				// works on the same StringBuffer captured from the preference read.
				String[] marketModelArray = historyView.deleteCharAt(historyView.length() - 1).toString().split(";");
				List<MarketModel> marketModelList = new ArrayList<MarketModel>();
		    	for (int i = 0; i < marketModelArray.length; i++) {
		    		String[] marketModelStr = marketModelArray[i].split(",");
		    		
		    		MarketModel marketModel = new MarketModel(marketModelStr[0], marketModelStr[1], marketModelStr[2]);
		    		marketModelList.add(marketModel);
		    	}
		    	MarketServiceImpl.this.requestZXG(modelName, marketModelList, "historyView");
			}
    		
    	}.start();
	}

    /**
     * Posts the alert query, turns the parsed alerts into CHStockModel items with fresh quotes,
     * and opens MyAlertActivity with them. refreshMyAlertList does network work inside this
     * callback, so a failure in either step ends in the same toast.
     */
    public void getMyAlertList(final String modelName) {
    	String requestParam = CreateRequestStrUtil.createPostStr("QueryAlertRequest", 
    			new String[] {"usertoken", "userid"}, new String[] {BaseActivity.user.getUserToken(), BaseActivity.user.getUid()});
    	mActivity.cancelRequest();
    	AsyncHttpPost httpPost = new AsyncHttpPost(1, "http://service.example/smp/self/queryalert.do", requestParam,
				"utf-8", new RequestResultCallBack() {
					
        			@Override
					public void onSuccess(Object object) {
                        try {
                            List<MarketModel> myAlertList = XMLPost.wrapMyAlertList((byte[])object);
                            List<CHStockModel> chStockModelList = refreshMyAlertList(myAlertList);
                        	Intent intent = new Intent();
                    		intent.putExtra("secondLevelName", modelName);
                    		intent.putParcelableArrayListExtra("myAlertList", (ArrayList) chStockModelList);
                            runOnUiThread(intent, MyAlertActivity.class);
                        } catch (Exception e) { 
                            MarketServiceImpl.this.mActivity.showExceptionToast(e); 
                        } finally {
                            MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
                        }
					}

					@Override
					public void onFail(Exception exception) {
						MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
					}
        });
    	addRequest(httpPost);
    }

	/**
	 * Returns null, not an empty list, for a null or empty input, and getMyAlertList puts that
	 * null into the Intent. Otherwise it refreshes quotes via requestHQ and copies code, name,
	 * price, Dt, Zt, market type and up/down prices into one CHStockModel per row, keeping the
	 * order requestHQ returns.
	 */
	public List<CHStockModel> refreshMyAlertList(List<MarketModel> myAlertList) throws Exception {
		List<CHStockModel> chStockModelList = null;
		if (myAlertList == null || myAlertList.size() == 0) {
            return chStockModelList;
        } else {
        	myAlertList = ChStockServiceImpl.getInstance()
        			.requestHQ(BaseActivity.user.getHqAddressUrl(), "utf-8", (ArrayList<MarketModel>)myAlertList);
        	chStockModelList = new ArrayList<CHStockModel>();
        	for (MarketModel marketModel : myAlertList) {
        		CHStockModel chStockModel = new CHStockModel();
        		chStockModel.setSecuCode(marketModel.getChStockSecuCode());
        		chStockModel.setStockName(marketModel.getChStockName());
        		chStockModel.setNowPrice(marketModel.getChStockNowPrice());
        		chStockModel.setStockDt(marketModel.getChStockDt());
        		chStockModel.setStockZt(marketModel.getChStockZt());
        		chStockModel.setMarketType(marketModel.getChStockMarketType());
        		chStockModel.setUpPrice(marketModel.getChStockUpPrice());
        		chStockModel.setDownPrice(marketModel.getChStockDownPrice());
        		chStockModelList.add(chStockModel);
        	}
        }
		return chStockModelList;
	}

	/**
	 * Asks the user's quote address for the first Constants.categoryRankingArray entry with a
	 * fixed suffix appended, parses the reply with wrapCategoryRanking, installs the watch-list
	 * column names and opens CategoryRankingActivity. The entry without the suffix is also passed
	 * on as hqURLParam.
	 */
	private void getCategoryRanking(final String modelName) {
		String requestParam = CreateRequestStrUtil.createPostStr("HqRequest", new String[] {"usertoken", "hqurl", "userid"},
				new String[] {BaseActivity.user.getUserToken(), Constants.categoryRankingArray[0] + "2|30|0", BaseActivity.user.getUid()});
		
    	mActivity.cancelRequest();
		AsyncHttpPost httpPost = new AsyncHttpPost(1, BaseActivity.user.getHqAddressUrl(), requestParam,
				"utf-8", new RequestResultCallBack() {
					
        			@Override
					public void onSuccess(Object object) {
                        try {
                        	List<MarketModel> categoryRankingList = XMLPost.wrapCategoryRanking((byte[])object);
                        	generateZXGModel();
                        	Intent intent = new Intent();
                    		intent.putExtra("secondLevelName", modelName);
                            intent.putExtra("hqURLParam", Constants.categoryRankingArray[0]);
                    		intent.putParcelableArrayListExtra("categoryRankinglist", (ArrayList) categoryRankingList);
                            runOnUiThread(intent, CategoryRankingActivity.class);
                        } catch (Exception e) { 
                            MarketServiceImpl.this.mActivity.showExceptionToast(e); 
                        } finally {
                            MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
                        }
					}

					@Override
					public void onFail(Exception exception) {
						MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
					}
        });
        addRequest(httpPost);
	}

    /**
     * Requests the first entry of Constants.paths through the user's quote address and parses the
     * reply with XMLPost.wrapList into WinDataModel items, using fixed arguments 4 and 0. It then
     * opens SummaryRankingActivity. Unlike the other list loaders here, its onFail shows the
     * exception as a toast.
     */
    private void getSummaryRanking(final String modelName) {
    	String requestParam = CreateRequestStrUtil.createPostStr("HqRequest", new String[] {"usertoken", "hqurl", "userid"},
				new String[] {BaseActivity.user.getUserToken(), 
				("http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;" + Constants.paths[0][0]), BaseActivity.user.getUid()});
		
    	mActivity.cancelRequest();
		AsyncHttpPost httpPost = new AsyncHttpPost(1, BaseActivity.user.getHqAddressUrl(), requestParam,
				"utf-8", new RequestResultCallBack() {
					
        			@Override
					public void onSuccess(Object object) {
                        try {
                        	ArrayList<WinDataModel> summaryRankingList = (ArrayList<WinDataModel>) XMLPost.wrapList((byte[])object, 
                        			4, 0);
                        	Intent intent = new Intent();
                    		intent.putExtra("secondLevelName", modelName);
                    		intent.putParcelableArrayListExtra("summaryRankingList", summaryRankingList);
                            runOnUiThread(intent, SummaryRankingActivity.class);
                        } catch (Exception e) { 
                            MarketServiceImpl.this.mActivity.showExceptionToast(e); 
                        } finally {
                            MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
                        }
					}

					@Override
					public void onFail(Exception e) {
						MarketServiceImpl.this.mActivity.showExceptionToast(e); 
					}
        });
        addRequest(httpPost);
    }

    /**
     * Loads the block list, parses it with wrapPlateMonitorList and replaces the active
     * MarketModel column names with twelve paired block-specific getter/setter names. This happens
     * before PlateMonitorListActivity is started with the list.
     */
    private void getPlateMonitorList(final String modelName) {
    	String requestParam = CreateRequestStrUtil.createPostStr("HqRequest", new String[] {"usertoken", "hqurl", "userid"},
				new String[] {BaseActivity.user.getUserToken(), 
				"http://quote.example/Quote.dll?USER=DEMO?CMD=MFTP&amp;/fm/block.xml", BaseActivity.user.getUid()});
		
    	mActivity.cancelRequest();
		AsyncHttpPost httpPost = new AsyncHttpPost(1, BaseActivity.user.getHqAddressUrl(), requestParam,
				"utf-8", new RequestResultCallBack() {
					
        			@Override
					public void onSuccess(Object object) {
                        try {
                        	List<MarketModel> marketModelList = XMLPost.wrapPlateMonitorList((byte[])object);
                        	MarketModel.marketListReadMethodNames = new String[] {"getHySecuCode", "getShortName", "getNowValue",
                        			"getDeltaPercent", "getChangeRate", "getUpSpeed", "getAvePrice", "getMarketRadio", "getPe",
                        			"getUpNum", "getSamNum", "getDownNum"};
                    		MarketModel.marketListWriteMethodNames = new String[] {"setHySecuCode", "setShortName",
                    				"setNowValue", "setDeltaPercent", "setChangeRate", "setUpSpeed", "setAvePrice",
                    				"setMarketRadio", "setPe", "setUpNum", "setSamNum", "setDownNum"};
                    		MarketModel.writeMethodNames = MarketModel.marketListWriteMethodNames;
                    		MarketModel.readMethodNames = MarketModel.marketListReadMethodNames;
                    		
                        	Intent intent = new Intent();
                    		intent.putExtra("secondLevelName", modelName);
                    		intent.putParcelableArrayListExtra("plateMonitorList", (ArrayList) marketModelList);
                            runOnUiThread(intent, PlateMonitorListActivity.class);
                        } catch (Exception e) { 
                            MarketServiceImpl.this.mActivity.showExceptionToast(e); 
                        } finally {
                            MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
                        }
					}

					@Override
					public void onFail(Exception exception) {
						MarketServiceImpl.this.mActivity.getDownloadingDlg().dismiss();
					}
        });
        addRequest(httpPost);
	}
    
    
    /**
     * Adds a stock to watch-list group 1. The code comes from getChStockSecuCode, parsed as an
     * int, when that is non-null, and from getStockCode otherwise. The market type falls back to
     * the market ID in the same way. On result '0', the callback reloads the watch list and its
     * quotes and stores them on the user before posting the UI update.
     */
    public void addMyStock(final View textView, final MarketModel marketModel) {
    	mActivity.getDownloadingDlg().show();
    	
    	String delRequestParam = CreateRequestStrUtil.createPostStr("OperStockRequest", 
				new String[] {"usertoken", "userid", "stockcode", "markettype", "groupid", "opertype"}, 
				new String[] {BaseActivity.user.getUserToken(),
				BaseActivity.user.getUid(), 
				StringUtils.stockCodeToString(marketModel.getChStockSecuCode() == null ? marketModel.getStockCode() : Integer.parseInt(marketModel.getChStockSecuCode())),
				(marketModel.getChStockMarketType() == null ? String.valueOf(marketModel.getMarketID()) : marketModel.getChStockMarketType()),
				"1",
				"ADD"});
		executePostXML(new INetCallBack() {
			
			@Override
			public Object doInNetWorkResult(NetResponse nr) {
				try {
					final String[] resultAndCode = ModPwdXmlParser.getModPwdResp(nr.getData());
					if ("0".equals(resultAndCode[0])) {
						String requestParam = CreateRequestStrUtil.createPostStr("QueryStockRequest", 
								new String[] {"usertoken", "userid"}, new String[] {BaseActivity.user.getUserToken(), BaseActivity.user.getUid()});
						List<MarketModel> myStockList = (ArrayList) XMLPost.wrapMyStockList(XMLPost.postXml("http://service.example/smp/self/stocklist.do", requestParam, "utf-8"));
						myStockList = ChStockServiceImpl.getInstance().requestHQ(BaseActivity.user.getHqAddressUrl(), "utf-8", (ArrayList<MarketModel>)myStockList);
						BaseActivity.user.setMyStockList(myStockList);
					}
					mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Only a successful add with a non-null view marks the model checked
							// and changes the text. setFlags replaces the whole Paint flag set
							// with SUBPIXEL_TEXT_FLAG, so flags set earlier, such as
							// strike-through, are cleared.
							if ((textView != null) && ("0".equals(resultAndCode[0]))) {
								((TextView)textView).setText("已加入");
								marketModel.setChecked(true);
								((TextView)textView).getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG); 
							}
							// The server's message at index 1 is shown as a toast whatever the
							// result code is.
							ToastUtil.promptShortTime(MarketServiceImpl.this.mActivity, resultAndCode[1]);
						}
					});
				} catch (Exception e) {
					nr = handleException(mActivity, e, nr);
				} finally {
					mActivity.getDownloadingDlg().dismiss();
				}
				
				return nr;
			}
		}, "http://service.example/smp/self/operstock.do", delRequestParam, "utf-8");
    }
    
    /**
     * Deletes a stock from group 1 synchronously on the calling thread. It returns the server's
     * message, or null if anything throws (after a toast). On success the watch list is reloaded
     * and stored on the user, without the requestHQ quote refresh that addMyStock performs.
     */
    public String removeMyStock(MarketModel marketModel) {
    	String delRequestParam = CreateRequestStrUtil.createPostStr("OperStockRequest", 
				new String[] {"usertoken", "userid", "stockcode", "markettype", "groupid", "opertype"}, 
				new String[] {BaseActivity.user.getUserToken(),
				BaseActivity.user.getUid(), 
				StringUtils.stockCodeToString(marketModel.getChStockSecuCode() == null ? marketModel.getStockCode() : Integer.parseInt(marketModel.getChStockSecuCode())),
				(marketModel.getChStockMarketType() == null ? String.valueOf(marketModel.getMarketID()) : marketModel.getChStockMarketType()),
				"1",
				"DEL"});
		String s = null;
		try {
			String[] resultAndCode = ModPwdXmlParser.getModPwdResp(XMLPost.postXml("http://service.example/smp/self/operstock.do", delRequestParam, "utf-8"));
		if ("0".equals(resultAndCode[0])) {
			String requestParam = CreateRequestStrUtil.createPostStr("QueryStockRequest", 
					new String[] {"usertoken", "userid"}, new String[] {BaseActivity.user.getUserToken(), BaseActivity.user.getUid()});
			List<MarketModel> myStockList = (ArrayList) XMLPost.wrapMyStockList(XMLPost.postXml("http://service.example/smp/self/stocklist.do", requestParam, "utf-8"));
			BaseActivity.user.setMyStockList(myStockList);
		}
		s = resultAndCode[1];
		} catch (Exception e) {
			mActivity.showExceptionToast(e);
		}
		return s;
    }

}
