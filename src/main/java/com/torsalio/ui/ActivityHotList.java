/*
 * Shows a list of hot analysts built entirely from local placeholder data, with no network call.
 * onCreate sets the title, looks up the pull-to-refresh view and calls loadData. loadData fills
 * items with 15 identical entries and attaches a HotListAdapter to the inherited listView. The
 * adapter binds each entry's name, fan count and interaction count into a recycled row.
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torsalio.base.BaseListActivity;
import com.torsalio.entity.HotAnalyst;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.widget.FaceImageView;

import java.util.ArrayList;
import java.util.List;

public class ActivityHotList extends BaseListActivity {
	private HotListAdapter adapter = null;
	private List<HotAnalyst> items = new ArrayList<HotAnalyst>();
	PullToRefreshListView pullListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getString(R.string.hot_interaction));
		findListView();
		loadData();
	}

	public void findListView(){
		pullListView = (PullToRefreshListView)findViewById(R.id.data_list_view);
	}

	protected void initViews() {

	}

	@Override
	protected void refreshList() {
		
	}

	@Override
	protected void setupLayout() {
		setContentView(R.layout.activity_hot_interaction);
	}
	
	private void initHelper() {
		MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
	}

	public void loadData(){
		// Each call appends 15 entries without clearing items first, so a second call would leave
		// 30 rows.
		for(int i = 0; i < 15; i++) {
			HotAnalyst item = new HotAnalyst();
			item.setFansCount(20);
			item.setInteractionCount(70);
			item.setName("**分析师");
			items.add(item);
		}
		adapter = new HotListAdapter(this);
		// listView comes from BaseListActivity, not from pullListView; the adapter is set only
		// after items is filled, so the first layout already sees all 15 rows.
		listView.setAdapter(adapter);
	}

	public final class HotListViewHolder {
		FaceImageView avatar;
		ImageView certBadge;
		TextView interactionCount;
		TextView name;
		TextView fansCount;
	}

	class HotListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public HotListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return items.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the HotAnalyst, so callers of getItem get an
			// Integer.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HotListViewHolder holder = null;
			// A new row is inflated and its views cached in a tag; recycled rows reuse that tag.
			// The avatar and certification badge are looked up but never bound, so they keep the
			// layout's defaults.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_list_hot, null);
				holder = new HotListViewHolder();
				holder.avatar = (FaceImageView)convertView.findViewById(R.id.user_face);
				holder.name = (TextView) convertView.findViewById(R.id.tv_userName);
				holder.fansCount = (TextView) convertView.findViewById(R.id.fans_count);
				holder.interactionCount=(TextView) convertView.findViewById(R.id.interaction_count);
				holder.certBadge = (ImageView) convertView.findViewById(R.id.iv_tougurenzheng);
				convertView.setTag(holder);
			} else {
				holder = (HotListViewHolder) convertView.getTag();
			}
			HotAnalyst item = items.get(position);
			holder.fansCount.setText(""+item.getFansCount());
			// The empty-string prefix turns a null name into the text "null" instead of passing
			// null to setText.
			holder.name.setText(""+item.getName());
			holder.interactionCount.setText(""+item.getInteractionCount());
			return convertView;
		}
	}
}
