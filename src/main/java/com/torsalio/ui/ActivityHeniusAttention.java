/*
 * Shows attentionList in a pull-to-refresh list whose rows carry a nickname, an avatar and a
 * verified badge. onCreate creates the face loader, the backing list and the adapter, sends the
 * list and follow-state requests through loadData, binds the refresh and item-click listeners,
 * then opens with a refresh. The callback and listener classes receive this activity, and
 * onDataChanged redraws rows when the image loader reports a change.
 */
package com.torsalio.ui;

import android.content.Context;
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
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.model.CircleComment;
import com.torsalio.net.request.AttentionNavigator;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.StringUtils;
import com.torsalio.widget.FaceImageView;

import java.util.ArrayList;

public class ActivityHeniusAttention extends BaseActivity implements ImageLoader.DataChangeListener {
	final String TAG = ActivityHeniusAttention.class.getSimpleName();

	ArrayList<CircleComment> attentionList;
	AttentionAdapter adapter;
	PullToRefreshListView listView;

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_henius_attention);
	}

	public void initViews() {

		setTitleText(getString(R.string.attention));

		setTitleBarFlags(FLAG_BACK);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

		// Created before the adapter, since each inflated row hands this loader to its avatar
		// view.
		this.faceLoader = new ImageLoader(this, this);

		// The list must exist before setAdapter, because getCount reads its size.
		attentionList = new ArrayList<CircleComment>();
		listView = (PullToRefreshListView) findViewById(R.id.list_view);

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new AttentionAdapter();
		listView.setAdapter(adapter);

		loadData();
		bindListeners();

		// Shows the refresh header straight away; loadData only registered the callbacks, and the
		// served PullToRefresh's setRefreshing does not call the refresh listener, so it is called.
		listView.setRefreshing(true);
		new AttentionRefreshListener(this).onRefresh(listView);

	}

	@Override
	public void onDataChanged() {
		adapter.notifyDataSetChanged();
	}

	public void loadData() {
		refreshData();
	}

	/**
	 * Paging arguments for openAttentionList: page 0 with 15 entries per page.
	 */
	int pageIndex = 0;
	int pageSize = 15;

	public void refreshData() {
		requestAttentionList();
		requestFollowState();
	}

	public void requestAttentionList() {
		// Registers AttentionListCallback for the SNS service with no request code, unlike
		// requestFollowState, which also passes 5018.
		this.sendRequestWithListener(AppConfig.ServiceCode.SVC_SNS, new AttentionListCallback(this));
	}

	public void openAttentionList() {
		// The target user comes from the BUNDLE_USERID intent extra, or 0 when that extra is
		// absent.
		AttentionNavigator.request(this, getIntent().getIntExtra("BUNDLE_USERID", 0), pageIndex, pageSize);
	}

	public void requestFollowState() {

		this.sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5018, new FollowStateCallback(this));
	}

	public void bindListeners() {
		listView.setOnRefreshListener(new AttentionRefreshListener(this));

		listView.setOnItemClickListener(new AttentionItemClickListener(this));
	}

	private ImageLoader faceLoader = null;

	public class AttentionViewHolder {
		public TextView nameText;
		public FaceImageView avatar;
		public ImageView verifiedIcon;
	}

	class AttentionAdapter extends BaseAdapter {

		private AttentionAdapter() {
		}

		@Override
		public int getCount() {
			return attentionList.size();
		}

		@Override
		public Object getItem(int position) {
			return attentionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AttentionViewHolder viewHolder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_fans, null);

				viewHolder = new AttentionViewHolder();
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.left_text);
				viewHolder.avatar = (FaceImageView) convertView.findViewById(R.id.user_icon);
				viewHolder.verifiedIcon = (ImageView) convertView.findViewById(R.id.icon_tougu_renzheng);
				viewHolder.avatar.setFaceLoader(faceLoader);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (AttentionViewHolder) convertView.getTag();
			}

			// A row without its name view is returned unbound.
			if (viewHolder == null || viewHolder.nameText == null) {
				return convertView;
			}

			CircleComment message = attentionList.get(position);
			viewHolder.nameText.setText(message.getNickName());
			viewHolder.avatar.setFacePath(message.getFacePath());
			// Only the type "0" hides the verified badge and any other value shows it, so a
			// recycled row is reset either way. getCertificationType must not return null, since
			// equals is called on its result.
			if (message.getCertificationType().equals("0")) {
				StringUtils.hideView(viewHolder.verifiedIcon);

			} else {
				StringUtils.showView(viewHolder.verifiedIcon);

			}

			return convertView;
		}
	}
}
