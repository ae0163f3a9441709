package com.torsalio.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.torsalio.f.FaceLoaderBase;
import com.torsalio.widget.FaceImageView;

/**
 * A screen's picture loader: picks a picture from the camera (1) or the gallery (2) for the
 * screen's onActivityResult under the same request code; fetched faces are announced to the screen,
 * which redraws them.
 */
public class ImageLoader extends FaceLoaderBase {

    /** The screen's pictures changed; screens name the call in one of these ways. */
    public interface DataChangeListener {
        default void onDataChanged() {
        }

        default void onFaceLoaded() {
        }

        default void onFaceChanged() {
        }

        default void onRefreshDone() {
        }

        default void refreshUserFace() {
        }

        default void refreshAdapters() {
        }
    }

    private final Activity activity;
    private final DataChangeListener listener;

    public ImageLoader(Activity activity, DataChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** Returns where the camera saves its photo (null for the gallery). */
    public Uri startPick(int source) {
        Intent intent;
        Uri output = null;
        if (source == 1) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            output = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, source);
        return output;
    }

    @Override
    protected void onFaceLoaded(String facePath, FaceImageView view) {
        if (!activity.isFinishing()) {
            listener.onDataChanged();
            listener.onFaceLoaded();
            listener.onFaceChanged();
            listener.onRefreshDone();
            listener.refreshUserFace();
        }
    }
}
