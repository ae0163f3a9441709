package com.torsalio.entity;

import com.torsalio.bean.HotInteraction;

/** A hot analyst: HotInteraction under the name the hot list uses, its count named interactions. */
public class HotAnalyst extends HotInteraction {

    public int getInteractionCount() {
        return getCount();
    }

    public void setInteractionCount(int count) {
        setCount(count);
    }
}
