/*
 * Shows the user's tao-coin balance and coin records in a pull-to-refresh scroll view, with
 * buttons to recharge and to withdraw. Creation sends four service requests (gift summary,
 * recharge limit, balance and gift list), whose callbacks hold the results. It then builds the
 * list and buttons and ends any refresh state. The adapter draws the shared records list, turning
 * each record's type into a title and a sign. The withdrawable and rechargeable limits set the
 * text and cap of the amount dialog that showTransferDialog opens.
 */
package com.torsalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.CoinRecord;
import com.torsalio.dialog.AmountDialog;
import com.torsalio.dialog.ConfirmDialog;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.ListViewNoScroll;

import java.util.ArrayList;

/**
 * 我的淘币界面
 */
public class ActivityMyTaoCoinsList extends BaseActivity {

    static final String TAG = ActivityMyTaoCoinsList.class.getSimpleName();

    PullToRefreshScrollView scrollView;

    Button rechargeButton, withdrawButton;

    CoinRecordAdapter adapter;

    /**
     * Indexed by record type minus one: type 1 is withdrawal, 2 is gift received, 3 is gift given
     * and 4 is recharge.
     */
    int titleIds[] = {R.string.tao_coins_withdraw_deposit, R.string.receive_gift, R.string.give_gifts,
            R.string.recharge_tao_coins};

    /** 我的淘币列表 */
    private ListViewNoScroll coinsListView = null;

    /** 自定义对话框 */
    ConfirmDialog helper = null;

    /**
     * Created in initListView.
     */
    LoadingHelper apiClient;

    ArrayList<CoinRecord> records = new ArrayList<CoinRecord>();

    BaseActivity self = this;

    TextView balanceText;

    TextView titleText;

    int currentPage = 0;

    final int pageSize = 15;

    int userId = 0;

    /**
     * Upper limits shown and passed as the cap to AmountDialog; both are 0 until set.
     */
    double withdrawable = 0;

    double rechargeable = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The requests go out before initListView creates the scroll view and adapter, and
        // setRefreshListener needs the scroll view, so this order must hold.
        initViews();
        initData();
        initListView();
        setRefreshListener();

