/*
 * Displays one program's title and description, taken from the static model, and offers a menu
 * action that sends a shortened copy by SMS. onCreate reads the model once and clears it,
 * finishing at once when none was supplied. isNoContent, set while filling the views, decides
 * whether the send item appears in the options and context menus. transmitContent builds the
 * message from the displayed text.
 */
package com.belvolor.stock.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.epg.M_ProgramDetail;

public class ProgramActivity extends CustomActivity {
	public static M_ProgramDetail model;

	private static final int MENU_transmit = 1;
	/**
	 * Character budget for the title and description part of the sent text; the appended
	 * program_transmit_url string is not counted.
	 */
	public static final int MAX_TRANSMIT_CONTENT_LENGTH = 25;

	private TextView title;
	private TextView content;

	// 判断是否有节目信息
	private boolean isNoContent;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		updateTitleRight(getIntent().getStringExtra("tag_title"),
				R.layout.zx_program_detail);

		if (model == null) {
			finish();
			return;
		}

		// Content exists when either formatted field is non-empty; an empty name hides the title
		// view.
		if ((model.formatedName != null && model.formatedName.length() >= 1)
				|| (model.formatedDesc != null && model.formatedDesc.length() >= 1)) {
			isNoContent = false;
			title = (TextView) findViewById(R.id.program_title);
			if (model.formatedName != null && model.formatedName.length() >= 1)
				title.setText(model.formatedName);
			else
				title.setVisibility(View.GONE);

			content = (TextView) findViewById(R.id.program_content);
			// 对换行符进行处理
			char CR = 0x0d;
			if (model.formatedDesc != null)
				content.setText(model.formatedDesc.replace(CR, ' '));
			content.setTextColor(content.getTextColors().getDefaultColor());

			// 内容的长按事件，用于添加 发送短信 菜单
			content
					.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
						public void onCreateContextMenu(ContextMenu menu,
								View arg1, ContextMenu.ContextMenuInfo arg2) {
							if (!isNoContent)
								menu.add(0, MENU_transmit, 0,
										R.string.program_menu_transmit);
						}
					});
		} else {
			// With no content, the title view shows the placeholder text, and the send item is
			// never added.
			title = (TextView) findViewById(R.id.program_title);
			title.setText(getString(R.string.program_str_no_content));

			isNoContent = true;
		}
		
		model = null;
	}

	// Menu
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		if (!isNoContent)
			menu.add(0, MENU_transmit, 0, R.string.program_menu_transmit);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("activity", "MainActivity.onOptionsItemSelected: " + item);

		if (item.getItemId() == MENU_transmit) {
			transmitContent();

			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_transmit) {
			transmitContent();
			return true;
		} else if (item.getItemId() == 1026) {
			gotoInputActivity(this, 2);
			return true;
		} else {
			return super.onContextItemSelected(item);
		}
	}

	private void transmitContent() {
		String value = "";
		if (title != null) {
			value = title.getText().toString();

			if (value.trim().length() > 0)
				value += ", ";
		}

		// The description fills whatever is left of 25 characters after the title and separator.
		// Example: title News gives "News, " (6), leaving 19; a title of 23 characters or more
		// leaves none.
		int length = MAX_TRANSMIT_CONTENT_LENGTH - value.length();
		if (length > 0) {
			CharSequence contentString = content.getText();

			if (contentString.length() > length) {
				contentString = contentString.subSequence(0, length);
			}

			value += contentString;
		}

		gotoSendSMSView(value + getString(R.string.program_transmit_url));
	}
}
