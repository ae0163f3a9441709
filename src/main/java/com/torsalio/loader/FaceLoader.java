package com.torsalio.loader;

import android.content.Context;

import com.torsalio.f.FaceLoaderBase;
import com.torsalio.widget.FaceImageView;

/**
 * Fetches a face for a view and shows it there, round.
 */
public class FaceLoader extends FaceLoaderBase {

    public FaceLoader() {
    }

    /** For the given screen's views. */
    public FaceLoader(Context context) {
    }

    @Override
    protected void onFaceLoaded(String facePath, FaceImageView view) {
        view.loadFace(facePath, true);
    }
}
