package com.torsalio.ui;

import com.torsalio.widget.SwitchView;

/**
 * The push sound switch.
 */
public class SoundSwitchListener implements SwitchView.OnStateChangedListener {
    private final ActivityPush activity;

    public SoundSwitchListener(ActivityPush activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(boolean on) {
        activity.setSoundEnabled(on);
    }
}
