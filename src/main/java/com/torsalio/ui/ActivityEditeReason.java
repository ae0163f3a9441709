/*
 * Edits the reason text for a holding. The id and current text come from the intent, and the
 * submit button passes them to AttentionNavigator.saveReason. The listener registered for SNS 5042
 * shows the reply's message and, on success, refills the text from the intent. Tapping the reason
 * layout hides the keyboard.
 */
package com.torsalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.base.BaseActivity;
import com.torsalio.util.StringUtils;

public class ActivityEditeReason extends BaseActivity {
	static final String tag = ActivityEditeReason.class.getSimpleName();
	Button submitButton;
	EditText reasonEdit;
	LinearLayout reasonLayout;
	int holdingId = 0;

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_edite_reason);
	}

	public void initViews() {
		setTitleText(getString(R.string.reason));
		setTitleBarFlags(FLAG_BACK);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		// bindViews must come before setListeners and initData, which use submitButton and
		// reasonEdit.
		bindViews();
		setListeners();
		initData();
	}

	public void loadReason() {
		// A missing extra leaves holdingId at 0, and a null or empty reason leaves the field as it
		// is.
		holdingId = getIntent().getIntExtra("BUNDLE_HOLDINGID", 0);
		String dealReason = getIntent().getStringExtra("BUNDLE_DEAL_REASON");
		if (!StringUtils.isEmpty(dealReason)) {
			reasonEdit.setText(dealReason);
		}
	}

	public void loadReasonData() {
		loadReason();
		requestReasonSave();
	}

	public void initData() {
		loadReasonData();
	}

	public void bindViews() {
		submitButton = (Button) findViewById(R.id.submit_btn);
		reasonEdit = (EditText) findViewById(R.id.reason_edText);
		reasonLayout = (LinearLayout) findViewById(R.id.reason_layout);
	}

	public void setListeners() {
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AttentionNavigator.saveReason(ActivityEditeReason.this, holdingId, reasonEdit.getText().toString());
			}
		});
		reasonLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 隐藏键盘
				InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				inputMethodManager.hideSoftInputFromWindow(reasonEdit
						.getWindowToken(), 0);
			}

		});
	}

	public void requestReasonSave() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5042,
				new OnReceivedListener() {
					public void onReceived(Bundle data) {
						// The reply's message is shown whatever the result, with a fixed failure
						// text when it has none. INDEX_RET defaults to 1, so only an explicit 0
						// counts as success and reloads the intent's reason.
						showMessage(data
								.getString(String.valueOf(DEKeyIndex.INDEX_MSG),
										"理由保存失败"));
						if (data.getInt(DEKeyIndex.INDEX_RET, 1) != 0) {
						} else {
							loadReason();
						}
					};
				});
	}
}
