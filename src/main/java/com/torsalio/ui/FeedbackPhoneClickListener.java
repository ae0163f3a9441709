package com.torsalio.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The customer phone: the dialer with its number.
 */
public class FeedbackPhoneClickListener implements View.OnClickListener {
    private final ActivityFeedback activity;

    public FeedbackPhoneClickListener(ActivityFeedback activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.phoneNumber)));
    }
}
