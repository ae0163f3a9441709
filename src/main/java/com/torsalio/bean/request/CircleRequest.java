package com.torsalio.bean.request;

/**
 * An action on a post (praise, forward) for the stock circle service.
 */
public class CircleRequest implements java.io.Serializable {
    private int publishUserId;
    private int actionType;
    private int actionFlag;
    private com.torsalio.bean.content.CircleContent content;

    public int getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(int publishUserId) {
        this.publishUserId = publishUserId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getActionFlag() {
        return actionFlag;
    }

    public void setActionFlag(int actionFlag) {
        this.actionFlag = actionFlag;
    }

    public com.torsalio.bean.content.CircleContent getContent() {
        return content;
    }

    public void setContent(com.torsalio.bean.content.CircleContent content) {
        this.content = content;
    }
}
