package com.torsalio.service;

import com.torsalio.util.Logger;

import java.util.TimerTask;

/**
 * The notification service's poll: stops the service when no user is signed in, else asks the
 * platforms again for the user's messages.
 */
public class PollTask extends TimerTask {
    private final NotificationService service;
    private final long startTime;
    private int pollCount = 0;

    public PollTask(NotificationService service, long startTime) {
        this.service = service;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        pollCount++;
        if (service.stopIfNoUser(pollCount)) {
            cancel();
            return;
        }
        Logger.log(NotificationService.TAG, "poll " + pollCount + " after " + (System.currentTimeMillis() - startTime) + " ms");
        service.subscribeForUser();
    }
}
