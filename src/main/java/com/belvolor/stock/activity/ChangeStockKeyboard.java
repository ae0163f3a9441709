/*
 * Lets a caller set a title's right side by type code or by text.
 */
package com.belvolor.stock.activity;

public interface ChangeStockKeyboard {
	public void updateTitleRight(int type, int stockType);

	public void updateTitleRight(String text, int stockType);
}
