/*
 * Displays a pull-to-refresh list of stock positions, each row showing name, formatted code,
 * current price and change range. onCreate fixes the order: title bar, then the list with its
 * header and adapter, then the data requests, then the refresh and item-click listeners, and
 * finally a refresh started by hand. Requests go through base-class helpers that take a service
 * code plus a listener or a numeric callback id. sendSelfSelectStocks turns a list of positions
 * into one snapshot query and hands it to share, or shows the no-data view when the list is empty.
 * The adapter reads the stocks field on every call, so rows always match what that list holds.
 */
package com.torsalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalio.net.MessageDispatcher.ServiceRequest;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.model.Position;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.util.Constants;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.StringUtils;

import java.util.ArrayList;

public class ActivitySelfSelect extends BaseActivity {

    final String TAG = ActivitySelfSelect.class.getSimpleName();

    /**
     * Holds the application's data cache, fetched from getApp() in initList.
     */
    Constants stockStore;
    /**
     * Backing list for StockAdapter; it is created empty in initList, so the list shows no rows
     * until positions are added to it.
     */
    ArrayList<Position> stocks;
    PullToRefreshListView listView;
    StockAdapter listAdapter;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_self_select);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList must run before loadData so that stocks, listView and the adapter already exist
        // when the first requests go out.
        initViews();
        initList();
        loadData();
        setListeners();
        listView.setRefreshing(true);
        // The served PullToRefresh's setRefreshing does not call the refresh listener itself.
        new RefreshListener(this).onRefresh(listView);
    }

    public void initViews() {
        // 设置标题
        setTitleText(getString(R.string.self_select));
        setTitleBarFlags(FLAG_BACK);
    }

    /**
     * 初始化页面
     */
    public void initList() {
        stockStore = getApp().getDataCache();
        stocks = new ArrayList<Position>();
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The header is attached before setAdapter, because older ListView versions reject header
        // views added after an adapter is set.
        addListHeader();
        listAdapter = new StockAdapter();
        listView.setAdapter(listAdapter);
    }

    /**
     * 添加listView的头部布局
     */
    public void addListHeader() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, layout parameters declared on the header's root element are not
        // applied.
        View headerView = inflater.inflate(R.layout.include_self_select_head, null);
        ListView lv = (ListView) listView.getRefreshableView();
        // If the inner ListView is missing the header is not shown, yet it still gets its click
        // listener; when shown, item-click positions count it as a row.
        if (lv != null) {
            lv.addHeaderView(headerView);
        }
        headerView.setOnClickListener(new HeaderClickListener(this));
    }

    /**
     * 设置监听器
     */
    public void setListeners() {
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * 加载数据
     */
    public void loadData() {
        requestAll();
    }

    /**
     * 数据请求分发
     */
    public void requestAll() {
        // Sends SNS and snapshot requests with response listeners, then again with callback ids
        // 5012 and 202.
        requestSnsAndSnapshot();
        requestSns();
        requestSnapshot();
    }

    public void requestSnsAndSnapshot() {
        sendRequestWithListener(ServiceCode.SVC_SNS, new SnsResponseListener(this));
        sendRequestWithListener(ServiceCode.SVC_SNAPSHOT, new SnapshotResponseListener(this));
    }

    public void requestSns() {
        sendRequestWithCallback(ServiceCode.SVC_SNS, 5012, new SnsTimeResponseListener(this));
    }

    /**
     * 向服务器查询股票快照数据
     */
    public void sendSelfSelectStocks(ArrayList<Position> stocks) {
        ServiceRequest serviceRequest = new ServiceRequest();
        serviceRequest.serviceCode = ServiceCode.SVC_SNAPSHOT;
        // The message is built even for an empty list, but it is only sent in the non-empty
        // branch; the parameter shadows the stocks field.
        serviceRequest.message = sendSyncRequest(ServiceCode.SVC_SNAPSHOT, 201);

        int size = stocks.size();
        if (size <= 0) {
            showNotData();
        } else {
            hideNotData();
            // For two positions, a sequence under tag 20101 sized 2 is added, and each of its two
            // entries carries the stock code under tag 102 and the market under tag 101, before
            // field 10 is set to 0 and share sends it.
            Sequence seq = serviceRequest.message.addSequence(20101, size);
            for (int i = 0; i < size; i++) {
                Position item = stocks.get(i);
                int code = item.getCode();
                int market = item.getMarket();
                Message stockMsg = seq.addEntry();
                stockMsg.addUInt32(102, code);
                stockMsg.addUInt32(101, market);
            }
            serviceRequest.message.addUInt32(10, 0);
            share(serviceRequest);
        }
    }

    public void requestSnapshot() {
        sendRequestWithCallback(ServiceCode.SVC_SNAPSHOT, 202, new SnapshotTimeResponseListener(this));
    }

    class StockAdapter extends BaseAdapter {

        private StockAdapter() {}

        @Override
        public int getCount() {
            return stocks.size();
        }

        @Override
        public Object getItem(int position) {
            return stocks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StockViewHolder holder;
            // A row is inflated only when no recycled view is given; its TextViews are cached in a
            // StockViewHolder kept as the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_selft_select, null);
                holder = new StockViewHolder();
                holder.rangeText = (TextView) convertView.findViewById(R.id.range_text);
                holder.nowPriceText = (TextView) convertView.findViewById(R.id.nowprice_text);
                holder.stockNameText = (TextView) convertView.findViewById(R.id.stock_name_text);
                holder.codeText = (TextView) convertView.findViewById(R.id.code_text);
                convertView.setTag(holder);
            } else {
                holder = (StockViewHolder) convertView.getTag();
            }
            if (holder != null) {
                // The row is filled only if the range view was found; the other three views are
                // assumed present with it.
                if (holder.rangeText != null) {
                    Position item = stocks.get(position);
                    double newPrice = item.getPrice();
                    String range = item.getRange();
                    // A price of zero or below shows "-" for both price and range.
                    if (newPrice <= 0) {
                        holder.nowPriceText.setText("-");
                        holder.rangeText.setText("-");
                    } else {
                        holder.nowPriceText.setText(NumberFormatter.format(newPrice));
                        // The range text is parsed as HTML, so markup in formatRange's output
                        // renders as styling.
                        holder.rangeText.setText(Html.fromHtml(StringUtils.formatRange(range)));
                    }

                    // Appending "" yields a String for any value; a null name would appear as the
                    // text null.
                    holder.stockNameText.setText(item.getStockName() + "");

                    String codeText = StringUtils.formatCode(item.getMarket(), item.getCode());
                    holder.codeText.setText(codeText + "");
                }
            }
            return convertView;
        }
    }

    /**
     * listView 单行实体
     */
    public class StockViewHolder {
        public TextView stockNameText;
        public TextView codeText;
        public TextView nowPriceText;
        public TextView rangeText;
    }
}
