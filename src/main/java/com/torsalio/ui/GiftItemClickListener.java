package com.torsalio.ui;

import android.text.Html;
import android.view.View;

import com.torsalio.model.GiftItem;

/** A gift tapped (in the gift market, the views' context): chosen, or no longer chosen; the tip counts the coins. */
public class GiftItemClickListener implements View.OnClickListener {
    private final ActivityGiftMarket.GiftViewHolder holder;
    private final GiftItem item;

    public GiftItemClickListener(ActivityGiftMarket.GiftAdapter adapter, ActivityGiftMarket.GiftViewHolder holder, GiftItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ActivityGiftMarket activity = (ActivityGiftMarket) v.getContext();
        boolean chosen = !activity.selectedGifts.contains(item);
        if (chosen) {
            activity.selectedGifts.add(item);
        } else {
            activity.removeSelectedGift(item);
        }
        if (holder.selectLayout != null) {
            holder.selectLayout.setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
        }
        activity.shoppingTipText.setText(Html.fromHtml(activity.buildTipText()));
    }
}
