package com.torsalio.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torsalio.bean.BankCard;

/** A card of the list (the list's own header row aside): the card chosen. */
public class BankCardItemClickListener implements AdapterView.OnItemClickListener {
    private final ActivityMyBankCard activity;

    public BankCardItemClickListener(ActivityMyBankCard activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof BankCard) {
            activity.returnSelectedBank((BankCard) item);
        }
    }
}
