/*
 * Shows a user's followers in a pull-to-refresh list. onCreate attaches an empty adapter, then
 * requestFans registers a handler for code 5020 and sends the list request for the BUNDLE_USERID
 * user. Each reply is parsed into fans and refreshes the adapter. A pull resets offset to 0 and
 * repeats the same register-and-send pair.
 */
package com.torsalio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class ActivityHeniusFans extends BaseActivity implements ImageLoader.DataChangeListener {

	PullToRefreshListView listView;
	ArrayList<CircleComment> fans;
	final String logTag = ActivityHeniusFans.class.getSimpleName();
	FansAdapter adapter;
	private ImageLoader faceLoader = null;

	/**
	 * Paging offset sent with each request. Only the refresh listener sets it, always to 0.
	 */
	int offset = 0;
	int pageSize = 15;

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_henius_fans);
	}

	public void initViews() {
		setTitleText(getString(R.string.fans));
		 setTitleBarFlags(FLAG_BACK);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();

		faceLoader = new ImageLoader(this, this);

		fans = new ArrayList<CircleComment>();
		
		listView = (PullToRefreshListView) findViewById(R.id.list_view);
		adapter = new FansAdapter();
		listView.setAdapter(adapter);

		initData();
		setListeners();
		// Shows the refresh indicator until the first reply calls onRefreshComplete.
		listView.setRefreshing(true);
	}

	@Override
	public void onDataChanged() {
		adapter.notifyDataSetChanged();
	}

	public void initData() {
		requestFans();
	}

	/**
	 * 加载更多
	 */
	public void loadMore() {
		// The user id comes from the intent on each call and defaults to 0.
		int uid = getIntent().getIntExtra("BUNDLE_USERID", 0);
		AttentionNavigator.requestFansList(this, uid, offset, pageSize);
	}

	/**
	 * 该方法用于请求粉丝列表
	 */
	public void requestFans() {

		// The handler is registered before loadMore sends the request. A reply fills fans, redraws
		// the list and stops the refresh indicator.
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_SNS, 5020, new ServiceCallbackAdapter() {
			@Override
			public void callback(int packetId, Object data, Object appdata) {
				AttentionNavigator.readUsers(data, fans);
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
			}
		});
		loadMore();
	}

	/**
	 * 绑定各种监听器
	 */
	public void setListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				offset = 0;
				initData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Opens ActivityHeniusHome without passing the tapped follower.
				openHome();
			}
		});
	}

        class FansAdapter extends BaseAdapter {

		private FansAdapter() {
		}

		@Override
		public int getCount() {
			return fans.size();
		}

		@Override
		public Object getItem(int position) {
			return fans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			FansViewHolder holder = null;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_fans, null);
				holder = new FansViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.left_text);
				holder.faceImage = (FaceImageView) convertView.findViewById(R.id.user_icon);
				holder.verifiedIcon = (ImageView) convertView.findViewById(R.id.icon_tougu_renzheng);

				holder.faceImage.setFaceLoader(faceLoader);
				convertView.setTag(holder);
			} else {
				holder = (FansViewHolder) convertView.getTag();
			}

			// A row without a name view is returned without being filled in.
			if (holder == null || holder.nameText == null) {
				return convertView;
			}
			CircleComment fan = fans.get(position);
			holder.nameText.setText(fan.getUserName());
			holder.faceImage.setFacePath(fan.getFacePath());

            // The verified icon shows when getCertifyFlag() equals "0" and is hidden for any other
            // value.
            if(fan.getCertifyFlag().equals("0")){
                StringUtils.show(holder.verifiedIcon);
            }else {
                StringUtils.hide(holder.verifiedIcon);
            }
			return convertView;
		}

	}

	public class FansViewHolder {

		public TextView nameText;

		public FaceImageView faceImage;

		public ImageView verifiedIcon;

	}
	private void openHome() {
		Intent intent = new Intent(this, ActivityHeniusHome.class);
		startActivity(intent);
	}
}
