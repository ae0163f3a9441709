package com.torsalio.model;

/**
 * A user as the stock circle shows one; also the signed-in user's profile.
 */
public class CircleComment implements java.io.Serializable {
    private int userId;
    private String userName = "";
    private int loginType;
    private String userNumber = "";
    private String openId = "";
    private String nickName = "";
    private String facePath = "";
    private String certificationType = "0";
    private int attentionCount;
    private int fansCount;
    private int selfSelectCount;
    private int followStatus;
    private String sex = "";
    private String phone = "";
    private String authStatus = "";
    private String idCard = "";
    private double revenue;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(String authStatus) {
        this.authStatus = authStatus;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getFacePath() {
        return facePath;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }

    public String getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(String certificationType) {
        this.certificationType = certificationType;
    }

    /** The certification type under the name the fans list reads. */
    public String getCertifyFlag() {
        return certificationType;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getSelfSelectCount() {
        return selfSelectCount;
    }

    public void setSelfSelectCount(int selfSelectCount) {
        this.selfSelectCount = selfSelectCount;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setNickname(String nickName) {
        setNickName(nickName);
    }

    /** After the user's messages were read: the screens that show the unread flag read it again. */
    public void refreshUnread() {
        com.torsalio.app.App.getInstance().sendBroadcast(new android.content.Intent("FILTER_TGQ_TO_ME"));
    }
}
