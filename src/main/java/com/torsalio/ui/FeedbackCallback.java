package com.torsalio.ui;

import com.belvolor.stock.activity.R;

/**
 * The feedback's answer (812): thanks, or the failure told.
 */
public class FeedbackCallback extends MessageHandler {
    private final ActivityFeedback activity;

    public FeedbackCallback(ActivityFeedback activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        activity.showSuccessDialog();
    }

    @Override
    public void onFailed(ServiceResponse response) {
        activity.showMessage(activity.getString(R.string.feedback_failure));
    }
}
