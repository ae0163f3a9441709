package com.torsalio.ui;

/**
 * A page of an expert's home: the user's trades (kind 2).
 */
public class HeniusDetailFragment extends HeniusHoldingFragment {

    public HeniusDetailFragment() {
    }

    public HeniusDetailFragment(int userId) {
        super(userId);
    }

    @Override
    int kind() {
        return 2;
    }
}
