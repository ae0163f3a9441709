package com.torsalio.ui;

import android.widget.CompoundButton;

import com.torsalio.model.ExpertItem;

/**
 * A row's tick: the expert at the position joins or leaves the screen's selection.
 */
public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final ActivityRecomAttention.AttentionAdapter adapter;
    private final int position;

    public CheckChangeListener(ActivityRecomAttention.AttentionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        ExpertItem item = (ExpertItem) adapter.getItem(position);
        ActivityRecomAttention activity = (ActivityRecomAttention) button.getContext();
        activity.selectedList.remove(item);
        if (isChecked) {
            activity.selectedList.add(item);
        }
    }
}
