/*
 * Shows a pull-to-refresh list of hot interaction entries for the signed-in user and opens a
 * user's interaction page when a row is tapped. onCreate first registers two handlers for the
 * SVC_INTERACTION_PLAT service. One parses response 810 into the shared interactions list; the
 * other redraws the adapter and ends any pull-refresh in progress. It then binds the views and
 * sends the page request. Tapping a row, or the header's own-interaction entry, records targetId
 * and, when the user is logged out, opens login with request code 4100; onActivityResult resumes
 * navigation to targetId when that code comes back.
 */
package com.torsalio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.bean.HotInteraction;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.protocol.request.SubscriptionHelper;
import com.torsalio.util.ImageLoader;
import com.torsalio.util.PrefsManager;
import com.torsalio.widget.FaceImageView;
import com.torsalio.widget.MyListView;

import java.util.ArrayList;

public class ActivityHotInteract extends BaseActivity implements ImageLoader.DataChangeListener {
	LinearLayout loadingLayout;
	PullToRefreshScrollView scrollView;
	private MyListView listView;

	/**
	 * The adapter reads this list and the 810 handler fills it, so it is the only data source for
	 * the rows; list positions map one to one onto rows.
	 */
	ArrayList<HotInteraction> interactions = new ArrayList<HotInteraction>();
	HotInteractAdapter adapter;

