package com.torsalio.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torsalio.loader.FaceLoader;
import com.torsalio.util.ImageLoader;

/** A picture (a contest's head picture, a post's picture) fetched like a face: FaceImageView under the names the screens use. */
public class PictureView extends FaceImageView {

    public PictureView(Context context) {
        super(context);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPictureLoader(FaceLoader loader) {
        setFallbackLoader(loader);
    }

    public void setLoader(FaceLoader loader) {
        setFallbackLoader(loader);
    }

    public void setImageLoader(ImageLoader loader) {
        setFaceLoader(loader);
    }

    public void loadPicture(String path, boolean round) {
        loadFace(path, round);
    }

    public void loadImage(String path, boolean round) {
        loadFace(path, round);
    }

    public void setImagePath(String path, boolean round) {
        loadFace(path, round);
    }
}
