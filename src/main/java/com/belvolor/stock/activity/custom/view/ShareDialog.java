/*
 * Share dialog that fills its window with a four-button layout and sends every button click to the
 * creating activity. The activity then tells the share targets apart by view id.
 */
package com.belvolor.stock.activity.custom.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;

public class ShareDialog extends AlertDialog{
	
	public ShareDialog(Context context) {
		super(context);
		// The constructor requires a BaseActivity, since the cast throws ClassCastException
		// otherwise. That activity becomes the listener for all four buttons.
		this.context=(BaseActivity)context;
	}
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The content is set on the window inside onCreate, so the buttons can only be found after
		// the dialog is first shown.
		this.getWindow().setContentView(R.layout.share_dialog);
		tecentShare=(Button)this.getWindow().findViewById(R.id.tecent_share);
		xinlangShare=(Button)this.getWindow().findViewById(R.id.xinlang_share);
		emailShare=(Button)this.getWindow().findViewById(R.id.email_share);
		smsShare=(Button)this.getWindow().findViewById(R.id.sms_share);
		//事件监听
		emailShare.setOnClickListener(context);
		xinlangShare.setOnClickListener(context);
		tecentShare.setOnClickListener(context);
		smsShare.setOnClickListener(context);
	}
	private BaseActivity context;
	
	private Button tecentShare;
	private Button xinlangShare;
	private Button emailShare;
	private Button smsShare;
	
}
