/*
 * Shows a paged ranking of experts in a pull-to-refresh list, with a title chosen from the
 * launching intent's request type. onCreate reads the type, finds the views, creates the image
 * loader and adapter, starts the ranking and navigation requests, and binds the listeners last.
 * Each ranking request carries the type, a page index and a fixed page size of 15. ExpertAdapter
 * draws rows straight from rankingList, marks the top three with medal images and draws a small
 * rate curve per row. onDataChanged rebinds the rows when the avatar loader reports a change, and
 * resetRefresh and onResume return the header to its collapsed state.
 */
package com.torsalio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.model.ExpertItem;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.Logger;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.view.LineChartView;

public class ActivityRanking extends BaseActivity implements ImageLoader.DataChangeListener {

	public static final String TAG = ActivityRanking.class.getSimpleName();

	LinearLayout navBar;
	ImageView arrowImg;
	// 显示排行榜的列表
	PullToRefreshListView listView;

	// 图片加载
	private ImageLoader faceLoader = null;

	// 标记是否在网络请求状态
	boolean isLoading = false;
	// 按钮组
	private RadioGroup radioGroup = null;

	private RadioButton profitRadio, winRadio, doubleRadio, fansRadio;
	LinearLayout titleLayout;

	// 当前页
	int pageIndex = 0;
	// 每页的记录数
	private final int pageSize = 15;
	// 拿到信息，然后存入本地列表
	List<ExpertItem> rankingList = new ArrayList<ExpertItem>();
	HashMap<Integer, ExpertItem> expertsById = new HashMap<Integer, ExpertItem>();
	// 适配器
	ExpertAdapter adapter = null;
	// 请求类型
	int requestType = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取当前用户
		App.getInstance().getUserManager().getUserInfo().getUserId();
		// 页面信息
		initRequestType();
		// 初始化视图
		initViews();
		// 初始化列表
		initListView();
		//加载排行榜
		loadRankingData();
		//绑定监听
		bindListeners();
		// Ends the list's refreshing state right after setup.
		listView.onRefreshComplete();
	}

	/***
	 * 初始化视图
	 * */
	public void initViews() {
		titleLayout = (LinearLayout) findViewById(R.id.topTitleLayout);
		arrowImg = (ImageView) findViewById(R.id.titleDownImg);

		// The down arrow next to the title is shown; onResume and resetRefresh set its image back
		// to down.
		StringUtils.show(arrowImg);
	}

	/****
	 * 初始化列表
	 * */
	public void initListView() {

		// Created before the adapter because getView hands this loader to every row's avatar view;
		// it reports to onDataChanged.
		faceLoader = new ImageLoader(this, this);
		// 拿到刷新控件
		listView = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		// Mode BOTH lets the list be pulled from the top and from the bottom.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// 初始化适配器
		adapter = new ExpertAdapter();
		listView.setAdapter(adapter);

		// 单选按钮组初始化
		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		profitRadio = (RadioButton) findViewById(R.id.radioBtn_profit);
		winRadio = (RadioButton) findViewById(R.id.radioBtn_win);
		doubleRadio = (RadioButton) findViewById(R.id.radioBtn_double);
		fansRadio = (RadioButton) findViewById(R.id.radioBtn_fans);

		navBar = (LinearLayout) findViewById(R.id.ll_navigation_bar);
	}

	/**
	 * 绑定点击和刷新监听事件
	 * */
	public void bindListeners() {
		// 刷新监听
		listView.setOnRefreshListener(new RankingRefreshListener(this));
		// 顶部标题的点击事件
		titleLayout.setOnClickListener(new TitleClickListener(this));
		// 设置单个元素的点击事件
		listView.setOnItemClickListener(new RankingItemClickListener(this));
		// 单选按钮的点击事件
		radioGroup.setOnCheckedChangeListener(checkedListener);

	}

	/**
	 * 读取请求类型并设置标题
	 */
	public void initRequestType() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras requestType keeps its field default 5, which matches no title case below;
		// with extras but no request_type key it becomes 1.
		if (bundle != null) {
			requestType = bundle.getInt("request_type", 1);
		}

		// Types 1 to 4 pick the profit, double, fans and win titles; any other value leaves the
		// title unset.
		switch (requestType) {
		case 1:
			setTitleText(getString(R.string.king_profit));
			break;
		case 2:
			setTitleText(getString(R.string.king_double));
			break;
		case 3:
			setTitleText(getString(R.string.king_fans));
			break;
		case 4:
			setTitleText(getString(R.string.king_win));
			break;
		default:
			break;
		}

	}

	/**
	 * 向服务器发送排行榜请求
	 * */

	void requestRanking(int index) {
		// Builds the 5005 ranking request: the payload gets the request type, the page index
		// passed in and the fixed page size of 15, in that order, and the request is then passed
		// to registerErrorListener.
		MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
		request.serviceCode = AppConfig.ServiceCode.SVC_SNS;
		request.payload = sendSyncRequest(AppConfig.ServiceCode.SVC_SNS, 5005);
		request.payload.addUInt32(50501, requestType);// 请求类型
		request.payload.addUInt32(50502, index);// 页码page
		request.payload.addUInt32(50503, pageSize);// 页大小
		Logger.log(TAG, "sendRequest5005");
		registerErrorListener(request);

	}

	/**
	 * 请求，处理数据两部分
	 */
	public void loadRankingData() {
		requestRankingList();
		requestNavData();

	}

	public void requestRankingList() {
		// The 5006 callback is set up before the 5005 request for the current pageIndex is built.
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5006,
				new RankingDataCallback(this));
		requestRanking(pageIndex);
	}

	public void requestNavData() {
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5028,
				new NavDataCallback(this));
	}

	/***
	 * 按用户Id发送5027请求
	 * */
	void requestUserDetail(int userId) {
		// Same pattern as requestRanking, carrying the given user id under 52701 plus two fixed
		// fields.
		MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
		request.serviceCode = AppConfig.ServiceCode.SVC_SNS;
		request.payload = sendSyncRequest(AppConfig.ServiceCode.SVC_SNS, 5027);
		request.payload.addUInt32(52701, userId);
		request.payload.addUInt32(61, 2);
		request.payload.addUInt32(54, 0);
		registerErrorListener(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 隐藏导航栏，复位箭头
		StringUtils.hide(navBar);
		arrowImg.setImageResource(R.drawable.down);
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_ranking);
	}

	/**
	 * 内部类，加载一个Item 列表控件的加载
	 */
	class ExpertAdapter extends BaseAdapter {

		/**
		 * Private, so only the activity creates the single adapter in initListView.
		 */
		private ExpertAdapter() {
		}

		@Override
		public int getCount() {
			// The count reads rankingList directly, so the list must be followed by
			// notifyDataSetChanged whenever its contents change.
			return rankingList.size();
		}

		@Override
		public Object getItem(int position) {
			return rankingList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so an id names a row slot, not a particular expert,
			// once the list is reloaded.
			return position;
		}

		// 每个Item的显示
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated and looked up once per new row; later binds reuse the holder
			// stored in the view's tag.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.layout_expert_item,
						null);
				holder = new ViewHolder();

				holder.avatar = (FaceImageView) convertView
						.findViewById(R.id.userImg);
				holder.userName = (TextView) convertView
						.findViewById(R.id.userName);
				// The ellipsize value resolves to TruncateAt.END, so long names are cut at the end
				// on a single line.
				holder.userName
						.setEllipsize(TextUtils.TruncateAt.valueOf(TextUtils.TruncateAt.END
								.name()));
				holder.userName.setSingleLine(true);
				holder.rateValue = (TextView) convertView
						.findViewById(R.id.rateValue);
				holder.winRate = (TextView) convertView
						.findViewById(R.id.winRate);
				holder.monthRate = (TextView) convertView
						.findViewById(R.id.monthRate);
				holder.sevenDayRate = (TextView) convertView
						.findViewById(R.id.sevenDayRate);
				holder.positionText = (TextView) convertView
						.findViewById(R.id.cangwei);
				holder.holdDays = (TextView) convertView
						.findViewById(R.id.holdDays);
				holder.fansValue = (TextView) convertView
						.findViewById(R.id.fansValue);
				holder.rankingNum = (TextView) convertView
						.findViewById(R.id.tv_ranking_num);
				holder.positionLabel = (TextView) convertView
						.findViewById(R.id.text_cangwei);
				StringUtils.setText(holder.positionLabel, "仓位");
				holder.rankingIcon = (ImageView) convertView
						.findViewById(R.id.iv_rankingNum);
				holder.touguIcon = (ImageView) convertView.findViewById(R.id.icon_tougu_renzheng);
				holder.rateChart = (LineChartView) convertView
						.findViewById(R.id.rateImg);
				// 不允许点击事件
				holder.rateChart.setInteractive(false);
				holder.rateChart.setZoomEnabled(false);
				holder.rateChart.setScrollEnabled(false);

				holder.avatar.setFaceLoader(faceLoader);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// Every branch sets the visibility of both the medal image and the number, because a
			// recycled row may come from a different rank. Positions 0 to 2 get sort_1 to sort_3;
			// from position 3 on the text shows position + 1, so position 3 shows 4.
			switch (position) {
			case 0:
				holder.rankingNum.setVisibility(View.GONE);
				holder.rankingIcon.setVisibility(View.VISIBLE);
				holder.rankingIcon.setImageResource(R.drawable.sort_1);
				break;
			case 1:
				holder.rankingNum.setVisibility(View.GONE);
				holder.rankingIcon.setVisibility(View.VISIBLE);
				holder.rankingIcon.setImageResource(R.drawable.sort_2);
				break;
			case 2:
				holder.rankingNum.setVisibility(View.GONE);
				holder.rankingIcon.setVisibility(View.VISIBLE);
				holder.rankingIcon.setImageResource(R.drawable.sort_3);
				break;
			default:
				holder.rankingIcon.setVisibility(View.GONE);
				holder.rankingNum.setVisibility(View.VISIBLE);
				holder.rankingNum.setText(position + 1 + "");
				break;
			}

			ExpertItem expertItem = rankingList.get(position);
			holder.avatar.setFacePath(expertItem.getFacePath());
			holder.userName.setText(expertItem.getNickName());
			// 加载投顾标签
			if (expertItem.getTouguFlag().equals("0")) {
				StringUtils.show(holder.touguIcon);
			} else {
				StringUtils.hide(holder.touguIcon);
			}
			// Non-negative yearly rates use the rise color and negative ones the fall color. Like
			// the other rates, the value is a ratio scaled by 100 before formatting, so 0.25 is
			// formatted from 25 and followed by %.
			if (expertItem.getYearRate() >= 0) {
				holder.rateValue.setTextColor(getResources().getColor(
						R.color.rise));
			} else if (expertItem.getYearRate() < 0) {
				holder.rateValue.setTextColor(getResources().getColor(
						R.color.fall));
			}
			holder.rateValue.setText(NumberFormatter.format(expertItem.getYearRate() * 100)
					+ "%");

			holder.winRate.setText(NumberFormatter.format(expertItem.getWinRate() * 100) + "%");
			holder.monthRate.setText(NumberFormatter.format(expertItem.getMonthRate() * 100)
					+ "%");
			holder.holdDays.setText((int) expertItem.getHoldDays() + "天");
			holder.fansValue.setText(expertItem.getFansCount() + "");
			holder.sevenDayRate.setText(NumberFormatter.format(expertItem.getSevenDayRate() * 100)
					+ "%");
			holder.positionText.setText(NumberFormatter.format(expertItem.getPosition() * 100.0F)
					+ "%");

			// 右侧收益率曲线
			List<PointValue> rateValues = new ArrayList<PointValue>();
			for (int i = 0; i < expertItem.getRateList().size(); i++) {
				rateValues.add(new PointValue(i, expertItem.getRateList().get(i)));
			}
			Line line = new Line(rateValues);
			line.setColor(-65536);
			line.setShape(ValueShape.CIRCLE);
			// Only the connecting line is drawn: labels and point markers are turned off below,
			// and the line is straight rather than cubic.
			line.setCubic(false);
			line.setSquare(false);
			line.setAreaTransparency(1);
			line.setHasLabels(false);
			line.setHasLabelsOnlyForSelected(false);
			line.setHasLines(true);
			line.setHasPoints(false);
			List<Line> lines = new ArrayList<Line>();
			lines.add(line);
			LineChartData data = new LineChartData();
			data.setLines(lines);
			holder.rateChart.setLineChartData(data);

			return convertView;

		}
	}

	/***
	 * 数据变化时刷新列表
	 * */
	@Override
	public void onDataChanged() {
		// 刷新列表
		adapter.notifyDataSetChanged();
	}

	/**
	 * 各种更新完了，回到之前的样子
	 * */
	public void resetRefresh() {
		// Called once a load finishes: clears the loading flag, ends the pull-to-refresh
		// animation, and collapses the navigation bar with the arrow pointing down, the same
		// header reset onResume does.
		isLoading = false;
		listView.onRefreshComplete();
		// 隐藏导航栏，复位箭头
		StringUtils.hide(navBar);
		arrowImg.setImageResource(R.drawable.down);
	}

	// 列表项的控件
	public final class ViewHolder {
		FaceImageView avatar;
		TextView userName; // 用户名
		TextView rateValue;
		TextView winRate; // 胜率
		TextView monthRate; // 月收益率
		TextView sevenDayRate;// 7日收益率
		TextView fansValue; // 粉丝值
		TextView positionText; // 仓位
		TextView holdDays; // 持股天数
		TextView secondaryText;
		TextView tertiaryText;
		Button actionButton;
		ImageView rankingIcon;
		TextView rankingNum; // 排行号
		TextView positionLabel;// 仓位标签
		ImageView touguIcon;
		LineChartView rateChart;
	}

	/***
	 * 单选按钮组的点击监听类
	 * */
	private RadioGroup.OnCheckedChangeListener checkedListener = new CheckedChangeListener(
			this);

}
