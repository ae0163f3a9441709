/*
 * Listener variant that receives the raw reply bytes and a transport time.
 */
package com.android.tools.net;

public interface NetRawListener extends NetListener {
    public void onResult(byte[] rawData);
    public void setTransportUsedTime(long time);
}
