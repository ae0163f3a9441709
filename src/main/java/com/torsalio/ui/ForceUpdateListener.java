package com.torsalio.ui;

import android.content.DialogInterface;

import com.torsalio.app.App;

import java.util.ArrayList;

/**
 * Accepting a forced update: the app's file is requested on the update handle; when it comes (404) it is
 * installed.
 */
public class ForceUpdateListener implements DialogInterface.OnClickListener {
    private final ActivityInitData activity;

    public ForceUpdateListener(ActivityInitData activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ArrayList<String> files = new ArrayList<String>();
        files.add(App.getInstance().getSoftConfig().getAppFileName());
        activity.sendFileRequest(activity.snapshotHandle, files);
    }
}
