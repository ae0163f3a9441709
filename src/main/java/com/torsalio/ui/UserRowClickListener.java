package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

import com.torsalio.app.App;

/**
 * The face row: the face editor, which answers with the new face.
 */
public class UserRowClickListener implements View.OnClickListener {
    private final ActivitySelfInfo activity;

    public UserRowClickListener(ActivitySelfInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ActivityEditFace.class);
        intent.putExtra("face", App.getInstance().getAccountStore().getUserInfo().getFacePath());
        activity.startActivityForResult(intent, 1);
    }
}
