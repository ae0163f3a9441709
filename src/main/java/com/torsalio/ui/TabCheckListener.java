package com.torsalio.ui;

import android.widget.RadioGroup;

/**
 * A screen's tabs: the checked radio button shows its fragment (the experts' two lists, the play
 * room's posts, chat and gifts, the search of experts and of stocks).
 */
public class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    private ActivityExperts experts;
    private ActivityPlayRoom playRoom;
    private ActivitySearchDouble search;

    public TabCheckListener(ActivityExperts experts) {
        this.experts = experts;
    }

    public TabCheckListener(ActivityPlayRoom playRoom) {
        this.playRoom = playRoom;
    }

    public TabCheckListener(ActivitySearchDouble search) {
        this.search = search;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (experts != null) {
            experts.onTabChecked(checkedId);
        } else if (playRoom != null) {
            playRoom.switchTabColors(checkedId);
        } else {
            search.switchTab(checkedId);
        }
    }
}
