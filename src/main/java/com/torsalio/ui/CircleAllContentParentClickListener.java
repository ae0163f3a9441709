package com.torsalio.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** A tap beside the input bar closes the keyboard. */
public class CircleAllContentParentClickListener implements View.OnClickListener {
    private final ActivityTaoStockCircleAllCentent activity;

    public CircleAllContentParentClickListener(ActivityTaoStockCircleAllCentent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
