package com.torsalio.loader;

import com.torsalio.f.FaceLoaderBase;
import com.torsalio.widget.FaceImageView;

/**
 * Fetches a face for a view and shows it there, round.
 */
public class FaceLoader extends FaceLoaderBase {

    @Override
    protected void onFaceLoaded(String facePath, FaceImageView view) {
        view.loadFace(facePath, true);
    }
}
