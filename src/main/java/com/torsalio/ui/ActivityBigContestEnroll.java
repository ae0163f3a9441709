/*
 * Shows one big contest's detail and enrollment screen for the contest id and name passed in the
 * launching intent. onCreate looks up the header, text and layout views and wires the share,
 * pull-to-refresh and submit listeners. loadData then sends two callback-based requests, one for
 * contest info and one for enroll info. Each onResume, including the first one after onCreate,
 * shows the loading layout and asks for the current user's enroll state. After startRefreshTimer,
 * a Timer runs EnrollTimerTask every second; onDestroy cancels both. onActivityResult hands
 * social-login results to the Umeng share service.
 */
package com.torsalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.ContestListData;
import com.torsalio.bean.ContestSummary;
import com.torsalio.loader.FaceLoader;
import com.torsalio.request.RequestSender;
import com.torsalio.util.ImageLoader;
import com.torsalio.widget.MyListView;
import com.torsalio.widget.PictureView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityBigContestEnroll extends BaseActivity implements
		ImageLoader.DataChangeListener {

	final static String TAG5 = ActivityBigContestEnroll.class.getSimpleName();

	BaseActivity context = this;

	private int userId = -1;
	int contestId = -1;
	private String contestName = "";
	private int stageId = -1;

	PullToRefreshScrollView refreshView;
	private MyListView listView;
	ArrayList<ContestSummary> summaries = new ArrayList<ContestSummary>();
	ArrayList<ContestListData> items = new ArrayList<ContestListData>();

	int unusedCount;

	int championId;
	int secondId;
	int thirdId;

	private int page = 0;
	/**
	 * The page size here is 15, where the contest-list screens use 10.
	 */
	private int pageSize = 15;

	PictureView headPicture;
	String shareUrl = "";
	private FaceLoader pictureLoader = null;

	private TextView contestNameText;
	TextView enrollVolText;
	TextView bonusText;
	TextView enrollLastTimeText;
	TextView contestTimeText;
	TextView ruleContentText;
	TextView helpText;
	TextView contestDateText;
	TextView contestDateTopText;
	Button submitButton;
	LinearLayout loadingLayout;
	LinearLayout enrollLayout;
	LinearLayout centerLayout;
	LinearLayout centerBonusLayout;
	TextView stageText;
	TextView enrollVolLayoutText;

	TextView championText;
	TextView secondText;
	TextView thirdText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		// readIntent must run before initView, which puts contestName into the title and the name
		// text.
		readIntent();
		initView();
		initListener();

		loadData();
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_big_contest_enroll);
	}

	public void initViews() {
		// 设置标题栏
		setTitleBarFlags(FLAG_BACK);
		setRightButton("", R.drawable.mine_share, new EnrollShareClickListener(this));

	}

	public void readIntent() {
		// A missing id extra yields 0, and a missing name extra yields null, which initView then
		// shows.
		contestId = getIntent().getIntExtra("BUNDLE_BIG_CONTEST_ID", 0);
		contestName = getIntent().getStringExtra("BUNDLE_BIG_CONTEST_NAME");
	}

	public void initView() {
		// The header picture loads through this loader, so it must exist before setPictureLoader
		// is called below.
		pictureLoader = new FaceLoader(context);
		
		refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_view);
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		contestNameText = (TextView) findViewById(R.id.contest_name);
		stageText = (TextView) findViewById(R.id.contest_stage);
		bonusText = (TextView) findViewById(R.id.contest_bonus);
		enrollVolText = (TextView) findViewById(R.id.enroll_vol);
		enrollLastTimeText = (TextView) findViewById(R.id.enroll_last_time);
		contestTimeText = (TextView) findViewById(R.id.contest_time);
		ruleContentText = (TextView) findViewById(R.id.text_rule_content);
		helpText = (TextView) findViewById(R.id.text_help);
		contestDateText = (TextView) findViewById(R.id.contest_date);
		contestDateTopText = (TextView) findViewById(R.id.contest_date_top);

		submitButton = (Button) findViewById(R.id.btn_submit);

		loadingLayout = (LinearLayout) findViewById(R.id.loding_layout);

		headPicture = (PictureView) findViewById(R.id.image_head);
		headPicture.setPictureLoader(pictureLoader);
		
		enrollLayout = (LinearLayout) findViewById(R.id.layout_enroll);
		centerLayout = (LinearLayout) findViewById(R.id.layout_center);
		centerBonusLayout = (LinearLayout) findViewById(R.id.layout_center_bonus);
		enrollVolLayoutText = (TextView) findViewById(R.id.enroll_vol_layout);

		championText = (TextView) findViewById(R.id.tv_champion);
		secondText = (TextView) findViewById(R.id.tv_second);
		thirdText = (TextView) findViewById(R.id.tv_third);
		
		setTitleText(contestName);
		contestNameText.setText(contestName);
	}

	private TextView enrollText;
	private TextView rankingText;

	public void initListener() {
		/**
		 * 刷新
		 */
		refreshView.setOnRefreshListener(new EnrollRefreshListener(this));

		/**
		 * 点击事件
		 */
		submitButton.setOnClickListener(new EnrollSubmitClickListener(this));
	}

	public void loadData() {
		// Contest info is requested before enroll info, and each request has its own callback
		// object.
		requestContestInfo();
		requestEnrollInfo();
	}

	/**
	 * Request contest information
	 */
	public void requestContestInfo() {
		context.sendRequestWithCallback(
				AppConfig.ServiceCode.SVC_BIG_CONTEST, 10090,
				new EnrollContestInfoCallback(this));
	}

	/**
	 * Request Enroll info
	 */
	public void requestEnrollInfo() {
		context.sendRequestWithCallback(
				AppConfig.ServiceCode.SVC_BIG_CONTEST, 10210,
				new EnrollInfoCallback(this));
	}

	public void requestEnrollState() {
		// Re-reads the user id each time and assumes a logged-in user. The loading layout is shown
		// before the request is sent.
		userId = App.getInstance().getUserManager()
				.getUser().getUserId();

		// 显示加载页
		loadingLayout.setVisibility(View.VISIBLE);

		RequestSender.BigContest.requestEnrollState(context, userId,
				contestId);
	}

	final UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 根据requestCode获取对应的SsoHandler
		com.umeng.socialize.sso.UMSsoHandler ssoHandler = shareService.getConfig()
				.getSsoHandler(requestCode);

		// A null handler means the result is not a share login, so it is ignored.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * startRefreshTimer replaces the timer each time, because a cancelled Timer cannot schedule
	 * again.
	 */
	Timer refreshTimer = new Timer();
	boolean refreshEnabled = true;
	TimerTask refreshTask = new EnrollTimerTask(this);

	public void startRefreshTimer() {
		if (refreshEnabled) {
			if (refreshTask != null) {
				refreshTimer.cancel();
			}

			refreshTimer = new Timer();
			// The first run comes 1000 ms after scheduling and then every 1000 ms, on the timer's
			// own thread.
			refreshTimer.schedule(refreshTask, 1000, 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic task and its timer thread once the screen is destroyed.
		refreshTask.cancel();
		refreshTimer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume also runs after onCreate, so the enroll state is requested on first display and
		// again whenever the user returns.
		requestEnrollState();
	}

	@Override
	public void onFaceLoaded() {
		// Only the header picture is reloaded from shareUrl when the image loader reports new
		// data.
		headPicture.loadPicture(shareUrl, false);
	}
}
