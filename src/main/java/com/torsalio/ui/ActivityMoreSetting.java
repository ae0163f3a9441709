/*
 * Lays out a settings screen whose six rows each get their own click listener, and implements an
 * async callback interface for service requests. onCreate sets a title with a back button, looks
 * up the row layouts and then attaches the listeners, which needs initViews to have run.
 * requestServices uses the serviceRequested flag, pendingCount and secondaryDone to decide which
 * of two shared static services to call. The three callback methods have empty bodies.
 */
package com.torsalio.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.esb.Handle;
import com.torsalio.esb.Message;
import com.torsalio.esb.Service;

public class ActivityMoreSetting extends BaseActivity implements
		AppConfig.AsyncCallback {

	// 推送设置
	private LinearLayout pushLayout;
	// 关于我们
	private LinearLayout aboutLayout;
	// 版本更新
	private LinearLayout updateLayout;
	// 修改密码
	private LinearLayout changePassLayout;
	// 启动指南
	private LinearLayout guideLayout;

	private LinearLayout phoneLayout;

	private String pendingTitle = "";

	Button actionButton;
	Boolean serviceRequested = false;

	private int pendingCount = 0;

	private boolean secondaryDone = false;

	private boolean secondaryRequested = false;

	/**
	 * These services are static, so every instance of this screen shares them; requestServices
	 * calls asyncRequest on them, so they must be set before it runs.
	 */
	public static Service primaryService = null;

	public static Service secondaryService = null;

	BaseActivity activity = this;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		initTitle();
		initViews();
		setListeners();
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.layout_more_setting);
	}

	public void initViews() {
		// 推送设置
		pushLayout = (LinearLayout)findViewById(R.id.ll_Push);
		// 关于我们
		aboutLayout = (LinearLayout)findViewById(R.id.ll_aboutUs);
		// 版本更新
		updateLayout = (LinearLayout)findViewById(R.id.ll_update_version);
		// 修改密码
		changePassLayout = (LinearLayout)findViewById(R.id.ll_change_pass);
		// 启动指南
		guideLayout = (LinearLayout)findViewById(R.id.ll_start_guide);
		// 客服电话
		phoneLayout = (LinearLayout)findViewById(R.id.ll_customer_phone);
	}

	public void initTitle() {
		setTitleBarFlags(FLAG_BACK);
		setTitleText("设置");
	}

	/**
	 * Must run after initViews, because every layout field used here is assigned there.
	 */
	public void setListeners() {
		pushLayout.setOnClickListener(new MoreSettingPushClickListener(this));
		aboutLayout.setOnClickListener(new MoreSettingAboutClickListener(this));
		updateLayout.setOnClickListener(new MoreSettingUpdateClickListener(this));
		changePassLayout.setOnClickListener(new MoreSettingChangePassClickListener(this));
		guideLayout.setOnClickListener(new MoreSettingGuideClickListener(this));
		phoneLayout.setOnClickListener(new MoreSettingPhoneClickListener(this));
	}

	private void showUpdateDialog(){
		new AlertDialog.Builder(this).setTitle("版本更新");
	}

	public void handleResponse(Message body) {
		body.getInt32(51);
	}

	public void requestServices() {
		// Each instance asks the primary service only once, guarded by serviceRequested.
		if (!this.serviceRequested) {
			primaryService.asyncRequest(this);
			this.serviceRequested = true;
		}
		// The secondary service is asked only when pendingCount is non-zero and secondaryDone is
		// false; with pendingCount 0 the method returns after the primary step.
		if ((this.pendingCount == 0) || (this.secondaryDone)) {
			return;
		}
		secondaryService.asyncRequest(this);
		this.secondaryRequested = true;
	}

	@Override
	public void onAccept(Service service, int requestId, Handle handle) {

	}

	@Override
	public void onRequested(Service service, int requestId, Handle handle) {
	}

	@Override
	public void onReceiveMessage(Handle handle, int requestId, Message message) {
	}

}
