package com.belvolor.stock.activity.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.custom.view.DownloadingDialog;
import com.belvolor.stock.activity.custom.view.manager.ScreenManager;
import com.belvolor.stock.activity.exception.MainUsernameOrPwdException;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.exception.NoDataException;
import com.belvolor.stock.activity.exception.SSOErrorException;
import com.belvolor.stock.activity.exception.UsernameOrPwdException;
import com.belvolor.stock.activity.factory.CreateDialogFactory;
import com.belvolor.stock.activity.market.refresher.RefresherListener;
import com.belvolor.stock.activity.net.Access.BaseRequest;
import com.belvolor.stock.activity.net.NetRequestImpl;
import com.belvolor.stock.activity.net.listener.DefaultNetListener;
import com.belvolor.stock.activity.net.proxy.NetRequestImplProxy;
import com.belvolor.stock.activity.net.template.INetCallBack;
import com.belvolor.stock.activity.user.activity.ChangeAccountActivity;
import com.belvolor.stock.activity.user.activity.LoadingActivity;
import com.belvolor.stock.activity.user.model.User;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base for the app's screens. onCreate either sends a restored, logged-out process back to
 * LoadingActivity or builds the custom title bar. Requests in mRequestList are cancelled on pause,
 * destroy and back.
 */
public abstract class BaseActivity extends Activity implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,View.OnClickListener{
	private static String TAG = BaseActivity.class.getSimpleName();
	protected static int menuType;
	/**
	 * Shared by every activity through static state, so it is null after the process is recreated;
	 * onCreate checks for that.
	 */
	public static User user = null;

	protected Exception exceptionType;
	protected LayoutInflater layoutInflater;
	protected MenuInflater menuInflater;
	protected Resources resources;
	protected Timer timer;
	protected DownloadingDialog downloadingDlg;
	protected RefresherListener refresherListener;
	
	public static int getMenuType() {
		return BaseActivity.menuType;
	}
	public static void setMenuType(int type) {
		BaseActivity.menuType = type;
	}
	
	public Exception getExceptionType() {
		return exceptionType;
	}
	public void setExceptionType(Exception exceptionType) {
		this.exceptionType = exceptionType;
	}
	
	public static User getUser_2() {
		return BaseActivity.user;
	}
	public static void setUser(User user) {
		BaseActivity.user = user;
	}
	
	private SharedPreferences sharedPreferences;
	protected List<BaseRequest> mRequestList = null;
	
