/*
 * Lists the banks supported for a payment service in a pull-to-refresh list. onCreate sets the
 * title, sends the bank-list request, then creates the list and adapter, adds the refresh listener
 * and switches the list into its refreshing state. The request reply and pull-to-refresh are
 * handled by separate listener classes given this activity, while the adapter reads the cards
 * field, so rows match whatever that list holds. Each row shows a card-type label, the bank name
 * and an icon chosen by bank code, and a tap on its parent layout reaches BankCardClickListener
 * with that row's card.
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
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.bean.BankCard;
import com.torsalio.base.BaseActivity;
import com.torsalio.util.BankIconUtil;

import java.util.ArrayList;

/**
 * 支持的银行列表
 */
public class ActivitySupportBankCards extends BaseActivity {

    static final String TAG = ActivitySupportBankCards.class.getSimpleName();

    /**
     * Created at declaration, so the adapter reports zero rows instead of failing before any banks
     * arrive.
     */
    ArrayList<BankCard> cards = new ArrayList<BankCard>();
    PullToRefreshListView listView;
    BankCardAdapter listAdapter;
    /**
     * Used inside the adapter to resolve the card-type label strings.
     */
    BaseActivity activity = this;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_suooport_bank_cards);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
        initListView();
        setListeners();
        listView.setRefreshing(true);
    }

    public void initViews() {
        setTitleText(getString(R.string.select_bank));
        setTitleBarFlags(FLAG_BACK);
    }

    /** 初始化数据 **/
    public void initData() {
        requestSupportBanks();
    }

    /**
     * 请求支持的银行卡列表
     */
    public void requestSupportBanks() {
        // Asks SVC_FASTPAY under callback id 400104; SupportBanksResponseListener receives the
        // reply.
        sendRequestWithCallback(ServiceCode.SVC_FASTPAY, 400104, new SupportBanksResponseListener(this));
    }

    /**
     * listener
     */
    public void setListeners() {
        listView.setOnRefreshListener(new BankRefreshListener(this));
    }

    /**
     * 创建pagelistView
     */
    public void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Only a pull from the top of the list starts a refresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listAdapter = new BankCardAdapter();
        listView.setAdapter(listAdapter);
    }

    public void loadTestCards() {
        // Appends two cards whose numbers are "0000" plus the index, giving "00000" and "00001";
        // no other card fields are set.
        for (int i = 0; i < 2; i++) {
            BankCard card = new BankCard();
            card.setCardNumber("0000" + i);
            cards.add(card);
        }
    }

    class BankCardAdapter extends BaseAdapter {

        private BankCardAdapter() {}

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankCardViewHolder holder;
            // Rows are inflated only when no recycled view is given; the five looked-up views go
            // into a BankCardViewHolder stored as the view's tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_my_bankcard, null);
                holder = new BankCardViewHolder();
                holder.bankNumberText = (TextView) convertView.findViewById(R.id.bank_number_text);
                holder.bankNameText = (TextView) convertView.findViewById(R.id.bank_name_text);
                holder.selectImage = (ImageView) convertView.findViewById(R.id.bank_card_select_img);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.bank_icon_img);
                holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
                convertView.setTag(holder);
            } else {
                holder = (BankCardViewHolder) convertView.getTag();
            }
            if (holder != null) {
                BankCard card = cards.get(position);
                // The bank code, not a card number, is what the icon lookup below receives.
                String cardNumber = card.getBankCode();
                String cardName = card.getBankName();
                int cardType = card.getCardType();
                if (holder.bankNumberText != null) {
                    String typeText = null;
                    // Type 0 shows the credit-card label, 1 the deposit-card label, and any other
                    // value, such as 2 or -1, the label for both kinds.
                    switch (cardType) {
                        case 0:
                            typeText = activity.getString(R.string.support_credit_card);
                            break;
                        case 1:
                            typeText = activity.getString(R.string.support_deposit_card);
                            break;
                        default:
                            typeText = activity.getString(R.string.support_credit_and_deposit_card);
                            break;
                    }
                    holder.bankNumberText.setText(typeText);
                }
                if (holder.bankNameText != null) {
                    holder.bankNameText.setText(cardName);
                }
                if (holder.iconImage != null) {
                    holder.iconImage.setImageResource(BankIconUtil.getIconRes(cardNumber));
                }
                if (holder.parentLayout != null) {
                    // A new listener is attached on every bind so a recycled row always reports
                    // the card now at its position.
                    holder.parentLayout.setOnClickListener(new BankCardClickListener(this, card));
                }
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views so getView can refill a recycled row without searching its layout
     * again.
     */
    public class BankCardViewHolder {
        public TextView bankNameText;
        public TextView bankNumberText;
        /** 银行卡logo */
        public ImageView iconImage;
        public ImageView selectImage;
        public LinearLayout parentLayout;
    }
}
