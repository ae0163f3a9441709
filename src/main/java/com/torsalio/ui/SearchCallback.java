package com.torsalio.ui;

import android.view.View;

import com.torsalio.esb.Message;
import com.torsalio.esb.Sequence;
import com.torsalio.net.MessageDispatcher;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The users found (804): id, name and face of each replace the expert search's list.
 */
public class SearchCallback implements MessageDispatcher.ResponseCallback {
    private final ActivityGeniusSearch activity;

    public SearchCallback(ActivityGeniusSearch activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error != 0) {
            return;
        }
        activity.records.clear();
        activity.records.addAll(records(message));
        activity.noRecordPane.setVisibility(activity.records.isEmpty() ? View.VISIBLE : View.GONE);
        activity.recordClearPane.setVisibility(activity.records.isEmpty() ? View.GONE : View.VISIBLE);
        activity.adapter.notifyDataSetChanged();
    }

    /** The users an 804 answer found (none when it failed). */
    static ArrayList<ActivityGeniusSearch.SearchRecord> records(Message message) {
        ArrayList<ActivityGeniusSearch.SearchRecord> records = new ArrayList<ActivityGeniusSearch.SearchRecord>();
        if (message.getUInt32(51) == 0) {
            Sequence seq = message.getSequence(80401);
            for (int i = 0; i < seq.size(); i++) {
                Message m = seq.getMessageByIndex(i);
                ActivityGeniusSearch.SearchRecord record = new ActivityGeniusSearch.SearchRecord();
                record.id = m.getUInt32(80402);
                record.name = new String(m.getUtf8(80403), StandardCharsets.UTF_8);
                record.facePath = new String(m.getUtf8(80404), StandardCharsets.UTF_8);
                records.add(record);
            }
        }
        return records;
    }
}
