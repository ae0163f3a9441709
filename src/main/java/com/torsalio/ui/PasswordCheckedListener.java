package com.torsalio.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/**
 * "Show password": the password shows as text while checked.
 */
public class PasswordCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final ActivityRegisterComplete activity;

    public PasswordCheckedListener(ActivityRegisterComplete activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        activity.passwordEdit.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        activity.passwordEdit.setSelection(activity.passwordEdit.getText().length());
    }
}
