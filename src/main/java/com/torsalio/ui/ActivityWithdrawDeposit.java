/*
 * Withdrawal screen for the signed-in user. onCreate registers FASTPAY reply callbacks for balance
 * (400114), bank card (400102) and fee (400118). It then finds the views, wires the confirm and
 * bank card click listeners, and last sends the balance and account data requests, so every
 * request is sent after its callback is in place. onResume asks for the balance again, so a first
 * launch requests it twice. showBankCard fills the bank name, icon and last digits from a
 * BankCard.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.BankCard;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.net.request.AccountRequester;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

public class ActivityWithdrawDeposit extends BaseActivity {

    static final String TAG = ActivityWithdrawDeposit.class.getSimpleName();

    BaseActivity self = this;
    int unusedFlag = 0;

    Handler mainHandler = new Handler(Looper.getMainLooper());
    float fee = 0.0f;

    int decimalScale = 2;
    /**
     * Stays 0 until initViews reads the user id; onResume runs after onCreate finishes, so its
     * balance request already has the real id.
     */
    int accountId = 0;
    Button confirmButton;
    EditText amountInput;

    LinearLayout bankCardLayout;
    TextView bankNameText;
    TextView toAccountAmountText;
    TextView withdrawAmountText;
    TextView bankNumberText;
    ImageView bankIconImage;

    LoadingHelper withdrawService;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_withdraw_deposit);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        setupTitle();
        findViews();
        setListeners();
        initViews();
    }

    public void initViews() {
        // Requires a logged-in user.
        accountId = App.getInstance().getUserManager().getUser().getUserId();
        refreshBalance();
        // The account data request passes fixed values 1 and 0.
        AccountRequester.requestAccountData(self, accountId, 1, 0);
    }

    public void refreshBalance() {
        AccountRequester.requestBalance(self, accountId);
    }

    public void bindViews() {
        // Each call registers a callback object holding this activity.
        registerBalanceCallback();
        registerCardCallback();
        registerFeeCallback();
    }

    public void registerBalanceCallback() {
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400114, new BalanceCallback(this));
    }

    public void registerFeeCallback() {
        self.sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400118, new FeeCallback(this));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在返回时，账户余额也许需要刷新
        refreshBalance();
    }

    public void registerCardCallback() {
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400102, new CardCallback(this));
    }

    public void showBankCard(BankCard bankCard) {
        Logger.log(TAG, "手机号为：" + bankCard.getPhone());

        String bankCode = bankCard.getBankCode(); // 银行编码
        bankNameText.setText(BankIconUtil.getBankName(bankCode));
        bankIconImage.setImageResource(BankIconUtil.getBankIcon(bankCode));
        // Shows only the card's tail digits inside "尾数为…银行卡".
        bankNumberText.setText("尾数为" + StringUtils.getTailNumber(bankCard.getCardNumber()) + "银行卡");
    }

    public void setupTitle() {
        setTitleText(getString(R.string.withdraw_deposit_count));
        setTitleBarFlags(FLAG_BACK);
    }

    public void findViews() {
        // LoadingHelper is created before the views are looked up.
        withdrawService = new LoadingHelper(self);
        confirmButton = (Button) findViewById(R.id.confirm_btn);
        amountInput = (EditText) findViewById(R.id.withdraw_deposit_text);
        bankCardLayout = (LinearLayout) findViewById(R.id.my_bank_card_layout);
        bankNameText = (TextView) findViewById(R.id.bank_name_text);
        withdrawAmountText = (TextView) findViewById(R.id.withdraw_amount_text);
        bankNumberText = (TextView) findViewById(R.id.bank_number_text);
        toAccountAmountText = (TextView) findViewById(R.id.to_account_amount_text);
        bankIconImage = (ImageView) findViewById(R.id.bank_icon_img);
    }

    public void setListeners() {
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        bankCardLayout.setOnClickListener(new BankCardClickListener(this));
    }
}
