/*
 * Shows the message-push settings screen: it only inflates activity_massge_push_set and adds no
 * behaviour beyond BaseActivity.
 */
package com.torsalio.ui;

import android.os.Bundle;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseActivity;

/**
 * 消息推送设置Activity
 */
public class ActivityMassgePushSet extends BaseActivity {

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_massge_push_set);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
