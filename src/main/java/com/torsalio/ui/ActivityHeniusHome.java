/*
 * Shows the home page of the user whose id arrives in the BUNDLE_USERID extra. The top of the page
 * is a header with counts, nickname, verification icon, avatar and a follow button. Below it is a
 * three-tab ViewPager with holding, detail and history fragments. onCreate runs a fixed sequence:
 * read the user ids and pick the title, bind views, attach click listeners, size the tab cursor,
 * build the pager, register response handlers, request the user detail through AttentionNavigator,
 * then listen for a refresh broadcast. Returned detail goes through showUserInfo, which fills the
 * header and sets the follow button's listener to match login and follow state.
 */
package com.torsalio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.navigation.BroadcastHelper;
import com.torsalio.model.CircleComment;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.Logger;
import com.torsalio.util.PrefsManager;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;

import java.util.ArrayList;

/**
 * 股神主页
 */
public class ActivityHeniusHome extends BaseActivity implements ImageLoader.DataChangeListener {
	/**
	 * 当前类名
	 */
	public static final String TAG = ActivityHeniusHome.class.getSimpleName();

	/* 主页组件 */
	LinearLayout selfSelectLayout,/* 自选 */attentionCountLayout,/* 关注数量 */fansLayout,/* 粉丝数量 */followButton,/* 关注按钮 */dynamicLayout,/* 动态按钮 */interactionLayout;/* 互动按钮 */
	TextView fansCountText,/* 粉丝数量 */attentionCountText, /* 关注数量 */
	selfSelectCountText,/* 自选数量 */userNickText, /* 用户昵称 */attentionLabel;/* 关注标签 */
	ImageView attentionIcon,/* 关注图标 */authIcon;/* V认证图标 */

	/* Viewpager中三个子Fragment */
	HeniusHoldingFragment holdingFragment;/* 持仓 */
	HeniusDetailFragment detailFragment;/* 明细 */
	HeniusHistoryFragment historyFragment;/* 历史 */

	ViewPager viewPager;

	private TextView leftTab, centerTab, rightTab;
	private ImageView cursorView;
	private TextView titleText;
	private RelativeLayout rightBtnLayout2, leftBtnLayout2;

	BaseActivity activity = this;
	/**
	 * -1 until loadUserArgs runs; after that it is the intent extra, or 0 when the extra is
	 * absent.
	 */
	int heniusUserId = -1;/* 股神ID */
	private int loginUserId = -1;/* 登陆ID */
	private String title = "";
	String nickName;
	FaceImageView faceView = null;/* 头像 */
	private ImageLoader faceHelper = null;/* 头像加载 */
	private String facePath = "";/* 头像地址 */

	/**
	 * Only its length is used here, to split the screen width into three cursor slots.
	 */
	private String[] titles = { "持仓", "明细", "历史" };
	/**
	 * Width of one cursor slot in pixels; initCursor leaves it equal to screenW / 3.
	 */
	private int bmpw;
	private int screenW;
	/**
	 * Left margin of the cursor; it stays 0 here, so each tab's cursor position is a multiple of
	 * bmpw.
	 */
	private int offset = 0;
	/**
	 * Page the cursor currently sits under; onPageSelected reads it to pick the animation start,
	 * then overwrites it.
	 */
	private int current_index = 0;/* 记录当前页面 */

	/**
	 * Pages in tab order; HomePagerAdapter serves this list directly, so its order decides which
	 * fragment each tab shows.
	 */
	ArrayList<Fragment> fm = new ArrayList<Fragment>();
	ArrayList<String> mTitle = new ArrayList<String>();

