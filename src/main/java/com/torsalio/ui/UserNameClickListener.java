package com.torsalio.ui;

import android.content.Intent;
import android.view.View;

import com.torsalio.model.GiftItem;

/** The giver of a gift (in the gift list, the views' context): the giver's home page. */
public class UserNameClickListener implements View.OnClickListener {
    private GiftItem gift;
    private ActivityHeniusDealList dealList;

    public UserNameClickListener(ActivityGiftList.GiftAdapter adapter, GiftItem gift) {
        this.gift = gift;
    }

    public UserNameClickListener(ActivityHeniusDealList activity) {
        this.dealList = activity;
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent().setClassName(v.getContext(), "com.torsalio.ui.ActivityHeniusHome")
                .putExtra("BUNDLE_USERID", dealList != null ? dealList.userId : gift.getUserId()));
    }
}
