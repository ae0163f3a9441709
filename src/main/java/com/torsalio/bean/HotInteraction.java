package com.torsalio.bean;

/** A user of the hot interactions: name, face, the interactions of today and in all, and fans. */
public class HotInteraction {
    private int userId;
    private String name = "";
    private String facePath = "";
    private int todayCount;
    private int count;
    private int fansCount;

    public int getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFacePath() {
        return facePath;
    }

    public int getTodayCount() {
        return todayCount;
    }

    public int getCount() {
        return count;
    }

    protected void setCount(int count) {
        this.count = count;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }
}
