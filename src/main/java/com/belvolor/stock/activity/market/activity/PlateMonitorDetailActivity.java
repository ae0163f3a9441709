/*
 * Lists the stocks of one monitored plate in a ListView through DDEStockListAdapter, starting from
 * the list passed in the intent. Refresh posts an HqRequest built from the user token, uid and the
 * stored hqURLParam to the user's quote address on a worker thread. The parsed result replaces
 * detailList, and the handler then rebuilds the adapter on the main thread. Tapping a row passes
 * that stock to TimeUtil.
 */
package com.belvolor.stock.activity.market.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.adapter.DDEStockListAdapter;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.TimeUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.market.model.CHStockModel;

import java.util.List;

/**
 * 板块监控
 * 实时列表
 */
public class PlateMonitorDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * 记录点击板块发送的URL XML结构请求参数
	 */
	private String hqURLParam;

	/**
	 * Read by the adapter and by item clicks; the refresh thread replaces it as a whole.
	 */
	private List<CHStockModel> detailList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dde_base_layout);

		initUI();

		// 将板块数据填充进listView
		fillListAdapter();
	}

	/**
	 * 组件
	 */
	private ListView mListView;

	private void initUI() {
		findViews();

		setLeftTitle(getIntent().getStringExtra("shortName"));

		// 隐藏底部布局
		findViewById(R.id.dde_stock_bottom_layout).setVisibility(View.GONE);
		// 板块监控股票列表额外列：涨速
		TextView fourthTitle = (TextView) findViewById(R.id.dde_fourth_title);
		// Relabels the fourth column header for this screen.
		fourthTitle.setText("涨速");
		fourthTitle.setTextColor(resources.getColor(R.color.solid_white));

		detailList = getIntent().getParcelableArrayListExtra("detailList");
		hqURLParam = getIntent().getStringExtra("hqURLParam");

		mListView = (ListView) findViewById(R.id.dde_chstock_data);
		mListView.setOnItemClickListener(this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menuInflater.inflate(R.menu.refresh_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Any item other than back triggers a refresh.
		if (R.id.detail_back_desktop == itemId) {
			this.finish();
		} else {
			refreshData();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes detailList directly, which matches the adapter built from that list.
		new TimeUtil(this).getTime(detailList.get(position));
	}

	private void refreshData() {

		getDownloadingDlg().show();

		final String requestParam = CreateRequestStrUtil.createPostStr(
				"HqRequest", new String[] { "usertoken",
						"hqurl", "userid" }, new String[] { user.getUserToken(), hqURLParam,
						user.getUid() });

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					detailList = (List<CHStockModel>) XMLPost
							.wrapPlateMonitorDetail(XMLPost.postXml(
									user.getHqAddressUrl(),
									requestParam, "utf-8"));

					// The message code is not checked; the handler refills the list for any
					// message.
					handler.sendEmptyMessage(1);

				} catch (Exception e) {
					showExceptionToast(e);
				} finally {
					// Dismissed in finally so the progress dialog closes on failure too.
					getDownloadingDlg().dismiss();
				}
			}
		}).start();
	}

	private void fillListAdapter() {
		// A null or empty list leaves the current adapter in place, so a refresh that returns
		// nothing keeps the old rows showing.
		if (detailList != null && detailList.size() > 0) {
			mListView.setAdapter(new DDEStockListAdapter(this,
								detailList, 2));
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			fillListAdapter();
		}
	};

}
