/*
 * Lists the gifts a user has received in a pull-to-refresh list, either for the signed-in user or
 * for another user whose id comes in the intent. onCreate reads that id first, then registers
 * GiftListCallback for gift command 300104. It then builds the title bar and list and binds the
 * refresh listener, and onResume puts the list into its refreshing state. The title bar and every
 * row compare targetUserId with selfUserId to word each row and to decide whether to offer giving
 * a gift. When a result of 4101 comes back, AccountNavigator.handleGiftBought handles it for the
 * target user.
 */
package com.torsalio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.model.GiftItem;
import com.torsalio.base.BaseActivity;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;

import java.util.ArrayList;

public class ActivityGiftList extends BaseActivity implements ImageLoader.DataChangeListener {

    static final String TAG14 = ActivityGiftList.class.getSimpleName();

    PullToRefreshListView listView;
    GiftAdapter adapter;

    ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();

    /**
     * Holds the activity as a BaseActivity for helpers such as AccountNavigator, which cannot use
     * the bare this inside listeners.
     */
    BaseActivity activity = this;

    private ImageLoader dataLoader = null;

    int pageIndex = 0;

    final int pageSize = 15;

    /**
     * Stays 0 when the intent has no BUNDLE_USERID extra.
     */
    int targetUserId = 0;

    int selfUserId = 0;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_gift_list);
    }

    public void initViews() {
        setTitleText(getString(R.string.gift));
        setTitleBarFlags(FLAG_BACK);
        // Assumes a signed-in user. With no target id in the intent, targetUserId is 0, so the
        // gift action is offered unless the user's own id is also 0.
        selfUserId = App.getInstance().getAccountStore().getCurrentUser().getUserId();
        // only offer giving a gift on another user's list
        if (targetUserId != selfUserId) {
            setTitleTextAction(getString(R.string.give_him_a_gift), new GiveGiftListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results whose code matches the request code, and of those only 4101; for
        // example, result 4101 for request 4101 runs handleGiftBought, while result 4101 for
        // request 1 is ignored.
        if (resultCode == requestCode) {
            switch (resultCode) {
                case 4101:
                    AccountNavigator.handleGiftBought(activity, targetUserId);
                    break;
                default:
                    break;
            }
        }
    }

    public void loadData() {
        requestGiftList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initListView, because initViews and the adapter compare targetUserId
        // with selfUserId.
        readUserId();
        loadData();
        initListView();
        bindRefresh();
    }

    public void readUserId() {
        targetUserId = getIntent().getIntExtra("BUNDLE_USERID", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so listView must
        // already be set up by then.
        listView.setRefreshing(true);
    }

    public void initListView() {
        initViews();
        listView = (PullToRefreshListView) findViewById(R.id.list_view);
        // BOTH allows pulling from the top and from the bottom, and both gestures go to
        // RefreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new GiftAdapter();
        listView.setAdapter(adapter);
        // Created after setAdapter; rows pick it up in getView through setFaceLoader.
        dataLoader = new ImageLoader(this, this);
    }

    public void requestGiftList() {
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_GIFT, 300104, new GiftListCallback(this));
    }

    public void bindRefresh() {
        listView.setOnRefreshListener(new RefreshListener(this));
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    class GiftAdapter extends BaseAdapter {
        private GiftAdapter() {
        }

        @Override
        public int getCount() {
            return gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GiftViewHolder holder;
            // A new row looks up its views once and keeps them in a GiftViewHolder stored as the
            // row's tag, and a reused row reads that holder back.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.item_gift_list, null);
                holder = new GiftViewHolder();
                holder.giftName = (TextView) convertView.findViewById(R.id.gift_name_text);
                holder.avatar = (FaceImageView) convertView.findViewById(R.id.gift_icon_img);
                holder.userName = (TextView) convertView.findViewById(R.id.gift_user_name_text);
                holder.giftTime = (TextView) convertView.findViewById(R.id.receive_gift_time);
                holder.whoText = (TextView) convertView.findViewById(R.id.tv_gift_who);
                holder.pointImg = (ImageView) convertView.findViewById(R.id.point_img);
                holder.avatar.setFaceLoader(dataLoader);
                convertView.setTag(holder);
            } else {
                holder = (GiftViewHolder) convertView.getTag();
            }

            if (holder != null) {
                GiftItem gift = gifts.get(position);
                if (holder.giftName != null) {
                    holder.giftName.setText(gift.getGiftName());
                }
                if (holder.avatar != null) {
                    holder.avatar.setFacePath(gift.getFacePath());
                }
                if (holder.userName != null) {
                    holder.userName.setText(gift.getUserName());
                    holder.userName.setOnClickListener(new UserNameClickListener(this, gift));
                }
                if (holder.giftTime != null) {
                    // Concatenating with an empty string turns whatever formatDate returns into a
                    // String, so a null result displays as "null".
                    holder.giftTime.setText(StringUtils.formatDate(gift.getTime()) + "");
                }

                // The same comparison as in initViews decides the wording: the user's own list
                // uses gift_you, and another user's list uses gift_he.
                if (targetUserId == selfUserId) {
                    holder.whoText.setText(getString(R.string.gift_you));
                } else {
                    holder.whoText.setText(getString(R.string.gift_he));
                }

                if (holder.pointImg != null) {
                    // Unread gifts show the point marker, while read ones hide it with INVISIBLE,
                    // which keeps its space so the row layout does not shift.
                    if (gift.isRead()) {
                        holder.pointImg.setVisibility(View.INVISIBLE);
                    } else {
                        holder.pointImg.setVisibility(View.VISIBLE);
                    }

                }
            }
            return convertView;
        }
    }

    /**
     * Inner class holding one row's views, so getView does not repeat findViewById lookups on
     * reused rows.
     */
    public class GiftViewHolder {
        public TextView userName;
        public TextView giftName;
        public FaceImageView avatar;
        public TextView giftTime;
        public TextView whoText;
        public ImageView pointImg;
    }
}
