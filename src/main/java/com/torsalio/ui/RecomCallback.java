package com.torsalio.ui;

import com.belvolor.stock.activity.R;
import com.torsalio.util.Logger;

/**
 * The experts followed (5054): the guide closes.
 */
public class RecomCallback extends MessageHandler {
    private final ActivityRecomAttention activity;

    public RecomCallback(ActivityRecomAttention activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ServiceResponse response) {
        Logger.showToast(activity, activity.getString(R.string.attention_succeed));
        activity.finish();
    }

    @Override
    public void onFailed(ServiceResponse response) {
        Logger.showToast(activity, activity.getString(R.string.attention_failure));
    }
}
