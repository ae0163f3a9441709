/*
 * One per-minute sample decoded by M_MinuteLine.parse from a 26-byte record.
 */
package com.belvolor.stock.model.hangqing;

public class M_MinuteLineInfo {
    public short time;
    
    public int newPrice;  // 新价
    public int avgPrice; // 均价
    
    public long volume; // 量
    public long cash; // 额
}
