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
