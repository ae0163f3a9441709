package com.torsalio.ui;

/**
 * The experts' second list, shown with the trade switch on: the trading experts (kind 4, as the
 * trades screen asks for them).
 */
public class RightExpertFragment extends LeftExpertFragment {

    public RightExpertFragment() {
    }

    public RightExpertFragment(int requestType) {
        super(requestType);
    }

    @Override
    int kind() {
        return 4;
    }
}
