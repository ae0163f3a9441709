package com.torsalio.bean;

/** A user to follow (flag 1) or stop following (0). */
public class FollowTarget {
    private int targetId;
    private int followFlag;

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }
}