	@Override
	public View onCreateView(String name, @NonNull Context context, @NonNull AttributeSet attrs) {
		// Called by the inflater as views are created, so status-bar handling is switched off
		// before the layout is built.
		initViews();
		return super.onCreateView(name, context, attrs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findViews, which copies the title chosen here into titleText.
		loadUserArgs();
		findViews();
		initClickListeners();
		// initCursor must come before initViewPager, because the TabPageChangeListener built there
		// reads bmpw when it is constructed.
		initCursor();
		initViewPager();
		// Response handlers are registered here before loadHomeData sends the detail request.
		loadData();
		loadHomeData();// 加载分页面.
		registerUpdateReceiver();
	}

	public void initViews() {
		setStatusBarEnabled(false);
	}

	BroadcastReceiver updateReceiver;

	public void loadUserArgs() {
		loginUserId = App.getInstance().getUserManager().getUserInfo().getUserId();
		// A missing extra gives 0, the id that showUserInfo treats as logged out; a logged-out
		// viewer with no extra therefore matches and gets the "my home page" title.
		heniusUserId = this.getIntent().getIntExtra("BUNDLE_USERID", 0);
		Logger.debug(TAG, "牛人ID：" + heniusUserId);
		if (heniusUserId == App.getInstance().getUserManager().getUserInfo().getUserId()) {
			title = "我的主页";
		} else {
			title = "TA的主页";
		}
	}

	public void loadData() {
		loadAllData();
	}

	public void loadAllData() {
		requestUserInfo();/* 用户数据 */
		requestFollowStatus();/* 关注状态数据 */
	}

	public void requestUserInfo() {
		// Only registers a handler keyed by the SNS service code and a message number; no request
		// is sent here.
		addResponseHandler(AppConfig.ServiceCode.SVC_SNS, 5030, new HeniusUserDetailHandler(this));
	}

	public void requestFollowStatus() {
		addResponseHandler(AppConfig.ServiceCode.SVC_SNS, 5004, new HeniusFollowStatusHandler(this));
	}

	public void loadHomeData() {
		requestHomeData();
	}

	/**
	 * 请求牛人详情
	 */
	public void requestHomeData() {
		// Sends the detail request for the shown user together with the viewer's id;
		// onActivityResult calls it again to refresh the header.
		AttentionNavigator.requestUserDetail(this, heniusUserId, loginUserId);
	}

	/** 刷新个人信息 */
	public void showUserInfo(CircleComment circleComment) {
		// The count is joined with "" to pass a string, since setText with an int would be read as
		// a string resource id.
		attentionCountText.setText("" + circleComment.getAttentionCount());
		fansCountText.setText("" + circleComment.getFansCount());
		selfSelectCountText.setText("" + circleComment.getSelfSelectCount());
		nickName = circleComment.getNickName();
		if (!StringUtils.isEmpty(nickName)) {
			userNickText.setText(nickName);
		}

		// Certification type "0" hides the V icon; any other value shows it.
		if (circleComment.getCertificationType().equals("0")) {
			StringUtils.hide(authIcon);
		} else {
			StringUtils.show(authIcon);
		}

		// Kept so onFaceChanged can reapply the same path when the image loader reports a change.
		facePath = circleComment.getFacePath();

		faceView.setFacePath(circleComment.getFacePath());

		int follow_status = circleComment.getFollowStatus();

		// User id 0 means nobody is logged in: the button shows the plain follow state, and a
		// click goes to the login prompt instead of a follow request.
		if (App.getInstance().getUserManager().getUserInfo().getUserId() == 0) {
			attentionLabel.setText(getString(com.belvolor.stock.activity.R.string.attention));
			attentionIcon.setImageResource(com.belvolor.stock.activity.R.drawable.attention_false);
			followButton.setOnClickListener(new HeniusLoginPromptListener(this));
		} else {
			// Follow status 1 means the viewer already follows this user, so the label and icon
			// switch to the cancel form and a click cancels; any other value offers follow.
			if (follow_status == 1) {
				attentionIcon.setImageResource(com.belvolor.stock.activity.R.drawable.attention_true);
				attentionLabel.setText(getString(com.belvolor.stock.activity.R.string.cancel_attention));
				followButton.setOnClickListener(new HeniusCancelAttentionListener(this));

			} else {
				attentionLabel.setText(getString(com.belvolor.stock.activity.R.string.attention));
				attentionIcon.setImageResource(com.belvolor.stock.activity.R.drawable.attention_false);
				followButton.setOnClickListener(new HeniusAttentionListener(this));
			}
		}
	}

	/**
	 * Returns true only when the IS_LOGIN preference is set and the viewer is not the shown user;
	 * otherwise it shows a toast with the reason and returns false.
	 */
	public boolean checkLoginForAttention() {
		boolean canAttention = false;
		/** check is login */
		boolean isLogin = PrefsManager.getInstance().getBoolean("IS_LOGIN", false);
		if (!isLogin) {
			Logger.showToast(activity, getString(com.belvolor.stock.activity.R.string.please_login));
		} else if (App.getInstance().getUserManager().getUserInfo().getUserId() == heniusUserId) {
			Logger.showToast(activity, getString(com.belvolor.stock.activity.R.string.no_attention_self));
		} else {
			canAttention = true;
		}
		return canAttention;
	}

	/**
	 * 初始化三个子viewpager
	 */
	private void initViewPager() {
		// One empty Bundle serves as the arguments of all three fragments; the user id goes in
		// through each constructor instead.
		Bundle bundle = new Bundle();
		holdingFragment = new HeniusHoldingFragment(heniusUserId);
		detailFragment = new HeniusDetailFragment(heniusUserId);
		historyFragment = new HeniusHistoryFragment(heniusUserId);

		holdingFragment.setArguments(bundle);
		detailFragment.setArguments(bundle);
		historyFragment.setArguments(bundle);

		fm.add(holdingFragment);
		fm.add(detailFragment);
		fm.add(historyFragment);

		leftTab.setOnClickListener(tabOnClickListener);
		centerTab.setOnClickListener(tabOnClickListener);
		rightTab.setOnClickListener(tabOnClickListener);

		// The adapter reads fm, so fm must be filled before this line.
		viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
		viewPager.setFocusable(false);
		TabPageChangeListener p = new TabPageChangeListener();
		viewPager.setOnPageChangeListener(p);
		viewPager.setOffscreenPageLimit(1);

		// The later call is the one in effect: up to three pages on each side stay alive, so all
		// three fragments are kept when switching tabs.
		viewPager.setOffscreenPageLimit(3);
	}

	private void findViews() {
		viewPager = (ViewPager) findViewById(com.belvolor.stock.activity.R.id.id_stickynavlayout_viewpager);
		leftTab = (TextView) findViewById(com.belvolor.stock.activity.R.id.left);
		centerTab = (TextView) findViewById(com.belvolor.stock.activity.R.id.center);
		rightTab = (TextView) findViewById(com.belvolor.stock.activity.R.id.right);

		rightBtnLayout2 = (RelativeLayout) findViewById(com.belvolor.stock.activity.R.id.right_btn_layout);
		leftBtnLayout2 = (RelativeLayout) findViewById(com.belvolor.stock.activity.R.id.left_btn_layout);
		titleText = (TextView) findViewById(com.belvolor.stock.activity.R.id.title_name);

		// The activity is both context and DataChangeListener, so avatar updates from the loader
		// call back into onFaceChanged.
		faceHelper = new ImageLoader(this, this);/* 设置头像 */
		selfSelectLayout = (LinearLayout) findViewById(com.belvolor.stock.activity.R.id.self_select_layout);// 自选数量
		attentionCountLayout = (LinearLayout) findViewById(com.belvolor.stock.activity.R.id.attention_layout);
		fansLayout = (LinearLayout) findViewById(com.belvolor.stock.activity.R.id.fans_layout);

		followButton = (LinearLayout) findViewById(com.belvolor.stock.activity.R.id.ll_attention);// 关注
		interactionLayout = (LinearLayout) findViewById(com.belvolor.stock.activity.R.id.ll_interaction);// 互动

		attentionIcon = (ImageView) findViewById(com.belvolor.stock.activity.R.id.iv_attention_icon);
		authIcon = (ImageView) findViewById(com.belvolor.stock.activity.R.id.icon_tougu_renzheng);// V认证
		attentionLabel = (TextView) findViewById(com.belvolor.stock.activity.R.id.tv_attention);

		fansCountText = (TextView) findViewById(com.belvolor.stock.activity.R.id.fans_text);
		attentionCountText = (TextView) findViewById(com.belvolor.stock.activity.R.id.attention_text);
		selfSelectCountText = (TextView) findViewById(com.belvolor.stock.activity.R.id.self_select_text);
		userNickText = (TextView) findViewById(com.belvolor.stock.activity.R.id.user_nick_text);
		// Long nicknames are cut to one line ending in an ellipsis.
		userNickText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		userNickText.setSingleLine(true);

		dynamicLayout = (LinearLayout) findViewById(com.belvolor.stock.activity.R.id.ll_dynamic);

		faceView = (FaceImageView) findViewById(com.belvolor.stock.activity.R.id.henius_icon);
		faceView.setFaceLoader(faceHelper);
		// title was set by loadUserArgs, which onCreate runs before this method.
		titleText.setText(title);
	}

	/**
	 * 初始化点击事件
	 */
	public void initClickListeners() {
		// 自选股数
		selfSelectLayout.setOnClickListener(new HeniusSelfSelectClickListener(this));
		// 关注
		attentionCountLayout.setOnClickListener(new HeniusAttentionListClickListener(this));
		// 粉丝
		fansLayout.setOnClickListener(new HeniusFansClickListener(this));
		// 互动
		if (!PrefsManager.getInstance().getBoolean("TRADE_SWITCH_OPEN", false)) {// 交易未开启
		}
		interactionLayout.setOnClickListener(new HeniusInteractionClickListener(this));
		// 动态
		dynamicLayout.setOnClickListener(new HeniusDynamicClickListener(this));
		rightBtnLayout2.setOnClickListener(new HeniusRightButtonClickListener(this));
		leftBtnLayout2.setOnClickListener(new HeniusLeftButtonClickListener(this));
	}

	public void updateFollow(int isFollow) {
		AttentionNavigator.updateAttention(this, App.getInstance().getUserManager().getUserInfo().getUserId()/* 加关注者ID */, heniusUserId/* 被关注者ID */, isFollow);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results whose resultCode equals the requestCode are handled: 1 follows the shown
		// user, 2 opens their stock list, and both then refresh the header.
		if (requestCode == resultCode)
			switch (requestCode) {
			case 1:
				updateFollow(1);
				requestHomeData();
				break;
			case 2:
				openStockList();
				requestHomeData();
				break;

			default:
				break;
			}
	}

	/** 注册主页刷新广播 */
	public void registerUpdateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// A broadcast with this action, sent through BroadcastHelper, is handed to
		// HeniusUpdateReceiver.
		intentFilter.addAction("BROAD_UP_DATA_HENIUS_UI");
		updateReceiver = new HeniusUpdateReceiver(this);
		BroadcastHelper.register(updateReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerUpdateReceiver so the receiver is not kept after the activity is
		// destroyed.
		BroadcastHelper.unregister(updateReceiver);
		super.onDestroy();
	}

	/** 打开股票列表. */
	public void openStockList() {
		// Passes the shown user's id; the 1 and 0 arguments are passed through unchanged.
		AccountNavigator.startStockList(activity, heniusUserId, 1, 0);
	}

	@Override
	protected void setupLayout() {
		setContentView(com.belvolor.stock.activity.R.layout.activity_henius_home);
	}

	@Override
	public void onFaceChanged() {
		faceView.setFacePath(facePath);
	}

	/**
	 * 初始化动画
	 */
	private void initCursor() {
		cursorView = (ImageView) findViewById(com.belvolor.stock.activity.R.id.image_cursor);
		/**
		 * 获得分割线图片宽度
		 */
		bmpw = BitmapFactory.decodeResource(getResources(), com.belvolor.stock.activity.R.drawable.button_normal).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		// Replaces the bitmap width read above, so the cursor width becomes one third of the
		// screen; a screen 1080 px wide gives 360 px.
		this.bmpw = screenW / titles.length;
		cursorView.setMaxWidth(screenW / titles.length);
		Matrix matrix = new Matrix();
		// offset is 0, so the cursor starts at the left edge under the first tab.
		matrix.postTranslate(offset, 0);
		cursorView.setImageMatrix(matrix);
		cursorView.setImageResource(com.belvolor.stock.activity.R.color.red);
	}

	/**
	 * Serves fragments from fm by position, so the pages follow the list order holding, detail,
	 * history.
	 */
	public class HomePagerAdapter extends FragmentPagerAdapter {

		public HomePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return fm.get(position);
		}

		@Override
		public int getCount() {
			return fm.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitle.get(position);
		}
	}

