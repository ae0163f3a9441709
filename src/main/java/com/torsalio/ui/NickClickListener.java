package com.torsalio.ui;

/** The room owner's nick: as the face, the owner's home. */
public class NickClickListener extends HeniusClickListener {

    public NickClickListener(ActivityPlayRoom activity) {
        super(activity);
    }
}
