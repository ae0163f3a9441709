package com.torsalio.ui;

import android.view.View;

/**
 * The title bar's back.
 */
public class NewItemBackClickListener implements View.OnClickListener {
    private final ActivityNewItem activity;

    public NewItemBackClickListener(ActivityNewItem activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
