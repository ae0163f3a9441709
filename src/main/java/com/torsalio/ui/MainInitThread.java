package com.torsalio.ui;

import com.torsalio.app.App;
import com.torsalio.db.MarketDbManager;
import com.torsalio.model.Model.SecurityInfo;
import com.torsalio.util.Constants;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The main screen's start in the background: services ready, and the code table in memory when the
 * splash did not load it (e.g. after the process was reclaimed).
 */
public class MainInitThread extends Thread {
    private final ActivityMain activity;

    public MainInitThread(ActivityMain activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        App app = App.getInstance();
        app.init();
        Constants cache = app.getDataCache();
        synchronized (cache) {
            if (cache.getSecurityList().isEmpty()) {
                ArrayList<SecurityInfo> list = MarketDbManager.getInstance().getSecurityList();
                for (SecurityInfo si : list) {
                    cache.putSecurityData(new Constants.SecurityKey(si.market, si.securityId),
                            Constants.DataType.TYPE_SECURITIES, si);
                }
                cache.getSecurityList().addAll(list);
                Collections.sort(cache.getSecurityList(), new Constants.SecurityKeyComparator());
            }
        }
    }
}
