/*
 * Activity that only runs the default onCreate and sets no layout or content.
 */
package com.belvolor.stock.activity.user.activity;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
