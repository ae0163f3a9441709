package com.torsalio.ui;

import com.torsalio.net.request.GiftRequester;

/**
 * Once the room is laid out: the width of the gifts' row, then the gifts the owner received
 * (300107; 300108).
 */
public class PlayRoomStartTask implements Runnable {
    private final ActivityPlayRoom activity;

    public PlayRoomStartTask(ActivityPlayRoom activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.giftLayoutWidth = activity.giftListLayout.getWidth();
        GiftRequester.request(activity, 300107, activity.userId);
    }
}
