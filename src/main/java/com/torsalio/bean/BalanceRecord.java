package com.torsalio.bean;

import android.os.Bundle;

/**
 * A change of the user's balance (400120 entries: 40012002 type: 1 recharge, 2 withdrawal, 3 coins
 * sold, 4 coins bought; 40012003 title, 40012004 amount, 40012005 balance after it, 40012006 time).
 */
public class BalanceRecord {
    private final Bundle data;

    public BalanceRecord(Bundle data) {
        this.data = data;
    }

    public int getType() { return data.getInt("40012002"); }
    public String getTitle() { return data.getString("40012003", ""); }
    public double getCount() { return data.getDouble("40012004"); }
    public double getBalance() { return data.getDouble("40012005"); }
    public long getTime() { return data.getLong("40012006"); }
}
