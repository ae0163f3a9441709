package com.belvolor.stock.activity.custom.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.belvolor.stock.activity.R;

/**
 * The spinner a screen shows while it waits for a server.
 */
public class DownloadingDialog extends ProgressDialog {

	public DownloadingDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.downloading_dialog_message));
		setIndeterminate(true);
	}
}
