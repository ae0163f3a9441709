/*
 * Shows the user's bound bank cards in a pull-to-refresh list, with a footer row for adding a
 * card. On creation it sends two fast-pay service requests, whose callbacks receive the results,
 * and then starts a refresh. It starts a refresh again on every resume. The adapter draws the
 * shared bankCards list and marks as default the row whose card matches the bind id stored under
 * DEFAULT_BANK_BIND_ID; every other row gets a listener that can make its card the default.
 * returnSelectedBank hands a chosen card back to the caller and closes the screen.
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
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.BankCard;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.Logger;
import com.torsalio.util.PrefsManager;
import com.torsalio.util.StringUtils;

import java.util.ArrayList;

/**
 * 个人中心-我的银行卡列表界面
 */
public class ActivityMyBankCard extends BaseActivity {

    static final String TAG = ActivityMyBankCard.class.getSimpleName();

    PullToRefreshListView listView;

    BankCardAdapter adapter;

    /**
     * Backing data for BankCardAdapter, which reads it by position on every count and draw.
     */
    ArrayList<BankCard> bankCards = new ArrayList<BankCard>();

    LoadingHelper apiClient;

    BaseActivity self = this;

    /**
     * Cached from preferences in initListView, with 0 as the fallback; getView reads the
     * preference again rather than using this copy.
     */
    int defaultBindId = 0;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_my_bank_card);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests go out before the list view exists. setListeners and setRefreshing
        // dereference listView, so initListView must run before them.
        initViews();
        initTitle();
        initListView();
        setListeners();
        // Puts the list into its refreshing state as soon as the screen is built.
        listView.setRefreshing(true);
    }

    public void initViews() {
        // The bank list (service code 400102) is requested before the user's cards (400112); both
        // go to SVC_FASTPAY.
        requestBankList();
        // 请求银行卡信息
        requestBankCards();

    }

    public void requestBankCards() {

        // 发送请求
        sendRequestWithCallback(ServiceCode.SVC_FASTPAY, 400112, new BankCardsCallback(this));
    }

    /* 设置事件监听器 */
    public void setListeners() {
        listView.setOnRefreshListener(new BankCardRefreshListener(this));

        listView.setOnItemClickListener(new BankCardItemClickListener(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume means changes made on another screen show up when the user
        // comes back.
        listView.setRefreshing(true);
    }

    /**
     * 返回选择结果
     */
    public void returnSelectedBank(BankCard bankCard) {
        // The launching intent is reused as the result intent, so its existing extras go back
        // along with the card.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_BANK", bankCard);
        intent.putExtras(bundle);
        // The result code is whatever the caller stored under BUNDLE_BANK_TYPE_RESULT; with no
        // such extra it is 0, which equals RESULT_CANCELED.
        setResult(intent.getIntExtra("BUNDLE_BANK_TYPE_RESULT", 0), intent);
        finish();
    }

    public void requestBankList() {

        // 发送请求
        sendRequestWithCallback(ServiceCode.SVC_FASTPAY, 400102, new BankListCallback(this));

    }

    public void initTitle() {
        setTitleText(getString(R.string.my_bank_card));
        setTitleBarFlags(FLAG_BACK);
    }

    public void initListView() {
        defaultBindId = PrefsManager.getInstance().getInt("DEFAULT_BANK_BIND_ID", 0);
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new BankCardAdapter();
        listView.setAdapter(adapter);
        addFooterView();
    }

    public void addFooterView() {

        // 向ListView底部的添加项
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.include_add_bankcard, null);

        // The footer is added to the ListView wrapped by the pull-to-refresh view, not to the
        // wrapper itself.
        ListView listView2 = (ListView) listView.getRefreshableView();
        if (listView2 != null) {
            listView2.addFooterView(footerView);
        }
        // The click listener is set even when there is no inner list, in which case the footer is
        // never shown.
        footerView.setOnClickListener(new AddBankCardClickListener(this));
    }

    /**
     * Caches a row's child views, so findViewById runs only once per inflated row.
     */
    public class BankCardHolder {
        public TextView nameText;
        public TextView numberText;
        public ImageView selectImage;
        public ImageView iconImage;
    }

    class BankCardAdapter extends BaseAdapter {

        private BankCardAdapter() {
        }

        @Override
        public int getCount() {
            return bankCards.size();
        }

        @Override
        public Object getItem(int position) {
            return bankCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            BankCardHolder holder = null;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.item_my_bankcard, null);
                holder = new BankCardHolder();
                holder.numberText = (TextView) view.findViewById(R.id.bank_number_text);
                holder.selectImage = (ImageView) view.findViewById(R.id.bank_card_select_img);
                holder.iconImage = (ImageView) view.findViewById(R.id.bank_icon_img);
                holder.nameText = (TextView) view.findViewById(R.id.bank_name_text);
                view.setTag(holder);
            } else {
                holder = (BankCardHolder) view.getTag();
            }
            // The holder is null only when a recycled view carries no tag; such a row is returned
            // without being filled.
            if (holder != null) {
                BankCard bankCard = bankCards.get(position);
                String code = bankCard.getBankCode();
                if (holder.iconImage != null) {
                    holder.iconImage.setImageResource(BankIconUtil.getBankIcon(code));
                }

                if (holder.nameText != null) {
                    holder.nameText.setText(BankIconUtil.getBankName(code));
                }
                if (holder.numberText != null) {
                    // Shows the card number's tail inside fixed text, as 尾数为 + tail + 银行卡.
                    holder.numberText.setText("尾数为" + StringUtils.getTailNumber(bankCard.getCardNumber()) + "银行卡");
                }
                if (holder.selectImage != null) {
                    // 获取默认银行卡
                    int id = PrefsManager.getInstance().getInt("DEFAULT_BANK_BIND_ID", 0);
                    int index = BankIconUtil.indexOfBindId(id, bankCards);
                    Logger.debug(TAG, "bindId = " + id + "index=" + index);

                    // Only the row at the index found for the stored bind id gets the selected
                    // icon. Its listener is cleared because recycled views may still hold a
                    // listener bound to another card.
                    if (position == index) {
                        holder.selectImage.setImageResource(R.drawable.gift_select_icon);
                        holder.selectImage.setOnClickListener(null);
                    } else {
                        holder.selectImage.setImageResource(R.drawable.umeng_update_close_bg_normal);
                        holder.selectImage.setOnClickListener(new SetDefaultBankClickListener(this, bankCard));
                    }
                }
            }
            return view;
        }
    }
}
