/*
 * Shows one program entry whose description holds a phone number, lets the user dial it, and lets
 * the user forward the entry by SMS. onCreate takes its data from the static model, which a caller
 * must set before starting the activity. It fills the title, derives phoneNum from the description
 * and wires the dial image, then clears model so each assignment is consumed by one screen.
 * isNoContent, set in onCreate, decides whether the forward menu item is added. transmitContent
 * builds the SMS text from the shown title and phone views.
 */
package com.belvolor.stock.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.epg.M_ProgramDetail;

public class ProgramActivityCallPhone extends CustomActivity {
	private TextView title;
	private TextView content;
	boolean isNoContent;
	/**
	 * Static handoff from the launching code; because onCreate nulls it, a recreated instance
	 * finds it null and closes at once.
	 */
	public static M_ProgramDetail model;
	private static final int MENU_transmit = 1;
	public final static int MAX_TRANSMIT_CONTENT_LENGTH = 25;
	
	private TextView callphoneTextView;
	private ImageView callphoneImageView;
	String phoneNum = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateTitleRight(getIntent().getStringExtra("tag_title"),
				R.layout.zx_program_detail_callphone);
		
		if (model == null){
			finish();
			return;
		}
		// Content exists if either the name or the description is non-empty; only the description
		// feeds phoneNum.
		if ((model.formatedName != null && model.formatedName.length() >= 1) ||
			(model.formatedDesc != null && model.formatedDesc.length() >= 1))
		{
			isNoContent = false;		
			title = (TextView) findViewById(R.id.program_title);
			if (model.formatedName != null && model.formatedName.length() >= 1)
				title.setText(model.formatedName);
			else
				title.setVisibility(View.GONE);
			
			if (model.formatedDesc != null) {
				// Example: "Tel: 010-1234" becomes "Tel: 010 1234", the first '0' is at index 5,
				// so phoneNum is "010 1234"; with no '0' the whole spaced text is kept.
				phoneNum = model.formatedDesc.replace('-',' ');
				// the number starts at the first '0' (area code)
				int i = phoneNum.indexOf('0');
				if (i >= 0)
					phoneNum = phoneNum.substring(i);
			}
		} else {
			title = (TextView) findViewById(R.id.program_title);
			title.setText(getString(R.string.program_str_no_content));
			isNoContent = true;
		}
		callphoneImageView = (ImageView) findViewById(R.id.ImageView_CallPhone);
		callphoneImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					// When no description was present, phoneNum is null and the dialer opens with
					// an empty "tel:" number.
					Intent i = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + (phoneNum == null ? "" : phoneNum)));  
					startActivity(i);
			}
		});
		callphoneTextView = (TextView) findViewById(R.id.TextView_CallPhone);
		callphoneTextView.setText(phoneNum);
		// Cleared only after all views are filled, so the listeners depend on phoneNum and the
		// views, not on the model.
		model = null;
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The forward item is only offered when there was content to forward.
		if (!isNoContent){
			menu.add(0, MENU_transmit, 0, R.string.program_menu_transmit);
		}
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		android.util.Log.d("activity", "MainActivity.onOptionsItemSelected: " + item);
		boolean result = true;

		switch (item.getItemId()) {
			case MENU_transmit:{
				transmitContent();
				break;
			}
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;

		if (item.getItemId() == MENU_transmit) {
			transmitContent();
			
		} else if (item.getItemId() == 1026) {
			gotoInputActivity(this, 2);
		} else {
			result = super.onContextItemSelected(item);
		}
		return result;
	}

	private void transmitContent() {
		String str = "";
		if (title != null){
			str = title.getText().toString();
			if (str.trim().length() > 0)
				str += ", ";
		}
		// Room left for the phone text under the 25-character cap: title "News" gives "News, "
		// (6), so at most 19 characters of the number follow; a title of 25 or more characters
		// drops the number entirely.
		int len = MAX_TRANSMIT_CONTENT_LENGTH - str.length();
		if (len > 0){
			CharSequence s = callphoneTextView.getText();
			if (s.length() > len)
				s = s.subSequence(0, len);
			str += s;
		}
		// The suffix string is appended after the cap, so the final message can be longer than 25
		// characters.
		gotoSendSMSView(str + getString(R.string.program_transmit_url));
	}
}
