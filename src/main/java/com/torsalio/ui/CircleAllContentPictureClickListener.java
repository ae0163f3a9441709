package com.torsalio.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** A post's picture: shown by the system's viewer. */
public class CircleAllContentPictureClickListener implements View.OnClickListener {
    private final ActivityTaoStockCircleAllCentent.ImageGridAdapter adapter;
    private final int position;

    public CircleAllContentPictureClickListener(ActivityTaoStockCircleAllCentent.ImageGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adapter.imageUrls.get(position))));
    }
}