	public int dialogId=1;
	public int getDialogId() {
		return dialogId;
	}
	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}
	
	public RefresherListener getRefresherListener() {
		return refresherListener;
	}
	public void setRefresherListener(RefresherListener refresherListener) {
		this.refresherListener = refresherListener;
	}
	protected void executeMarketTask(RefresherListener refresherListener, TimerTask timerTask) {
		refresherListener.startMarketTask(timerTask);
	}
	public void startTask(TimerTask timerTask) {
	}
	public void stopTask() {
		if(timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	public boolean isTasking() {
		return timer != null;
	}
	/**
	 * Arguments must be, in order, a String, an Integer resource id and a String, and findViews
	 * must already have run.
	 */
	protected void setTitles(Object... objs){
		tvLeftTitle.setText((String)objs[0]);
		tvRightTitle.setBackgroundResource((Integer)objs[1]);
		tvMiddleTitle.setText((String)objs[2]);
	}
	
	/*************************** 顶部 start **************************************/
	private TextView tvLeftTitle;
	private TextView tvMiddleTitle;
	private TextView tvRightTitle;
	private RelativeLayout relativeLayout;

	/**
	 * If any title view is missing from the window, the screen gives up and restarts from
	 * LoadingActivity.
	 */
	protected void findViews(){
		try {
			tvLeftTitle=(TextView)this.findViewById(R.id.main_title_left);
			tvMiddleTitle=(TextView)this.findViewById(R.id.main_title_mid);
			tvRightTitle=(TextView)this.findViewById(R.id.main_title_right);
			tvRightTitle.setGravity(Gravity.RIGHT);
			tvRightTitle.setBackgroundResource(R.drawable.query_stock_textview);
			tvRightTitle.setOnClickListener(this);
			tvRightTitle.setText(R.string.select_stock);
			relativeLayout=(RelativeLayout)this.findViewById(R.id.main_title_layout);
			relativeLayout.setBackgroundResource(R.drawable.title_bar);
		} catch (Exception e) {
		    Intent intent=new Intent(this,LoadingActivity.class);
			startActivity(intent);
			finish();
		}
	}
	/*************************** 顶部 end **************************************/
	
	protected void init() {
		findViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.i(TAG, "onCreate.savedInstanceState="+savedInstanceState);
		// Restored after the process was killed without a logged-in user: go back to the loading screen
		if (savedInstanceState != null && (user == null || user.getUserToken() == null)) {
			Log.i(TAG, "goto LoadingActivity.savedInstanceState="+savedInstanceState);
			if (user != null) {
				Log.i(TAG, "BaseActivity.user="+user);
				
				if (user.getUserToken() != null) {
					Log.i(TAG, "BaseActivity.user.getUserToken is set");
				}
			}
			Intent intent=new Intent(this,LoadingActivity.class);
			startActivity(intent);
			finish();
			
		}else{
			Log.i(TAG, "goto other Activity.");
	        // requestWindowFeature has to come before setContentView, and setFeatureInt after it,
	        // or the custom title is not applied.
	        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
	        setContentView(R.layout.main_custom_title);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_custom_title);
			// These fields are only created on this branch. After the redirect branch mRequestList
			// stays null, which cancelRequest tolerates.
			mRequestList = new ArrayList<BaseRequest>();
			layoutInflater = LayoutInflater.from(this);
			menuInflater = new android.view.MenuInflater(this);
			resources = getResources();
			downloadingDlg = new DownloadingDialog(this);
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * The response reaches icb through DefaultNetListener; nothing here shows or dismisses a
	 * dialog.
	 */
	protected void launchNewThreadGettingZip(INetCallBack icb, String detailPath, Context context) {
		NetRequestImplProxy requestImpl = new NetRequestImplProxy(NetRequestImpl.newInstance());
        DefaultNetListener netListener = new DefaultNetListener(context, icb);
        requestImpl.requestPostZipRequest(detailPath, netListener, context);
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
	@Override
	public void onClick(View v) {
		// Only the title's right button is handled here; subclasses call super and handle their
		// own ids.
		if (R.id.main_title_right == v.getId()) {
			Intent intent=new Intent(this,KeyBoardActivity.class);
			intent.putExtra("type", "select");
			startActivity(intent);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		return CreateDialogFactory.getDialog(this, id);
	}
	/**
	 * 显示内置dialog
	 */
	public void showCustomerDialog() {
		// Goes through runOnUiThread so network callbacks can call it from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.main_loading_bar).setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * 取消内置dialog
	 */
	public void dismissCustomerDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.main_loading_bar).setVisibility(View.INVISIBLE);
			}
		});
	}
	
	public DownloadingDialog getDownloadingDlg() {
		return downloadingDlg;
	}
	public void setDownloadingDlg(DownloadingDialog downloadingDlg) {
		this.downloadingDlg = downloadingDlg;
	}
	public List<BaseRequest> getmRequestList() {
		return mRequestList;
	}
	/**
	 * Only NetException and SSOErrorException give feedback; any other exception is dropped
	 * silently.
	 */
	public void handleException(final Exception e){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (e instanceof NetException) {
					ToastUtil.promptShortTime(getApplicationContext(), R.string.login_to_server_dialog_net_error);
				}else if (e instanceof SSOErrorException) {
					ToastUtil.promptShortTime(getApplicationContext(), R.string.login_to_server_sso_error);
		            //重新登录
		            toLoginView();
				}
			}
		});
	}
	/**
	 * 跳到登录界面
	 */
	private void toLoginView(){
		Intent intent = new Intent();
        intent.putExtra("type", "main_login");
        intent.putExtra("secondLevelName", "用户登录");
		ScreenManager.forwardScreen(BaseActivity.this, intent, ChangeAccountActivity.class);
	}
	
	public TextView getTvLeftTitle() {
		return tvLeftTitle;
	}
	public void setTvLeftTitle(TextView tvLeftTitle) {
		this.tvLeftTitle = tvLeftTitle;
	}
	
	@Override
	protected void onResume() {
		// The preference is stored as a string, so a missing or non-"true" value parses to false
		// and locks the orientation to SettingsActivity.SCREEN_STATUS. The orientation is set
		// before super.onResume.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean screenStatus = Boolean.parseBoolean(
				sharedPreferences.getString("srreenSwitch", ""));
		if(!screenStatus){
			setRequestedOrientation(SettingsActivity.SCREEN_STATUS);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Cancelled here so that requests do not outlive the visible screen.
		this.cancelRequest();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		this.cancelRequest();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requests are cancelled before the default handling, which may finish the activity.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			
			this.cancelRequest();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void showExceptionToast() {
		this.showCommonExceptionToast(exceptionType, 2);
	}
	public void showExceptionToast(Exception exception) {
		this.showCommonExceptionToast(exception, 2);
	}
	public void showLoginExceptionToast() {
		this.showCommonExceptionToast(exceptionType, 1);
	}
	/**
	 * type 2 shows network errors as a toast, any other type shows the login failure dialog
	 */
	private void showCommonExceptionToast(final Exception exception, final int type) {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The download dialog is dismissed first so an error never leaves the spinner
				// showing.
				BaseActivity.this.getDownloadingDlg().dismiss();
				
				if(exception instanceof ConnectException
						|| exception instanceof NetException
						|| exception instanceof UnknownHostException){
					// Type 1 needs a layout containing login_to_server_hint; showDialog(0) is
					// built by CreateDialogFactory through onCreateDialog.
					if (2 == type) {
						ToastUtil.promptShortTime(getApplicationContext(), R.string.login_to_server_dialog_net_error);
					}else {
						((TextView) findViewById(R.id.login_to_server_hint)).setText(BaseActivity.this
								.getApplicationContext().getString(R.string.login_to_server_failure));
						showDialog(0);
					}
				}else if (exception instanceof SSOErrorException) {
						ToastUtil.promptShortTime(getApplicationContext(), R.string.login_to_server_sso_error);
						toLoginView();
				}else if (exception instanceof NoDataException) {
					ToastUtil.promptShortTime(getApplicationContext(), R.string.login_to_server_no_data);
				}else if (exception instanceof UsernameOrPwdException) {
					ToastUtil.promptShortTime(getApplicationContext(), R.string.login_to_server_username_pwd_error);
				}else if (exception instanceof MainUsernameOrPwdException) {
						ToastUtil.promptShortTime(getApplicationContext(), R.string.login_to_server_username_pwd_error);
						Intent intent = new Intent(BaseActivity.this, ChangeAccountActivity.class);
						intent.putExtra("type", "main_login");
						intent.putExtra("loginShowInfo", "");
						intent.putExtra("secondLevelName", "用户登录");
						startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Synchronized so that pause, destroy and back cannot cancel the same list at the same time.
	 * Requests with no connection, and those whose disconnect throws
	 * UnsupportedOperationException, stay in the list.
	 */
	public synchronized void cancelRequest(){
		System.out.println("cancel all requests");
		if(mRequestList!=null && mRequestList.size()>0){
			// A CopyOnWriteArrayList iterates over a snapshot, so removing inside the loop cannot
			// throw ConcurrentModificationException.
			CopyOnWriteArrayList<BaseRequest> boycottIPs = new CopyOnWriteArrayList<BaseRequest>(mRequestList);
			for (BaseRequest baseRequest : boycottIPs) {
				if(baseRequest.getRequest() !=null){
					try{
					baseRequest.getRequest().disconnect();
					boycottIPs.remove(baseRequest);
					System.out.println("onDestroy request to  "+baseRequest.getRequest().getURL()+"  is removed");
					}
					catch(UnsupportedOperationException e)
					{
					}
				}
			}
			// Replaces the reference, so a list obtained earlier from getmRequestList no longer
			// sees later changes.
			mRequestList=boycottIPs;
		}
		
	}
	/**
	 * A null view is ignored and the current left title is kept.
	 */
	protected void setLeftTitleView(TextView tv) {
		if (null != tv) {
			this.tvLeftTitle = tv;
		}
	}
	/**
	 * Does nothing until findViews has found the view, and ignores a null title.
	 */
	public void setLeftTitle(String title){
		if (null != tvLeftTitle && null != title) {
			tvLeftTitle.setText(title);
		}
	}
	public void setMiddleTitle(String title){
		if (null != tvMiddleTitle && null != title) {
			tvMiddleTitle.setText(title);
		}
	}
	protected void setRightTitleVisibility(int visibility) {
		if (null != tvRightTitle) {
			tvRightTitle.setVisibility(visibility);
		}
	}
	protected void setRightTitleViewBackgroundResource(int resid) {
		if (null != tvRightTitle) {
			tvRightTitle.setBackgroundResource(resid);
		}
	}
}
