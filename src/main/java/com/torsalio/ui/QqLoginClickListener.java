package com.torsalio.ui;

import android.view.View;

import com.belvolor.stock.activity.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.torsalio.app.App;
import com.torsalio.util.Logger;

/**
 * Signing in with QQ instead of registering.
 */
public class QqLoginClickListener implements View.OnClickListener {
    private final ActivityRegister activity;

    public QqLoginClickListener(ActivityRegister activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        App.getInstance().getTencent().login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
            }

            @Override
            public void onError(UiError error) {
                Logger.showToast(activity, activity.getString(R.string.qq_login) + activity.getString(R.string.login_err));
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
