/*
 * A contact screen shows a fixed phone number, a weixin account, the app version and the launcher
 * icon. initViews3 must run before bindData, which writes into the views it looks up. Only the
 * phone view gets a click listener.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.base.BaseActivity;

/**
 * 关于我们
 *
 */
public class ActivityAboutUs extends BaseActivity {

	private TextView phoneView;
	private TextView weixinView;
	private TextView versionView;
	private ImageView appIconView;

	private String weixinNumber;
	String phoneNumber;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	initViews();
    	initViews3();
    	bindData();
    	bindListeners();
    }
    
    public void initViews() {
    	// Shows only the back button in the title bar.
    	this.setTitleBarFlags(FLAG_BACK);
    	this.setTitleText("关于我们");
	}
	
    public void initViews3() {
		versionView = (TextView) findViewById(R.id.app_version);
		phoneView = (TextView) findViewById(R.id.cutomer_phone_number);
		weixinView = (TextView) findViewById(R.id.weixin_number);
		appIconView = (ImageView) findViewById(R.id.iv_app_icon);
	}
	
    public void bindData() {
		weixinNumber = "company_weixin";
		phoneNumber = "0000-00000000";
		    
		String versionName = App.getInstance().getVersionName();
		String version = getApp().getVersionLabel();
		
		phoneView.setText(phoneNumber);
		weixinView.setText(weixinNumber);
		// The version name and version label are joined with no separator.
		versionView.setText(versionName + version);
		appIconView.setBackgroundResource(R.drawable.ic_launcher);
	}
	
    public void bindListeners() {
		phoneView.setOnClickListener(new PhoneClickListener(this));
	}
    
	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_about_us);
	}
}
