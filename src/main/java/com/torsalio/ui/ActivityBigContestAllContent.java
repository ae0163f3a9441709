/*
 * Shows the overall ranking of one big contest, whose id comes from the launching intent.
 * RankAdapter turns each ContestListData in contests into a row with user name, face, rate, rank
 * and badges. Faces load through an ImageLoader that reports back through onFaceLoaded. onCreate
 * reads the intent, looks up the views, wires the share, refresh and item-click listeners, then
 * sends a callback-based detail request and a paged ranking request. Once startRefreshTimer is
 * called, a Timer runs AllContentTimerTask every second, and onDestroy cancels both.
 * onActivityResult passes social-login results to the Umeng share service.
 */
package com.torsalio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.ContestListData;
import com.torsalio.loader.FaceLoader;
import com.torsalio.request.RequestSender;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.NumberFormatter;
import com.torsalio.widget.FaceImageView;
import com.torsalio.widget.MyListView;
import com.torsalio.widget.PictureView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 总榜排名
 * 
 */
public class ActivityBigContestAllContent extends BaseActivity implements
		ImageLoader.DataChangeListener {

	final static String TAG4 = ActivityBigContestAllContent.class
			.getSimpleName();

	BaseActivity context = this;

	private int userId = -1;
	private int contestId = -1;
	String contestName = "";

	PullToRefreshScrollView pullView;
	private MyListView listView;
	ArrayList<ContestListData> contests = new ArrayList<ContestListData>();
	/**
	 * Shared by every row's FaceImageView. It is created with this activity as its
	 * DataChangeListener, so finished face loads call onFaceLoaded.
	 */
	private ImageLoader imageLoader;
	
	LinearLayout rateLayout;
	TextView dateText;
	TextView rankingText;
	TextView rateText;
	TextView dateTopText;

	PictureView headPicture;
	String shareUrl = "";
	private FaceLoader pictureLoader = null;

	int pageIndex;

	RankAdapter adapter;

	public class RankViewHolder {
		private TextView userName;
		private FaceImageView face;
		private TextView contestRate;
		private TextView textRanking;
		private ImageView imageRanking;
		private TextView extraText;
		private ImageView imageIssuedBonus;
		private ImageView authImage;
	}

	class RankAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public RankAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return contests.size();
		}

		@Override
		public Object getItem(int index) {
			return contests.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RankViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_big_contest_list, null);
				viewHolder = new RankViewHolder();
				viewHolder.userName = (TextView) convertView
						.findViewById(R.id.user_name);
				viewHolder.face = (FaceImageView) convertView
						.findViewById(R.id.face);
				viewHolder.contestRate = (TextView) convertView
						.findViewById(R.id.contest_rate);
				viewHolder.textRanking = (TextView) convertView
						.findViewById(R.id.text_ranking);
				viewHolder.imageRanking = (ImageView) convertView
						.findViewById(R.id.image_ranking);
				viewHolder.imageIssuedBonus = (ImageView) convertView
						.findViewById(R.id.image_issued_bonus);
				viewHolder.authImage = (ImageView) convertView
						.findViewById(R.id.image_is_auth);

				// The loader is set once, when the row is created; later bindings only change the
				// face path.
				viewHolder.face.setFaceLoader(imageLoader);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RankViewHolder) convertView.getTag();
			}

			if (viewHolder != null) {
				ContestListData contestListData = contests.get(position);
				String userName = contestListData.getUserName();
				String face = contestListData.getFacePath();
				double contestRate = contestListData.getRate();
				// The rate is a fraction shown as a percent, so 0.1234 prints as 12.34%. The
				// colour comes from the NumberFormatter result for pattern "0.00", parsed back to
				// a double: zero or above is red, below zero uses the fall colour.
				double newRate = Double.parseDouble(NumberFormatter.format(
						"0.00", contestRate * 100));
				String contestRateStr = String.format("%.2f", contestRate * 100);
				int isIssuedBonus = contestListData.getIsIssuedBonus();
				// 是否认证
				int isAuth = contestListData.getIsAuth();

				if (newRate >= 0) {
					viewHolder.contestRate.setTextColor(ActivityBigContestAllContent.this.getResources().getColor(R.color.red));
				} else {
					viewHolder.contestRate.setTextColor(ActivityBigContestAllContent.this.getResources().getColor(R.color.fall));
				}
				
				// isAuth 0 shows the auth icon; any other value hides it.
				if (isAuth == 0) {
					viewHolder.authImage.setVisibility(View.VISIBLE);
				} else {
					viewHolder.authImage.setVisibility(View.GONE);
				}
				
				viewHolder.userName.setText(userName);
				viewHolder.face.setFacePath(face);
				viewHolder.contestRate.setText(contestRateStr + "%");
				// The rank is the row position plus one, so the list must already be in ranking
				// order.
				viewHolder.textRanking.setText("" + (position + 1));

				// Only isIssuedBonus 1 shows the issued-bonus image; any other value removes it
				// from the layout.
				if (isIssuedBonus == 1) {
					viewHolder.imageIssuedBonus.setVisibility(View.VISIBLE);
				} else {
					viewHolder.imageIssuedBonus.setVisibility(View.GONE);
				}

				// Every branch sets the visibility of both rank views because rows are recycled: a
				// row reused from the top three would otherwise keep its medal. Positions 0 to 2
				// show the images sort_1 to sort_3. Later rows show the number and keep the image
				// slot INVISIBLE, so the row layout keeps its space.
				switch (position) {
				case 0:
					viewHolder.textRanking.setVisibility(View.GONE);
					viewHolder.imageRanking.setVisibility(View.VISIBLE);
					viewHolder.imageRanking
							.setBackgroundResource(R.drawable.sort_1);
					break;

				case 1:
					viewHolder.textRanking.setVisibility(View.GONE);
					viewHolder.imageRanking.setVisibility(View.VISIBLE);
					viewHolder.imageRanking
							.setBackgroundResource(R.drawable.sort_2);
					break;

				case 2:
					viewHolder.textRanking.setVisibility(View.GONE);
					viewHolder.imageRanking.setVisibility(View.VISIBLE);
					viewHolder.imageRanking
							.setBackgroundResource(R.drawable.sort_3);
					break;

				default:
					viewHolder.textRanking.setVisibility(View.VISIBLE);
					viewHolder.imageRanking.setVisibility(View.INVISIBLE);
					break;
				}
			}

			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// readIntent must come before loadContests, which sends contestId. initView must come
		// before initListener, which uses pullView and listView.
		initViews();
		readIntent();
		initView();
		initListener();

		requestContestDetail();
		loadContests();
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_big_contest_all_content);
	}

	public void initViews() {
		setStatusBarEnabled(false);

		// 设置标题栏
		setTitleBarFlags(FLAG_BACK);
		setRightButton("", R.drawable.mine_share, new AllContentShareClickListener(this));
		
	}

	public void readIntent() {
		// A missing id extra gives 0, not the field's initial -1, and a missing name extra gives
		// null.
		contestId = getIntent().getIntExtra("BUNDLE_BIG_CONTEST_ID", 0);
		contestName = getIntent().getStringExtra("BUNDLE_BIG_CONTEST_NAME");
	}

	public void initView() {
		pictureLoader = new FaceLoader(context);

		pullView = (PullToRefreshScrollView) findViewById(R.id.pull_view);
		pullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		imageLoader = new ImageLoader(this, this);

		// Stores the current user's id in the field; it assumes the user manager holds a user.
		userId = App.getInstance().getUserManager()
				.getUser().getUserId();

		listView = (MyListView) findViewById(R.id.my_listview);
		// Focus is also cleared again on every resume.
		listView.setFocusable(false);
		adapter = new RankAdapter(this.context);
		listView.setAdapter(adapter);

		rankingText = (TextView) findViewById(R.id.my_rankinbg);
		rateText = (TextView) findViewById(R.id.my_contest_rate);
		dateText = (TextView) findViewById(R.id.contest_date);
		dateTopText = (TextView) findViewById(R.id.contest_date_top);
		
		rateLayout = (LinearLayout) findViewById(R.id.my_rate_layout);

		headPicture = (PictureView) findViewById(R.id.image_head);
		headPicture.setPictureLoader(pictureLoader);
	}

	/**
	 * startRefreshTimer replaces the timer each time, because a cancelled Timer cannot schedule
	 * again.
	 */
	Timer refreshTimer = new Timer();
	boolean refreshEnabled = true;
	TimerTask refreshTask = new AllContentTimerTask(this);

	public void startRefreshTimer() {
		if (refreshEnabled) {
			if (refreshTask != null) {
				refreshTimer.cancel();
			}

			refreshTimer = new Timer();
			// The first run comes 1000 ms after scheduling and then every 1000 ms, on the timer's
			// own background thread.
			refreshTimer.schedule(refreshTask, 1000, 1000);
		}
	}

	public void initListener() {
		/**
		 * 刷新
		 */
		pullView.setOnRefreshListener(new AllContentRefreshListener(this));

		/**
		 * 点击事件
		 */
		listView.setOnItemClickListener(new AllContentItemClickListener(this));
	}

	public void requestContestDetail() {
		context.sendRequestWithCallback(
				AppConfig.ServiceCode.SVC_BIG_CONTEST, 10150,
				new AllContentRankingCallback(this));
	}

	int page = 0;
	private int pageSize = 10;

	public void loadContests() {
		// This local id shadows the field and is re-read from the user manager on each call. The
		// request asks for page `page` of 10 entries for contestId.
		int userId = App.getInstance().getUserManager()
				.getUser().getUserId();

		RequestSender.BigContest.requestRankingList(context,
				userId, contestId, page, pageSize);
	}

	@Override
	public void onFaceLoaded() {
		// Runs when the image loader reports new data: it reloads the header picture from shareUrl
		// and redraws the rows so newly loaded faces appear.
		headPicture.loadPicture(shareUrl, false);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 添加大赛单项测试数据
	 */
	public void addTestData() {
		// Fills 15 local entries with rising rates (22.5, 25.5, 28.5 and so on) and installs a new
		// adapter over contests.
		for (int i = 0; i < 15; i++) {
			ContestListData contestListData = new ContestListData();

			contestListData.setUserName("张" + i);
			contestListData.setRate(22.5 + (i * 3));
			this.contests.add(contestListData);
		}

		RankAdapter adapter = new RankAdapter(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	    // 根据requestCode获取对应的SsoHandler
	    com.umeng.socialize.sso.UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
		
	    if (ssoHandler != null) {
	        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	}

	/**
	 * Field initializers run when the activity is constructed, so this service exists before
	 * onActivityResult can use it.
	 */
	final UMSocialService shareService = UMServiceFactory
			.getUMSocialService("com.umeng.share");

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
		listView.setFocusable(false);
	}
}
