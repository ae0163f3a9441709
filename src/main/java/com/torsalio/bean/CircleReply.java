package com.torsalio.bean;

/**
 * A reply in the stock circle that a user answers: its writer and its id.
 */
public class CircleReply implements java.io.Serializable {
    private int userId;
    private String userName = "";
    private int replyId;
    private int dataSubType;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getReplyId() {
        return replyId;
    }

    public int getDataSubType() {
        return dataSubType;
    }
}
