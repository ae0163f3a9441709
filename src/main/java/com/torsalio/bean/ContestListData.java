package com.torsalio.bean;

import android.os.Bundle;

/**
 * A contest of the list (10030 entries) or a contestant of its ranking (10150 entries): 1003002 id,
 * 1003003 name, 1003004 state (0 enrolling, 1 running, 2 ended), 1003005 stage, 1003006 start and
 * 1003007 end (milliseconds), 1003008 bonus, 1003009 the user's part (0 enrolled, 1 not), 1003010
 * the user's ranking; ranking entries: 1015007 user, 1015002 user name, 1015003 face, 1015004 rate, 1015005
 * bonus issued (1), 1015006 adviser (0).
 */
public class ContestListData {
    private int contestId;
    private int userId;
    private String contestName = "";
    private int state;
    private int stage;
    private long startTime;
    private long endTime;
    private double bonus;
    private int runnerState = 1;
    private int ranking;
    private String userName = "";
    private String facePath = "";
    private double rate;
    private int isIssuedBonus;
    private int isAuth = 1;

    public ContestListData() {
    }

    public ContestListData(Bundle b) {
        contestId = b.getInt("1003002");
        userId = b.getInt("1015007");
        contestName = b.getString("1003003", "");
        state = b.getInt("1003004");
        stage = b.getInt("1003005");
        startTime = b.getLong("1003006");
        endTime = b.getLong("1003007");
        bonus = b.getDouble("1003008");
        runnerState = b.getInt("1003009", 1);
        ranking = b.getInt("1003010");
        userName = b.getString("1015002", "");
        facePath = b.getString("1015003", "");
        rate = b.getDouble("1015004");
        isIssuedBonus = b.getInt("1015005");
        isAuth = b.getInt("1015006", 1);
    }

    public int getContestId() { return contestId; }
    public int getUserId() { return userId; }
    public String getContestName() { return contestName; }
    public void setContestName(String contestName) { this.contestName = contestName; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public int getStage() { return stage; }
    public void setStage(int stage) { this.stage = stage; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public double getBonus() { return bonus; }
    public int getRunnerState() { return runnerState; }
    public int getRanking() { return ranking; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getFacePath() { return facePath; }
    public double getRate() { return rate; }
    public void setRate(double rate) { this.rate = rate; }
    public int getIsIssuedBonus() { return isIssuedBonus; }
    public int getIsAuth() { return isAuth; }
}
