/*
 * Shows one security's quote panel in a ListView, with a loading overlay, and keeps it fresh from
 * a background worker thread. The constructors start a worker that waits on this view's monitor.
 * It wakes after Config.autoRefreshTime milliseconds, or when setVisibility or refresh calls
 * notify. If the view is showing and no request is pending, the worker submits a quote request
 * through TransHandler with a GetModelListener. That listener parses the reply and calls setModel,
 * which switches to the UI thread and picks the index or the stock adapter. Both adapters read the
 * shared model field when they bind a row. setStockInfo has to run before the first request, and
 * cancelThread stops the loop and cancels the pending request.
 */
package com.belvolor.stock.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.hangqing.M_AbstractInfo;
import com.belvolor.stock.model.hangqing.M_StockHeader;
import com.belvolor.stock.model.hangqing.M_StockInfo;
import com.belvolor.stock.tools.StockDataTool;

public class PanKouView extends RelativeLayout implements KeyEventListener, Runnable, Refreshable {
    public static final int INFO_WIDTH = 60;

    public static final int START_OFFSET = 1;

    public static final int LINE_WIDTH = 1;

    public static final int BOLD_LINE_WIDTH = 2;

    public static final int BACKGROUND_COLOR = Color.BLACK;

    private Context context;

    private ListView list;

    private LayoutInflater inflater;

    /**
     * Market and code used to build the request URL and the decimal count; set by setStockInfo.
     */
    private M_StockHeader header;

    /**
     * Latest parsed quote. It stays null until the first successful reply, and both adapters
     * report zero rows while it is null.
     */
    private M_AbstractInfo model;

    /**
     * Loop flag for run(); only cancelThread clears it.
     */
    private boolean runing = true;

    private Thread thread;

    /**
     * Number of decimal places passed to every price formatting call, derived in setStockInfo.
     */
    private int priceEndLength;

    private IndexListAdapter indexAdapter;

    private StockListAdapter stockAdapter;

    /**
     * While true, dispatchTouchEvent swallows all touches, so the list behind the loading bar
     * can't be scrolled or tapped.
     */
    private boolean isLoading;

    private View loadingBar;

    /**
     * Listener of the request in flight, or null when there is none. run() starts a request only
     * while this is null, so at most one is outstanding. It is volatile because the worker, the
     * network callback and cancelThread all read and write it.
     */
    private volatile GetModelListener currentNetListener;
    /**
     * 如果部分页面被最小化，则为true,恢复显示后该标志将还原成false
     */
    private boolean isPaused;

    private boolean isWarrantsOrFund;

    public PanKouView(Context context) {
        super(context);
        init(context);
    }

    public PanKouView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PanKouView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Must run before the worker sends a request, because run() reads header.market and
     * header.stockCode. The price decimal count comes from whether the security is an index and
     * from its code string.
     */
    public void setStockInfo(M_StockHeader header) {
        this.header = header;
        String stockCode = StockDataTool.stockCodeToString(header.stockCode);
        this.priceEndLength = StockDataTool.getStockDecimalCount(header.isIndex, stockCode);
    }

    /**
     * Called from the network callback thread. It stores the model at once and hands all view work
     * to the main thread through post. A null model is ignored, so the previous quote stays on
     * screen.
     */
    public synchronized void setModel(final M_AbstractInfo model) {
        if (model != null) {
            this.model = model;
            Log.d("view", "PanKouView to postInvalidate()");
            post(new Runnable() {

                @Override
                public void run() {
                    loadingBar.setVisibility(View.GONE);
                    isLoading = false;
                    // indexFlag 1 selects the 10-row index adapter and any other value selects the
                    // 25-row stock adapter. The identity check avoids resetting the adapter when
                    // the type has not changed.
                    if (model.indexFlag == 1) {
                        if (list.getAdapter() != indexAdapter) {
                            list.setAdapter(indexAdapter);
                        }
                    } else {
                        if (list.getAdapter() != stockAdapter) {
                            list.setAdapter(stockAdapter);
                        }
                    }
                    // Forces every visible row to rebind against the new model, because the
                    // adapters hold no data of their own.
                    list.invalidateViews();
                }
            });
        }
    }

