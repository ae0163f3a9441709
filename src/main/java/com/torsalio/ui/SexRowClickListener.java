package com.torsalio.ui;

import android.view.View;

/**
 * The sex row: name and sex to edit.
 */
public class SexRowClickListener implements View.OnClickListener {
    private final ActivitySelfInfo activity;

    public SexRowClickListener(ActivitySelfInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAvatarPicker();
    }
}
