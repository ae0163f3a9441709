package com.torsalio.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An expert of the rankings: the user (id, nick name, face, adviser flag "0" = verified), the
 * rates as fractions (year, win, month, seven days), average holding days, fans, position ratio,
 * and the points of the rate curve.
 */
public class ExpertItem {
    private int userId;
    private String nickName;
    private String facePath;
    private String touguFlag = "";
    private double yearRate;
    private double winRate;
    private double monthRate;
    private double sevenDayRate;
    private double holdDays;
    private int fansCount;
    private float position;
    private final List<Float> rateList = new ArrayList<Float>();

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getTouguFlag() {
        return touguFlag;
    }

    public void setTouguFlag(String touguFlag) {
        this.touguFlag = touguFlag;
    }

    public double getYearRate() {
        return yearRate;
    }

    public void setYearRate(double yearRate) {
        this.yearRate = yearRate;
    }

    public double getWinRate() {
        return winRate;
    }

    public void setWinRate(double winRate) {
        this.winRate = winRate;
    }

    public double getMonthRate() {
        return monthRate;
    }

    public void setMonthRate(double monthRate) {
        this.monthRate = monthRate;
    }

    public double getSevenDayRate() {
        return sevenDayRate;
    }

    public void setSevenDayRate(double sevenDayRate) {
        this.sevenDayRate = sevenDayRate;
    }

    public double getHoldDays() {
        return holdDays;
    }

    public void setHoldDays(double holdDays) {
        this.holdDays = holdDays;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public float getPosition() {
        return position;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    /** The rate curve's points, oldest first. */
    public List<Float> getRateList() {
        return rateList;
    }
}
