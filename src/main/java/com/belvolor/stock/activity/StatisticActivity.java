/*
 * Shows a three-column statistics table, colours each row by its up/down sign, opens a stock
 * detail screen for a tapped row, and reloads the table from the model's url on refresh. Data
 * arrives through the static model field, which onCreate moves into private_model and clears, so a
 * caller must set model right before each start. refresh shows a modal progress dialog and submits
 * a request handled by GetStatisticListener. The listener parses the downloaded file back into
 * model and re-runs onCreate on the UI thread to rebuild the screen, while currentNetListener lets
 * the dialog's cancel button stop it.
 */
package com.belvolor.stock.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tools.FileManager;
import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetFileListener;
import com.android.tools.net.NetListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.R;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.hangqing.M_StockHeader;
import com.belvolor.stock.model.hangqing.M_StockHeaderListHolder;
import com.belvolor.stock.model.zixun.DataHelper;
import com.belvolor.stock.model.zixun.M_StatisticDetail;
import com.belvolor.stock.tools.Tools;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 
 * 统计数据列表界面
 * 
 */
public class StatisticActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// 再转发传递的数据
	public static M_StatisticDetail model;
	/**
	 * Data owned by this instance; titles needs at least three entries, and items feeds the
	 * adapter.
	 */
	public M_StatisticDetail private_model;

	private TextView title_1;
	private TextView title_2;
	private TextView title_3;
	private ListView list;
	private StatisticListAdapter listAdapter;

	private NetListener currentNetListener;
	private static final int DIALOG_downloading = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 取出传入的数据，并清空静态引用
		private_model = model;
		// Clearing the static field lets the next hand-off, including the one from
		// GetStatisticListener, start empty. It also means model must be non-null before every
		// onCreate, or the titles lookups below fail.
		model = null;
		super.onCreate(savedInstanceState);

		// Title text comes from the tag_title extra of the starting intent.
		updateTitleRight(getIntent().getStringExtra("tag_title"), R.layout.zx_statistic_detail);

		title_1 = (TextView) findViewById(R.id.statistic_title_1);
		title_1.setText(private_model.titles[0]);

		title_2 = (TextView) findViewById(R.id.statistic_title_2);
		title_2.setText(private_model.titles[1]);

		title_3 = (TextView) findViewById(R.id.statistic_title_3);
		title_3.setText(private_model.titles[2]);

		list = (ListView) findViewById(R.id.statistic_list);
		listAdapter = new StatisticListAdapter(this, private_model.items);
		list.setAdapter(listAdapter);

		list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 点击列表的item
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only rows of the statistics list react.
		if (parent == list) {
			M_StatisticDetail.PItem item = listAdapter.getItem(position);
			// Builds the stock key from the row: the first column text, market parsed as a byte
			// and stockCode parsed as an int (e.g. "600000" gives 600000). A non-numeric code
			// throws NumberFormatException.
			M_StockHeader header = new M_StockHeader(false, item.values[0], Byte.parseByte(item.market), Integer
					.parseInt(item.stockCode));
			// StockDetailActivity takes its target from this static field, so it is set before
			// startActivity.
			StockDetailActivity.header = new M_StockHeaderListHolder(header);

			Intent in = new Intent();
			in.setClass(StatisticActivity.this, StockDetailActivity.class);
			startActivity(in);
		}
	}

	/**
	 * 
	 * 列表adapter
	 * 
	 * 
	 */
	private class StatisticListAdapter extends BaseAdapter {

		/**
		 * Every row is forced to full width and a fixed height of 30 pixels.
		 */
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 30);

		private Context context;
		private LayoutInflater inflater;

		private ArrayList<M_StatisticDetail.PItem> items;

		public StatisticListAdapter(Context context, ArrayList<M_StatisticDetail.PItem> items) {
			this.context = context;
			this.items = items;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null item list shows an empty table instead of failing.
			return (items != null) ? items.size() : 0;
		}

		@Override
		public M_StatisticDetail.PItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is offered; recycled rows are fully
			// re-bound below, colours included.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.zx_statistic_detail_row, null);
				convertView.setLayoutParams(params);
			}

			M_StatisticDetail.PItem item = getItem(position);

			TextView text1 = (TextView) convertView.findViewById(R.id.statistic_row_1);
			// 默认颜色
			int updonwColor = text1.getTextColors().getDefaultColor();
			// text1 is never recoloured, so its colour stays the layout default even in a recycled
			// row, which makes it a dependable neutral colour.
			int valueDefaultColor = updonwColor;
			// Positive upDown gives red, negative gives green, and zero keeps the neutral colour.
			if (item.upDown > 0)
				updonwColor = Config.COLOR_solid_red;
			else if (item.upDown < 0)
				updonwColor = Config.COLOR_solid_green;
			text1.setText(item.values[0]);

			TextView text2 = (TextView) convertView.findViewById(R.id.statistic_row_2);
			text2.setText(item.values[1]);
			text2.setTextColor(updonwColor);

			TextView text3 = (TextView) convertView.findViewById(R.id.statistic_row_3);
			text3.setText(item.values[2]);
			text3.setTextColor(updonwColor);
			// The title overrides run after the up/down colour, so they win over it. The two title
			// lists share no entry, so at most one override applies.
			if ("量比".equals(private_model.titles[2].trim())
					|| "振幅".equals(private_model.titles[2].trim())
					|| "换手率".equals(private_model.titles[2].trim()))
			{
				// 如果第3列数据是：量比、振幅、换手率，就用 默认颜色 表示
				text3.setTextColor(valueDefaultColor);
			}
			if ("委买量".equals(private_model.titles[2].trim())
					|| "委卖量".equals(private_model.titles[2].trim())
					|| "撤买量".equals(private_model.titles[2].trim())
					|| "撤卖量".equals(private_model.titles[2].trim())
					|| "成交量".equals(private_model.titles[2].trim())
					|| "金额".equals(private_model.titles[2].trim())
					|| "笔数".equals(private_model.titles[2].trim()))
			{
				// 如果第3列数据是：委买量、委卖量、撤买量、撤卖量、成交量、金额、笔数，就用 黄色 表示
				text3.setTextColor(Config.COLOR_solid_yellow);
			}
			
			return convertView;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_downloading: {
				ProgressDialog mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage(getText(R.string.main_str_downloading));
				// The back key cannot close the dialog; the only exit is this button, which also
				// cancels the running request.
				mProgressDialog.setCancelable(false);
				mProgressDialog.setButton(DialogInterface.BUTTON2, getString(R.string.main_btn_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								if (currentNetListener != null) {
									// A cancelled listener ignores its late result in onResult.
									currentNetListener.cancel();
									currentNetListener = null;
								}
								dismissDialog(DIALOG_downloading);
							}
						});
				dialog = mProgressDialog;
				break;
			}
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void refresh() {
		showDialog(DIALOG_downloading);

		// The listener is stored before submission so the dialog button can reach it; the cast
		// holds because GetStatisticListener implements NetFileListener.
		currentNetListener = new GetStatisticListener();
		TransHandler.submitDataToServer(private_model.url, null, (NetFileListener) currentNetListener, false, true);
	}

	private class GetStatisticListener implements NetFileListener {

		private DisconnectableConnection connector;

		private boolean isCanceled;

		/**
		 * Synchronized with onResult and onConnectorCreated, so a cancel racing a result or a new
		 * connection is seen consistently.
		 */
		public synchronized void cancel() {
			this.isCanceled = true;
			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}

		public void setTag(Object prog) {
		}

		public synchronized void onResult(final String filePath) {
			// A cancelled request returns without touching the dialog, which the cancel button
			// already dismissed.
			if (isCanceled) {
				Log.w("net", "MainActivity: program listener[" + this + "] is canceled!");
				return;
			}
			connector = null;
			// Marks the request as finished, so a later cancel press has nothing to stop.
			currentNetListener = null;

			if (filePath == null) {
				Tools.showToastOnUiThread(StatisticActivity.this, getString(R.string.network_error));
				dismissDialog(DIALOG_downloading);
			} else {
				// Reuses the static hand-off field: after a successful parse, the re-run of
				// onCreate picks up the new model from here.
				model = null;

				InputStream is = null;
				try {
					is = new FileInputStream(filePath);
					byte[] bytes = DataHelper.oneFileGet(is);

					// Passes on the current title and url, so a later refresh requests the same
					// address.
					model = M_StatisticDetail.parse(bytes, private_model.title, private_model.url);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					ChannelActivity.closeQuietly(is);
				}

				// model stays null both when parse returns null and when reading or parsing
				// throws.
				if (model == null) {
					Tools.showToastOnUiThread(StatisticActivity.this, getString(R.string.network_no_content));

					// 解析失败，删除下载的文件
					FileManager.deleteFile(filePath);
				} else {
					// 用新数据重建界面
					runOnUiThread(new Runnable() {
						public void run() {
							// Running onCreate again with a null bundle moves the new model into
							// private_model and rebuilds every view from it.
							StatisticActivity.this.onCreate(null);
						}

					});
				}
				dismissDialog(DIALOG_downloading);
			}
		}

		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		/**
		 * A connection that arrives after cancel is disconnected at once.
		 */
		public synchronized void onConnectorCreated(DisconnectableConnection connector) {
			this.connector = connector;
			if (isCanceled) {
				connector.disconnect();
			}
		}
	}
}
