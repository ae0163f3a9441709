package com.torsalio.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Picks the picture of the id card's back from the gallery (slot 2).
 */
public class BackPickClickListener implements View.OnClickListener {
    private final ActivityAuthSecurity activity;

    public BackPickClickListener(ActivityAuthSecurity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 2);
    }
}
