/*
 * Shows the programs of one channel as a list and opens the matching screen when an item is
 * tapped. The caller passes the data in the static fields channelDetail and parentProg, and
 * onCreate copies them into private fields. A tap on an item opens another screen, reads a bundled
 * raw resource, or downloads through TransHandler. Three listener classes take the download
 * results and send them to a program, statistic, index/sort or nested channel screen, or refresh
 * this list in place. While a download runs, currentNetListener holds the active listener so the
 * progress dialog's cancel button can stop it.
 */
package com.belvolor.stock.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tools.FileManager;
import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetFileListener;
import com.android.tools.net.NetListener;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.epg.M_ChannelDetail;
import com.belvolor.stock.model.epg.M_EpgMenu;
import com.belvolor.stock.model.epg.M_Program;
import com.belvolor.stock.model.epg.M_ProgramDetail;
import com.belvolor.stock.model.hangqing.M_AbstractInfoList;
import com.belvolor.stock.model.hangqing.M_IndexInfoList;
import com.belvolor.stock.model.hangqing.M_SortInfoList;
import com.belvolor.stock.model.zixun.DataHelper;
import com.belvolor.stock.model.zixun.M_StatisticDetail;
import com.belvolor.stock.tools.Tools;
import com.belvolor.stock.tools.XmlParser;
import com.belvolor.stock.view.adapter.ProgramListAdapter;

import java.io.FileInputStream;
import java.io.InputStream;

public class ChannelActivity extends CustomActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {
	/**
	 * Dialog id passed to showDialog and dismissDialog. onCreateDialog builds the progress dialog
	 * for it.
	 */
	private static final int DIALOG_downloading = 1;

	private String titleName;
	private TextView titleLeft, titleMid, titleRight;
	/**
	 * Set just before each download is submitted. It is cleared by the listener when the result
	 * arrives, or by the dialog's cancel button.
	 */
	private NetListener currentNetListener;

	/**
	 * Hand-off slot that gotoChannel fills just before it starts a new ChannelActivity. onCreate
	 * takes the value and clears the slot.
	 */
	public static M_ChannelDetail channelDetail; // 数据倒入变量
	/**
	 * Program whose channel is being opened. Its name becomes the title, and its type and url
	 * drive refresh().
	 */
	public static M_Program parentProg;
	private M_Program privateParentProg;
	private M_ChannelDetail privateDetail; // 当前列表数据

	// 显示的控件
	private ProgramListAdapter progListAdapterdapter;

	private ListView list;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The hand-off fields are copied and cleared before anything else so a later launch cannot
		// see stale data. onCreate needs both to be set: the title lookup and the adapter read
		// them without a null check.
		privateDetail = channelDetail;
		channelDetail = null;

		privateParentProg = parentProg;
		parentProg = null;
		super.onCreate(savedInstanceState);

		// 需要标题样式需要在setContentView之前调用requestWindowFeature(
		// Window.FEATURE_CUSTOM_TITLE)
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// 设置界面大小及相关 setContentView
		list = new ListView(this);
		setContentView(list);