	/**
	 * Kept so anonymous listeners and handlers can pass the activity where a BaseActivity is
	 * expected, since this inside them refers to the inner class.
	 */
	BaseActivity activity = this;
	String tag=ActivityHotInteract.class.getSimpleName();
	/**
	 * Sent as-is with pageSize by loadData; nothing in this class changes page, so each request
	 * asks for page 0 with 15 rows.
	 */
	int page = 0;
	final int pageSize = 15;
	private ImageLoader presenter = null;
	int userId;
	/**
	 * Holds the user whose interaction page to open after a login round-trip; 0 until a row or the
	 * header entry is tapped.
	 */
	int targetId=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handlers are registered before any view is bound, but their bodies only touch
		// scrollView and adapter when a response is delivered; initComponents assigns both on the
		// next line.
		requestInteractions();
		initComponents();
		initViews();
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the result code equals the request code. The login screen sets its result
		// code from an intent extra, so a return of 4100 after a tap on user 42 opens
		// toInteraction(activity, 42, 1, 0).
		if (resultCode == requestCode) {
			switch (resultCode) {
				case 4100:
					AccountNavigator.toInteraction(activity,targetId,1,0);
					break;
				default:
					break;
			}
		}
	}

	public void initViews(){
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HotInteraction interaction = interactions.get(position);
				// Stored before the login check so that, if login is needed, onActivityResult
				// still knows which user was chosen.
				targetId = interaction.getUserId();
				if(!isLoggedIn()){
					return;
				}
				AccountNavigator.toInteraction(activity, interaction.getUserId(), 1, 0);
			}
		});
	}

	public void loadData() {
		// Sends the request whose responses reach the handlers registered in requestInteractions.
		SubscriptionHelper.requestHotInteraction(activity, userId, page, pageSize);
	}

	// Opens the login page (request code 4100) when the user is not logged in
	public boolean isLoggedIn(){
		// A missing IS_LOGIN flag counts as logged out, so a fresh install always goes to login
		// first.
		if(!PrefsManager.getInstance().getBoolean("IS_LOGIN", false)){
			AccountNavigator.toLogin(activity, 4100);
			return false;
		}
		return true;
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_hot_interact);
	}

	public void requestInteractions(){
		requestInteractionInfo();
		// When a response arrives during a pull-refresh, the refresh is closed and the mode is set
		// back to PULL_FROM_START; otherwise the list is only redrawn.
		sendRequestWithListener(AppConfig.ServiceCode.SVC_INTERACTION_PLAT, new MessageHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(ServiceResponse response) {
				super.onSuccess(response);
				if (scrollView.isRefreshing()) {
					adapter.notifyDataSetChanged();
					scrollView.onRefreshComplete();
					scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailed(ServiceResponse response) {
				super.onFailed(response);
			}
		});
	}

	public void requestInteractionInfo(){
		sendRequestWithCallback(AppConfig.ServiceCode.SVC_INTERACTION_PLAT, 810, new MessageHandler(){
			@Override
			public void onFailed(ServiceResponse response) {
				super.onFailed(response);
			}
			@Override
			public void onSuccess(ServiceResponse response) {
				super.onSuccess(response);
				// Parses the response message into interactions; the other handler's
				// notifyDataSetChanged is what makes the new rows visible.
				HotInteraction.readPage(response.getMessage(), interactions);
			}
		});
	}

	public void initHeader(){
		setTitle(R.string.title_activity_hot_interact);
		setTitleBarFlags(FLAG_BACK);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.my_interaction);
		relativeLayout.setVisibility(View.VISIBLE);
		relativeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The header entry targets the signed-in user's own id, so after login the user
				// lands on their own interaction page.
				targetId = userId;
				if(!isLoggedIn()){
					return;
				}
				AccountNavigator.toInteraction(activity, userId, 1, 0);
			}
		});
	}

	public void initComponents(){
		// Read once at creation, so a login completed later does not update userId in this
		// instance.
		userId = App.getInstance().getUserManager().getAccount().getUserId();
		initHeader();
		scrollView = (PullToRefreshScrollView)findViewById(R.id.pull_view);
		listView = (MyListView)findViewById(R.id.my_listview);
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		adapter = new HotInteractAdapter(this);
		listView.setAdapter(adapter);
		// Passes this as the DataChangeListener, so each image the loader reports ready triggers
		// onDataChanged and redraws the list.
		presenter = new ImageLoader(this, this);
		loadingLayout = (LinearLayout)findViewById(R.id.loding_layout);
	}

	class HotInteractAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public HotInteractAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return interactions.size();
		}
		@Override
		public Object getItem(int position) {
			return interactions.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HotInteractViewHolder holder = null;
			// Standard view recycling: a new row is inflated and its child views cached in a
			// holder tag; a recycled row reuses the tag instead of looking the views up again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_hot_interact, null);
				holder = new HotInteractViewHolder();
				holder.icon = (FaceImageView)convertView.findViewById(R.id.user_icon);
				holder.name = (TextView) convertView.findViewById(R.id.user_name);
				holder.todayCount = (TextView)convertView.findViewById(R.id.today_count_text);
				holder.count = (TextView)convertView.findViewById(R.id.count_text);
				holder.fansCount = (TextView)convertView.findViewById(R.id.fans_count_text);
				holder.rankingBadge = (ImageView) convertView.findViewById(R.id.iv_rankingNum);
				holder.icon.setFaceLoader(presenter);
				convertView.setTag(holder);
			} else {
				holder = (HotInteractViewHolder) convertView.getTag();
			}
			// The ranking badge is hidden on every row, including recycled ones, so no row shows
			// it.
			holder.rankingBadge.setVisibility(View.GONE);
			if (holder != null) {
				HotInteraction interaction = interactions.get(position);
				interaction.getName();
				holder.name.setText( interaction.getName());
				holder.icon.setFacePath(interaction.getFacePath());
				// Concatenating with the empty string turns the int counts into text, so setText
				// receives a CharSequence and not a resource id.
				holder.todayCount.setText(""+interaction.getTodayCount());
				holder.count.setText(""+interaction.getCount());
				holder.fansCount.setText(""+interaction.getFansCount());
			}
			return convertView;
		}
	}

	public class HotInteractViewHolder{
		public FaceImageView icon;
		public TextView name;
		public TextView todayCount;
		public TextView count;
		public TextView fansCount;
		public ImageView rankingBadge;
	}

	@Override
	public void onDataChanged() {
		adapter.notifyDataSetChanged();
	}
}
