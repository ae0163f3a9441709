package com.torsalio.model;

/**
 * An expert (adviser or user) as the rankings and the recommended list show one: name, face, kind
 * (authType/touguFlag "0": official adviser), followers, rates (fractions, 0.1 = 10%), average
 * holding days, position ratio and the points of the rate curve.
 */
public class ExpertItem {
    private String name = "";
    private String nickName = "";
    private String facePath = "";
    private String authType = "";
    private double revenue;
    private int fansCount;
    private double holdDays;
    private double monthRate;
    private float position;
    private final java.util.List<Float> rateList = new java.util.ArrayList<Float>();
    private double sevenDayRate;
    private String touguFlag = "";
    private double winRate;
    private double yearRate;
    private int userId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFacePath() {
        return facePath;
    }

    public void setFacePath(String facePath) {
        this.facePath = facePath;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public double getHoldDays() {
        return holdDays;
    }

    public void setHoldDays(double holdDays) {
        this.holdDays = holdDays;
    }

    /** The adviser flag under the name the experts' trades list reads. */
    public String getIsInterest() {
        return touguFlag;
    }

    public double getMonthRate() {
        return monthRate;
    }

    public void setMonthRate(double monthRate) {
        this.monthRate = monthRate;
    }

    public double getMonthRateValue() {
        return monthRate;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    public double getPositionRate() {
        return position;
    }

    /** The year rate. */
    public double getRate() {
        return yearRate;
    }

    /** The rate curve (getRateList). */
    public java.util.List<Float> getRateHistory() {
        return rateList;
    }

    /** The rate curve's points, oldest first. */
    public java.util.List<Float> getRateList() {
        return rateList;
    }

    public double getSevenDayRate() {
        return sevenDayRate;
    }

    public void setSevenDayRate(double sevenDayRate) {
        this.sevenDayRate = sevenDayRate;
    }

    public String getTouguFlag() {
        return touguFlag;
    }

    public void setTouguFlag(String touguFlag) {
        this.touguFlag = touguFlag;
    }

    public double getWinRate() {
        return winRate;
    }

    public void setWinRate(double winRate) {
        this.winRate = winRate;
    }

    public double getYearRate() {
        return yearRate;
    }

    public void setYearRate(double yearRate) {
        this.yearRate = yearRate;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
