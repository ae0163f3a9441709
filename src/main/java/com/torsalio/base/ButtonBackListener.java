package com.torsalio.base;

import android.view.View;

/**
 * The title bar's back button: closes the screen.
 */
public class ButtonBackListener implements View.OnClickListener {
    private final BaseActivity activity;

    public ButtonBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
