package com.belvolor.stock.tools;

import android.content.Context;

import com.belvolor.stock.activity.WelcomActivity;

/**
 * Switches the device's preferred APN between cmwap and cmnet.
 */
public class ApnSettings {
	private Context context;

	public ApnSettings(Context context) {
		this.context = context;
	}

	/**
	 * isCmwap true makes cmwap the preferred APN, false cmnet; apnIndex is not used by this
	 * version. Returns 0 when no such APN is configured.
	 */
	public int setCmwapAPN(boolean isCmwap, int apnIndex) {
		return WelcomActivity.updateCurrentAPN(context.getContentResolver(), isCmwap ? "cmwap" : "cmnet");
	}
}
