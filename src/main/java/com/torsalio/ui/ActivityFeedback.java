/*
 * Shows a feedback screen with a content box, a commit action in the title bar and customer
 * contact details. onCreate reads the current user id and wires the views. It fills the phone and
 * WeChat texts with initial values, sends command 812 to the interaction platform with
 * FeedbackCallback and makes the phone text clickable. showSuccessDialog builds a confirmation
 * dialog whose single positive button is handled by SuccessDialogListener.
 */
package com.torsalio.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.dialog.LoadingHelper;

public class ActivityFeedback extends BaseActivity {

    EditText contentEdit;

    int userId = -1;
    String weixinNumber, phoneNumber;
    String draftTitle = "", draftContent = "";

    private EditText contactEdit;
    private TextView phoneText, weixinText;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_feedback);
    }

    LoadingHelper contactLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes getCurrentUser returns a user; if it returns null, this call chain throws before
        // any view is set up.
        userId = getApp().getAccountStore().getCurrentUser().getUserId();
        initViews();
        initContacts();
        loadContactInfo();
        setPhoneClickListener();
    }

    public void initViews() {
        setTitleText("意见反馈");
        RelativeLayout t_searchLayout = (RelativeLayout) findViewById(R.id.titleSearchBtn);
        t_searchLayout.setVisibility(View.GONE);
        RelativeLayout submitLayout = (RelativeLayout) findViewById(R.id.rl_more_setting);
        TextView rightText = (TextView) findViewById(R.id.right_text);
        rightText.setVisibility(View.VISIBLE);
        submitLayout.setVisibility(View.VISIBLE);
        // The title bar's right text is reused as the commit label, and a tap anywhere in
        // rl_more_setting goes to MoreSettingClickListener.
        rightText.setText(R.string.ll_commit);
        if (submitLayout != null) {
            submitLayout.setOnClickListener(new MoreSettingClickListener(this));
        }

        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.left_layout);
        if (leftLayout != null) {
            leftLayout.setOnClickListener(new BackClickListener(this));
        }
    }

    public void initContacts() {
        contactLoader = new LoadingHelper(this);
        phoneText = (TextView) findViewById(R.id.tv_customer_phone);
        weixinText = (TextView) findViewById(R.id.tv_weixin_number);
        phoneNumber = "000-00000000";
        weixinNumber = "example_service";
        phoneText.setText(phoneNumber);
        weixinText.setText(weixinNumber);
        contentEdit = (EditText) findViewById(R.id.edt_feedback_content);
    }

    public void loadContactInfo() {
        requestContact();
    }

    public void requestContact() {
        // The answer to command 812 is handled by FeedbackCallback, which receives this activity.
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_INTERACTION_PLAT, 812, new FeedbackCallback(this));
    }

    public void setPhoneClickListener() {
        phoneText.setOnClickListener(new FeedbackPhoneClickListener(this));
    }

    void showSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("感谢您的反馈,我们会尽快处理您的意见");
        builder.setTitle("提交成功");
        builder.setPositiveButton("确定", new SuccessDialogListener(this));
        // Not cancellable, so the dialog closes only through its positive button.
        builder.setCancelable(false);
        // Skipped while the activity is finishing, because showing a dialog on a finishing
        // activity can fail with a window error.
        if (!isFinishing())
            builder.create().show();
    }
}
