/*
 * Lets the user edit their name and sex. onCreate sets the title bar and looks up the name field,
 * the two sex radio buttons and the submit button. It then fills them from the launching intent
 * and attaches the submit listener last. On the way, loadUserInfo calls onSubmit, which calls
 * initViews and so sends the SVC_AUTH 614 request with an UpdateInfoCallback bound to this
 * activity during onCreate.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.util.StringUtils;

public class ActivityChangeSelfInfo extends BaseActivity{

	static final String TAG8=ActivityChangeSelfInfo.class.getSimpleName();
 EditText nameText;
 RadioButton manRadio,girlRadio;
 Button submitButton;

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_change_self_info);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		// Must run before loadUserInfo and setListeners, because both use the views found here.
		initViews4();
		loadUserInfo();
		setListeners();
		
	}
	public void initViews()
	{
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_AUTH, 614 , new UpdateInfoCallback(this));
		
	}
	public void initViews4()
	{
		nameText = (EditText)findViewById(R.id.name_text);
		manRadio = (RadioButton)findViewById(R.id.man_rdio_btn);
		girlRadio = (RadioButton)findViewById(R.id.girl_rdio_btn);
		submitButton = (Button)findViewById(R.id.submit_btn);
	}
	public void setListeners()
	{
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}
	public void onSubmit()
	{
		initViews();
		
	}
	/**
	 * Also registers, through onSubmit, the callback for the SVC_AUTH 614 answer; the request
	 * itself is sent by SubmitClickListener.
	 */
	public void loadUserInfo()
	{
		onSubmit();
		String name = getIntent().getStringExtra("BUNDLE_USER_NAME");
		int sex = getIntent().getIntExtra("BUNDLE_USER_SEX",1);
		if(!StringUtils.isEmpty(name))
		{
			nameText.setText(name);
		}
		// A missing extra defaults to 1, which checks the man button; any other value, such as 0
		// or 2, checks the girl button.
		if(sex == 1)
		{
			manRadio.setChecked(true);
		}
		else
		{
			girlRadio.setChecked(true);
		}
	}

	public void initTitleBar() {
		setTitle(R.string.reset_info);
		setTitleBarFlags(FLAG_BACK);
	}

}
