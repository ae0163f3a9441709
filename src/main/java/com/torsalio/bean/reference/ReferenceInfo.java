package com.torsalio.bean.reference;

/**
 * What a post refers to: the trade action it tells of (bought, sold).
 */
public class ReferenceInfo implements java.io.Serializable {
    private String actionText = "";

    public String getActionText() {
        return actionText;
    }

    /** The action as a number (0 none, 1 bought, 2 sold) and whose trade it is. */
    private int actionType;
    private int userId;

    public int getActionType() {
        return actionType;
    }

    public int getUserId() {
        return userId;
    }
}
