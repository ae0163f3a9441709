package com.torsalio.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The waiting dialog of a screen's request.
 */
public class LoadingHelper extends ProgressDialog {

    public LoadingHelper(Context context) {
        super(context);
        setMessage("加载中...");
        setCancelable(true);
    }
}
