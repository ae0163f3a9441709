package com.torsalio.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Picks the picture of the id card's front from the gallery (slot 1).
 */
public class FacePickClickListener implements View.OnClickListener {
    private final ActivityAuthSecurity activity;

    public FacePickClickListener(ActivityAuthSecurity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 1);
    }
}
