package com.torsalio.ui;

import android.os.Bundle;
import android.text.Html;

import com.torsalio.model.GiftItem;

/** The gifts' current prices (300106 entries: 30010202 id, 30010204 coins). */
public class GiftPriceCallback extends OnReceivedListener {
    private final ActivityGiftMarket activity;

    public GiftPriceCallback(ActivityGiftMarket activity) {
        this.activity = activity;
    }

    @Override
    public void onReceived(Bundle data) {
        for (GiftItem price : GiftListCallback.gifts(data)) {
            for (GiftItem gift : activity.gifts) {
                if (gift.getId() == price.getId()) {
                    gift.setCoins(price.getCoins());
                }
            }
        }
        activity.giftAdapter.notifyDataSetChanged();
        activity.shoppingTipText.setText(Html.fromHtml(activity.buildTipText()));
    }
}
