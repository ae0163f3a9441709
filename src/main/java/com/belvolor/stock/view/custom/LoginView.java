/*
 * Login screen backed by the login_view layout, with the number field pre-filled from Config. The
 * login button validates the number and password. On success it sets HTTP headers holding the
 * Base64 phone number and a client description, marks the user as logged in, and opens
 * LoginToServerActivityView. The register button opens RegisterActivityView, and the back key
 * switches the flags to visitor login. Validation messages use one dialog at a time, kept in the
 * dialog field.
 */
package com.belvolor.stock.view.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.android.tools.Log;
import com.android.tools.net.ApnHelper;
import com.belvolor.stock.activity.LoginToServerActivityView;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.RegisterActivity;
import com.belvolor.stock.activity.RegisterActivityView;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.tools.Base64;

public class LoginView extends FrameLayout implements android.view.View.OnClickListener{
	private Activity activity;
	
	
	/**
	 * Static, so the last values entered on the login click are visible across instances and to
	 * other classes.
	 */
	public static String phoneNumber = null;
	public static String password = null;

	private EditText passwordEditText;
	private EditText numberEditText;
	
	private static final int DIALOG_numberHint = 1 ;
	private static final int DIALOG_numberError = 2 ;
	private static final int DIALOG_passwordHint = 3 ;
	private static final int DIALOG_passwordError = 4 ;
	
	/**
	 * Needs an Activity rather than a plain Context, because the dialogs and startActivity both
	 * use it.
	 */
	public LoginView(Activity context )  {//构造函数
		super(context);
		this.activity = context;
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
	    setLayoutParams(layoutParams);
	    
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.login_view, this);
		loginButton = (Button)findViewById(R.id.login_btn_login);
		loginButton.setOnClickListener(this);
		registerButton = (Button)findViewById(R.id.login_btn_register);
		registerButton.setOnClickListener(this);
		
		numberEditText = (EditText)findViewById(R.id.login_input_number);
		checkPhoneNumber();


		passwordEditText = (EditText)findViewById(R.id.login_input_password);
		// Initial focus goes to the number hint view rather than to either input field.
		findViewById(R.id.login_hint_number).requestFocus();
	}
	

	//检查手机号
	public void checkPhoneNumber() {
		// Pre-fills the field only when a number has been saved in Config.
		if(Config.phoneNumber  != null){
			numberEditText.setText(Config.phoneNumber);
		}
		
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
			// Runs for both the down and up events of the back key. The event is still passed on
			// afterwards.
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				CustomActivity.isUserLogin = false;
				CustomActivity.isVistorLogin = true;
			}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onClick(View v)  {
		if(v == loginButton){
			phoneNumber = numberEditText.getText().toString();
			// Stored in Config before validation, so even a rejected number is kept.
			Config.phoneNumber = phoneNumber;

			// Fewer than 11 characters shows the hint; longer input goes on to the digit check in
			// RegisterActivity.checkIsNumber.
			if(phoneNumber == null || phoneNumber.length() <  11){
				showDialog(DIALOG_numberHint);
			}else{
				if(RegisterActivity.checkIsNumber(phoneNumber) == false){
					showDialog(DIALOG_numberError);
				}else{
					password = passwordEditText.getText().toString();
					// An empty field loads the saved password into the static field, but still
					// shows the hint and does not log in.
					if (password == null || password.length() < 1){
						password = Config.getPreference("password" ,"");
						showDialog(DIALOG_passwordHint);
					}else{
						Config.password = password;
							if (password == null || password.length() < 1){
								showDialog(DIALOG_passwordHint);
							}
							else
							{
				
								StringBuilder sb = new StringBuilder();
								// Builds version,service,platform.SDK, a comma-separated string
								// ending in a dot and the SDK level.
								sb.append(Config.version).append(",").append(Config.service).append(",")
								.append(Config.platform).append(".").append(Build.VERSION.SDK);
								String x = sb.toString();
								String phoneNumberBase64 = new String(Base64.encodeToByte(phoneNumber.getBytes(), false));
								String xBase64 = new String(Base64.encodeToByte(x.getBytes(), false));
								// Registered with ApnHelper under the names _u (Base64 phone
								// number) and _x (Base64 client string).
								String[][] constantHttpHeader = {{"_u",phoneNumberBase64},{"_x",xBase64}};
								ApnHelper.setConstantHttpHeader(constantHttpHeader);
								Log.d("net", "phoneNumber base64 = " + new String(Base64.encodeToByte(phoneNumber.getBytes(), false)));
								Log.d("net", "x base64 = " + new String(Base64.encodeToByte(x.getBytes(), false)));
								// The login flags are set before the next activity starts.
								CustomActivity.isUserLogin = true;
								CustomActivity.isVistorLogin = false;
			

										Intent intentLogin = new Intent();
										intentLogin.setClass(activity, LoginToServerActivityView.class);
										activity.startActivity(intentLogin);
									}
									

							}
							
				

			}
			
			}
		}else if(v == registerButton){
			Intent intent = new Intent();
			intent.setClass(activity, RegisterActivityView.class);
			activity.startActivity(intent);
		}
	}
	
	private Dialog dialog;
	private Button loginButton;
	private Button registerButton;
	/**
	 * Replaces the dialog field with the newly built dialog, so removeDialog dismisses whichever
	 * one was shown last.
	 */
	private void showDialog(int id){
		dialog = onCreateDialog(id);
		dialog.show();
	}
	
	private void removeDialog(){
		dialog.dismiss();
		dialog = null;
	}
	
	/**
	 * Each branch builds a non-cancelable dialog with one confirm button, which dismisses it
	 * through removeDialog.
	 */
	protected Dialog onCreateDialog(int id)  {

		if(id == DIALOG_numberHint) {
			return new AlertDialog.Builder(activity)
			.setIcon(null) 
			.setCancelable(false) 
			.setTitle(R.string.login_number_hint) 
			
			.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					removeDialog();
				} 
			}) 
			.create();
		}else if (id == DIALOG_numberError)
		{
			return new AlertDialog.Builder(activity)
			.setIcon(null) 
			.setCancelable(false) 
			.setTitle(R.string.login_number_error) 
			
			.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					removeDialog();
				} 
			}) 
			.create();
		}
		else if (id == DIALOG_passwordHint)
		{
			return new AlertDialog.Builder(activity)
			.setIcon(null) 
			.setCancelable(false) 
			.setTitle(R.string.login_password_hint) 
			
			.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					removeDialog();
				} 
			}) 
			.create();
		}else if (id == DIALOG_passwordError)
		{
			return new AlertDialog.Builder(activity)
			.setIcon(null) 
			.setCancelable(false) 
			.setTitle(R.string.login_password_error) 
			
			.setPositiveButton(R.string.registry_dialog_btn_confirm, new DialogInterface.OnClickListener() { 
				public void onClick(DialogInterface dialog, int whichButton) { 
					removeDialog();
				} 
			}) 
			.create();
		}
		return null;
	} 
	

	
}
