package com.torsalio.model;

import android.os.Bundle;

/**
 * A gift of the gift market (300102 entries: 30010202 id, 30010203 name, 30010204 coins, 30010205
 * icon) or one a user received (300104 entries, also: 30010402 giver, 30010403 giver's name,
 * 30010404 giver's face, 30010405 time, 30010406 read (1)).
 */
public class GiftItem {
    private int id;
    private String name = "";
    private int coins;
    private String iconPath = "";
    private int userId;
    private String userName = "";
    private String facePath = "";
    private long time;
    private boolean read;

    public GiftItem(Bundle b) {
        id = b.getInt("30010202");
        name = b.getString("30010203", "");
        coins = b.getInt("30010204");
        iconPath = b.getString("30010205", "");
        userId = b.getInt("30010402");
        userName = b.getString("30010403", "");
        facePath = b.getString("30010404", "");
        time = b.getLong("30010405");
        read = b.getInt("30010406") == 1;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public String getGiftName() { return name; }
    public int getCoins() { return coins; }
    public void setCoins(int coins) { this.coins = coins; }
    public String getIconPath() { return iconPath; }
    public int getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getFacePath() { return facePath; }
    public long getTime() { return time; }
    public boolean isRead() { return read; }
}
