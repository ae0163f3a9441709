/*
 * Request callback contract: a tag, a cancel flag that HttpConnector polls, and a receiver for the
 * connector.
 */
package com.android.tools.net;

public interface NetListener {
    public void setTag(Object tag);

    public void cancel();

    public boolean isCanceled();

    public void onConnectorCreated(DisconnectableConnection connector);
}
