package com.torsalio.loader;

import android.content.Context;

import com.torsalio.f.FaceLoaderBase;
import com.torsalio.util.ImageLoader;
import com.torsalio.widget.FaceImageView;

/**
 * Fetches a face for a view and shows it there, round.
 */
public class FaceLoader extends FaceLoaderBase {
    private boolean round = true;
    private ImageLoader.DataChangeListener listener;

    public FaceLoader() {
    }

    /** For the given screen's views. */
    public FaceLoader(Context context) {
    }

    /** For a screen's pictures, round or not; the screen redraws its lists when one arrives. */
    public FaceLoader(Context context, boolean round, ImageLoader.DataChangeListener listener) {
        this.round = round;
        this.listener = listener;
    }

    @Override
    protected void onFaceLoaded(String facePath, FaceImageView view) {
        view.loadFace(facePath, round);
        if (listener != null) {
            listener.refreshAdapters();
        }
    }
}
