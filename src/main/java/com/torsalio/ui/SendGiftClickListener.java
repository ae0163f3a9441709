package com.torsalio.ui;

import android.view.View;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.model.GiftItem;
import com.torsalio.net.request.GiftRequester;

/** Gives the chosen gifts: none chosen, a tip; too few coins, NoCoinsDialog; else to the gift service. */
public class SendGiftClickListener implements View.OnClickListener {
    private final ActivityGiftMarket activity;

    public SendGiftClickListener(ActivityGiftMarket activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.buildTipText();
        if (activity.selectedGifts.isEmpty()) {
            activity.showMessage(activity.getString(R.string.can_give_gifts));
        } else if (activity.userCoins < activity.selectedGiftCoins) {
            activity.showNoCoinsDialog();
        } else {
            int[] ids = new int[activity.selectedGifts.size()];
            for (int i = 0; i < ids.length; i++) {
                GiftItem gift = activity.selectedGifts.get(i);
                ids[i] = gift.getId();
            }
            GiftRequester.give(activity, App.getInstance().getSession().getUser().getUserId(), activity.userId, ids);
        }
    }
}
