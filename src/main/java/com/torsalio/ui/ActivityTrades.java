/*
 * Shows a list of experts, one row each with avatar, name, return figures, fan count and a small
 * chart of the expert's rate history. onCreate reads the page type from the intent and registers
 * reply listeners for SNS messages 5006 and 5028. It then switches pull-to-refresh to both
 * directions and attaches TradesAdapter. Pages are asked for with SNS message 5005: loadData
 * starts again from page 0, and refreshList repeats currentPage. TradesAdapter reads tradeList
 * directly, so after that list changes refreshAdapter must run for the ListView to redraw. A
 * result for request code 3 that carries a user id opens that account with the last follow target.
 */
package com.torsalio.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseListActivity;
import com.torsalio.bean.FollowTarget;
import com.torsalio.model.ExpertItem;
import com.torsalio.model.Position;
import com.torsalio.navigation.AccountNavigator;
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

/**
 * 高手列表
 */
public class ActivityTrades extends BaseListActivity implements ImageLoader.DataChangeListener {

    public static final String TAG = ActivityTrades.class.getSimpleName();
    /**
     * Backing list for TradesAdapter: getCount returns its size and getView binds row i from
     * element i, so rows appear in list order and the first three get rank badges.
     */
    List<ExpertItem> tradeList = new ArrayList<ExpertItem>();
    HashMap<Integer, ExpertItem> tradeMap = new HashMap<Integer, ExpertItem>();
    private final int pageSize = 2;
    TradesAdapter adapter = null;
    private int pendingCount = 0;
    /**
     * Sent as field 50503 of every page request, so each page asks for 15 entries.
     */
    private final int listPageLimit = 15;
    /**
     * Comes from the "request_type" extra, defaulting to 1; only type 1 sets a title in onCreate.
     */
    private int requestType = 1; // 请求的是那个页面
    /**
     * loadData resets this to 0, and refreshList reloads the same page without advancing it.
     */
    int currentPage = 0; // 当前显示的页面
    private List<Position> dataList = new ArrayList<Position>();
    /**
     * Set to true after each page request goes out.
     */
    private boolean requesting = false;
    /**
     * Created in onCreate with this activity as its change listener, then handed to the avatar of
     * every row that getView inflates.
     */
    private ImageLoader faceLoader = null;
    private final int refreshPage = 3;
    private int unusedCounter = 0;
    private int selectedUserId = 0;
    /**
     * Copied into the FollowTarget built when request code 3 returns.
     */
    private int lastFollowFlag;
    private int lastTargetId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        faceLoader = new ImageLoader(this, this);

        // 获取请求参数
        Bundle params = getIntent().getExtras();
        if (params != null) {
            // A missing key keeps the default 1.
            requestType = params.getInt("request_type", 1);
        }

        // 注册消息侦听器
        registerHandler();

        requestTradeList();
        // 设置标题
        switch (requestType) {
            case 1:
                setTitleText("常胜王");
                break;
            default:
                break;
        }

        listView.setOnItemClickListener(new ItemClickListener(this));


        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.onRefreshComplete();
        pullToRefreshListView.setRefreshing(true);


        // Created after the requests are sent; it holds no copy of the data and reads tradeList on
        // every call.
        adapter = new TradesAdapter(this);

