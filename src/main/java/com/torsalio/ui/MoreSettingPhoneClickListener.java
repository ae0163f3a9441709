package com.torsalio.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.belvolor.stock.activity.R;

/**
 * The customer service row: the dialer with its number.
 */
public class MoreSettingPhoneClickListener implements View.OnClickListener {
    private final ActivityMoreSetting activity;

    public MoreSettingPhoneClickListener(ActivityMoreSetting activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getString(R.string.customer_phone))));
    }
}
