package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.model.GiftItem;

import java.util.ArrayList;

/**
 * A list of gifts: those on sale (300102) for the gift market and the coins screen, those a user
 * received (300104) for the gift list.
 */
public class GiftListCallback extends OnReceivedListener {
    private ActivityGiftMarket market;
    private ActivityGiftList list;
    private ActivityMyTaoCoinsList coins;

    public GiftListCallback(ActivityGiftMarket market) {
        this.market = market;
    }

    public GiftListCallback(ActivityGiftList list) {
        this.list = list;
    }

    public GiftListCallback(ActivityMyTaoCoinsList coins) {
        this.coins = coins;
    }

    static ArrayList<GiftItem> gifts(Bundle data) {
        ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();
        for (int i = 0; i < data.getInt(DEKeyIndex.INDEX_COUNT, 0); i++) {
            gifts.add(new GiftItem((Bundle) data.getParcelable(DEKeyIndex.INDEX_CONTENT + DEKeyIndex.INDEX_FIELD + i)));
        }
        return gifts;
    }

    @Override
    public void onReceived(Bundle data) {
        if (market != null) {
            market.gifts.clear();
            market.gifts.addAll(gifts(data));
            market.giftAdapter.notifyDataSetChanged();
            market.giftGrid.onRefreshComplete();
        } else if (list != null) {
            if (list.pageIndex == 0) {
                list.gifts.clear();
            }
            list.gifts.addAll(gifts(data));
            list.adapter.notifyDataSetChanged();
            list.listView.onRefreshComplete();
        } else if (coins != null) {
            coins.scrollView.onRefreshComplete();
        }
    }
}
