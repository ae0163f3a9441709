/*
 * Hosts an interaction room for one user: it reads the room type, target user id and starting tab
 * from the launching intent, sets the title and header views, and requests profile info and a gift
 * list. onCreate fixes the order of these steps. The extras are read first, because the title, the
 * hidden gift tab for room type 2 and the hidden gift button all depend on them. The listeners are
 * bound before selectInitialTab checks a radio. The three tab fragments are created lazily and
 * shown or hidden inside one container, and the gift icons are laid out in a single row sized from
 * giftLayoutWidth.
 */
package com.torsalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseFragment;
import com.torsalio.model.GiftItem;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.DisplayUtils;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.Logger;
import com.torsalio.util.PrefsManager;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;

import java.util.ArrayList;

/**
 * 主播互动室
 */
public class ActivityPlayRoom extends BaseActivity implements
		ImageLoader.DataChangeListener {

	static final String TAG = ActivityPlayRoom.class.getSimpleName();
	TextView leftLinkText, centerLinkText, rightLinkText;
	ImageView pointImg, touguIcon;
	// 菜单列表
	RadioGroup tabLayout;
	RadioButton leftRadio, centerRadio, rightRadio;
	LinearLayout giveGiftBtn, lookMoreLayout, giftListLayout,
			giftContentLayout, noGiftLayout;
	TextView lookMoreText, userNickText, fansCountText, giftDescribeText;
	// 用户头像
	FaceImageView heniusIcon;

	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	PlayRoomSnsFragment leftFragment;
	PlayRoomChatFragment centerFragment;
	PlayRoomGiftFragment rightFragment;

	/**
	 * Built while the three fragment fields are still null, so it holds only nulls until
	 * switchTabColors assigns a new array of the current fragments.
	 */
	BaseFragment[] fragments = { leftFragment, centerFragment, rightFragment };

	/**
	 * Reference to this activity, used for Logger.showTip in onActivityResult.
	 */
	BaseActivity activity = this;
	// 头像
	private ImageLoader faceLoader = null;
	// 互动室类型
	int playRoomType = -1;
	// 页面传过来的用户Id
	int userId = -1;
	// 初始选中的tab
	int tab = -1;
	int selectedIndex = 0;
	int pendingIndex = 0;
	Handler mainHandler = new Handler(Looper.getMainLooper());
	// 礼物布局宽度
	int giftLayoutWidth = 0;
	/** 礼物 */
	ArrayList<GiftItem> giftList;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 读取传入参数
		initViews();
		// 初始化标题栏
		initTitle();
		// 记录互动室发言自己的标记
		writeSelfFlag();
		// 初始化视图
		findViews();
		// 绑定事件
		bindListeners();
		// 初始化数据
		initData();
	}

	/** 读取传入参数 */
	public void initViews() {
		// 提取传过来的信息，获取userId
		playRoomType = getIntent().getIntExtra("BUNDLE_PLAYROOM_TYPE", 0);
		// Each extra falls back to 0 when absent, replacing the -1 field defaults, so a launch
		// without extras behaves as room type 0, user 0 and tab 0.
		userId = getIntent().getIntExtra("BUNDLE_USERID", 0);
		tab = getIntent().getIntExtra("BUNDLE_PLAYROOM_TAB", 0);
		Logger.log(TAG, "Result:" + "playRoomType=" + playRoomType + ","
				+ "userId=" + userId + ",tab=" + tab);
	}

	/** 初始化数据 */
	public void initData() {
		// 获取数据
		loadData();

		// Checking a radio here fires the group's checked-change listener, which onCreate binds
		// just before calling initData.
		selectInitialTab();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AttentionNavigator.sendRequest(this, userId, userId);
		if (giftLayoutWidth != 0)
			;
		// View.post queues the task on the UI thread's message queue, so PlayRoomStartTask runs
		// after onResume has returned rather than inside it.
		giftListLayout.post(new PlayRoomStartTask(this));

	}

	/**
	 * 更新礼物视图
	 */
	public void switchGiftView(boolean isGift) {
		// Exactly one of the two layouts is visible afterwards: the gift content when isGift is
		// true, the empty-state layout otherwise.
		if (isGift) {
			StringUtils.show(giftContentLayout);
			StringUtils.hide(noGiftLayout);
		} else {
			StringUtils.show(noGiftLayout);
			StringUtils.hide(giftContentLayout);
		}
	}

	/**
	 * 请求礼物列表
	 */
	public void requestGiftList() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_GIFT, 300108,
				new GiftListCallback(this));
	}

	/**
	 * 展示 礼物列表
	 */
	public void initGiftListView(ArrayList<GiftItem> sequence) {
		// A null list leaves the current row untouched; only a log line is written.
		if (sequence == null) {
			Logger.log(TAG, "initGiftListView中sequence为null");
			return;
		}
		// While giftLayoutWidth is 0 the method draws nothing, so a call made before that width is
		// set has no effect.
		Logger.log(TAG, "initGiftListView,giftLayoutWidth=" + giftLayoutWidth);
		// 动态创建子控件
		if (giftLayoutWidth != 0) {
			// 去掉原来布局
			giftListLayout.removeAllViews();
			// 获取每个ImageView的大小
			new DisplayUtils(this);
			// The row holds as many whole 37 dp slots (32 dp icon plus 5 dp gap) as fit, and the
			// leftover pixels are spread as extra left margin. Example: if the dp values convert
			// to 64 and 10 px and giftLayoutWidth is 700, met_both is 74, giftCount is 9, the
			// remainder 34 gives 34 / 9 = 3, so leftMargin is 13.
			int giftImgWidth = DisplayUtils.dpToPx(32.0F);
			int giftImgRightMargin = DisplayUtils.dpToPx(5.0F);
			int met_both = giftImgWidth + giftImgRightMargin;
			int giftCount = giftLayoutWidth / (met_both);
			int leftMargin = (giftLayoutWidth % met_both) / giftCount
					+ giftImgRightMargin;
			// One LayoutParams object is shared by every icon added below, so all icons get the
			// same size and left margin.
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
					giftImgWidth, giftImgWidth);
			llParams.setMargins(leftMargin, 0, 0, 0);

			// This loader reports back through onDataChanged, which calls initGiftListView again
			// and rebuilds the whole row from giftList.
			ImageLoader mImageLoader = new ImageLoader(this, this);
			int len = sequence.size();
			// Caps the icons at the list length: with room for 9 but only 4 gifts, 4 icons are
			// added; gifts beyond the row's capacity are not shown.
			if (len < giftCount) {
				giftCount = len;
			}
			for (int i = 0; i < giftCount; i++) {
				GiftItem gift = sequence.get(i);
				String path = gift.getIconPath();
				FaceImageView imageView = new FaceImageView(this);
				imageView.setFaceLoader(mImageLoader);
				imageView.setFacePath(path);
				imageView.setLayoutParams(llParams);
				giftListLayout.addView(imageView);
			}
		}

	}

	/** 根据类型选中Tab */
	public void selectInitialTab() {

		// These codes differ from selectTab's numbering. 4097 opens the chat tab, and 8194 opens
		// the gift tab only for room type 1, because findViews hides that tab for type 2. So 8194
		// with type 2 falls through to the left tab.
		if (tab == 4097) {
			centerRadio.setChecked(true);
		} else if (playRoomType == 1 && tab == 8194) {
			rightRadio.setChecked(true);
		} else {
			leftRadio.setChecked(true);
			// 如果是自己的并且是第一次进入就显示提示
			if (playRoomType == 2) {
				showFirstInTip();
			}
		}
	}

	/**
	 * 请求主播信息和礼物列表
	 */
	public void loadData() {
		requestSnsInfo();
		requestGiftList();
	}

	public void requestSnsInfo() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5030,
				new SnsInfoCallback(this));
	}

	/**
	 * 显示第一次进入的提示
	 */
	public void showFirstInTip() {
		// The flag defaults to true, so the tip appears only while no false has been stored; it is
		// set to false on every call, whether or not the tip was shown.
		if (PrefsManager.getInstance().getBoolean("PLAY_ROOM_FRIST_IN", Boolean.valueOf(true))) {
			Logger.showTip(this, getString(R.string.frist_in_play_room_tip));
		}
		PrefsManager.getInstance().putBoolean("PLAY_ROOM_FRIST_IN", Boolean.valueOf(false));
	}

	/**
	 * 根据位置，选中不同的Tab
	 */
	public void selectTab(int type) {
		// Here 2 means the centre tab and 3 the right tab; any other value, including 1, selects
		// the left tab.
		switch (type) {
		case 2:
			centerRadio.setChecked(true);
			break;
		case 3:
			rightRadio.setChecked(true);
			// The gift fragment exists only after its tab has been shown once, so refreshData is
			// skipped before that.
			if (rightFragment != null) {
				rightFragment.refreshData();
			}
			break;
		default:
			leftRadio.setChecked(true);
			break;

		}
	}

	public void initTitle() {
		if (playRoomType == 2) {
			setTitleText(getString(R.string.my_interaction));
		} else {
			// 设置标题
			setTitleText(getString(R.string.ta_interaction));
		}
		setTitleBarFlags(FLAG_BACK);
	}

	/** 设置界面UI */
	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_play_room);
	}

	/**
	 * Must run after initViews, because the room type and user id read there decide which views
	 * are hidden below.
	 */
	public void findViews() {
		// 获取Fragment管理器
		fragmentManager = getSupportFragmentManager();
		// 导航栏
		tabLayout = (RadioGroup) findViewById(R.id.tab_layout);
		centerRadio = (RadioButton) findViewById(R.id.center_radio_btn);
		rightRadio = (RadioButton) findViewById(R.id.right_radio_btn);
		leftRadio = (RadioButton) findViewById(R.id.left_radio_btn);
		leftLinkText = (TextView) findViewById(R.id.link_left);
		pointImg = (ImageView) findViewById(R.id.point_img);
		centerLinkText = (TextView) findViewById(R.id.link_center);
		rightLinkText = (TextView) findViewById(R.id.link_right);
		// Room type 2 removes the gift tab and its underline from the layout with GONE.
		if (playRoomType == 2) {
			RadioButton radioButton = (RadioButton) findViewById(R.id.right_radio_btn);
			radioButton.setVisibility(RadioButton.GONE);
			rightLinkText.setVisibility(TextView.GONE);
		}
		giveGiftBtn = (LinearLayout) findViewById(R.id.give_gift_btn);
		// 自己的主播群，隐藏打赏
		if (userId == App.getInstance().getUserManager().getUser().getUserId()) {
			StringUtils.hide(giveGiftBtn);
		}
		lookMoreText = (TextView) findViewById(R.id.look_more_text);

		userNickText = (TextView) findViewById(R.id.user_nick_text);
		fansCountText = (TextView) findViewById(R.id.fans_count_text);
		heniusIcon = (FaceImageView) findViewById(R.id.henius_icon);
		// 加载头像
		faceLoader = new ImageLoader(this, this);
		heniusIcon.setFaceLoader(faceLoader);
		giftDescribeText = (TextView) findViewById(R.id.gift_describe_text);
		lookMoreLayout = (LinearLayout) findViewById(R.id.ll_look_more);

		giftListLayout = (LinearLayout) findViewById(R.id.gift_list_layout);
		giftContentLayout = (LinearLayout) findViewById(R.id.gift_content_layout);
		noGiftLayout = (LinearLayout) findViewById(R.id.no_gift_layout);
		touguIcon = (ImageView) findViewById(R.id.icon_tougu_renzheng);

	}

	/**
	 * 替换FragmentLayout中的内容
	 */
	public void switchFragment(BaseFragment fragment, BaseFragment[] fragments) {
		// Returns without doing anything if called before findViews has set the manager.
		if (fragmentManager == null) {
			return;
		}
		// A fragment is added to the container only the first time; after that it is shown again,
		// so it is not recreated on each tab switch.
		fragmentTransaction = fragmentManager.beginTransaction();
		// 如果被选中的fragment没有被创建就添加，已创建就显示
		if (!fragment.isAdded()) {
			fragmentTransaction.add(R.id.center_content_layout, fragment);
		} else {
			fragmentTransaction.show(fragment);
		}
		// 循环，如果不是被选中的就隐藏
		for (int i = 0; i < fragments.length; i++) {
			BaseFragment fragmentp = fragments[i];
			// Null entries are tabs not created yet; the selected fragment is skipped by comparing
			// hash codes, and every other created fragment is hidden in the same transaction.
			if (fragmentp != null && fragmentp.hashCode() != fragment.hashCode()) {
				fragmentTransaction.hide(fragmentp);
			}
		}
		// 进行Fragment事务提交
		fragmentTransaction.commit();
	}

	/***
	 * 处理返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only results whose result code equals the request code are handled; 4100 is handled
		// below and every other code is ignored.
		if (resultCode == requestCode) {
			switch (resultCode) {
			// 给主播打赏
			case 4100:
				// The target is compared with the logged-in user once more: for the user's own
				// room the button is hidden and a tip shown instead of opening the gift screen.
				int meId = App.getInstance().getUserManager().getUser().getUserId();
				// 如果是自己，不能打赏
				if (userId == meId) {
					Logger.showTip(activity, "无法给自己送礼");
					// 打赏不可见
					StringUtils.hide(giveGiftBtn);
				} else {
					// 打赏跳转
					AccountNavigator.openGiveGift(this, userId);
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * 绑定监听
	 */
	public void bindListeners() {
		// Must run after findViews, since every view given a listener here is looked up there.
		tabLayout.setOnCheckedChangeListener(new TabCheckListener(this));
		giveGiftBtn.setOnClickListener(new GiveGiftClickListener(this));
		lookMoreLayout.setOnClickListener(new LookMoreClickListener(this));
		heniusIcon.setOnClickListener(new HeniusClickListener(this));
		userNickText.setOnClickListener(new NickClickListener(this));
	}

	/**
	 * 切换tab颜色, 操作显示
	 * 
	 * @param viewId
	 */
	public void switchTabColors(int viewId) {
		// Each branch hides the keyboard, creates its fragment on first use with the room type and
		// user id, switches to it, and paints its underline red and the other two with tab_back.
		switch (viewId) {
		case R.id.left_radio_btn:
			// 关闭键盘
			StringUtils.hideKeyboard(this);
			if (leftFragment == null) {
				leftFragment = new PlayRoomSnsFragment(playRoomType, userId);
			}
			// The array is rebuilt rather than reused because it only holds the fragment
			// references from the moment it was assigned, so a newly created fragment would
			// otherwise be missing.
			fragments = new BaseFragment[] { leftFragment, centerFragment,
					rightFragment };
			// 调用切换显示方法
			switchFragment(leftFragment, fragments);
			leftLinkText.setBackgroundColor(getResources().getColor(
					R.color.red));
			centerLinkText.setBackgroundColor(getResources().getColor(
					R.color.tab_back));
			rightLinkText.setBackgroundColor(getResources().getColor(
					R.color.tab_back));
			break;
		case R.id.right_radio_btn:
			// 关闭键盘
			StringUtils.hideKeyboard(this);
			if (rightFragment == null) {
				rightFragment = new PlayRoomGiftFragment(playRoomType, userId);
			}
			fragments = new BaseFragment[] { leftFragment, centerFragment,
					rightFragment };
			switchFragment(rightFragment, fragments);

			rightLinkText.setBackgroundColor(getResources().getColor(R.color.red));
			centerLinkText.setBackgroundColor(getResources().getColor(R.color.tab_back));
			leftLinkText.setBackgroundColor(getResources().getColor(R.color.tab_back));

			break;
		case R.id.center_radio_btn:
			// 关闭键盘
			StringUtils.hideKeyboard(this);
			if (centerFragment == null) {
				centerFragment = new PlayRoomChatFragment(playRoomType, userId);
			}
			fragments = new BaseFragment[] { leftFragment, centerFragment,
					rightFragment };
			switchFragment(centerFragment, fragments);
			// 颜色切换
			centerLinkText.setBackgroundColor(getResources().getColor(
					R.color.red));
			leftLinkText.setBackgroundColor(getResources().getColor(
					R.color.tab_back));
			rightLinkText.setBackgroundColor(getResources().getColor(
					R.color.tab_back));
			break;

		// Unknown view ids change nothing.
		default:
			break;
		}

	}

	@Override
	public void onDataChanged() {
		// Called by the avatar loader and by each gift-row loader; it passes the giftList field,
		// so a null list is only logged by initGiftListView.
		initGiftListView(giftList);
	}

	/**
	 * 写入互动室发言自己的标记文件，并发广播通知
	 */
	public void writeSelfFlag() {
		// The flag file name comes from a string resource and is placed under BankIconUtil's root
		// path; its content is the single character 0.
		String filename = getString(R.string.msg_my_playroom_self);
		String value = String.valueOf(0);
		byte[] buffers = value.getBytes();
		Logger.log(TAG, "写文件" + filename);
		BankIconUtil.writeFile(BankIconUtil.getRootPath() + filename, buffers);
		// 发广播通知
		Intent intent = new Intent("FILTER_PLAYROOM_SELF");
		sendBroadcast(intent);
	}

}
