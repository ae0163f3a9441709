package com.torsalio.ui;

import android.view.View;

/** The add tile of the publish screen's pictures: picks a picture from the gallery. */
public class AddPictureClickListener implements View.OnClickListener {
    private final ActivityReleaseContent activity;

    public AddPictureClickListener(ActivityReleaseContent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickImage();
    }
}
