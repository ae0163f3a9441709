package com.torsalio.ui;

/**
 * The play room's first tab: the owner's trades, as the owner's home lists them.
 */
public class PlayRoomSnsFragment extends HeniusDetailFragment {

    public PlayRoomSnsFragment() {
    }

    public PlayRoomSnsFragment(int playRoomType, int userId) {
        super(userId);
    }
}
