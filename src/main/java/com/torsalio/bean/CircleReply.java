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

    private String receiverName = "";
    private String content = "";
    private int type;
    private String parentContent = "";
    private String sourceContent = "";
    private String sourceAuthor = "";
    /** Further values of the reply by name (RecvAnsid: the reply it answers, 0 for the post). */
    private java.util.HashMap<String, String> extras = new java.util.HashMap<String, String>();

    /** The writer: the user's name. */
    public String getSenderName() {
        return userName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getContent() {
        return content;
    }

    public java.util.HashMap<String, String> getExtras() {
        return extras;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setParentContent(String parentContent) {
        this.parentContent = parentContent;
    }

    public void setSourceContent(String sourceContent) {
        this.sourceContent = sourceContent;
    }

    public void setSourceAuthor(String sourceAuthor) {
        this.sourceAuthor = sourceAuthor;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
