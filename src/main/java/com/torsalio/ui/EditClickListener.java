package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

/**
 * "Edit" on one's own position: the buy reason to edit; the screen answers 4097 when it was saved.
 */
public class EditClickListener implements View.OnClickListener {
    private final ActivityHeniusDealList activity;
    private final String reason;

    public EditClickListener(ActivityHeniusDealList activity, String reason) {
        this.activity = activity;
        this.reason = reason;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent().setClassName(activity, "com.torsalio.ui.ActivityEditeReason");
        intent.putExtra("BUNDLE_HOLDINGID", activity.getHoldingId()).putExtra("BUNDLE_DEAL_REASON", reason);
        activity.startActivityForResult(intent, 4097);
    }
}
