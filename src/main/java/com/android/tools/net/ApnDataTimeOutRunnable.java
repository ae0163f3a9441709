/*
 * Runs on a thread of its own: posts a timeout message to the handler after
 * OPENDATA_WAIT_TIME_LIMIT milliseconds, blocks until notifyWait is called, then removes the
 * timeout if it is still pending.
 */
package com.android.tools.net;

import android.os.Handler;

import com.android.tools.Log;

class ApnDataTimeOutRunnable implements Runnable {

	static int OPENDATA_WAIT_TIME_LIMIT = 20000;
	Handler mhandler;
	Object mLock = new Object();
	boolean mNotified = false;

	ApnDataTimeOutRunnable(Handler handler) {
		mhandler = handler;
	}

	@Override
	public void run() {
		mhandler.sendMessageDelayed(
				mhandler.obtainMessage(ApnOpenDataConnectionTask.MSG_OPENDATA_TIMEOUT),
				OPENDATA_WAIT_TIME_LIMIT);

		synchronized (mLock) {
			try {
				// The flag covers a notifyWait that arrives before this thread starts waiting.
				while (!mNotified) {
					mLock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Log.i(ApnHelper.LOG_TAG, "remove delay message..");
		mhandler.removeMessages(ApnOpenDataConnectionTask.MSG_OPENDATA_TIMEOUT);
	}

	void notifyWait() {
		synchronized (mLock) {
			mNotified = true;
			mLock.notifyAll();
		}
	}
}
