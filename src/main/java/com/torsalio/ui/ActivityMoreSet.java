/*
 * Builds a settings menu from six child rows of a layout, labels each row from a string resource
 * and routes clicks by that label. initViews fills menuTitles and tags each row with its title.
 * initListeners attaches a click listener to every collected row, and onMenuClick compares the
 * tapped title with the array to open a screen or share text. The array index ties each row to its
 * action, so the order of the titles must match the order of the layout's children.
 */
package com.torsalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseActivity;

import java.util.ArrayList;

/**
 * 更多设置
 */
public class ActivityMoreSet extends BaseActivity {
	LinearLayout parentLayout;
	String[] menuTitles;
	ArrayList<View> menuItems = new ArrayList<View>();

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_more_set);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initListeners();
	}

	public void initViews() {
		menuTitles = new String[] {

		getApp().getString(R.string.change_pass),
				getApp().getString(R.string.push_set),
				getApp().getString(R.string.Platform_share),
				getApp().getString(R.string.about_us),
				getApp().getString(R.string.new_include),
				getApp().getString(R.string.server_update) };

		parentLayout = (LinearLayout) findViewById(R.id.parent_layout);
		// Children 1 to 6 are used, so the layout's child 0 is left alone; child i gets title i -
		// 1.
		for (int i = 1; i <= 6; i++) {
			View view = parentLayout.getChildAt(i);
			TextView messageText = (TextView) view.findViewById(R.id.info_text);
			messageText.setText(menuTitles[i - 1]);
			view.setTag(menuTitles[i - 1]);
			// The ">>>" suffix changes only the shown text; the tag keeps the bare title that
			// onMenuClick compares.
			messageText.append(">>>");
			menuItems.add(view);
		}

	}

	public void initListeners() {
		for (View item : menuItems) {
			item.setOnClickListener(new MoreSetItemClickListener(this));
		}
	}

	public void onMenuClick(String menuTitle) {
		// Matching uses string equality against the same array, so two equal titles would always
		// resolve to the earlier action.
		if (menuTitle.equals(menuTitles[0])) {
			openChangePassword();
		} else if (menuTitle.equals(menuTitles[1])) {
			openPushSet();
		} else if (menuTitle.equals(menuTitles[2])) {
			shareApp();
		} else if (menuTitle.equals(menuTitles[3])) {
			openAbout();
		} else if (menuTitle.equals(menuTitles[4])) {
			// 暂无操作
		} else if (menuTitle.equals(menuTitles[5])) {
			// 暂无操作
		}
	}

	public void openChangePassword() {
		startActivity(new Intent(this, ActivityGetPass.class));
	}

	private void shareApp() {
		String shareText = this.getApp().getSettings().getShareText();

		// Each "#" in the configured share text becomes a line break before the text is sent as
		// plain text through ACTION_SEND.
		shareText = shareText.replace("#", "\n");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		intent.setType("text/plain");
		startActivity(intent);
	}

	public void openAbout() {
		startActivity(new Intent(this, ActivityAbout.class));
	}

	public void openPushSet() {
		startActivity(new Intent(this, ActivityMassgePushSet.class));
	}

}
