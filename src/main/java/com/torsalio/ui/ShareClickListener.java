package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

import com.torsalio.app.App;
import com.torsalio.base.BaseActivity;

/**
 * "Share": the share screen, with the program's share text.
 */
public class ShareClickListener implements View.OnClickListener {
    private final BaseActivity activity;

    public ShareClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ActivityShare.class);
        intent.putExtra("SHARE_CONTENT_HENIUS", App.getInstance().getSettings().getShareText().replace("#", "\n"));
        activity.startActivity(intent);
    }
}
