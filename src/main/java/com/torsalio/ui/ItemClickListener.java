package com.torsalio.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.belvolor.stock.activity.R;

/**
 * A recommended expert's row ticks or unticks the expert.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityRecomAttention activity;

    public ItemClickListener(ActivityRecomAttention activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CheckBox check = (CheckBox) view.findViewById(R.id.check_recom);
        if (check != null) {
            check.toggle();
        }
    }
}