        listView.setAdapter(adapter);


    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();

    }


    /**
     * Builds an SNS message 5005 with three unsigned 32-bit fields: 50501 is always 4, 50502 is
     * the page number and 50503 is the page size. For example, loadData sends page 0 with size 15.
     * The flag is set only after sendRequest returns.
     */
    private void requestTrades(int nPageNo) {
        MessageDispatcher.ServiceRequest req = new MessageDispatcher.ServiceRequest();
        req.service = AppConfig.ServiceCode.SVC_SNS;
        req.message = sendSyncRequest(AppConfig.ServiceCode.SVC_SNS, 5005);
        req.message.addUInt32(50501, 4);
        req.message.addUInt32(50502, nPageNo);
        req.message.addUInt32(50503, listPageLimit);

        sendRequest(req);

        requesting = true;
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_trades);

    }

    @Override
    protected void loadData() {
        currentPage = 0;

        requestTrades(currentPage);
    }

    @Override
    protected void refreshList() {
        requestTrades(currentPage);

    }

    public void registerHandler() {
        // The listener gets this activity, so replies to SNS message 5006 can reach the list state
        // here.
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5006, new TradeListResponseListener(this));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 0) {
            return;
        }
        Bundle bundle = data.getExtras();
        int userId = bundle.getInt("BUNDLE_USERID", 0);
        if (userId == 0) {
            return;
        }
        switch (requestCode) {
            case 3:
                selectedUserId = userId;
                if (selectedUserId != 0) {
                    FollowTarget position = new FollowTarget();
                    position.setTargetId(lastTargetId);
                    position.setFollowFlag(lastFollowFlag);
                    AccountNavigator.open(ActivityTrades.this, position, 1, selectedUserId);
                }

                break;
            default:
                break;
        }
    }

    public void requestTradeList() {
        // Registers the SNS 5028 reply listener and sets the pull-to-refresh mode again.
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5028, new DetailResponseListener(this));
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Adapter over tradeList that inflates layout_expert_item once per recycled view and rebinds
     * every field on each call.
     */
    class TradesAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public TradesAdapter(Context con) {
            inflater = LayoutInflater.from(con);
        }

        @Override
        public int getCount() {
            return tradeList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_expert_item, null);
                holder = new ViewHolder();
                holder.avatar = (FaceImageView) convertView.findViewById(R.id.userImg);
                holder.nameText = (TextView) convertView.findViewById(R.id.userName);
                holder.nameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                holder.nameText.setSingleLine(true);
                holder.rateText = (TextView) convertView.findViewById(R.id.rateValue);
                holder.winRateText = (TextView) convertView.findViewById(R.id.winRate);
                holder.monthRateText = (TextView) convertView.findViewById(R.id.monthRate);

                holder.monthRateValueText = (TextView) convertView.findViewById(R.id.monthRate);
                holder.sevenDayRateText = (TextView) convertView.findViewById(R.id.sevenDayRate);
                holder.positionValueText = (TextView) convertView.findViewById(R.id.cangwei);
                holder.holdDaysValueText = (TextView) convertView.findViewById(R.id.holdDays);
                holder.fansText = (TextView) convertView.findViewById(R.id.fansValue);
                holder.rankImage = (ImageView) convertView.findViewById(R.id.iv_rankingNum);
                holder.certifiedImage = (ImageView) convertView.findViewById(R.id.icon_tougu_renzheng);
                holder.rateChart = (LineChartView) convertView.findViewById(R.id.rateImg);
                // The chart is made passive and non-focusable so a touch on it reaches the list
                // row; a focusable child in a ListView row keeps onItemClick from firing.
                holder.rateChart.setInteractive(false);
                holder.rateChart.setFocusable(false);
                holder.rateChart.setZoomEnabled(false);
                holder.rateChart.setScrollEnabled(false);

                holder.avatar.setFaceLoader(faceLoader);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows 0 to 2 get the sort_1 to sort_3 badges, and every other row hides the badge.
            // The GONE branch matters with recycling: row 5 reusing row 0's view would otherwise
            // still show sort_1.
            switch (position) {
                case 0:
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.rankImage.setImageResource(R.drawable.sort_1);
                    break;
                case 1:
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.rankImage.setImageResource(R.drawable.sort_2);
                    break;
                case 2:
                    holder.rankImage.setVisibility(View.VISIBLE);
                    holder.rankImage.setImageResource(R.drawable.sort_3);
                    break;
                default:
                    holder.rankImage.setVisibility(View.GONE);
                    break;
            }


            ExpertItem item = tradeList.get(position);

            holder.avatar.setFacePath(item.getFacePath());
            holder.nameText.setText(item.getName());
            //是否加v
            String isInterest = item.getIsInterest();
            Logger.log(TAG, "Name=" + item.getName() + ",IsInterest" + isInterest);
            // Only the exact string "0" hides the certification badge; any other value shows it.
            if (isInterest.equals("0")) {
                StringUtils.hideView(holder.certifiedImage);
            } else {
                StringUtils.showView(holder.certifiedImage);
            }


            // Zero counts as a rise, so a 0.0 rate gets the rise colour.
            if (item.getRate() >= 0) {
                holder.rateText.setTextColor(getResources().getColor(R.color.rise));
            } else if (item.getRate() < 0) {
                holder.rateText.setTextColor(getResources().getColor(R.color.fall));
            }

            // Rates are stored as fractions and multiplied by 100 before formatting, so 0.05 is
            // passed on as 5.0 and shown with a "%" suffix.
            holder.rateText.setText(NumberFormatter.format(item.getRate() * 100) + "%");
            holder.winRateText.setText(NumberFormatter.format(item.getWinRate() * 100) + "%");
            holder.monthRateText.setText(NumberFormatter.format(item.getMonthRate() * 100) + "%");
            // Hold days are not scaled; only the 天 unit is appended.
            holder.holdDaysValueText.setText(NumberFormatter.format(item.getHoldDays()) + "天");
            holder.fansText.setText("" + item.getFansCount());
            holder.monthRateValueText.setText(NumberFormatter.format(item.getMonthRateValue() * 100) + "%");
            holder.sevenDayRateText.setText(NumberFormatter.format(item.getSevenDayRate() * 100) + "%");
            holder.positionValueText.setText(NumberFormatter.format(item.getPositionRate() * 100) + "%");

            // Build the rate line chart.

            List<PointValue> values = new ArrayList<PointValue>();
            // The x value is the index and the y value is the stored figure, so a history of [0.1,
            // 0.3] plots points (0, 0.1) and (1, 0.3).
            for (int i = 0; i < item.getRateHistory().size(); i++) {
                values.add(new PointValue(i, item.getRateHistory().get(i)));
            }
            // One red straight polyline without points or labels, suited to a small preview.
            Line line = new Line(values);
            line.setColor(Color.RED);
            line.setShape(ValueShape.CIRCLE);
            line.setCubic(false);
            line.setSquare(false);
            line.setAreaTransparency(1);
            line.setHasLabels(false);
            line.setHasLabelsOnlyForSelected(false);
            line.setHasLines(true);
            line.setHasPoints(false);
            List<Line> lines = new ArrayList<Line>();
            lines.add(line);
            // A new LineChartData is built on every bind, so the chart of a recycled view is
            // replaced, not merged.
            LineChartData data = new LineChartData();
            data.setLines(lines);
            holder.rateChart.setLineChartData(data);


            return convertView;

        }
    }

    /**
     * Row view cache kept in each convertView's tag by TradesAdapter.
     */
    public final class ViewHolder {
        FaceImageView avatar;
        TextView nameText;
        TextView rateText;
        TextView winRateText;
        TextView monthRateText;
        TextView monthRateValueText;
        TextView sevenDayRateText;
        TextView positionText;
        TextView positionValueText;
        TextView holdDaysText;
        TextView holdDaysValueText;
        TextView fansText;
        ImageView rankImage;
        ImageView certifiedImage;
        LineChartView rateChart;
        Button actionButton;
    }

    /**
     * Sends SNS message 5027 with the user id in field 52701 and fixed values 2 and 0 in fields 61
     * and 54.
     */
    void requestDetail(int userId) {
        MessageDispatcher.ServiceRequest req = new MessageDispatcher.ServiceRequest();
        req.service = AppConfig.ServiceCode.SVC_SNS;
        req.message = sendSyncRequest(AppConfig.ServiceCode.SVC_SNS, 5027);
        req.message.addUInt32(52701, userId);
        req.message.addUInt32(61, 2);
        req.message.addUInt32(54, 0);
        sendRequest(req);
    }


}
