package com.torsalio.base;

import android.content.Intent;
import android.view.View;

/**
 * The title bar's edit button: opens the watchlist editor.
 */
public class ButtonEditListener implements View.OnClickListener {
    private final BaseActivity activity;

    public ButtonEditListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent().setClassName(activity, "com.torsalio.ui.ActivitySelection"));
    }
}
