/*
 * Shows the payment confirmation screen for a recharge whose amount arrives in the intent extra
 * "BUNDLE_AMOUNT". onCreate reads the amount and user id, then sets callbacks for fast-pay
 * requests 400102, 400106 and 400108, then binds the views. The first time the window gains focus
 * it shows the loading helper and queries the user's bank cards. A card chosen on another screen
 * comes back through onActivityResult and becomes the card used by submitRecharge. The shared
 * state is amount, userId and bankCard.
 */
package com.torsalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.dialog.BankCardDialog;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.dialog.PaySuccessDialog;
import com.torsalio.bean.BankCard;
import com.torsalio.net.request.AccountRequester;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

/**
 * @description 确认支付
 */
public class ActivityRechargeList extends BaseActivity {

    final static String TAG = ActivityRechargeList.class.getSimpleName();
    LoadingHelper loadingDialog;
    BaseActivity activity = this;
    /**
     * 充值金额
     */
    float amount = 0;
    /**
     * 充值金额文字
     */
    TextView rechargeCountText;
    /**
     * 手续费
     */
    TextView handlingChargeText;
    /**
     * 实际到账
     */
    TextView practicalText;
    /**
     * 选择的银行卡名称
     */
    TextView bankNameText;
    /**
     * 银行卡尾号
     */
    TextView bankNumberText;
    /**
     * 充值按钮
     */
    Button rechargeButton;
    /**
     * 我的银行卡布局
     */
    LinearLayout myBankCardLayout;
    /**
     * 登录用户id
     */
    int userId = 0;
    /**
     * 银行卡icon
     */
    ImageView bankIconImg;
    /**
     * 银行卡选择弹框
     */
    BankCardDialog bankCardDialog;
    /**
     * 当前选择的银行卡
     */
    BankCard bankCard = new BankCard();
    /**
     * 注意：界面第一次获得焦点时才发送请求银行卡
     */
    boolean firstFocus = true;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_recharge_list);
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        setTitleText("确认支付");
        setTitleBarFlags(FLAG_BACK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        loadIntentData();
        // The requests are set up before initViews, so views are not yet bound at this point.
        requestData();
        initViews();
        setListeners();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus changes fire on both gain and loss, for example when a dialog opens and closes, so
        // without the flag the card list would be queried again each time. By the first call,
        // onCreate has already created loadingDialog.
        if (firstFocus){
            loadBankCards();
            firstFocus = false;
        }
    }

    /**
     * 加载银行卡列表
     */
    public void loadBankCards(){
        // Shows the loading helper before the query.
        loadingDialog.show();
        AccountRequester.queryBankCards(activity, userId);
    }


    public void loadIntentData(){
        // Defaults to 0 if the extra is missing.
        amount = getIntent().getFloatExtra("BUNDLE_AMOUNT", 0);
        userId = App.getInstance().getAccountManager().getUserInfo().getUserId();
    }

    /**
     * 请求数据
     */
    public void requestData(){
        requestPayConfig();
        requestOrderInfo();
        requestBankList();
    }

    /**
     * 请求银行卡列表
     */
    public void requestBankList(){
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400108,
                new RechargeListConfigCallback(this));
    }

    /**
     * 请求订单信息
     */
    public void requestOrderInfo(){
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400106,
                new OrderInfoCallback(this));
    }

    /**
     * 请求支付配置
     */
    public void requestPayConfig(){
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400102,
                new BalanceCallback(this));
    }


    /**
     * 显示银行卡信息
     */
    public void showBankCard(BankCard bankCard){
        // Logs the card's phone number at debug level.
        Logger.debug(TAG,"手机号为："+bankCard.getPhone());
        String bankCode = bankCard.getBankCode();
        bankNameText.setText(BankIconUtil.getBankName(bankCode));
        bankIconImg.setImageResource(BankIconUtil.getBankIcon(bankCode));
        // Builds a label from the value StringUtils.getTail returns for the card number, set
        // between a fixed prefix and suffix.
        bankNumberText.setText("尾数为" + StringUtils.getTail(bankCard.getCardNumber()) + "银行卡");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A card is only accepted when requestCode equals resultCode and both are 1. For example,
        // request 1 with result 0 does not match, so it reloads the card list. Any other equal
        // pair, such as 0 and 0, does nothing.
        if (requestCode == resultCode){
            switch (resultCode){
                case 1:
                    BankCard bankCard = (BankCard)data.getSerializableExtra("BUNDLE_BANK");
                    // A missing "BUNDLE_BANK" extra keeps the previously selected card.
                    if (bankCard != null){
                        // The local variable shadows the field, so this is needed to store the
                        // selection.
                        this.bankCard = bankCard;
                        showBankCard(bankCard);
                    }
                    break;
            }
        } else {
            // Any result whose code differs from the request code reloads the card list from the
            // server.
            loadBankCards();
        }
    }

    /**
     * 显示支付成功
     */
    public void showPaySuccessDialog(){
        // The amount is concatenated as a float, so 100 shows as "100.0".
        PaySuccessDialog dialog = new PaySuccessDialog(activity, "支付成功", "充值金额" + amount + "元");
        dialog.setListener(new PaySuccessListener(this));
        dialog.show();
    }

    /**
     * 初始化界面
     */
    public void initViews(){
        loadingDialog = new LoadingHelper(activity);
        rechargeCountText = (TextView)findViewById(R.id.recharge_count_text);
        // Shows the raw float, so an amount of 50 appears as "50.0".
        rechargeCountText.setText("" + amount);
        bankNameText = (TextView)findViewById(R.id.bank_name_text);
        bankNumberText = (TextView)findViewById(R.id.bank_number_text);
        bankIconImg = (ImageView)findViewById(R.id.bank_icon_img);
        handlingChargeText = (TextView)findViewById(R.id.handling_charge_text);
        // The handling charge is fixed text marked as waived.
        handlingChargeText.setText("2.00 (减免)");
        practicalText = (TextView)findViewById(R.id.recharge_practical_text);
        // The amount received is shown as the same value as the recharge amount.
        practicalText.setText("" + amount);
        rechargeButton = (Button)findViewById(R.id.recharge_btn);
        myBankCardLayout = (LinearLayout)findViewById(R.id.my_bank_card_layout);
    }

    /**
     * 提交充值申请
     */
    public void submitRecharge(){
        // Uses whatever card bankCard last held, starting from the default BankCard created at
        // field initialization.
        String bankCode = bankCard.getBankCode();
        int bankId = bankCard.getBankId();
        // Sends the user id, bank code, amount and bank id.
        AccountRequester.sendRecharge(activity, userId, bankCode, amount, bankId);
    }

    /**
     * 设置监听
     */
    public void setListeners() {
        // Both views are bound in initViews, which runs before this in onCreate.
        rechargeButton.setOnClickListener(new RechargeClickListener(this));
        myBankCardLayout.setOnClickListener(new BankCardClickListener(this));
    }
}
