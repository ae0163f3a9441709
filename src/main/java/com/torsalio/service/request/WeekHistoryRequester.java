package com.torsalio.service.request;

import com.torsalio.base.BaseActivity;
import com.torsalio.net.request.AttentionNavigator;

/**
 * The K-line of a security up to a date: type 0 days, 1 weeks, 2 months.
 */
public class WeekHistoryRequester {

    /** History 301 of type 4 (K-line), all bars of the period up to endDate (30104). */
    public static void request(BaseActivity activity, int code, int market, int type, int endDate) {
        AttentionNavigator.requestHistory(activity, type, 0, 2, endDate, code, market, 4);
    }
}
