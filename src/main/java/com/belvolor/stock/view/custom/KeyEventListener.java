/*
 * Single-method callback that passes key events to an implementing view.
 */
package com.belvolor.stock.view.custom;

import android.view.KeyEvent;

public interface KeyEventListener {
	public void onKeyEvent(int event, KeyEvent key);
}
