/*
 * Runs Runnables on reused WorkThread objects, with all shared lists guarded by the ThreadWaitor
 * lock. runInThread reuses an idle thread, creates one while fewer than MAX_THREADS (1) exist, and
 * otherwise queues the task. runInNewThread never queues: it may add threads beyond MAX_THREADS,
 * and those stay in threadList for later reuse. Every WorkThread gets the same idle listener,
 * which hands it the oldest queued task.
 */
package com.android.tools.net;

import java.util.ArrayList;

class ThreadRunner {
    public static final int MAX_THREADS = 1;
    private static ArrayList<WorkThread> threadList = new ArrayList<WorkThread>(MAX_THREADS);
    private static ArrayList<Runnable> waitingList = new ArrayList<Runnable>();
    private static Object ThreadWaitor = new Object();
    private static WorkThread.ThreadIdleListener idleThreadIdleListener = new WorkThread.ThreadIdleListener() {
        public boolean isIdle(WorkThread thread) {
            synchronized (ThreadWaitor) {
                // Tasks start in the order they were queued. The head is started and then removed
                // while the lock is held, so no other caller can take the same task.
                if (waitingList.size() > 0) {
                    thread.run(waitingList.get(0));
                    waitingList.remove(0);
                    return true;
                } else {
                    return false;
                }
            }
        }
    };

    static void runInNewThread(final Runnable runnable) {
        synchronized (ThreadWaitor) {
            for (WorkThread thread : threadList) {
                if (!thread.isRunning()) {
                    thread.run(runnable);
                    return;
                }
            }
            WorkThread thread = new WorkThread(idleThreadIdleListener);
            thread.run(runnable);
            threadList.add(thread);
        }
    }

    static void runInThread(final Runnable runnable) {
        synchronized (ThreadWaitor) {
            for (WorkThread thread : threadList) {
                if (!thread.isRunning()) {
                    thread.run(runnable);
                    return;
                }
            }
            if (threadList.size() < MAX_THREADS) {
                WorkThread thread = new WorkThread(idleThreadIdleListener);
                thread.run(runnable);
                threadList.add(thread);
            } else {
                waitingList.add(runnable);
            }
        }
    }

}
