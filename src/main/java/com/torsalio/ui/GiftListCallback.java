package com.torsalio.ui;

import android.os.Bundle;

import com.torsalio.model.GiftItem;

import java.util.ArrayList;

/**
 * A list of gifts: those on sale (300102) for the gift market and the coins screen, those a user
 * received (300104) for the gift list, and the kinds an owner received (300108; 30010802 how many
 * in all) for the play room's row of gifts.
 */
public class GiftListCallback extends OnReceivedListener {
    private ActivityGiftMarket market;
    private ActivityGiftList list;
    private ActivityMyTaoCoinsList coins;
    private ActivityPlayRoom playRoom;

    public GiftListCallback(ActivityGiftMarket market) {
        this.market = market;
    }

    public GiftListCallback(ActivityGiftList list) {
        this.list = list;
    }

    public GiftListCallback(ActivityMyTaoCoinsList coins) {
        this.coins = coins;
    }

    public GiftListCallback(ActivityPlayRoom playRoom) {
        this.playRoom = playRoom;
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
        } else if (playRoom != null) {
            playRoom.giftList = gifts(data);
            playRoom.switchGiftView(!playRoom.giftList.isEmpty());
            playRoom.giftDescribeText.setText(playRoom.getString(com.belvolor.stock.activity.R.string.play_room_gift_count,
                    data.getInt("30010802")));
            playRoom.initGiftListView(playRoom.giftList);
        } else if (coins != null) {
            coins.scrollView.onRefreshComplete();
        }
    }
}