		// The custom title layout is applied only after setContentView. The title TextViews below
		// exist only once this has run.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.main_custom_title);
		titleLeft = ((TextView) findViewById(R.id.main_title_left));
		titleRight = ((TextView) findViewById(R.id.main_title_right));
		titleMid = (TextView) findViewById(R.id.main_title_mid);
		titleName = privateParentProg.name;
		updateTitle();
		// The right title button opens InputActivity with extra type 2.
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("type", 2);
				intent.setClass(ChannelActivity.this, InputActivity.class);
				startActivity(intent);
			}
		});

		progListAdapterdapter = new ProgramListAdapter(this, LayoutInflater
				.from(this), privateDetail.programs);
		list.setAdapter(progListAdapterdapter);
		list.setOnItemClickListener(this);
	}

	/**
	 * Returns the left title text, which is titleName as set by updateTitle. gotoProg passes it on
	 * as ProgramActivity's title.
	 */
	private String getTitleString() {
		return titleLeft.getText().toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
		case DIALOG_downloading:
			ProgressDialog mProgressDialog = new ProgressDialog(ChannelActivity.this);
			mProgressDialog.setMessage(getText(R.string.main_str_downloading));
			mProgressDialog.setCancelable(false);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (currentNetListener != null) {
						currentNetListener.cancel();
						currentNetListener = null;
					}
					dismissDialog(DIALOG_downloading);
				}
			};
			mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getString(R.string.main_btn_cancel), listener);
			dialog = mProgressDialog;
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (parent == list) {
			M_Program prog = progListAdapterdapter.getItem(position);
			if (prog.type == 6) {
				gotoInputActivity(this, 1);
			} else if (prog.type == 4) {
				// Maps the program url to a raw resource id, which is then opened as the channel
				// source.
				int id2 = M_EpgMenu.getStaticChannelId(prog.url);
				gotoChannel(getResources().openRawResource(id2), prog);
			} else {
				// The dialog is shown before the request goes out so the listener's dismissDialog
				// always has a dialog to close.
				showDialog(DIALOG_downloading);
				if (prog.type == 5) {
					currentNetListener = new GetIndexInfoListener();
					// The tag has to be set before submission because the listener reads prog when
					// the result arrives.
					currentNetListener.setTag(prog);
					TransHandler.submitDataToServer(prog.url, null,
							(NetRawListener) currentNetListener);
				} else {
					currentNetListener = new GetProgramListener();
					currentNetListener.setTag(prog);
					if (prog.type == 2) {
						TransHandler.submitDataToServer(prog.url, null,
								(NetFileListener) currentNetListener, false,
								true);
					} else if (prog.type == 1) {
						TransHandler.submitDataToServer(prog.url, null,
								(NetFileListener) currentNetListener, false,
								false);
					} else {
						TransHandler.submitDataToServer(prog.url, null,
								(NetFileListener) currentNetListener, true,
								false);
					}
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View item, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Accepts null. A failure while closing is only printed, so cleanup in finally blocks never
	 * throws.
	 */
	static void closeQuietly(InputStream is) {
		if (is == null)
			return;
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ProgramActivity.model is reset first so a failed parse can't leave an earlier model behind.
	 * A null model, whether from the parser or from a caught exception, gives false. On success
	 * the program is marked read and ProgramActivity starts with the current title.
	 */
	private boolean gotoProg(String filePath, M_Program prog) {
		ProgramActivity.model = null;
		InputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			ProgramActivity.model = M_ProgramDetail
					.parse(XmlParser.getParser(fis));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
		boolean result;
		if (ProgramActivity.model == null) {
			result = false;
		} else {
			setProgToReaded(prog);
			Intent in = new Intent();
			in.putExtra("tag_title", getTitleString());
			in.setClass(ChannelActivity.this, ProgramActivity.class);
			startActivity(in);
			result = true;
		}
		return result;
	}

	/**
	 * A failure to open the file is only logged, and the null stream is passed on. Any exception
	 * from parsing it is caught in the stream overload and gives false.
	 */
	private boolean gotoChannel(String filePath, M_Program parent) {
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gotoChannel(is, parent);
	}

	/**
	 * Parses into the static channelDetail and sets parentProg, then starts another
	 * ChannelActivity, whose onCreate consumes both. This is how channels nest inside channels.
	 * The stream is closed whether or not parsing succeeds.
	 */
	private boolean gotoChannel(InputStream is, M_Program parent) {
		channelDetail = null;
		try {
			channelDetail = M_ChannelDetail
					.parse(XmlParser.getParser(is));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		boolean result;
		if (channelDetail == null) {
			result = false;
		} else {
			parentProg = parent;
			Intent in = new Intent();
			in.setClass(ChannelActivity.this, ChannelActivity.class);
			startActivity(in);
			result = true;
		}
		return result;
	}

	/**
	 * Reads the whole file into bytes and parses them together with the program's title and url.
	 * It returns false when no model results, and otherwise starts StatisticActivity titled with
	 * prog.name.
	 */
	private boolean gotoStatistic(String filePath, M_Program prog) {
		StatisticActivity.model = null;
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			byte[] bytes = DataHelper.oneFileGet(is);
			StatisticActivity.model = M_StatisticDetail.parse(bytes,
					prog.title, prog.url);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		boolean result;
		if (StatisticActivity.model == null) {
			result = false;
		} else {
			Intent in = new Intent();
			in.putExtra("tag_title", prog.name);
			in.setClass(ChannelActivity.this, StatisticActivity.class);
			startActivity(in);
			result = true;
		}
		return result;
	}

	/**
	 * Can be called from a listener callback, so the title and list redraw are posted with
	 * runOnUiThread. The flag is set first so the posted updateTitle counts this program as read.
	 */
	private void setProgToReaded(M_Program prog) {
		prog.isReaded = true;
		runOnUiThread(new Runnable() {
			public void run() {
				updateTitle();
				list.invalidateViews();
			}
		});
	}

	/**
	 * Only a channel whose parent program has type 1 can refresh. It downloads the parent url
	 * again with the (false,true) pair and handles the result in RefreshListener.
	 */
	@Override
	public void refresh() {
		if (privateParentProg.type != 1)
			return;
		showDialog(DIALOG_downloading);
		currentNetListener = new RefreshListener();
		currentNetListener.setTag(privateParentProg);
		TransHandler.submitDataToServer(privateParentProg.url, null,
				(NetFileListener) currentNetListener, false, true);
	}

	/**
	 * Uses the static channelDetail as a scratch slot. The posted runnable reads it later and
	 * clears it once done. If setProgs throws, the list is emptied and privateDetail keeps the old
	 * data.
	 */
	public boolean refreshCannel(String filePath) {
		channelDetail = null;
		InputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			channelDetail = M_ChannelDetail
					.parse(XmlParser.getParser(fis));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
		boolean result;
		if (channelDetail == null) {
			result = false;
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						progListAdapterdapter
								.setProgs(channelDetail.programs);
						privateDetail = channelDetail;
					} catch (Exception e) {
						progListAdapterdapter.setProgs(null);
						e.printStackTrace();
					}
					// Scrolls back to the top because the whole program list was replaced.
					list.setSelection(0);
					progListAdapterdapter.notifyDataSetChanged();
					updateTitle();
					channelDetail = null;
				}
			});
			result = true;
		}
		return result;
	}

	/**
	 * Counts the unread programs. Counts are shown only when the first program has type 0 or 7.
	 * For example, 10 programs with 3 read give 7 followed by " / " and 10. An empty list or a
	 * null privateDetail throws inside the try, and the middle text is cleared.
	 */
	private synchronized void updateTitle() {
		titleLeft.setText(titleName);
		try {
			int total = privateDetail.programs.size();
			int unReaded = 0;
			for (int i = 0; i < total; i++) {
				if (!privateDetail.programs.get(i).isReaded) {
					unReaded++;
				}
			}
			int progType = privateDetail.programs.get(0).type;
			if (progType == 0
					|| progType == 7) {
				titleMid.setText(new StringBuilder().append(
						getString(R.string.main_title_unreaded)).append(
						unReaded).append(" / ").append(
						getString(R.string.main_title_total)).append(total)
						.toString());
				titleRight.setBackgroundResource(R.drawable.titleright);
			} else {
				titleRight.setBackgroundResource(R.drawable.titleright);
				titleMid.setText("");
			}
		} catch (Exception e) {
			titleRight.setBackgroundResource(R.drawable.titleright);
			titleMid.setText("");
		}
	}

	/**
	 * Handles type 5 downloads as raw bytes. subType 1 parses to M_IndexInfoList and opens
	 * IndexListActivity. subType 2 parses to M_SortInfoList and opens SortListActivity. Any other
	 * subType leaves the model null and shows the no-content toast.
	 */
	private class GetIndexInfoListener implements NetRawListener {
		private M_Program prog;
		private boolean isCanceled;
		private DisconnectableConnection connector;

		@Override
		public synchronized void cancel() {
			isCanceled = true;
			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}

		@Override
		public void setTag(Object prog) {
			this.prog = (M_Program) prog;
		}

		@Override
		public synchronized void onResult(byte[] data) {
			// After cancel nothing is touched, because the cancel button has already dismissed the
			// dialog.
			if (isCanceled) {
				Log.w("net", "ChannelActivity: detial data listener[" + this
						+ "] is canceled!");
				return;
			}

			connector = null;
			currentNetListener = null;
			if (data == null) {
				Tools.showToastOnUiThread(ChannelActivity.this,
						getString(R.string.network_error));
				dismissDialog(DIALOG_downloading);
			} else {
				M_AbstractInfoList model = null;
				try {
					if (prog.subType == 1) {
						model = M_IndexInfoList.parse(data,
								ChannelActivity.this);
					} else if (prog.subType == 2) {
						model = M_SortInfoList
								.parse(data, ChannelActivity.this);
					} else if (prog.subType == 3) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (model == null) {
					Tools.showToastOnUiThread(ChannelActivity.this,
							getString(R.string.network_no_content));
					dismissDialog(DIALOG_downloading);
				} else {
					// A model is non-null only for subType 1 or 2, so c is always set by the time
					// this branch runs.
					Class<?> c = null;
					if (prog.subType == 1) {
						IndexListActivity.model = model;
						c = IndexListActivity.class;
					} else if (prog.subType == 2) {
						SortListActivity.model = model;
						c = SortListActivity.class;
					} else if (prog.subType == 3) {
					}
					Intent in = new Intent();
					in.putExtra("tag_title", prog.name);
					in.setClass(ChannelActivity.this, c);
					in.putExtra("tag_url", prog.url);
					in.putExtra("tag_type", prog.subType);
					startActivity(in);
					dismissDialog(DIALOG_downloading);
				}
			}
		}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		/**
		 * Covers a cancel that arrives before the connection exists: the new connector is
		 * disconnected at once.
		 */
		@Override
		public synchronized void onConnectorCreated(
				DisconnectableConnection connector) {
			this.connector = connector;
			if (isCanceled)
				connector.disconnect();
		}

		@Override
		public void setTransportUsedTime(long usedTime) {
		}
	}

	/**
	 * Handles file downloads. Type 0 opens a program, type 2 a statistic page, and type 1 a nested
	 * channel. Any other type counts as success without opening anything. When opening fails, a
	 * toast is shown and the downloaded file is deleted.
	 */
	private class GetProgramListener implements NetFileListener {
		private M_Program prog;
		private boolean isCanceled;
		private DisconnectableConnection connector;

		@Override
		public synchronized void cancel() {
			isCanceled = true;
			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}

		@Override
		public synchronized void onResult(String filePath) {
			if (isCanceled) {
				Log.w("net", "ChannelActivity: program listener[" + this
						+ "] is canceled!");
				return;
			}

			if (filePath == null) {
				Tools.showToastOnUiThread(ChannelActivity.this,
						getString(R.string.network_error));
			} else {
				boolean isSuccess = true;
				if (prog.type == 0) {
					isSuccess = gotoProg(filePath, prog);
				} else if (prog.type == 2) {
					isSuccess = gotoStatistic(filePath, prog);
				} else if (prog.type == 1) {
					isSuccess = gotoChannel(filePath, prog);
				}
				if (!isSuccess) {
					Tools.showToastOnUiThread(ChannelActivity.this,
							getString(R.string.network_no_content));
					FileManager.deleteFile(filePath);
				}
			}
			// Runs for both the error and the success path, then clears the listener state so the
			// next tap starts fresh.
			dismissDialog(DIALOG_downloading);
			connector = null;
			currentNetListener = null;
		}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		@Override
		public synchronized void onConnectorCreated(
				DisconnectableConnection connector) {
			this.connector = connector;
			if (isCanceled)
				connector.disconnect();
		}

		@Override
		public void setTag(Object obj) {
			this.prog = (M_Program) obj;
		}
	}

	/**
	 * Used by refresh(). It works like GetProgramListener, but a type 1 result replaces this
	 * activity's own list through refreshCannel instead of opening a new screen. Other types are
	 * treated as success with no change.
	 */
	private class RefreshListener implements NetFileListener {
		private M_Program prog;
		private boolean isCanceled;
		private DisconnectableConnection connector;

		@Override
		public synchronized void cancel() {
			isCanceled = true;
			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}

		@Override
		public synchronized void onResult(String filePath) {
			if (isCanceled) {
				Log.w("net", "ChannelActivity: program listener[" + this
						+ "] is canceled!");
				return;
			}

			if (filePath == null) {
				Tools.showToastOnUiThread(ChannelActivity.this,
						getString(R.string.network_error));
			} else {
				boolean isSuccess = true;
				if (prog.type == 1) {
					isSuccess = refreshCannel(filePath);
				}
				if (!isSuccess) {
					Tools.showToastOnUiThread(ChannelActivity.this,
							getString(R.string.network_no_content));
					FileManager.deleteFile(filePath);
				}
			}
			dismissDialog(DIALOG_downloading);
			connector = null;
			currentNetListener = null;
		}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		@Override
		public synchronized void onConnectorCreated(
				DisconnectableConnection connector) {
			this.connector = connector;
			if (isCanceled)
				connector.disconnect();
		}

		@Override
		public void setTag(Object obj) {
			this.prog = (M_Program) obj;
		}
	}
}
