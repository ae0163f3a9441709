package com.android.tools.net;

/**
 * Connection which can be disconnected by calling <code>disconnect</code> method.
 */
public interface DisconnectableConnection {
	/**
	 * Method to disconnect the connection
	 */
	public void disconnect();
}
