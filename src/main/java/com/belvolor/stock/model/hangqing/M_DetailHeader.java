/*
 * Header values of a detail reply, filled by M_Detail.parse.
 */
package com.belvolor.stock.model.hangqing;

public class M_DetailHeader {
	int totals;
	int offset;
	int readnum;

	byte is_index;
	byte stkmarket;
	int stkcode;
	String stkname;
}
