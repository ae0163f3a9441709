/*
 * Lists the trade history of the user whose id arrives in the BUNDLE_USERID extra, one row per
 * Position in transactions. onCreate attaches TransactionAdapter and the row click listener. It
 * then calls initData, which reads the extras, registers the list and user-detail handlers, and
 * sends requests through AttentionNavigator. The handler classes receive this activity, and
 * updateTitle names the page from the returned user. Each row shows stock name and code, total
 * profit, buy and sell sums, and a colored profit ratio.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.model.CircleComment;
import com.torsalio.model.Position;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.util.NumberFormatter;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.MyListView;

import java.util.ArrayList;

/** 交易记录 */
public class ActivityHistoryTransaction extends BaseActivity {
    static final String TAG = ActivityHistoryTransaction.class.getSimpleName();

    MyListView listView;

    private TransactionAdapter adapter;
    /**
     * Read from the BUNDLE_HOLDINGID extra; 0 when the extra is absent.
     */
    int holdingId = 0;/* 持仓ID */
    private int userId = -1;
    private int loginUserId = -1;
    /**
     * Row data for TransactionAdapter; the adapter reads it on every draw, so rows reflect the
     * list's current contents.
     */
    ArrayList<Position> transactions = new ArrayList<Position>();

    @Override
    protected void setupLayout() {
        setContentView(R.layout.layout_holder_warehouse_list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is attached before initData sends any request.
        adapter = new TransactionAdapter();
        listView = (MyListView) findViewById(R.id.listview_holder_warehouse);
        listView.setAdapter(adapter);
        setTitleBarFlags(FLAG_BACK);
        initListeners();
        initData();

        App.getInstance().getUserManager().getUserInfo().getUserId();
        // Runs after initData, so userId holds the intent extra rather than -1.
        AttentionNavigator.requestTransactionHistory(this, userId);
    }

    public void initViews() {
        addResponseHandler(AppConfig.ServiceCode.SVC_SNS, 5010, new HistoryTransactionListHandler(this));
    }

    public void initData() {
        // Missing extras give 0.
        holdingId = this.getIntent().getIntExtra("BUNDLE_HOLDINGID", 0);
        userId = this.getIntent().getIntExtra("BUNDLE_USERID", 0);

        // Handlers are registered before the requests below are sent.
        initViews();

        requestUserDetail();

        requestTransactionList();
    }

    public void initListeners() {
        listView.setOnItemClickListener(new HistoryTransactionItemClickListener(this));
    }

    public void requestUserDetail() {
        addResponseHandler(AppConfig.ServiceCode.SVC_SNS, 5030, new HistoryUserDetailHandler(this));
    }

    public void updateTitle(CircleComment user) {
        // Reads the user id again from the intent and compares it with the logged-in id. When they
        // are equal, the title is "my trade history"; otherwise it is the returned user's nickname
        // followed by 的交易历史.
        userId = this.getIntent().getIntExtra("BUNDLE_USERID", 0);
        loginUserId = App.getInstance().getUserManager().getUserInfo().getUserId();
        if (userId != loginUserId) {
            this.setTitleText(user.getNickName() + "的交易历史");
        }
        if (userId == loginUserId) {
            this.setTitleText("我的交易历史");
        }

    }

    public void requestTransactionList() {
        int currentUserId = App.getInstance().getUserManager().getUserInfo().getUserId();
        // Asks for the detail of the list owner's account, passing the viewer's id as well.
        AttentionNavigator.requestUserDetail(this/* activity上下文 */, userId/* 交易列表所属用户id */, currentUserId/* 当前登录用户id */);
    }

    /**
     * Caches a row's views in the row's tag, so getView avoids findViewById on recycled rows.
     */
    public class TransactionHolder {
        public TextView bankName;// 股票名称及代码
        public TextView totalPl;// 累计盈亏
        public TextView buySum;// 买入金额
        public TextView plRatio;// 盈亏比例
        public TextView saleSum;// 卖出金额
        public Button detailButton;// 交易明细
        public Button commentButton;// 评论
    }

    class TransactionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return transactions.size();
        }

        @Override
        public Object getItem(int index) {
            // Returns the index itself, not a Position; row data is read from transactions by that
            // index.
            return index;
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            TransactionHolder holder;
            // A null view means there is no recycled row, so one is inflated and given a new
            // holder; otherwise the holder stored in its tag is reused.
            if (view == null) {
                LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                view = inflate.inflate(R.layout.item_holder_warhouses, null);

                holder = new TransactionHolder();

                holder.bankName = (TextView) view
                        .findViewById(R.id.bank_name_text);
                holder.totalPl = (TextView) view
                        .findViewById(R.id.add_up_pl_text);
                holder.buySum = (TextView) view.findViewById(R.id.buy_sum_text);
                holder.plRatio = (TextView) view.findViewById(R.id.pl_ratio);
                holder.saleSum = (TextView) view
                        .findViewById(R.id.sale_sum_text);
                holder.detailButton = (Button) view
                        .findViewById(R.id.deal_detail);
                holder.commentButton = (Button) view
                        .findViewById(R.id.select_comment_btn);

                view.setTag(holder);
            } else {
                holder = (TransactionHolder) view.getTag();
            }

            // Guards the index and skips null entries; in those cases the row is returned with
            // whatever it showed before.
            if (index >= 0 && index < transactions.size()) {
                final Position trancaction = transactions.get(index);

                if (trancaction != null) {

                    // Shows the stock name followed by the code in parentheses, where the code
                    // comes from StringUtils.formatCode applied to market and stock code.
                    holder.bankName.setText(trancaction.getStockName()
                            + "("
                            + StringUtils.formatCode(trancaction.getMarket(),
                            trancaction.getStockCode()) + ")");
                    // Listeners are rebuilt on each bind, so a recycled row acts on its current
                    // record.
                    holder.bankName.setOnClickListener(new HistoryStockNameClickListener(this, trancaction));
                    holder.totalPl.setText(NumberFormatter.format(trancaction
                            .getTotalProfit())
                            + "");
                    holder.buySum
                            .setText(NumberFormatter.format(trancaction.getBuySum())
                                    + "");

                    StringUtils.debugPrint(NumberFormatter
                            .format(trancaction.getProfitRatio() * 100)
                            + "%");
                    // The ratio is stored as a fraction: 0.125 becomes 12.5 before formatting, and
                    // a percent sign is appended.
                    holder.plRatio.setText(NumberFormatter.format(trancaction
                            .getProfitRatio() * 100)
                            + "%");

                    // Zero and gains show in red, losses in the fall color.
                    if (trancaction.getProfitRatio() >= 0) {
                        holder.plRatio.setTextColor(getResources().getColor(
                                R.color.red));
                    } else {
                        holder.plRatio.setTextColor(getResources().getColor(
                                R.color.fall));
                    }
                    holder.saleSum.setText(NumberFormatter.format(trancaction
                            .getSaleSum()) + "");
                    // 评论
                    holder.commentButton
                            .setOnClickListener(new HistoryCommentClickListener(this));
                }
            }
            return view;
        }
    }

}
