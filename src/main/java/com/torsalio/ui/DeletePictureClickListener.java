package com.torsalio.ui;

import android.view.View;

/** A picked picture's delete button (its tag is the picture's place): takes it out of the post. */
public class DeletePictureClickListener implements View.OnClickListener {
    private final ActivityReleaseContent activity;

    public DeletePictureClickListener(ActivityReleaseContent activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.imageUris.remove(((Integer) v.getTag()).intValue());
        activity.refreshImageGrid();
    }
}
