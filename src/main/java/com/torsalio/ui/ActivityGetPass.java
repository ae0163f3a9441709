/*
 * Lets a user change their password through three fields, the old password and the new one twice,
 * plus a submit button. checkInput trims all three, requires none of them to be empty, requires a
 * new password of 6 to 16 characters, and requires both new entries to be equal. It shows one
 * toast for the first rule broken and returns true only when all rules pass. showChangeSucceed
 * swaps the whole content view for a success layout whose back button is handled by
 * BackButtonListener.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.util.Logger;
import com.torsalio.util.StringUtils;

public class ActivityGetPass extends BaseActivity {

    static final String TAG13 = ActivityGetPass.class.getSimpleName();

    EditText oldPassEdit, newPassEdit, newPassAgainEdit;

    View submitBtn;

    String oldPass = "";
    String newPass = "";
    String newPassAgain = "";

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_get_pass);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // findViews must run before bindSubmit, which dereferences submitBtn.
        findViews();
        bindSubmit();
        // initData registers ChangePassCallback for the 614 answer as the screen opens; the
        // request itself is sent on submit (SubmitClickListener).
        initData();
    }

    public void initViews() {
        setTitleText(getString(R.string.change_pass));

        setTitleBarFlags(FLAG_BACK);
    }

    public void initData() {
        requestChangePass();
    }

    public void requestChangePass() {
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_AUTH, 614, new ChangePassCallback(this));
    }

    public void showChangeSucceed() {
        // Replacing the content view discards the form, so the EditText fields found earlier no
        // longer belong to the layout on screen.
        setContentView(R.layout.include_change_pass_succeed);
        View backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new BackButtonListener(this));
    }

    public void findViews() {
        submitBtn = findViewById(R.id.submit_btn);
        oldPassEdit = (EditText) findViewById(R.id.old_pass_text);
        newPassEdit = (EditText) findViewById(R.id.new_pass_text);
        newPassAgainEdit = (EditText) findViewById(R.id.new_pass_again_text);
    }

    public void bindSubmit() {
        submitBtn.setOnClickListener(new SubmitClickListener(this));
    }

    public boolean checkInput() {
        boolean result = false;
        // The trimmed values are kept in fields. For example, old "abc" with new "12345" entered
        // twice fails the length rule and shows pass_legth, even though both new entries match.
        oldPass = oldPassEdit.getText().toString().trim();
        newPass = newPassEdit.getText().toString().trim();
        newPassAgain = newPassAgainEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(oldPass) &&
                !StringUtils.isEmpty(newPass) &&
                !StringUtils.isEmpty(newPassAgain)) {
            // new password must be 6 to 16 characters
            if (newPass.length() >= 6 && newPass.length() <= 16) {
                if (!newPass.equals(newPassAgain)) {
                    Logger.showToast((FragmentActivity) this, getString(R.string.pass_inconformity));
                } else {
                    result = true;
                }
            } else
                Logger.showToast((FragmentActivity) this, getString(R.string.pass_legth));
        } else {
            Logger.showToast((FragmentActivity) this, getString(R.string.pass_isnull));
        }
        return result;
    }
}
