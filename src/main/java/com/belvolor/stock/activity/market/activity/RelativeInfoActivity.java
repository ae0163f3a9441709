/*
 * Reuses the news info list screen for related info, fetching from the URL passed in the
 * "refreshUrl" extra. The refresh menu item runs an AsyncHttpPost on DefaultThreadPool. On success
 * the response stream is parsed by NewsInfoXmlParser into the inherited mListModel, and a handler
 * message calls fillMailBox.
 */
package com.belvolor.stock.activity.market.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.info.activity.NewsInfoListActivity;
import com.belvolor.stock.activity.net.Access.AsyncHttpPost;
import com.belvolor.stock.activity.net.Access.DefaultThreadPool;
import com.belvolor.stock.activity.net.Access.RequestResultCallBack;
import com.belvolor.stock.activity.xml.NewsInfoXmlParser;

import java.io.InputStream;

public class RelativeInfoActivity extends NewsInfoListActivity {
	/**
	 * Null when the intent has no "refreshUrl" extra; it is used only by the refresh request.
	 */
	String relativeInfoRequestUrl;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message means new data, since onSuccess is the only sender.
			fillMailBox();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		relativeInfoRequestUrl = getIntent().getStringExtra("refreshUrl");
		setMiddleHeaderTitle();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuInflater.inflate(R.menu.refresh_back, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {

		// The alert and remove items both show the same placeholder toast and do nothing else.
		case R.id.set_alert:
			ToastUtil.promptShortTime(RelativeInfoActivity.this, "功能暂时没有完善");
			break;
		case R.id.del_selfchoose:
			ToastUtil.promptShortTime(RelativeInfoActivity.this, "功能暂时没有完善");
			break;

		case R.id.detail_refresh_data:
			downloadingDlg.show();
			AsyncHttpPost infoRefreshRequestPost = new AsyncHttpPost(
					2, relativeInfoRequestUrl, null,
					"utf-8", new RequestResultCallBack() {

						@Override
						public void onSuccess(Object object) {
							try {
								// mListModel is replaced first and the message is sent afterwards,
								// so fillMailBox sees the new list.
								mListModel = NewsInfoXmlParser
										.parserTextListXml((InputStream) object);
								Message msg = handler.obtainMessage();
								msg.sendToTarget();
							} catch (Exception e) {
								showExceptionToast(e);
								return;
							} finally {
								// Together with onFail, this dismisses the dialog on success, on
								// parse failure and on request failure.
								downloadingDlg.dismiss();
							}
						}

						@Override
						public void onFail(Exception exception) {
							downloadingDlg.dismiss();
						}

					});
			DefaultThreadPool.getInstance().execute(infoRefreshRequestPost);
			// The request is added to the inherited request list after it has been submitted to
			// the pool.
			getmRequestList().add(infoRefreshRequestPost);
			break;
		case R.id.detail_back_desktop:
			finish();
			break;
		}
		// Returns true for every item ID, including ones matched by no case.
		return true;
	}
}