    /**
     * Used when a reply fails to parse. It hides the loading bar and re-enables touches but keeps
     * whatever model was already shown.
     */
    private void cancelLoading() {
        post(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
                isLoading = false;
                list.invalidateViews();
            }
        });
    }

    /**
     * Shared by all three constructors. The worker starts here, before any header is set. It first
     * waits on this view's monitor, so a request goes out only after a timeout or a notify.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        thread = new Thread(this);
        thread.start();

        list = new ListView(context);
        // A cache colour hint of 0 is transparent, so the list does not paint a solid fill behind
        // rows while scrolling.
        list.setCacheColorHint(0);

        addView(list);

        indexAdapter = new IndexListAdapter();
        stockAdapter = new StockListAdapter();

        // 加入一个loading提示框
        loadingBar = inflater.inflate(R.layout.loading_bar, null);
        // Added after the list, so it draws above it, centred in this layout.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(loadingBar, params);
    }

    public ListView getListView() {
        return list;
    }

    /**
     * Tracks whether the whole window is hidden, separately from this view's own visibility;
     * isVisible combines the two.
     */
    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility != View.VISIBLE) {
            isPaused = true;
        } else {
            isPaused = false;
        }
    }

    /**
     * The worker checks this before each request, so no request is sent while the window is hidden
     * or this view is not VISIBLE.
     */
    private boolean isVisible() {
        return !isPaused && getVisibility() == View.VISIBLE;
    }

    /**
     * Showing the view wakes the worker. With no model yet, it also raises the loading bar and
     * blocks touches. With a model, it wakes the worker only when auto refresh is on, so with auto
     * refresh off the old quote stays until refresh() is called. Hiding the view only updates the
     * visibility state; the worker's isVisible check then stops requests.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (model == null) {
                loadingBar.setVisibility(View.VISIBLE);
                isLoading = true;
                // notify needs this object's monitor, the same one run() waits on.
                synchronized (this) {
                    this.notify();
                }
            } else {
                loadingBar.setVisibility(View.GONE);
                isLoading = false;
                if (Config.autoRefreshTime > 0) {
                    synchronized (this) {
                        this.notify();
                    }
                }
            }
        }
    }

    /**
     * Each pass of the loop waits, then sends at most one request. With autoRefreshTime above 0
     * the wait is a timeout in milliseconds: for example, 5000 gives a request about every 5
     * seconds unless a notify comes sooner. With 0 or less it waits until setVisibility or refresh
     * notifies.
     */
    @Override
    public void run() {
        while (runing) {
            try {
                synchronized (this) {
                    if (Config.autoRefreshTime > 0) {
                        this.wait(Config.autoRefreshTime);
                    } else {
                        this.wait();
                    }
                }
                // Checked again after waking, because cancelThread clears the flag and then
                // interrupts the wait.
                if (runing) {
                    // Skips the pass when the view is hidden or the previous request has not
                    // finished; that request's onResult will clear the loading state.
                    if (isVisible() && currentNetListener == null) {
                        currentNetListener = new GetModelListener();
                        // The URL carries the market number and the code string, both taken from
                        // header.
                        String url = "http://203.0.113.10:2006/Quote.dll?USER=DEMO?CMD=HQ&CODE=" + (int) header.market + "|"
                                + StockDataTool.stockCodeToString(header.stockCode);
                        Log.i("net", "refresh pankou model, url = " + url);
                        TransHandler.submitDataToServer(url, null, currentNetListener);
                    }
                } else {
                    break;
                }
            } catch (Exception e) {
                // Catching every exception, including the InterruptedException from cancelThread,
                // keeps the loop alive until the while test sees the cleared flag.
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the worker and drops any pending request. Only init starts the thread, so a view is
     * not reusable after this call.
     */
    public void cancelThread() {
        runing = false;
        if (thread != null) {
            thread.interrupt();
        }
        // Reads the volatile field once into a local, so a concurrent onResult that clears it
        // can't cause a null dereference between the check and the call.
        GetModelListener listener = currentNetListener;
        if (listener != null) {
            listener.cancel();
            currentNetListener = null;
        }
    }

    @Override
    public void onKeyEvent(int keyCode, KeyEvent event) {
    }

    /**
     * Returning true consumes the event without passing it to children, so the list ignores input
     * while loading.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isLoading) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Fixed 25-row layout. Rows 0-4 are sell levels 5 down to 1, rows 5-9 are buy levels 1 to 5,
     * and rows 10-24 are single-value day figures. getItem returns null because rows are bound
     * straight from model by position.
     */
    private class StockListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return model == null ? 0 : 25;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView has no recycled row to reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hq_stock_detail_pankou_row, null);
            }

            TextView text1 = (TextView) convertView.findViewById(R.id.pankou_row_1);
            TextView text2 = (TextView) convertView.findViewById(R.id.pankou_row_2);
            // A recycled row keeps its old text, so the middle column is cleared here; only the
            // order-book rows fill it again.
            text2.setText(null);
            TextView text3 = (TextView) convertView.findViewById(R.id.pankou_row_3);

            // Reads model once, so a setModel landing during this bind can't mix two quotes in one
            // row.
            M_AbstractInfo info = model;
            // This first switch sets only the labels, so they still show on the no-trade path
            // below; the second switch sets them again along with the values.
            switch (position) {
                case 0:
                    text1.setText(R.string.pankou_stock_sell_5);
                    break;
                case 1:
                    text1.setText(R.string.pankou_stock_sell_4);
                    break;
                case 2:
                    text1.setText(R.string.pankou_stock_sell_3);
                    break;
                case 3:
                    text1.setText(R.string.pankou_stock_sell_2);
                    break;
                case 4:
                    text1.setText(R.string.pankou_stock_sell_1);
                    break;
                case 5:
                    text1.setText(R.string.pankou_stock_buy_1);
                    break;
                case 6:
                    text1.setText(R.string.pankou_stock_buy_2);
                    break;
                case 7:
                    text1.setText(R.string.pankou_stock_buy_3);
                    break;
                case 8:
                    text1.setText(R.string.pankou_stock_buy_4);
                    break;
                case 9:
                    text1.setText(R.string.pankou_stock_buy_5);
                    break;
                case 10:
                    text1.setText(R.string.pankou_stock_newPrice);
                    break;
                case 11:
                    text1.setText(R.string.pankou_stock_newVolume);
                    break;
                case 12:
                    text1.setText(R.string.pankou_stock_totalVolme);
                    break;
                case 13:
                    text1.setText(R.string.pankou_stock_avgPrice);
                    break;
                case 14:
                    text1.setText(R.string.pankou_stock_zhangfu);
                    break;
                case 15:
                    text1.setText(R.string.pankou_stock_zhangdie);
                    break;
                case 16:
                    text1.setText(R.string.pankou_stock_yClose);
                    break;
                case 17:
                    text1.setText(R.string.pankou_stock_open);
                    break;
                case 18:
                    text1.setText(R.string.pankou_stock_high);
                    break;
                case 19:
                    text1.setText(R.string.pankou_stock_low);
                    break;
                case 20:
                    text1.setText(R.string.pankou_stock_inner);
                    break;
                case 21:
                    text1.setText(R.string.pankou_stock_extrer);
                    break;
                case 22:
                    text1.setText(R.string.pankou_stock_zhengfu);
                    break;
                case 23:
                    text1.setText(R.string.pankou_stock_lb);
                    break;
                case 24:
                    text1.setText(R.string.pankou_stock_hsl);
                    break;
                default:
                    break;
            }

            // A newPrice of 0 means no trade yet. Every value column then shows "-", except the
            // previous-close row (16), which is still known.
            if (info.newPrice == 0) {
                if (position == 16) {
                    text3.setText(StockDataTool.formatFloat(info.yClose, ".", priceEndLength));
                    text3.setTextColor(Config.COLOR_solid_white);
                } else {
                    text3.setText("-");
                    text3.setTextColor(Config.COLOR_solid_white);
                }
            } else {
                switch (position) {
                    case 0:
                        text1.setText(R.string.pankou_stock_sell_5);
                        // The sell side is listed from the fifth level down, so the array index is
                        // 4 minus the position; for example, position 3 reads sellPrice[1] and
                        // sellVolume[1].
                        text2.setText(StockDataTool.formatFloat(info.sellPrice[4], ".", priceEndLength));
                        // Colour comes from comparing the level price with the previous close.
                        text2.setTextColor(StockDataTool.getUpDownColor(info.sellPrice[4], info.yClose));
                        text3.setText(StockDataTool.volumeToString(context, info.sellVolume[4]));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 1:
                        text1.setText(R.string.pankou_stock_sell_4);
                        text2.setText(StockDataTool.formatFloat(info.sellPrice[3], ".", priceEndLength));
                        text2.setTextColor(StockDataTool.getUpDownColor(info.sellPrice[3], info.yClose));
                        text3.setText(StockDataTool.volumeToString(context, info.sellVolume[3]));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 2:
                        text1.setText(R.string.pankou_stock_sell_3);
                        text2.setText(StockDataTool.formatFloat(info.sellPrice[2], ".", priceEndLength));
                        text2.setTextColor(StockDataTool.getUpDownColor(info.sellPrice[2], info.yClose));
                        text3.setText(StockDataTool.volumeToString(context, info.sellVolume[2]));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 3:
                        text1.setText(R.string.pankou_stock_sell_2);
                        text2.setText(StockDataTool.formatFloat(info.sellPrice[1], ".", priceEndLength));
                        text2.setTextColor(StockDataTool.getUpDownColor(info.sellPrice[1], info.yClose));
                        text3.setText(StockDataTool.volumeToString(context, info.sellVolume[1]));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 4:
                        text1.setText(R.string.pankou_stock_sell_1);
                        text2.setText(StockDataTool.formatFloat(info.sellPrice[0], ".", priceEndLength));
                        text2.setTextColor(StockDataTool.getUpDownColor(info.sellPrice[0], info.yClose));
                        text3.setText(StockDataTool.volumeToString(context, info.sellVolume[0]));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 5:
                        text1.setText(R.string.pankou_stock_buy_1);
                        // The buy side runs the other way: the index is the position minus 5, so
                        // position 7 reads buyPrice[2].
                        text2.setText(StockDataTool.formatFloat(info.buyPrice[0], ".", priceEndLength));
                        text2.setTextColor(StockDataTool.getUpDownColor(info.buyPrice[0], info.yClose));
                        text3.setText(StockDataTool.volumeToString(context, info.buyVolume[0]));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 6:
                        text1.setText(R.string.pankou_stock_buy_2);
                        text2.setText(StockDataTool.formatFloat(info.buyPrice[1], ".", priceEndLength));
                        text2.setTextColor(StockDataTool.getUpDownColor(info.buyPrice[1], info.yClose));
                        text3.setText(StockDataTool.volumeToString(context, info.buyVolume[1]));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 7:
                        text1.setText(R.string.pankou_stock_buy_3);
                        text2.setText(StockDataTool.formatFloat(info.buyPrice[2], ".", priceEndLength));
                        text2.setTextColor(StockDataTool.getUpDownColor(info.buyPrice[2], info.yClose));
                        text3.setText(StockDataTool.volumeToString(context, info.buyVolume[2]));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 8:
                        text1.setText(R.string.pankou_stock_buy_4);
                        text2.setText(StockDataTool.formatFloat(info.buyPrice[3], ".", priceEndLength));
                        text2.setTextColor(StockDataTool.getUpDownColor(info.buyPrice[3], info.yClose));
                        text3.setText(StockDataTool.volumeToString(context, info.buyVolume[3]));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 9:
                        text1.setText(R.string.pankou_stock_buy_5);
                        text2.setText(StockDataTool.formatFloat(info.buyPrice[4], ".", priceEndLength));
                        text2.setTextColor(StockDataTool.getUpDownColor(info.buyPrice[4], info.yClose));
                        text3.setText(StockDataTool.volumeToString(context, info.buyVolume[4]));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 10:
                        text1.setText(R.string.pankou_stock_newPrice);
                        text3.setText(StockDataTool.formatFloat(info.newPrice, ".", priceEndLength));
                        text3.setTextColor(StockDataTool.getUpDownColor(info.newPrice, info.yClose));
                        break;
                    case 11:
                        text1.setText(R.string.pankou_stock_newVolume);
                        // The last trade volume is shown as a raw number, unlike the other
                        // volumes, which go through volumeToString.
                        text3.setText(info.newVolume + "");
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 12:
                        text1.setText(R.string.pankou_stock_totalVolme);
                        text3.setText(StockDataTool.volumeToString(context, info.totalVolme));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 13:
                        text1.setText(R.string.pankou_stock_avgPrice);
                        text3.setText(StockDataTool.formatFloat(info.avgPrice, ".", priceEndLength));
                        text3.setTextColor(StockDataTool.getUpDownColor(info.avgPrice, info.yClose));
                        break;
                    case 14:
                        text1.setText(R.string.pankou_stock_zhangfu);
                        text3.setText(StockDataTool.zhangfuString(info.newPrice, info.yClose));
                        text3.setTextColor(StockDataTool.getUpDownColor(info.newPrice, info.yClose));
                        break;
                    case 15:
                        text1.setText(R.string.pankou_stock_zhangdie);

                        // The change is newPrice minus yClose; for example, 10.50 - 10.20 gives
                        // 0.30 at 2 decimals. It is coloured by the same comparison as the last
                        // price.
                        text3.setText(StockDataTool
                                .formatFloat(info.newPrice - info.yClose, ".", priceEndLength));
                        text3.setTextColor(StockDataTool.getUpDownColor(info.newPrice, info.yClose));
                        break;
                    case 16:
                        text1.setText(R.string.pankou_stock_yClose);
                        text3.setText(StockDataTool.formatFloat(info.yClose, ".", priceEndLength));
                        text3.setTextColor(Config.COLOR_solid_white);
                        break;
                    case 17:
                        text1.setText(R.string.pankou_stock_open);
                        text3.setText(StockDataTool.formatFloat(info.open, ".", priceEndLength));
                        text3.setTextColor(StockDataTool.getUpDownColor(info.open, info.yClose));
                        break;
                    case 18:
                        text1.setText(R.string.pankou_stock_high);
                        text3.setText(StockDataTool.formatFloat(info.high, ".", priceEndLength));
                        text3.setTextColor(StockDataTool.getUpDownColor(info.high, info.yClose));
                        break;
                    case 19:
                        text1.setText(R.string.pankou_stock_low);
                        text3.setText(StockDataTool.formatFloat(info.low, ".", priceEndLength));
                        text3.setTextColor(StockDataTool.getUpDownColor(info.low, info.yClose));
                        break;
                    case 20:
                        text1.setText(R.string.pankou_stock_inner);
                        text3.setText(StockDataTool.innerExtraToString(context, info.inner));
                        // Inner volume is always green and outer volume always red, whatever the
                        // price direction.
                        text3.setTextColor(Config.COLOR_solid_green);
                        break;
                    case 21:
                        text1.setText(R.string.pankou_stock_extrer);
                        text3.setText(StockDataTool.innerExtraToString(context, info.exter));
                        text3.setTextColor(Config.COLOR_solid_red);
                        break;
                    case 22:
                        text1.setText(R.string.pankou_stock_zhengfu);
                        // Computed inside StockDataTool from high, low and the previous close.
                        text3.setText(StockDataTool.zhenfCount(info.high, info.low, info.yClose));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 23:
                        text1.setText(R.string.pankou_stock_lb);
                        // lb is formatted with the same decimal count as prices.
                        text3.setText(StockDataTool.lbToString(info.lb, priceEndLength));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    case 24:
                        text1.setText(R.string.pankou_stock_hsl);
                        text3.setText(StockDataTool.hslToString(info.hsl));
                        text3.setTextColor(Config.COLOR_solid_yellow);
                        break;
                    default:
                        break;
                }
            }

            return convertView;
        }
    }

    /**
     * Ten rows for an index: last level, total volume, cash, the comUp/comNo/comDown counts, then
     * previous close, open, high and low. Unlike the stock adapter, it has no no-trade fallback
     * and writes only the label and right-hand columns.
     */
    private class IndexListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return model == null ? 0 : 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.hq_stock_detail_pankou_row, null);
            }

            TextView text1 = (TextView) convertView.findViewById(R.id.pankou_row_1);
            TextView text3 = (TextView) convertView.findViewById(R.id.pankou_row_3);

            M_AbstractInfo info = model;
            switch (position) {
                case 0:
                    text1.setText(R.string.pankou_index_newIndex);
                    text3.setText(StockDataTool.formatFloat(info.newPrice, ".", priceEndLength));
                    text3.setTextColor(StockDataTool.getUpDownColor(info.newPrice, info.yClose));
                    break;
                case 1:
                    text1.setText(R.string.pankou_index_totalVolme);
                    text3.setText(StockDataTool.volumeToString(context, info.totalVolme));
                    text3.setTextColor(Config.COLOR_solid_yellow);
                    break;
                case 2:
                    text1.setText(R.string.pankou_index_cash);
                    text3.setText(StockDataTool.totalCashToString(context, info.cash));
                    text3.setTextColor(Config.COLOR_solid_yellow);
                    break;
                case 3:
                    text1.setText(R.string.pankou_index_comUp);
                    // The three counts are plain integers, coloured red for comUp, white for comNo
                    // and green for comDown.
                    text3.setText(info.comUp + "");
                    text3.setTextColor(Config.COLOR_solid_red);
                    break;
                case 4:
                    text1.setText(R.string.pankou_index_comNo);
                    text3.setText(info.comNo + "");
                    text3.setTextColor(Config.COLOR_solid_white);
                    break;
                case 5:
                    text1.setText(R.string.pankou_index_comDown);
                    text3.setText(info.comDown + "");
                    text3.setTextColor(Config.COLOR_solid_green);
                    break;
                case 6:
                    text1.setText(R.string.pankou_index_yClose);
                    text3.setText(StockDataTool.formatFloat(info.yClose, ".", priceEndLength));
                    text3.setTextColor(Config.COLOR_solid_white);
                    break;
                case 7:
                    text1.setText(R.string.pankou_index_open);
                    text3.setText(StockDataTool.formatFloat(info.open, ".", priceEndLength));
                    text3.setTextColor(StockDataTool.getUpDownColor(info.open, info.yClose));
                    break;
                case 8:
                    text1.setText(R.string.pankou_index_high);
                    text3.setText(StockDataTool.formatFloat(info.high, ".", priceEndLength));
                    text3.setTextColor(StockDataTool.getUpDownColor(info.high, info.yClose));
                    break;
                case 9:
                    text1.setText(R.string.pankou_index_low);
                    text3.setText(StockDataTool.formatFloat(info.low, ".", priceEndLength));
                    text3.setTextColor(StockDataTool.getUpDownColor(info.low, info.yClose));
                    break;
                default:
                    break;
            }

            return convertView;
        }
    }

    /**
     * Manual refresh. It raises the loading bar, blocks touches and wakes the worker, which sends
     * a request if the view is showing and none is pending. It must run on the UI thread because
     * it changes loadingBar's visibility.
     */
    @Override
    public void refresh() {
        loadingBar.setVisibility(View.VISIBLE);
        isLoading = true;
        synchronized (this) {
            this.notify();
        }
    }

    /**
     * One instance per request. Its methods synchronize on the listener, so cancel,
     * onConnectorCreated and onResult can't interleave, and isCanceled covers a cancel that
     * arrives before or after the connection exists.
     */
    private class GetModelListener implements NetRawListener {
        private boolean isCanceled;
        private DisconnectableConnection connector;

        /**
         * Closes the connection if it exists; if it doesn't yet, onConnectorCreated closes it when
         * it arrives.
         */
        @Override
        public synchronized void cancel() {
            isCanceled = true;
            if (connector != null) {
                connector.disconnect();
                connector = null;
            }
        }

        /**
         * Timing and tag reports are not used by this view.
         */
        @Override
        public void setTransportUsedTime(long time) {
        }

        @Override
        public void setTag(Object tag) {
        }

        @Override
        public synchronized void onResult(byte[] result) {
            // A cancelled listener drops the reply without touching the view or
            // currentNetListener.
            if (isCanceled) {
                Log.w("net", "PanKouView: detial data listener[" + this + "] is canceled!");
                return;
            }

            M_AbstractInfo obj = null;
            try {
                // Keeps only the first parsed entry. A parse error or an empty list (get(0)
                // throws) is caught and leaves obj null.
                obj = (M_AbstractInfo) M_StockInfo.parse(result).get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (obj != null) {
                setModel(obj);
                Log.d("view", "setModel a new detial model");
            } else {
                // On failure, the previous model stays on screen and only the loading state is
                // cleared.
                cancelLoading();
            }

            connector = null;
            // Clearing this lets the worker's next pass send a new request.
            currentNetListener = null;
        }

        @Override
        public synchronized boolean isCanceled() {
            return isCanceled;
        }

        /**
         * Stores the connection so cancel can close it, and disconnects at once if cancel has
         * already run.
         */
        @Override
        public synchronized void onConnectorCreated(DisconnectableConnection connector) {
            this.connector = connector;
            if (isCanceled) {
                connector.disconnect();
            }
        }
    }

}
