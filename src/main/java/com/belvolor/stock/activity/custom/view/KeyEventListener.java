/*
 * Declares a single callback that receives a key code together with its KeyEvent.
 */
package com.belvolor.stock.activity.custom.view;

import android.view.KeyEvent;

public interface KeyEventListener {
	public void onKeyEvent(int keyCode, KeyEvent event);
}
