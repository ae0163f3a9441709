/*
 * A self-starting worker thread that runs queued Runnables one at a time in FIFO order. Callers
 * enqueue with run(Runnable), which wakes the thread. When the queue is empty, the thread waits
 * unless its ThreadIdleListener reports it idle.
 */
package com.android.tools.net;

import android.util.Log;

import java.util.ArrayList;

class WorkThread extends Thread {
	private ArrayList<Runnable> runnableList;
	private volatile boolean isRunning;
	private ThreadIdleListener idleListener;

	/**
	 * Counts every WorkThread ever built and is never decreased.
	 */
	private static int totalCount = 0;

	interface ThreadIdleListener {
		boolean isIdle(WorkThread thread);
	}

	private WorkThread() {
		runnableList = new ArrayList<Runnable>(2);
		totalCount++;
		Log.i("thread", "[total: " + totalCount + "] start one new thread@ " + this);
		start();
	}

	WorkThread(ThreadIdleListener idleListener) {
		this();
		this.idleListener = idleListener;
	}

	boolean isRunning() {
		return isRunning;
	}

	/**
	 * Synchronized on this thread, so the enqueue and notify cannot slip between the worker's
	 * empty check and its wait.
	 */
	synchronized void run(Runnable runnable) {
		runnableList.add(runnable);
		notify();
	}

	@Override
	public void run() {
		while (true) {
			Runnable runnable = null;
			synchronized (this) {
				if (runnableList.size() > 0) {
					isRunning = true;
					runnable = runnableList.get(0);
					runnableList.remove(0);
				} else {
					isRunning = false;
					if (idleListener != null) {
						// If isIdle returns true, the thread loops again without waiting.
						if (!idleListener.isIdle(this)) {
							toWait();
						}
					} else {
						toWait();
					}
				}
			}
			if (runnable != null) {
				try {
					runnable.run();
				} catch (RuntimeException e) {
					Log.e("thread", "task failed in " + this, e);
				}
			}
		}
	}

	private void toWait() {
		try {
			wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
