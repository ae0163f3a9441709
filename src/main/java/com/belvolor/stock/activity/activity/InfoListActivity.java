package com.belvolor.stock.activity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.common.tools.ShareUtil;
import com.belvolor.stock.activity.custom.view.ShareDialog;
import com.belvolor.stock.activity.db.DBService;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.epg.model.adapter.ChannelAdapter;
import com.belvolor.stock.activity.info.activity.NewsInfoDetailActivity;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.template.INetCallBack;
import com.belvolor.stock.activity.xml.InfoDetailXmlParser;
import com.belvolor.stock.activity.xml.NewsInfoXmlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of news items with an unread/total count in the title, and refreshes it from
 * mRefreshUrl.
 */
public class InfoListActivity extends BaseActivity {

	protected ListView mLvChannels;
	protected List<ChannelModel> mListModel;
	protected int mModelSize,mNotReadSize;
	protected String mSecondLevelName;
	protected String mRefreshUrl;

	/**
	 * Any message dismisses the download dialog; only what == 1 rebuilds the list from mListModel
	 * and updates the count.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			downloadingDlg.dismiss();
			if (1 == msg.what) {
				ChannelAdapter channelAdapter = new ChannelAdapter(
						InfoListActivity.this, LayoutInflater.from(InfoListActivity.this), mListModel);
				mLvChannels.setAdapter(channelAdapter);
				// 写标题
				setMiddleHeaderTitle();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This replaces the content view set by super, so the title views are looked up again in
		// findFinancialNewsView.
		setContentView(R.layout.list_channel);

		findFinancialNewsView();
	}

	protected void findFinancialNewsView() {
		this.mLvChannels = (ListView) this.findViewById(R.id.list_channel);
		this.mLvChannels.setDivider(null);
		this.mLvChannels.setOnItemClickListener(this);

		mSecondLevelName = getIntent().getStringExtra("secondLevelName");
		mRefreshUrl = getIntent().getStringExtra("refreshUrl");
		findViews();

		// 写标题
		setLeftHeaderTitle(mSecondLevelName);
	}

	protected void setLeftHeaderTitle(String titleName) {
		setLeftTitle(titleName);
	}

	/**
	 * Writes to the left title, for example the not_read text + "3/10" when 3 of 10 items are
	 * unread.
	 */
	protected void setMiddleHeaderTitle() {
		setLeftTitle(resources.getString(R.string.not_read) + mNotReadSize
				+ "/" + mModelSize);
	}

	/**
	 * The intent must carry extras with a "newsInfoList" parcelable list.
	 */
	protected void setListAdapter() {
		mListModel = this.getIntent().getExtras()
				.getParcelableArrayList("newsInfoList");

		fillMailBox();
	}

	/**
	 * With a null list the adapter and the counts are left unchanged.
	 */
	protected void fillMailBox() {
		if (null != mListModel) {
			mModelSize = mListModel.size();
			ChannelAdapter channelAdapter = new ChannelAdapter(this,
					LayoutInflater.from(this), mListModel);
			this.mLvChannels.setAdapter(channelAdapter);

			storeNews();
		}
	}

