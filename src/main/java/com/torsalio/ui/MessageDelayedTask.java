package com.torsalio.ui;

/** A second after onCreate: the messages' adapter is set and the list refreshed (the header shows while it loads). */
public class MessageDelayedTask implements Runnable {
    private final ActivityMyMessage activity;

    public MessageDelayedTask(ActivityMyMessage activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.adapter == null) {
            activity.adapter = activity.new MessageAdapter();
            activity.listView.setAdapter(activity.adapter);
        }
        activity.listView.setRefreshing();
    }
}
