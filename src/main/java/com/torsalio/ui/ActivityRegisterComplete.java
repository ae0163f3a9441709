/*
 * Runs the second registration step, where the user sets a nickname and password. The RegisterInfo
 * built by the first step comes in through the intent. onCreate sets the custom title bar, binds
 * views, reads the intent, sets a callback for auth request 602, then wires listeners.
 * validateInput checks the input and, only when it passes, writes the normalized nickname and the
 * encrypted password into registerInfo. showRegisterResult turns the server code into a toast and
 * closes the screen on success.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.model.RegisterInfo;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

/**
 * @description 注册完成页面
 */
public class ActivityRegisterComplete extends BaseActivity {
    final String TAG = ActivityRegisterComplete.class.getSimpleName();
    CheckBox seePasswordCheck;
    EditText passwordEdit;
    EditText nickEdit;
    Button submitButton;
    /**
     * The default instance is kept when the intent carries no RegisterInfo, so registerInfo is
     * never null.
     */
    RegisterInfo registerInfo = new RegisterInfo();

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_register_complete);
    }


    /**
     * 初始化标题栏
     */
    public void initTitle(){
        TextView titleText = (TextView)findViewById(R.id.center_text);
        // The title bar views are looked up by id and skipped when absent, instead of going
        // through the base title helpers.
        if (titleText != null)
            titleText.setText(getString(R.string.set_info));

        LinearLayout layout = (LinearLayout)findViewById(R.id.left_layout);
        if (layout != null)
            layout.setOnClickListener(new CompleteBackClickListener(this));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
        initData();
        setListeners();
    }


    /**
     * 初始化数据
     */
    public void initData(){
        // The intent is read before the 602 callback is set up.
        loadIntentData();
        loadData();
    }

    /**
     * 加载数据
     */
    public void loadData(){
        requestRegisterComplete();
    }

    /**
     * 请求注册完成信息
     */
    public void requestRegisterComplete(){
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_AUTH, 602,
                new RegisterCompleteCallback(this));
    }

    /****
     *
     * 显示注册结果（0表示注册成功，1表示验证码有误，其他为用户已存在）
     *
     * **/
    void showRegisterResult(int registerResult) {
        switch (registerResult) {
            case 0:
                Logger.showToast(this, getString(R.string.register_succeed));
                // Only code 0 closes the screen.
                finish();
                break;
            case 1:
                Logger.showToast(this, getString(R.string.check_code_err));
                break;
            // Any code other than 0 or 1 is reported as the user already existing.
            default:
                Logger.showToast(this, getString(R.string.register_failure_user_exist));
                break;
        }
    }
    /**
     * 获取意图数据
     */
    public void loadIntentData(){
        RegisterInfo info = AccountNavigator.getRegisterInfo(getIntent());
        // A missing RegisterInfo keeps the default instance, so the debug line below can still
        // read phone and type.
        if (info != null){
            registerInfo = info;
        }
        Logger.debug(TAG, "手机号为=" + registerInfo.getPhone() +
                ",类型为=" + registerInfo.getType());
    }

    /**
     * 初始化界面
     */
    public void initViews(){
        seePasswordCheck = (CheckBox)findViewById(R.id.see_pass_cbx);
        passwordEdit = (EditText)findViewById(R.id.pass_text);
        nickEdit = (EditText)findViewById(R.id.nick_text);
        submitButton = (Button)findViewById(R.id.submit_btn);
    }

    /**
     * 验证输入是否合法
     */
    public boolean validateInput(){
        boolean isLegal = false;
        // Both inputs are trimmed, so spaces before or after do not count toward the checks or the
        // length.
        String nick = nickEdit.getText().toString().trim();
        String pass = passwordEdit.getText().toString().trim();
        if (StringUtils.isBlank(nick)) {
            Logger.showToast(this, getString(R.string.name_isnull));
        } else {
            // The normalized nickname, not the raw input, is what gets stored.
            nick = StringUtils.normalize(nick);
            Logger.debug(TAG, "nick=" + nick);
            if (StringUtils.isBlank(pass)) {
                Logger.showToast(this, getString(R.string.pass_isnull));
            } else {
                // The bounds are inclusive after trimming: a 5-character password is rejected,
                // while 6 and 16 characters pass.
                if (pass.length() >= 6 && pass.length() <= 16) {
                    registerInfo.setNickname(nick);
                    // Only the StringUtils.encrypt result of the password is stored in
                    // registerInfo.
                    registerInfo.setPassword(StringUtils.encrypt(pass));
                    isLegal = true;
                } else {
                    Logger.showToast(this, getString(R.string.pass_legth));
                }
            }
        }
        return isLegal;
    }


    /**
     * 设置监听
     */
    public void setListeners(){
        // Runs after initViews, so both views are bound.
        seePasswordCheck.setOnCheckedChangeListener(new PasswordCheckedListener(this));
        submitButton.setOnClickListener(new CompleteSubmitListener(this));
    }



}
