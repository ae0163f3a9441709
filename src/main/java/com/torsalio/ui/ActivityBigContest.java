/*
 * Shows the list of big contests: an inner adapter builds each row from the shared contests list,
 * picking the row's background, labels and runner marker from the contest's state fields. onCreate
 * looks up the views and wires the share button, pull-to-refresh and item clicks to separate
 * listener classes. It then sends a list request that uses a callback object. onResume resets page
 * to 0 and sends a paged request for the current user. Both requests use the activity itself as
 * context. The adapter reads contests directly, so rows show whatever the list holds when the view
 * is redrawn.
 */
package com.torsalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.ContestListData;
import com.torsalio.request.RequestSender;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.MyListView;

import java.util.ArrayList;

public class ActivityBigContest extends BaseActivity {
	final static String TAG3 = ActivityBigContest.class.getSimpleName();

	/**
	 * Alias of the activity, passed as the context to the adapter and to both request senders.
	 */
	BaseActivity context = this;

	private int userId = -1;

	PullToRefreshScrollView pullView;
	private MyListView listView;
	/**
	 * Backing list that ContestAdapter reads directly: its size is the row count and each position
	 * indexes into it.
	 */
	ArrayList<ContestListData> contests = new ArrayList<ContestListData>();

	ContestAdapter adapter;

	LinearLayout loadingLayout;
	RelativeLayout noDataLayout;

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups; it is stored
	 * in the row view's tag.
	 */
	public class ContestViewHolder {
		private ImageView runnerState;
		private TextView rightText;
		private TextView rightTextVol;
		private TextView contestName;
		private TextView contestTime;
		private TextView contestState;
		private TextView contestStage;
	}

	class ContestAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ContestAdapter(Context context) {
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
			ContestViewHolder viewHolder = null;

			// Children are looked up only for a newly inflated row; a recycled row gets its holder
			// back from the tag set below.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_big_contest, null);
				viewHolder = new ContestViewHolder();
				viewHolder.contestState = (TextView) convertView
						.findViewById(R.id.contest_state);
				viewHolder.contestStage = (TextView) convertView
						.findViewById(R.id.contest_stage);
				viewHolder.contestName = (TextView) convertView
						.findViewById(R.id.contest_name);
				viewHolder.contestTime = (TextView) convertView
						.findViewById(R.id.contest_time);
				viewHolder.rightText = (TextView) convertView
						.findViewById(R.id.right_text);
				viewHolder.rightTextVol = (TextView) convertView
						.findViewById(R.id.right_text_vol);
				viewHolder.runnerState = (ImageView) convertView
						.findViewById(R.id.runner_state);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ContestViewHolder) convertView.getTag();
			}

			if (viewHolder != null) {
				ContestListData contestListData = contests
						.get(position);

				contestListData.getContestId();

				int state = contestListData.getState();
				int stage = contestListData.getStage();
				String contestName = contestListData.getContestName();
				long startTime = contestListData.getStartTime();
				long endTime = contestListData.getEndTime();
				int runnerState = contestListData.getRunnerState();
				int ranking = contestListData.getRanking();
				// Casting to int drops any fractional part of the bonus before it is shown.
				int bonus = (int) contestListData
						.getBonus();

				// The default right-hand pair is the bonus label and amount. Only a running
				// contest (state 1) with runnerState 0 swaps it for the ranking label and number,
				// so ranking 7 shows "7".
				String rightText = getString(R.string.bonus);
				String rightTextVol = String.valueOf(bonus);

				// Stays 0 for any state other than 0, 1 or 2, and setBackgroundResource(0) then
				// removes the state background.
				int stateBgResId = 0;

				if (state == 0) {
					stateBgResId = R.drawable.enroll_ing;
				} else if (state == 1) {
					stateBgResId = R.drawable.contest_ing;

					if (runnerState == 0) {
						rightText = getString(R.string.ranking);
						rightTextVol = "" + ranking;
					}
				} else if (state == 2) {
					stateBgResId = R.drawable.contest_end;
				}

				if (runnerState == 0) {
					viewHolder.runnerState.setVisibility(View.VISIBLE);
				} else if (runnerState == 1) {
					viewHolder.runnerState.setVisibility(View.INVISIBLE);
				}

				viewHolder.contestState.setBackgroundResource(stateBgResId);
				// Puts the stage number inside a fixed label, so stage 3 gives 第3期.
				viewHolder.contestStage.setText("第" + stage + "期");
				viewHolder.contestName.setText(contestName);
				// The time range is the two formatted timestamps joined by a hyphen.
				viewHolder.contestTime.setText(StringUtils.formatDate(startTime)
						+ "-" + StringUtils.formatDate(endTime));
				viewHolder.rightText.setText(rightText);
				viewHolder.rightTextVol.setText(rightTextVol);
			}

			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run before initListener, which sets listeners on the pullView and listView
		// that initView looks up.
		initViews();
		initView();
		initListener();

		// The first list request goes out with a callback object, and onResume then sends a paged
		// request too, so both run when the screen opens.
		requestContestList();
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_big_contest);
	}

	public void initViews() {
		// 设置标题栏
		setTitleText(getString(R.string.big_contest));
		setTitleBarFlags(FLAG_BACK);

		RelativeLayout rlShareBtn = (RelativeLayout) findViewById(R.id.rl_share_btn);

		rlShareBtn.setOnClickListener(new BigContestShareClickListener(this));
	}

	public void initView() {
		pullView = (PullToRefreshScrollView) findViewById(R.id.pull_view);
		listView = (MyListView) findViewById(R.id.my_listview);
		adapter = new ContestAdapter(this.context);
		listView.setAdapter(adapter);

		loadingLayout = (LinearLayout) findViewById(R.id.loding_layout);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);

		// The screen starts with the loading layout visible.
		loadingLayout.setVisibility(View.VISIBLE);
	}

	public void initListener() {
		/**
		 * 刷新
		 */
		pullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullView.setOnRefreshListener(new BigContestRefreshListener(this));

		/**
		 * 点击事件
		 */
		listView.setOnItemClickListener(new BigContestItemClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen restarts paging from the first page.
		page = 0;
		loadContests();
	}

	int page = 0;
	private int pageSize = 10;

	public void loadContests() {
		// Reads the current user's id on every call, so it assumes the user manager holds a user.
		// The request asks for page `page` with 10 items per page.
		userId = App.getInstance().getUserManager()
				.getUser().getUserId();

		RequestSender.BigContest.requestContestList(context, userId,
				page, pageSize);
	}

	/**
	 * 大赛列表
	 */
	public void requestContestList() {
		context.sendRequestWithCallback(
				AppConfig.ServiceCode.SVC_BIG_CONTEST, 10030,
				new BigContestListCallback(this));
	}

	/**
	 * 添加大赛单项测试数据
	 */
	public void addTestData() {
		// Builds three local entries with state alternating 0, 1, 0 and stage 0 to 2, then
		// installs a fresh adapter over contests.
		for (int i = 0; i < 3; i++) {
			ContestListData contestListData = new ContestListData();

			if (i % 2 == 0) {
				contestListData.setState(0);
			} else {
				contestListData.setState(1);
			}

			contestListData.setStage(i);
			contestListData.setRate(i % 2);
			contestListData.setContestName("张" + i);
			contestListData.setStartTime(20110640L);
			contestListData.setEndTime(20150820L);

			this.contests.add(contestListData);
		}

		ContestAdapter adapter = new ContestAdapter(this);
		listView.setAdapter(adapter);
	}
}