        // Ends any refreshing state so the screen opens without a refresh indicator.
        scrollView.onRefreshComplete();
        scrollView.setRefreshing(false);
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_my_tao_coins_list);
    }

    public void initViews() {
        setTitle(R.string.my_tao_coins);
        setTitleBarFlags(FLAG_BACK);

        // Shows the title bar's right-hand button with the about icon and makes it open the about
        // handler.
        ImageView imageBtn = (ImageView) findViewById(R.id.right_image);
        imageBtn.setImageResource(R.drawable.about_tao);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.titleSearchBtn);
        StringUtils.showView(layout);
        layout.setOnClickListener(new TaoCoinsAboutClickListener(this));
    }

    public void initData() {
        // 请求礼物概要
        requestGiftSummary();

        // 请求充值上限
        requestRechargeLimit();

        // 请求大赢家余额
        requestBalance();

        // 请求礼物列表
        requestGiftList();
    }

    /**
     * 礼物列表
     */
    public void requestGiftList() {
        // 发送请求
        sendRequestWithCallback(ServiceCode.SVC_GIFT, 300102, new GiftListCallback(this));
    }

    /**
     * 请求大赢家充值可充上限
     */
    public void requestRechargeLimit() {

        // 发送请求
        self.sendRequestWithCallback(ServiceCode.SVC_FASTPAY, 400118, new RechargeLimitCallback(this));

    }

    /** 请求大赢家礼物概要 */
    public void requestGiftSummary() {
        // 发送请求
        sendRequestWithCallback(ServiceCode.SVC_GIFT, 300114, new GiftSummaryCallback(this));
    }

    /**
     * 加载测试数据
     */
    public void loadDemoRecords() {
        // Adds 20 records with types 0 to 19. Only types 1 to 4 map to a title, so the other 16
        // rows get no title text from the adapter.
        for (int i = 0; i < 20; i++) {
            CoinRecord record = new CoinRecord();
            record.setType(i);
            record.setRecordId(i);
            records.add(record);
        }
    }

    public void initListView() {
        apiClient = new LoadingHelper(self);
        // Read from the current session user before the views are looked up.
        userId = App.getInstance().getSession().getUser().getUserId();
        scrollView = (PullToRefreshScrollView) findViewById(R.id.list_view);
        coinsListView = (ListViewNoScroll) findViewById(R.id.taocoins_list_view);
        adapter = new CoinRecordAdapter();
        coinsListView.setAdapter(adapter);

        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        initButtons();
    }

    public void initButtons() {
        balanceText = (TextView) findViewById(R.id.account_amount_text);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getString(R.string.taobi));
        rechargeButton = (Button) findViewById(R.id.btn_recharge);
        withdrawButton = (Button) findViewById(R.id.btn_withdraw_deposit);

        rechargeButton.setOnClickListener(new RechargeClickListener(this));
        withdrawButton.setOnClickListener(new WithdrawClickListener(this));
    }

    public void showTransferDialog(boolean isIn) {
        String model = getResources().getString(R.string.tip);
        String item = "";
        if (isIn) {
            // isIn true means withdrawing, so the text and cap use withdrawable; false means
            // recharging, which uses rechargeable.
            item = String.format("可提现数量" + NumberFormatter.format(withdrawable));
        } else {
            item = String.format("可充值数量" + NumberFormatter.format(rechargeable));
        }

        double as = isIn ? withdrawable : rechargeable;

        // The limit is narrowed to float because that is what the dialog takes.
        AmountDialog dialog = new AmountDialog(self, model, item, (float) (as));
        // The confirm listener gets the same direction flag, so it acts on the dialog's amount in
        // the matching direction.
        dialog.setOnConfirmListener(new TransferConfirmListener(this, isIn));

        dialog.showDialog();
    }

    /** 设置列表刷新事件监听 */
    public void setRefreshListener() {
        /* 顶部刷新刷新 */
        scrollView.setOnRefreshListener(new TaoCoinsRefreshListener(this));
    }

    /**
     * 请求大赢家余额
     */
    public void requestBalance() {
        // 发送请求
        self.sendRequestWithCallback(ServiceCode.SVC_FASTPAY, 400102, new TaoCoinsBalanceCallback(this));
    }

    public class CoinRecordHolder {
        public TextView titleText, timeText, countText, balanceText;
    }

    class CoinRecordAdapter extends BaseAdapter {

        private CoinRecordAdapter() {
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {

            CoinRecordHolder holder = null;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_account_list, null);
                holder = new CoinRecordHolder();
                holder.titleText = (TextView) view.findViewById(R.id.title_text);
                holder.timeText = (TextView) view.findViewById(R.id.time_text);
                holder.countText = (TextView) view.findViewById(R.id.count_text);
                holder.balanceText = (TextView) view.findViewById(R.id.balance_text);
                view.setTag(holder);
            } else {
                holder = (CoinRecordHolder) view.getTag();
            }

            if (holder != null) {
                CoinRecord amount = records.get(position);
                // Shifts the type to a zero-based index. Indexes 1 and 3 (gift received and
                // recharge) get a plus sign and every other index gets a minus; for example, type
                // 2 becomes index 1 and shows + with the gift-received title.
                int type = amount.getType() - 1;
                String sin = "-";

                if (type == 1 || type == 3) {
                    sin = "+";
                }

                if (holder.titleText != null) {
                    // Types outside 1 to 4 leave the title text untouched.
                    if (type >= 0 && type < titleIds.length) {
                        holder.titleText.setText(titleIds[type]);
                    }
                }

                if (holder.timeText != null) {
                    holder.timeText.setText("" + StringUtils.formatTime(amount.getTime()));
                }

                if (holder.countText != null) {

                    // The amount is truncated to int before the sign is prefixed, so 12.9 with a
                    // plus sign shows as +12.
                    String iocn = sin + ((int) amount.getAmount());
                    holder.countText.setText(Html.fromHtml(StringUtils.toHtml(iocn)));
                }

                if (holder.balanceText != null) {
                    holder.balanceText.setText(NumberFormatter.format(amount.getBalance()));
                    // This second setText replaces the formatted value, so the balance shows as a
                    // truncated integer; for example, 99.7 shows as 99.
                    holder.balanceText.setText(""+((int) amount.getBalance()));
                }

            }
            return view;
        }

    }

}
