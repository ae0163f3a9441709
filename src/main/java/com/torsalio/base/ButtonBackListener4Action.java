package com.torsalio.base;

import android.view.View;

import com.torsalio.h.ClickHandler;

/**
 * The title bar's back button with the screen's own back action instead of closing.
 */
public class ButtonBackListener4Action implements View.OnClickListener {
    private final BaseActivity activity;
    private final ClickHandler action;

    public ButtonBackListener4Action(BaseActivity activity, ClickHandler action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action != null) {
            action.onClick();
        } else {
            activity.finish();
        }
    }
}
