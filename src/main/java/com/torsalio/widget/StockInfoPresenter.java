package com.torsalio.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.esb.Message;
import com.torsalio.net.MessageDispatcher;

/**
 * The full-screen stock view: the security's minute chart (viewType 0) or its quote details
 * (any other type), fed by the quote and history services; a tap on it switches to the other.
 */
public class StockInfoPresenter {

    /** What the screen shows: 0 the chart, else the details; kept for the next opening. */
    public static int viewType = 0;

    private final Activity activity;
    final int code;
    final int market;
    final String name;
    private final FrameLayout root;
    private View view;
    final MessageDispatcher dispatcher;

    public StockInfoPresenter(Activity activity, String stockCode, String stockName, String marketCode) {
        this.activity = activity;
        this.code = Integer.parseInt(stockCode);
        this.market = Integer.parseInt(marketCode);
        this.name = stockName;
        this.dispatcher = new MessageDispatcher(App.getInstance().getServiceManager());
        root = new FrameLayout(activity);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pause();
                viewType = viewType == 0 ? 1 : 0;
                show();
                if (viewType == 0) {
                    ((StockChartView) view).resume();
                } else {
                    ((StockDetailView) view).resume();
                }
            }
        });
        show();
    }

    private void show() {
        root.removeAllViews();
        view = viewType == 0 ? new StockChartView(activity, this) : new StockDetailView(activity, this);
        root.addView(view);
    }

    /** The screen's content: the frame around the shown view. */
    public View getStcokView() {
        return root;
    }

    /** The shown view. */
    public View getView() {
        return view;
    }

    /** The shown view stops asking; the handles close. */
    public void pause() {
        dispatcher.close();
    }

    /** A request of the service with the security's code (102) and market (101). */
    Message request(ServiceCode service, int templateId) {
        Message m = dispatcher.createMessage(service, templateId);
        m.addUInt32(102, code);
        m.addUInt32(101, market);
        return m;
    }

    void send(ServiceCode service, Message message) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceCode = service;
        request.message = message;
        dispatcher.send(request);
    }
}
