package com.torsalio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseFragment;
import com.torsalio.esb.Message;
import com.torsalio.model.PushMessage;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.net.request.AttentionNavigator;

/**
 * The play room's chat: the room joins the interaction platform under its owner (807, device type
 * 3 as the notification service does), and each message the platform sends (808) is a line
 * "title: text".
 */
public class PlayRoomChatFragment extends BaseFragment implements MessageDispatcher.ResponseCallback {
    private int userId;
    ArrayAdapter<String> adapter;

    public PlayRoomChatFragment() {
    }

    public PlayRoomChatFragment(int playRoomType, int userId) {
        this.userId = userId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            userId = savedInstanceState.getInt("userId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("userId", userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = textRows(list, null);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.sendRequestWithCallback(ServiceCode.SVC_INTERACTION_PLAT, 808, this);
        AttentionNavigator.joinInteraction(activity, 3, userId);
        return list;
    }

    @Override
    public void onResponse(int error, Message message) {
        if (error == 0) {
            PushMessage push = PushMessage.from(message);
            adapter.add(push.getTitle() + "：" + push.getContent());
        }
    }
}