	class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when the listener is built. With offset 0 and bmpw 360, two is 360 and
		 * three is 720, which are the cursor's x positions under the center and right tabs.
		 */
		int two = offset * 2 + bmpw;// 页卡1 ->页卡2 偏移量
		int three = two * 2;// 页卡1 ->页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float
				positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			Log.i("pager-->", "one==" + two + "  two==" + three);
			Log.i("pager-->", "offset==" + offset + "  bmpw==" + bmpw + "screenW" + screenW);
			// Each case colors the chosen tab red and the other two gray, then slides the cursor
			// from its current slot to the new one; going from page 2 to page 0, it moves from
			// three back to 0.
			switch (position) {
			case 0:
				leftTab.setTextColor(getResources().getColor(com.belvolor.stock.activity.R.color.red));
				centerTab.setTextColor(getResources().getColor(com.belvolor.stock.activity.R.color.my_text_gray));
				rightTab.setTextColor(getResources().getColor(com.belvolor.stock.activity.R.color.my_text_gray));

				if (current_index == 1) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				} else if (current_index == 2) {
					animation = new TranslateAnimation(three, 0, 0, 0);
				}

				break;
			case 1:

				centerTab.setTextColor(getResources().getColor(com.belvolor.stock.activity.R.color.red));
				leftTab.setTextColor(getResources().getColor(com.belvolor.stock.activity.R.color.my_text_gray));
				rightTab.setTextColor(getResources().getColor(com.belvolor.stock.activity.R.color.my_text_gray));

				if (current_index == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (current_index == 2) {
					animation = new TranslateAnimation(three, two, 0, 0);
				}

				break;
			case 2:

				rightTab.setTextColor(getResources().getColor(com.belvolor.stock.activity.R.color.red));
				centerTab.setTextColor(getResources().getColor(com.belvolor.stock.activity.R.color.my_text_gray));
				leftTab.setTextColor(getResources().getColor(com.belvolor.stock.activity.R.color.my_text_gray));
				if (current_index == 0) {
					animation = new TranslateAnimation(offset, three, 0, 0);
				} else if (current_index == 1) {
					animation = new TranslateAnimation(two, three, 0, 0);
				}
				break;
			default:
				break;
			}
			// Saved before the animation starts, so the next selection knows where the cursor now
			// sits.
			current_index = position;
			animation.setDuration(300);
			// fillAfter keeps the cursor at the end position, because a TranslateAnimation alone
			// does not move the view itself.
			animation.setFillAfter(true);
			cursorView.startAnimation(animation);
		}
	}

	/**
	 * One listener instance is shared by all three tab labels; this field is set during
	 * construction, before initViewPager attaches it.
	 */
	View.OnClickListener tabOnClickListener = new HeniusTabClickListener(this);
}
