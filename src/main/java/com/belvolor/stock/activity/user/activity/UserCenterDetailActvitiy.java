/*
 * Displays the text from the "userCenterDetail" intent extra, with two newlines appended and
 * passed through StringUtils.dealWithText, and titles the screen from "secondLevelName". The
 * refresh menu item only shows the loading dialog for 400 ms; no data is reloaded.
 */
package com.belvolor.stock.activity.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.common.tools.StringUtils;

/**
 * 用户信息详情
 */
public class UserCenterDetailActvitiy extends UserBaseActivity {
	private TextView detailTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_detail);

		detailTextView = (TextView) findViewById(R.id.user_center_detail);

		Intent i = getIntent();

		final String detail = i.getStringExtra("userCenterDetail");

		// If the extra is missing, string concatenation turns null into "null\n\n".
		detailTextView.setText(StringUtils.dealWithText(detail + "\n\n"));
		findViews();
		setLeftTitle(i.getStringExtra("secondLevelName"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (R.id.detail_back_desktop == item.getItemId()) {
			finish();
		} else if (R.id.detail_refresh_data == item.getItemId()) {
			downloadingDlg.show();
			detailTextView.postDelayed(new Runnable() {
				@Override
				public void run() {
					downloadingDlg.dismiss();
				}
			}, 400);
		}
		// Returns true for every item, so the menu event is consumed even when neither id matches.
		return true;
	}
}
