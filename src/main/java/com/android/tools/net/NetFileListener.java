/*
 * Listener variant whose result is the path of a downloaded file.
 */
package com.android.tools.net;

public interface NetFileListener extends NetListener {
     public void onResult(String filePath);
}
