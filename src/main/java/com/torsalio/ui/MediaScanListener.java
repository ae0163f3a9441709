package com.torsalio.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Makes the saved picture known to the gallery.
 */
public class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
    private final ActivityAttention activity;

    public MediaScanListener(ActivityAttention activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaScannerConnected() {
        activity.mediaScanner.scanFile(activity.savedPath, "image/jpeg");
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        activity.mediaScanner.disconnect();
    }
}
