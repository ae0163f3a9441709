/*
 * Mailbox list built on InfoListActivity: it reloads from mRefreshUrl with the user's token and id
 * appended, so BaseActivity.user must be non-null when it opens.
 */
package com.belvolor.stock.activity.user.activity;

import android.os.Bundle;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.activity.InfoListActivity;

public class MailCenterBoxActivity extends InfoListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.refreshData(this.mRefreshUrl + "&usertoken=" + BaseActivity.user.getUserToken() + "&userid=" + BaseActivity.user.getUid());
		
		this.setLeftHeaderTitle("我的信箱");
	}

}
