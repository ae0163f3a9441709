/*
 * Screen for entering a bank card number and phone number before binding a card. onCreate sets the
 * title bar, looks up the views and binds the next button. The entered values are not read here:
 * the button opens the bind-card screen and then closes this one.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseActivity;
import com.torsalio.navigation.AccountNavigator;

public class ActivityInputBankNumber extends BaseActivity{
	Button nextButton;
	EditText bankNumberEdit;
	EditText phoneEdit;
	BaseActivity activity=this;

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_input_bank_number);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		findViews();
		bindListeners();
	}
	public void initViews(){
		setTitleText(getString(R.string.input_bank_number));
		setTitleBarFlags(FLAG_BACK);
	}
	public void findViews(){
		nextButton=(Button)findViewById(R.id.next_btn);
		bankNumberEdit=(EditText)findViewById(R.id.bank_number_edt);
		phoneEdit=(EditText)findViewById(R.id.phone_det);
	}

	public void bindListeners(){
		nextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountNavigator.toBindBankCard(activity);
				// Finishing after navigating removes this screen from the back stack, so pressing
				// back from the bind-card screen skips it.
				finish();
			}
		});
	}
}
