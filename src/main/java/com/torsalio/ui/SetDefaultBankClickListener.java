package com.torsalio.ui;

import android.view.View;

import com.torsalio.bean.BankCard;
import com.torsalio.util.PrefsManager;

/** Makes the card (in the user's card list, the views' context) the default one. */
public class SetDefaultBankClickListener implements View.OnClickListener {
    private final BankCard card;

    public SetDefaultBankClickListener(ActivityMyBankCard.BankCardAdapter adapter, BankCard card) {
        this.card = card;
    }

    @Override
    public void onClick(View v) {
        PrefsManager.getInstance().putInt("DEFAULT_BANK_BIND_ID", card.getBindId());
        ((ActivityMyBankCard) v.getContext()).adapter.notifyDataSetChanged();
    }
}
