package com.torsalio.bean.reference;

/**
 * What a post refers to: the trade action it tells of (bought, sold).
 */
public class ReferenceInfo implements java.io.Serializable {
    private String actionText = "";

    public String getActionText() {
        return actionText;
    }
}
