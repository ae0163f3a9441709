/*
 * Shows the signed-in user's profile as labelled rows with an avatar, and opens editors from row
 * clicks. onCreate sets up the title, rows, requests and listeners in that order. refreshRows
 * rebuilds the texts from userInfo and writes them into rows matched by index. Requests 616, 5030
 * and 614 go out once, while syncUserInfo also runs on every resume. onDataChanged and
 * onActivityResult push a new face path to the avatar view.
 */
package com.torsalio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.model.CircleComment;
import com.torsalio.base.BaseActivity;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.net.request.AuthServiceClient;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.g.ProfileHelper;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.ImageLoader.DataChangeListener;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;

public class ActivitySelfInfo extends BaseActivity implements DataChangeListener {

	static final String TAG = ActivitySelfInfo.class.getSimpleName();
    
	FaceImageView faceView;
	LinearLayout userLayout;/** 个人头像一栏的布局**/
	LinearLayout logoutLayout;/** 退出按钮一栏布局**/
	LinearLayout nickLayout;
	LinearLayout sexLayout;
	LinearLayout phoneLayout;
	LinearLayout idCardLayout;
	LinearLayout otherLoginLayout;
	LinearLayout passLayout;
	LinearLayout spareLayout;
	
	LinearLayout[] rowLayouts;
	
	BaseActivity activity = this;
 
