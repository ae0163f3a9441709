package com.torsalio.base;

import android.content.Intent;
import android.view.View;

/**
 * The title bar's search button: opens the search of stocks and experts.
 */
public class ButtonSearchListener implements View.OnClickListener {
    private final BaseActivity activity;

    public ButtonSearchListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent().setClassName(activity, "com.torsalio.ui.ActivitySearchDouble").putExtra("type", 0));
    }
}
