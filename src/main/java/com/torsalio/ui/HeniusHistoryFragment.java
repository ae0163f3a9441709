package com.torsalio.ui;

/**
 * A page of an expert's home: the user's closed positions (kind 3).
 */
public class HeniusHistoryFragment extends HeniusHoldingFragment {

    public HeniusHistoryFragment() {
    }

    public HeniusHistoryFragment(int userId) {
        super(userId);
    }

    @Override
    int kind() {
        return 3;
    }
}
