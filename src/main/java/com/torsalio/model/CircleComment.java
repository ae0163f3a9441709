package com.torsalio.model;

/**
 * A user as the stock circle shows one; also the signed-in user's profile.
 */
public class CircleComment {
    private int userId;
    private String userName = "";
    private int loginType;
    private String userNumber = "";
    private String openId = "";

    private String payRestrictTip = "";

    /** The user's simulated account: the user id. */
    public int getAccountId() {
        return userId;
    }

    /** The payment limits the payment service told (FastPayConfigCallback). */
    public String getPayRestrictTip() {
        return payRestrictTip;
    }

    public void setPayRestrictTip(String payRestrictTip) {
        this.payRestrictTip = payRestrictTip;
    }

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

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
