package com.belvolor.stock.model.hangqing;

/**
 * One 21-byte record from M_Detail, with fields in the order read.
 */
public class M_DetailInfo {
	public int date; /*< 日期 */
	public int time; /*< 时间 */
	public int price; /*< 分笔最新价 */
	public long volume;
	public byte flag; /*< 标识 */
}
