package com.torsalio.bean;

import android.os.Bundle;

/**
 * A change of the user's coins (300114 entries: 30011402 type: 1 withdrawn, 2 gift received, 3
 * gifts given, 4 bought; 30011403 amount, 30011404 coins after it, 30011405 time).
 */
public class CoinRecord {
    private int recordId;
    private int type;
    private double amount;
    private double balance;
    private long time;

    public CoinRecord() {
    }

    public CoinRecord(Bundle b) {
        type = b.getInt("30011402");
        amount = b.getDouble("30011403");
        balance = b.getDouble("30011404");
        time = b.getLong("30011405");
    }

    public void setRecordId(int recordId) { this.recordId = recordId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public double getAmount() { return amount; }
    public double getBalance() { return balance; }
    public long getTime() { return time; }
}