	/**
	 * The first click on an item marks it read in the database, greys the row and lowers the
	 * unread count; later clicks only open the detail.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ChannelModel channelModel = mListModel.get(position);
		ImageView itemIcon = (ImageView) view
				.findViewById(R.id.channel_list_row_icon);
		TextView tvTitle = (TextView) view
				.findViewById(R.id.channel_list_row_title);

		DBService dbService = new DBService(this);
		dbService.open();
		if (!dbService.isRead(channelModel)) {
			dbService.update(channelModel);
			itemIcon.setImageResource(R.drawable.widget_open);
			tvTitle.setTextColor(Color.rgb(85, 85, 85));
			mNotReadSize--;

			setMiddleHeaderTitle();
		}
		dbService.close();

		final ChannelModel fChannelModel = channelModel;
		final int currentPosition = position;
		final String detailPath = fChannelModel.getUrl();
		launchNewThreadGettingDetail(new INetCallBack() {

			@Override
			public Object doInNetWorkResult(NetResponse nr) {
				ChannelModel channelModel = InfoDetailXmlParser.parser(nr
						.getData());
				// An empty message (what 0) only dismisses the dialog and does not rebuild the
				// list.
				Message msg = handler.obtainMessage();
				msg.sendToTarget();

				String detailContent = channelModel.getDesc();
				if (null != detailContent && !"".equals(detailContent)) {
					detailContent = detailContent.replaceAll("&#xd;", "\n");
					channelModel.setDesc(detailContent);
				}

				Intent intent = new Intent(InfoListActivity.this,
						NewsInfoDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("currentPosition", currentPosition);
				// The cast needs mListModel to be an ArrayList, which holds for lists read from a
				// parcel or parsed here.
				bundle.putParcelableArrayList("newsInfoList",
						(ArrayList<ChannelModel>) mListModel);
				bundle.putParcelable("channelModel", channelModel);
				bundle.putString("secondLevelName", mSecondLevelName);
				bundle.putString("newsInfoFlag", "newsInfoFlag");
				intent.putExtras(bundle);
				startActivity(intent);

				return nr;
			}
		}, detailPath, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuInflater.inflate(R.menu.newsinfo_refresh_back, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (R.id.detail_back_desktop == item.getItemId()) {
			InfoListActivity.this.finish();
		}else if (R.id.share_subject == item.getItemId()) {
			ShareDialog shareDialog = new ShareDialog(this);
			shareDialog.show();
		}else{
			// Any other menu item, including refresh, reloads the list.
			refreshData(mRefreshUrl);
		}
		
		return true;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.main_title_right != v.getId()) {
			ShareUtil shareUtil = new ShareUtil(this);

			// Needs a logged-in user; a null share part is concatenated as the text "null".
			String sharePrefix = user.getSharePrefix();
			String newsAdv = BaseActivity.user.getNewsShareAd();
			String friendRecomand = BaseActivity.user.getCommendContent();

			String blogShareContent = sharePrefix + friendRecomand + newsAdv;

			switch (v.getId()) {
			case R.id.tecent_share:
				shareUtil.tecentShare(blogShareContent);
				break;
			case R.id.xinlang_share:
				shareUtil.xinlangShare(blogShareContent);
				break;
			case R.id.email_share:
				ShareUtil.emailShare(this, sharePrefix, newsAdv + friendRecomand);
				break;
			case R.id.sms_share:
				ShareUtil.smsShare(this, sharePrefix + friendRecomand + newsAdv);
				break;
			}
		}
	}
	
	protected void launchNewThreadGettingDetail(INetCallBack icb,
			String detailPath, Context context) {
		// Shown before the request starts; it is dismissed by the handler message or by the
		// exception toast.
		downloadingDlg.show();
		this.launchNewThreadGettingZip(icb, detailPath, context);
	}

	protected void refreshData(String refreshUrl) {
		final String fRefreshUrl = refreshUrl;
		launchNewThreadGettingDetail(new INetCallBack() {

			@Override
			public Object doInNetWorkResult(NetResponse nr) {
				try {
					mListModel = (List<ChannelModel>) NewsInfoXmlParser.parserTextListXml(nr.getData());
					mModelSize = mListModel.size();
					storeNews();

					handler.sendEmptyMessage(1);
				} catch (Exception ex) {
					// On failure no handler message is sent, and showCommonExceptionToast
					// dismisses the dialog instead.
					showExceptionToast(ex);
				}

				return nr;
			}
		}, fRefreshUrl, this);
	}

	protected void storeNews() {
		DBService dbService = new DBService(this);
		dbService.open();
		// Reset so repeated calls count afresh; a null list gives 0 unread.
		mNotReadSize = 0;
		if (null != mListModel) {
			for (ChannelModel eachChannelModel : mListModel) {
				dbService.save(eachChannelModel);
				if (!dbService.isRead(eachChannelModel)) {
					mNotReadSize++;
				}
			}
		}
		dbService.close();
	}

	@Override
	protected void onRestart() {
        // The flag is cleared after it is checked, so each set flag triggers only one refresh.
        if (Constants.NEWS_HAS_CLICK_NEXTORPRE) {
    		refreshData(mRefreshUrl);
		}
        
        // 清除标记
        Constants.NEWS_HAS_CLICK_NEXTORPRE = false;
		super.onRestart();
	}
	
}