	String[] infoTexts;
	String[] labels;
	ProfileHelper profileHelper;
	private ImageLoader avatarHelper = null;
	/**
	 * Captured when the activity object is built; row texts come from this object, while avatar
	 * paths are read fresh from the account store each time.
	 */
	CircleComment userInfo = App.getInstance().getAccountStore().getUserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initViews25, which hands it to faceView as the face loader; passing this
		// registers the activity for onDataChanged.
		avatarHelper = new ImageLoader(this, this);
		initTitle();
		initViews25();
		initData();
		bindClicks();
	}

	@Override
	public void onDataChanged() {
		faceView.setFacePath(App.getInstance().getAccountStore().getUserInfo().getFacePath());
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_self_info);
	}

	public void initViews(){
		// Index-aligned with rowLayouts and labels. Entry 4 reads "已认证" only when the auth status
		// is the string "0". Entry 6 is never drawn, because only six rows exist.
		infoTexts = new String[]{
				"头像",
				userInfo.getNickName(),
				userInfo.getSex(),
				userInfo.getPhone(),
				userInfo.getAuthStatus().equals("0")?"已认证":"未认证",
				userInfo.getIdCard(),
				"",
				};
		labels = new String[] {
				getApp().getString(R.string.change_self_icon),
				getApp().getString(R.string.nick_name),
				getApp().getString(R.string.sex),
				getApp().getString(R.string.phone_number),
				getApp().getString(R.string.id_card_aut),
				getApp().getString(R.string.othe_login),
				getString(R.string.change_pass),
				};
	}

	/**
	 * 初始化控件
	 */
	public void initViews25(){

		 userLayout= (LinearLayout)findViewById(R.id.user_layout);
		 nickLayout= (LinearLayout)findViewById(R.id.nick_layout);
		 sexLayout = (LinearLayout)findViewById(R.id.sex_layout);
		 phoneLayout = (LinearLayout)findViewById(R.id.phone_layout);
		 idCardLayout = (LinearLayout)findViewById(R.id.id_card_layout);
		 otherLoginLayout = (LinearLayout)findViewById(R.id.otenr_login_layout);
		 rowLayouts = new LinearLayout[]{userLayout,nickLayout,sexLayout,phoneLayout,idCardLayout,otherLoginLayout};
		 logoutLayout= (LinearLayout)findViewById(R.id.out_login_layout);
		 faceView = (FaceImageView) findViewById(R.id.user_icon);
		 faceView.setFaceLoader(avatarHelper);
			refreshRows();
	}

 
	/**
	 * Rebuilds both arrays, then fills the first min(rows, labels) rows, which is 6. Text that is
	 * empty after trimming shows null_text; entry 3 goes through maskPhone. The nickname and
	 * other-login rows lose their arrow, and row 0 also reloads the avatar.
	 */
	public void refreshRows() {
		this.initViews();
		int n = rowLayouts.length;
		int m = labels.length;
		for (int i=0; i<n && i<m; i++){
			 TextView label =  (TextView)rowLayouts[i].findViewById(R.id.left_text);
			 label.setText(labels[i]);
			 TextView infoText = (TextView)rowLayouts[i].findViewById(R.id.info_text);
			 ImageView comArr = (ImageView)rowLayouts[i].findViewById(R.id.com_arr);
			 if(infoText != null){
					String info = infoTexts[i].trim();
					if (StringUtils.isEmpty(info)){
						infoText.setText(getString(R.string.null_text));
					}else{
						if (i==3){
							info = StringUtils.maskPhone(info);
						}
						infoText.setText(info);
					}
					if (rowLayouts[i] == nickLayout || rowLayouts[i]== otherLoginLayout){
						StringUtils.hideArrow(comArr);
					}
					
					if (rowLayouts[i] == otherLoginLayout && StringUtils.getLoginType(info) != 1){
					}
			 }
			 if (i==0){
				 faceView.setFacePath(App.getInstance().getAccountStore().getUserInfo().getFacePath());
			 }
		}
	}

	public void initData() {
		requestAll();
		syncUserInfo();
	}
	
	public void syncUserInfo(){
		// The same id is passed as both ids to AttentionNavigator.
		int userId = App.getInstance().getAccountStore().getUserInfo().getUserId();
		AuthServiceClient.syncAuthInfo(this, userId);
		AttentionNavigator.navigate(this, userId, userId);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		syncUserInfo();
	}

	public void requestAll(){
		// Three independent requests, each with its own callback: auth info 616, user settings
		// 5030 and auth status 614.
		requestAuthInfo();
		requestUserSettings();
		requestAuthStatus();
	}
	
	public void requestUserSettings(){
		sendRequestWithCallback(ServiceCode.SVC_SNS , 5030, new UserSettingsCallback(this));
	}
	
	public void requestAuthInfo(){
		sendRequestWithCallback(ServiceCode.SVC_AUTH , 616, new AuthInfoCallback(this));
	}

	public void initTitle(){
		setTitleText(getString(R.string.self_info));
		setTitleBarFlags(FLAG_BACK);
    }
    
    public void bindClicks(){
    	userLayout.setOnClickListener(new UserRowClickListener(this));//点击头像行的监听
    	logoutLayout.setOnClickListener(new LogoutClickListener(this));
    	phoneLayout.setOnClickListener(new PhoneRowClickListener(this));
    	nickLayout.setOnClickListener(new NickRowClickListener(this));
    	sexLayout.setOnClickListener(new SexRowClickListener(this));
    	idCardLayout.setOnClickListener(new IdCardRowClickListener(this));
    }

    public void requestAuthStatus(){
    	sendRequestWithCallback(ServiceCode.SVC_AUTH , 614, new AuthStatusResponseCallback(this));
    }
	
	public void openAvatarPicker(){
		// Sex "女" is passed as 2; any other value, including an empty one, is passed as 1.
		AccountNavigator.navigateToProfile(this, App.getInstance().getAccountStore().getUserInfo().getNickName(), App.getInstance().getAccountStore().getUserInfo().getSex().equals("女")? 2:1);
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with RESULT_OK and non-null extras changes anything: the "face" path
		// is stored on the account store's user and shown at once.
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case Activity.RESULT_OK:
				Bundle b = data.getExtras();
				if (b != null) {
					String path = b.getString("face");
					App.getInstance().getAccountStore().getUserInfo().setFacePath(path);
					faceView.setFacePath(path);
				}
				break;
			case Activity.RESULT_CANCELED:
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

}
