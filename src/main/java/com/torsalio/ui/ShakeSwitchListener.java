package com.torsalio.ui;

import com.torsalio.widget.SwitchView;

/**
 * The push vibration switch.
 */
public class ShakeSwitchListener implements SwitchView.OnStateChangedListener {
    private final ActivityPush activity;

    public ShakeSwitchListener(ActivityPush activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean on) {
        activity.setShakeEnabled(on);
    }
}
