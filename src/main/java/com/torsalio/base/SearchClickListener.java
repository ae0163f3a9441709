package com.torsalio.base;

import android.content.Intent;
import android.view.View;

/**
 * The search button of the security screens: opens the stock search.
 */
public class SearchClickListener implements View.OnClickListener {
    private final BaseSecurityActivity activity;

    public SearchClickListener(BaseSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent().setClassName(activity, "com.torsalio.ui.ActivitySearch"));
    }
}
