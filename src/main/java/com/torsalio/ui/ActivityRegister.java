/*
 * Runs the first registration step: the user enters a phone number, asks for an SMS code and
 * submits. onCreate binds the views and listeners, then sets callbacks for auth requests 604, 610
 * and 614. showCodeResult turns a send-code result into a toast, and on success starts a
 * countdown. Each countdown tick runs updateCountdown on the main thread, which disables the send
 * button and shows the seconds left. goToRegisterComplete passes phone, checkCode and type 1 to
 * the next screen. onDestroy removes every pending countdown task.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.dialog.LoadingHelper;
import com.torsalio.model.RegisterInfo;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

/**
 * @description 注册页面
 */
public class ActivityRegister extends BaseActivity {
    public final String TAG = ActivityRegister.class.getSimpleName();
    /**
     * 手机号
     */
    String phone = "";
    /**
     * 验证码
     */
    String checkCode = "";
    /**
     * 倒计时总秒数
     */
    int countdownSeconds = 60;
    /**
     * Bound to the main looper so countdown tasks can update the button from the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 是否进入倒计时
     */
    boolean countingDown = false;
    /**
     * 剩余秒
     */
    int remainingSeconds = countdownSeconds;
    /**
     * 登录
     */
    TextView loginText;
    /**
     * 获取手机验证码
     */
    Button sendCodeButton;
    /**
     * 提交
     */
    Button submitButton;
    /**
     * QQ登录
     */
    Button qqLoginButton;
    /**
     * 输入框
     */
    EditText phoneEdit;
    /**
     * 输入验证码
     */
    EditText checkCodeEdit;
    /**
     * 加载弹框
     */
    LoadingHelper loadingDialog = null;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_register);
    }

    /**
     * 初始化标题
     */
    public void initTitle() {
        setTitleText(getString(R.string.register));
        setTitleBarFlags(FLAG_BACK);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        // A null token removes all pending callbacks and messages, so no countdown tick runs
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 初始化数据
     */
    public void initData(){
        requestInitData();
    }

    /**
     * 请求初始化数据
     */
    public void requestInitData(){
        requestRegister();
        requestCheckPhone();
        requestSendCode();
    }

    /**
     * 请求验证码
     */
    public void requestSendCode(){
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_AUTH, 614,
                new CheckCodeCallback(this));
    }





    /**
     * 请求检测手机号是否存在
     */
    public void requestCheckPhone(){
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_AUTH, 610,
                new CheckPhoneCallback(this));
    }

    void showCodeResult(int code) {
        switch (code) {
            case 0:
                Logger.showToast(this, getString(R.string.check_code_send_succeed));
                // Code 0 starts the countdown at once by posting to the main handler.
                handler.post(new CountdownRunnable(this));
                break;
            case 1:
                Logger.showToast(this, getString(R.string.unfound_user));
                break;
            case 2:
                Logger.showToast(this, getString(R.string.phone_err));
                break;
            // Any code other than 0, 1 or 2, for example 3 or -1, shows the out_count message.
            default:
                Logger.showToast(this, getString(R.string.out_count));
                break;

        }
    }

    /**
     * 请求注册
     */
    public void requestRegister() {
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_AUTH, 604,
                new RegisterCallback(this));
    }


    /**
     * 跳转到注册完成界面
     */
    public void goToRegisterComplete() {
        // Uses the phone and checkCode fields as they stand when called.
        RegisterInfo info = new RegisterInfo();
        info.setCheckCode(checkCode);
        info.setPhone(phone);
        info.setType(1);
        AccountNavigator.openRegisterComplete(this, info);
        // Finishes so that going back from the next screen does not return here.
        finish();
    }

    /**
     * 初始化界面
     */
    public void initViews() {
        loginText = (TextView) findViewById(R.id.login_text);
        sendCodeButton = (Button) findViewById(R.id.verification_btn);
        submitButton = (Button) findViewById(R.id.submit_btn);
        qqLoginButton = (Button) findViewById(R.id.qq_login_btn);
        phoneEdit = (EditText) findViewById(R.id.phone_text);
        checkCodeEdit = (EditText) findViewById(R.id.check_code);
    }

    /**
     * 监听事件
     */
    public void setListeners() {
        loadingDialog = new LoadingHelper(this);
        loginText.setOnClickListener(new LoginClickListener(this));
        sendCodeButton.setOnClickListener(new SendCodeClickListener(this));
        qqLoginButton.setOnClickListener(new QqLoginClickListener(this));
        submitButton.setOnClickListener(new RegisterSubmitClickListener(this));
    }

    /**
     * 验证输入不为空且合法，否则提示
     */
    public boolean validateField(String field, String tip){
        boolean isValid = false;
        // The null check runs first, so a null field short-circuits to the toast and never reaches
        // StringUtils.isValid.
        if (field != null && !field.equals("") && field.length() > 0 && StringUtils.isValid(field)) {
            isValid = true;
        } else {
            Logger.showToast(this, tip);
        }
        return isValid;
    }


    /**
     * 更新倒计时
     */
    public void updateCountdown(boolean first) {
        // The first call posts its next tick with no delay, and later calls wait 1000 ms.
        int delay = (first) ? 0 : 1000;
        // Trace from 60: the first call drops remainingSeconds to 59 and shows 59. Each later call
        // lowers it by one until it reaches 0, and the call after that sees 0, so the button
        // counts 59 down to 0 before it is restored.
        if (remainingSeconds>0){
            remainingSeconds--;
            // Keeps the send-code button disabled during the countdown so no second code request
            // can start.
            if (sendCodeButton.isEnabled()) {
                sendCodeButton.setEnabled(false);
            }
            sendCodeButton.setText(getString(R.string.sened_sms) + remainingSeconds);
            handler.postDelayed(new CountdownTickRunnable(this), delay);
        } else {
            if (sendCodeButton != null) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText(getString(R.string.get_check_code));
                // Reset so the next countdown starts again from 60.
                remainingSeconds = countdownSeconds;
            }
        }
    }
}
