package com.torsalio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseFragment;
import com.torsalio.model.GiftItem;
import com.torsalio.net.request.GiftRequester;
import com.torsalio.util.StringUtils;

/**
 * The play room's gift tab: the gifts the owner received (300103; 300104), who gave them and when.
 */
public class PlayRoomGiftFragment extends BaseFragment {
    private int userId;
    ArrayAdapter<String> adapter;

    public PlayRoomGiftFragment() {
    }

    public PlayRoomGiftFragment(int playRoomType, int userId) {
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
        ((BaseActivity) getActivity()).sendRequestWithCallback(ServiceCode.SVC_GIFT, 300104, new OnReceivedListener() {
            public void onReceived(Bundle data) {
                adapter.clear();
                for (GiftItem gift : GiftListCallback.gifts(data)) {
                    adapter.add(getString(R.string.play_room_gift_row, gift.getUserName(), gift.getGiftName(),
                            StringUtils.formatDate(gift.getTime())));
                }
            }
        });
        refreshData();
        return list;
    }

    /** Asks for the gifts again. */
    public void refreshData() {
        GiftRequester.request((BaseActivity) getActivity(), 300103, userId);
    }
}
