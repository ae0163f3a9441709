/*
 * Shows the recharge entry screen, where the logged-in user types an amount before moving on with
 * the next button. onCreate first registers a callback for request 400102 on the fast-pay service,
 * then sets the title, binds the views, attaches the next-button listener and reads the user id.
 * The request and its callback are set up before initViews binds any view. The callback and click
 * listener each receive this activity, and the fields here are package-visible to them.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.model.CircleComment;

/**
 * @description 充值页面
 */
public class ActivityRecharge extends BaseActivity {
    final static String TAG = ActivityRecharge.class.getSimpleName();
    LoadingHelper loadingDialog;
    /**
     * Alias of this activity, passed to helpers that need a BaseActivity.
     */
    BaseActivity activity = this;
    /**
     * 余额
     */
    TextView balanceText;
    /**
     * 金额输入
     */
    EditText rechargeMoneyEdit;
    /**
     * 充值金额文字
     */
    TextView rechargeMoneyText;
    /**
     * 下一步
     */
    Button nextButton;
    /**
     * 当前充值金额
     */
    float amount = 0;
    /**
     * 登录用户id
     */
    int userId;
    /**
     * 支付限制提示
     */
    TextView payRestrictTip;
    /**
     * 用户基础信息
     */
    CircleComment user = new CircleComment();

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_recharge);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // The only data loaded at start-up is the fast-pay configuration.
        requestPayInfo();
    }


    /**
     * 请求支付限额
     */
    public void requestPayInfo() {
        // FastPayConfigCallback gets this activity so it can work on its fields and views when the
        // reply arrives.
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_FASTPAY, 400102,
                new FastPayConfigCallback(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initTitle();
        initViews();
        setListeners();
        loadUserId();
    }

    /**
     * 获取登录用户id
     */
    public void loadUserId() {
        // Runs inside onCreate, so userId is set before the user can tap the next button.
        userId = App.getInstance().getAccountManager().getUserInfo().getUserId();
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        setTitleText(getString(R.string.accout_recharge));
        setTitleBarFlags(FLAG_BACK);
    }

    /**
     * 初始化页面
     */
    public void initViews() {
        // The loading helper is created here, so it exists only after initViews has run.
        loadingDialog = new LoadingHelper(activity);
        balanceText = (TextView)findViewById(R.id.balance_text);
        payRestrictTip = (TextView) findViewById(R.id.pay_restrict_tip);
        // Replaces the empty CircleComment from the field initializer with the account manager's
        // current user info.
        user = App.getInstance().getAccountManager().getUserInfo();
        // Concatenation with an empty string turns the tip value into text, whatever its type.
        payRestrictTip.setText("" + user.getPayRestrictTip());
        balanceText.setText(String.format(getString(R.string.accout_balance), 123));
        rechargeMoneyText = (TextView)findViewById(R.id.recharge_money_text);
        rechargeMoneyText.setText(getString(R.string.recharge_money));
        rechargeMoneyEdit = (EditText)findViewById(R.id.recharge_money_edt);
        nextButton = (Button)findViewById(R.id.next_btn);
    }
    /**
     * 设置监听
     */
    public void setListeners() {
        // Wired after initViews, so nextButton is already bound.
        nextButton.setOnClickListener(new NextClickListener(this));
    }
}
