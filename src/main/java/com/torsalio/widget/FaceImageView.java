/*
 * Shows a face picture in a zoomable PhotoView, loaded from a path relative to the app's external
 * files directory and optionally cropped round by BitmapEffects. A null or empty path shows the
 * bundled default face. When the file is missing, a default is shown and the path is handed to one
 * loader. The ImageLoader given through setFaceLoader(FaceLoaderBase) is preferred over the
 * FaceLoader fallback. Every constructor keeps the Context, because loadFace needs it to find the
 * files directory.
 */
package com.torsalio.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.bm.library.PhotoView;
import com.belvolor.stock.activity.R;
import com.torsalio.loader.FaceLoader;
import com.torsalio.f.FaceLoaderBase;
import com.torsalio.util.BitmapEffects;
import com.torsalio.h.FaceHelper;
import com.torsalio.util.ImageLoader;

import java.io.File;

public class FaceImageView extends PhotoView {
	
	@SuppressWarnings("unused")
	private final static String TAG = FaceImageView.class.getSimpleName();
	
	/**
	 * Needed by loadFace to resolve the external files directory; each constructor sets it.
	 */
	private Context context = null;
	/**
	 * Takes precedence over fallbackLoader when both are set.
	 */
	private ImageLoader faceLoader = null;
	private FaceLoader fallbackLoader = null;
	
  FaceHelper faceHelper= new FaceHelper();

	public FaceImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public FaceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FaceImageView(Context context) {
		super(context);
		this.context = context;
	}

	public void setFaceLoader(FaceLoaderBase faceLoaderBase) {
		// The argument is cast, so passing a FaceLoaderBase that is not an ImageLoader throws
		// ClassCastException here.
		faceLoader = (ImageLoader) faceLoaderBase;
	}

	public void setFallbackLoader(FaceLoader faceLoader) {
		fallbackLoader = faceLoader;
	}

	/** A screen's FaceLoader (not an ImageLoader) fetches the faces as the fallback loader. */
	public void setFaceLoader(FaceLoader faceLoader) {
		setFallbackLoader(faceLoader);
	}

	public void setFacePath(String facePath) {
		// Always asks for the round form.
		loadFace(facePath, true);
	}

	public void loadFace(String facePath, boolean setRoundFace) {
		// A blank path shows the default image without touching the disk or any loader.
		if (facePath == null || facePath.isEmpty() || facePath == "") {
			setDefaultImage(setRoundFace);
			return;
		}
		// facePath is appended with no separator added, so a path like /faces/a.png yields <files
		// dir>/faces/a.png.
		String filePath = context.getExternalFilesDir("").getAbsolutePath() + facePath;
		File file = new File(filePath);
		Bitmap src;
		if (file.exists()) {
			src = BitmapFactory.decodeFile(filePath, null);
			if (setRoundFace) {
				this.setImageBitmap(BitmapEffects.toRoundFaceBitmap(src));
			} else {
				this.setImageBitmap(src);
				this.setImageBitmap(BitmapEffects.toFaceBitmap(src));
			}
		} else {
			if (setRoundFace) {
				// Round requests get the round default, others the face-shaped default, so the
				// placeholder matches the shape the caller asked for.
				setDefaultImage(setRoundFace);
			} else {
				showDefaultFace();

			}
			// Local file missing: let a loader fetch the face
			if (faceLoader != null) {
				// Only one loader is asked. If neither is set, the placeholder stays.
				faceLoader.requestFace(facePath, this);
			} else if (fallbackLoader != null) {
				fallbackLoader.requestFace(facePath, this);
			}
		}
	}

	public void setDefaultImage(boolean setRoundFace) {
		// Decodes the resource on every call; with false the bitmap is shown without any effect.
		Bitmap src = BitmapFactory.decodeResource(getResources(),
				R.drawable.face_default);
		if (setRoundFace) {
			this.setImageBitmap(BitmapEffects.toRoundFaceBitmap(src));
		} else {
			this.setImageBitmap(src);
		}
	}

	public void showDefaultFace() {

		// Unlike setDefaultImage(false), this always applies the toFaceBitmap effect.
		Bitmap src = BitmapFactory.decodeResource(getResources(),
				R.drawable.face_default);
		this.setImageBitmap(BitmapEffects.toFaceBitmap(src));
	}
}
