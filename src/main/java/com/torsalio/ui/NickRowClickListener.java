package com.torsalio.ui;

import android.view.View;

/**
 * The nickname row: name and sex to edit.
 */
public class NickRowClickListener implements View.OnClickListener {
    private final ActivitySelfInfo activity;

    public NickRowClickListener(ActivitySelfInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openAvatarPicker();
    }
}
