/*
 * Shows one button per sub-channel above a program list, taking its data from static fields that
 * the caller sets before starting the screen. Tapping a button swaps the list to that
 * sub-channel's programs and refreshes the unread count in the title. Tapping a program either
 * opens a screen at once (types 6 and 4) or shows the progress dialog and starts a network
 * request. The request's listener parses the reply, hands the model to the next screen through
 * that screen's static field, then starts it. The dialog's Cancel button and the listeners share
 * currentNetListener: cancel marks the listener so a late result is dropped, and a listener that
 * finishes clears the field.
 */
package com.belvolor.stock.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.belvolor.stock.model.epg.M_MultiChannel;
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

/**
 * 显示嵌套节目的界面类
 */
public class MultiChannelActivity extends CustomActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleMid;
	private String titleName;

	private ListView list;
	/**
	 * Button now drawn as selected; onClick swaps backgrounds between it and the tapped button, so
	 * it must start as the first button.
	 */
	private View lastSelectedBotton;
	private ProgramListAdapter progListAdapterdapter;
	/**
	 * Sub-channel whose programs are listed; onClick compares it by reference, and updateTitle
	 * counts its programs.
	 */
	private M_ChannelDetail currentChannel;
	private M_MultiChannel privateDetail;
	private M_Program privateParentProg;
	private final static int DIALOG_downloading = 1;// 下载对话框
	private NetListener currentNetListener;// 当前在处理的网络请求
	
	/**
	 * Handoff fields for the caller, read and set back to null in onCreate.
	 */
	public static M_MultiChannel multiChannel;
	public static M_Program parentProg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The caller hands the data over through these static fields before starting this screen.
		// They are copied and cleared at once so a later launch never reuses them. Both must be
		// non-null, and channels must not be empty. The manifest lets the screen take a turn of the
		// device itself, so it is not re-created without them.
		privateDetail = multiChannel;
		multiChannel = null;
		privateParentProg = parentProg;
		parentProg = null;

		super.onCreate(savedInstanceState);

		// 自定义标题栏
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.multi_channel);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_custom_title);
		titleLeft = (TextView) findViewById(R.id.main_title_left);// title左侧文字
		titleRight = (TextView) findViewById(R.id.main_title_right);// title右侧按钮
		titleMid = (TextView) findViewById(R.id.main_title_mid);

		titleName = privateParentProg.name;
		// currentChannel is still null here, so the counting step in updateTitle throws and is
		// caught, leaving the middle text empty until the next refresh.
		updateTitle();

		// title 控件添加监听器
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The item-click path opens the same screen with type 1 through gotoInputActivity.
				intent.putExtra("type", 2);
				intent.setClass(MultiChannelActivity.this, InputActivity.class);
				startActivity(intent);
			}
		});

		list = (ListView) findViewById(R.id.multi_list);

		LinearLayout icons = (LinearLayout) findViewById(R.id.multi_icons);// 子频道切换按钮
		// 生成子频道切换按钮，并把所有按钮添加到Layout
		for (int i = 0; i < privateDetail.channels.size(); i++) {
			Button botton = new Button(this);
			botton.setTextColor(Color.BLACK);
			botton.setOnClickListener(this);
			// The tag holds the channel object itself, which lets onClick tell sub-channel buttons
			// apart from other views and switch to that channel.
			botton.setTag(privateDetail.channels.get(i));
			botton.setText(privateDetail.channels.get(i).title);
			botton.setFocusable(false);

			if (i == 0) {// 第一个子频道设定为默认选中
				lastSelectedBotton = botton;
				botton.setBackgroundResource(R.drawable.btn_small_selected);
			} else {
				botton.setBackgroundResource(R.drawable.btn_small_default);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Equal weight on wrap-content buttons makes them share the row's spare width evenly.
			params.weight = 1;
			icons.addView(botton, params);
		}

		currentChannel = privateDetail.channels.get(0);
		
		// Created once; onClick only replaces its program list.
		progListAdapterdapter = new ProgramListAdapter(this, LayoutInflater.from(this), currentChannel.programs);
		list.setAdapter(progListAdapterdapter);
		list.setOnItemClickListener(this);
	}

	private String getTitleString() {
		// Holds titleName, which updateTitle writes, and gotoProg passes it on as
		// ProgramActivity's title.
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
	public void onClick(View v) {
		if (v.getTag() instanceof M_ChannelDetail) {
			// Reference equality, so tapping the selected button does nothing.
			if (v.getTag() == currentChannel) {// 同一个子频道，不能处理
				return;
			}
			currentChannel = (M_ChannelDetail) v.getTag();

			try {
				progListAdapterdapter.setProgs(currentChannel.programs);
			} catch (Exception e) {
				// If switching throws, the list is given no programs rather than the previous
				// channel's.
				progListAdapterdapter.setProgs(null);
				e.printStackTrace();
			}

			// Attaching the adapter again makes the list rebuild its rows for the new programs.
			list.setAdapter(progListAdapterdapter);
			updateTitle();

			lastSelectedBotton.setBackgroundResource(R.drawable.btn_small_default);
			lastSelectedBotton = v;
			lastSelectedBotton.setBackgroundResource(R.drawable.btn_small_selected);
		}
	}

	// 下载进度对话框，可取消当前网络请求
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_downloading) {
			ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getText(R.string.main_str_downloading));
			// The back key cannot close it, so Cancel is the only way to stop a request: it
			// cancels the listener first, so a result that arrives later is ignored, then closes
			// the dialog.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setButton(android.app.Dialog.BUTTON_NEGATIVE, getString(R.string.main_btn_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					if (currentNetListener != null) {
						currentNetListener.cancel();
						currentNetListener = null;
					}
					dismissDialog(DIALOG_downloading);
				}
			});
			return mProgressDialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (parent == list) {
			M_Program prog = progListAdapterdapter.getItem(position);
			// Type 6 opens InputActivity, and type 4 parses a raw resource chosen from the url;
			// neither uses the network or the dialog.
			if (prog.type == 6) {
				gotoInputActivity(this, 1);
			} else if (prog.type == 4) {
				// The boolean result is not checked here, so a resource that fails to parse opens
				// nothing and shows no message.
				gotoChannel(getResources().openRawResource(M_EpgMenu.getStaticChannelId(prog.url)), prog);
			} else {
				// Shown before the request is submitted, so the listener's dismissDialog finds it
				// open even if the reply is quick.
				showDialog(DIALOG_downloading);
				if (prog.type == 5) {
					currentNetListener = new GetIndexInfoListener();
					// The tag is set before submitting so that prog is known before any callback
					// can run.
					currentNetListener.setTag(prog);
					TransHandler.submitDataToServer(prog.url, null, (NetRawListener) currentNetListener);
				} else {
					currentNetListener = new GetProgramListener();
					currentNetListener.setTag(prog);
					// Type 2 sends (false, true), type 1 sends (false, false), and every other
					// type sends (true, false) as the two flags.
					if (prog.type == 2) {
						TransHandler.submitDataToServer(prog.url, null, (NetFileListener) currentNetListener, false, true);
					} else if (prog.type == 1) {
						TransHandler.submitDataToServer(prog.url, null, (NetFileListener) currentNetListener, false, false);
					} else {
						TransHandler.submitDataToServer(prog.url, null, (NetFileListener) currentNetListener, true, false);
					}
				}
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private boolean gotoProg(String filePath, M_Program prog) {
		// Cleared first so that null after the parse means failure; the stream is closed in
		// finally even when parsing throws.
		ProgramActivity.model = null;
		InputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			ProgramActivity.model = M_ProgramDetail.parse(XmlParser.getParser(fis));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ChannelActivity.closeQuietly(fis);
		}

		if (ProgramActivity.model == null) {
			return false;
		} else {
			// The program is marked read only when the parse succeeded.
			setProgToReaded(prog);
			Intent in = new Intent();
			in.putExtra("tag_title", getTitleString());
			in.setClass(this, ProgramActivity.class);
			startActivity(in);
			return true;
		}
	}

	private boolean gotoChannel(String filePath, M_Program parent) {
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gotoChannel(is, parent);
	}

	private boolean gotoChannel(InputStream is, M_Program parent) {
		ChannelActivity.channelDetail = null;
		try {
			ChannelActivity.channelDetail = M_ChannelDetail.parse(XmlParser.getParser(is));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ChannelActivity.closeQuietly(is);
		}

		if (ChannelActivity.channelDetail == null) {
			return false;
		} else {
			// Set only on success, so that ChannelActivity has its parent program when it starts.
			ChannelActivity.parentProg = parent;
			Intent in = new Intent();
			in.setClass(this, ChannelActivity.class);
			startActivity(in);
			return true;
		}
	}

	private boolean gotoStatistic(String filePath, M_Program prog) {
		StatisticActivity.model = null;
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
			// The whole file is read into memory, then parsed together with the program's title
			// and url.
			byte[] xmlData = DataHelper.oneFileGet(is);
			StatisticActivity.model = M_StatisticDetail.parse(xmlData, prog.title, prog.url);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ChannelActivity.closeQuietly(is);
		}

		if (StatisticActivity.model == null) {
			return false;
		} else {
			Intent in = new Intent();
			// This screen is titled with the program's own name, whereas gotoProg uses this
			// screen's title.
			in.putExtra("tag_title", prog.name);
			in.setClass(this, StatisticActivity.class);
			startActivity(in);
			return true;
		}
	}

	private void setProgToReaded(M_Program prog) {
		// The flag is set on the object the adapter lists, so invalidateViews shows it; the
		// refresh is posted because this runs from a network callback.
		prog.isReaded = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateTitle();
				list.invalidateViews();
			}
		});
	}

	private synchronized void updateTitle() {
		titleLeft.setText(titleName);

		// 数据异常时不显示统计
		try {
			// For example, 5 programs with 2 read give unReaded 3 and show the unread label with
			// 3, then " / ", then the total label with 5. An empty list or a null channel throws
			// here and falls through to clearing the text.
			int total = currentChannel.programs.size();

			int unReaded = 0;
			for (int i = 0; i < total; i++) {
				if (!currentChannel.programs.get(i).isReaded) {
					unReaded++;
				}
			}
			// The count is shown only when the first program's type is 0 or 7.
			int progType = currentChannel.programs.get(0).type;
			if (progType == 0 || progType == 7) {
				titleMid.setText(new StringBuilder(String.valueOf(getString(R.string.main_title_unreaded))).append(unReaded).append(" / ").append(getString(R.string.main_title_total)).append(total).toString());
				return;
			}
		} catch (Exception e) {

		}
		// 不满足以上条件，则不显示小字
		titleRight.setBackgroundResource(R.drawable.titleright);
		titleMid.setText("");

	}

	/**
	 * Receives the path of a downloaded file; its methods are synchronized so that a cancel from
	 * the UI thread and a result from the network thread do not interleave.
	 */
	private class GetProgramListener implements NetFileListener {
		private DisconnectableConnection connector;
		private M_Program prog;
		private boolean isCanceled;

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
				Log.w("net", "ChannelActivity: program listener[" + this + "] is canceled!");
				// The dialog is not dismissed here because Cancel already dismissed it.
				return;
			} else {
				if (filePath == null) {// 网络错误
					Tools.showToastOnUiThread(MultiChannelActivity.this, getString(R.string.network_error));
				} else {
					boolean isSuccess = true;
					// For a type other than 0, 2 or 1, isSuccess stays true, so nothing opens and
					// the file is kept.
					if (prog.type == 0) {
						isSuccess = gotoProg(filePath, prog);
					} else if (prog.type == 2) {
						isSuccess = gotoStatistic(filePath, prog);
					} else if (prog.type == 1) {
						isSuccess = gotoChannel(filePath, prog);
					}

					if (!isSuccess) {
						// 不是合法的节目内容，提示并删除下载的文件
						Tools.showToastOnUiThread(MultiChannelActivity.this, getString(R.string.network_no_content));
						// A file that fails to parse is deleted.
						FileManager.deleteFile(filePath);
					}
				}

				// Every result that was not cancelled, whether it succeeded or failed, closes the
				// dialog and clears the shared listener.
				dismissDialog(DIALOG_downloading);
				connector = null;
				currentNetListener = null;
			}
		}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		@Override
		public synchronized void onConnectorCreated(DisconnectableConnection connector) {
			this.connector = connector;
			// Covers a cancel that arrives before the connection exists: the new connection is cut
			// at once.
			if (isCanceled) {
				connector.disconnect();
			}
		}

		@Override
		public void setTag(Object obj) {
			prog = (M_Program) obj;
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	private class GetIndexInfoListener implements NetRawListener {
		private DisconnectableConnection connector;
		private M_Program prog;
		private boolean isCanceled;

		@Override
		public synchronized void cancel() {
			isCanceled = true;
			if (connector != null) {
				connector.disconnect();
				connector = null;
			}
		}
		
		@Override
		public void setTag(Object obj) {
			prog = (M_Program) obj;			
		}

		@Override
		public synchronized void onResult(byte[] data) {
			if (isCanceled) {
				Log.w("net", "ChannelActivity: detial data listener[" + this + "] is canceled!");
				return;
			} else {
				// The shared state is cleared before the data is handled, whereas the file
				// listener clears it afterwards.
				connector = null;
				currentNetListener = null;
								
				if (data == null) {
					Tools.showToastOnUiThread(MultiChannelActivity.this, getString(R.string.network_error));
					dismissDialog(DIALOG_downloading);
				} else {
					M_AbstractInfoList model = null;
					
					try {
						// subType 1 parses an index list and 2 a sort list; any other subType
						// leaves model null, which leads to the no-content message.
						if (prog.subType == 1) {
							model = M_IndexInfoList.parse(data, MultiChannelActivity.this);
						} else if (prog.subType == 2) {
							model = M_SortInfoList.parse(data, MultiChannelActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (model == null) {
						Tools.showToastOnUiThread(MultiChannelActivity.this, getString(R.string.network_no_content));
						dismissDialog(DIALOG_downloading);
					} else {
						Class<?> activityClass = null;
						if (prog.subType == 1) {
							// The model reaches the target screen through its static field; the
							// extras carry the title, the url and the subType.
							IndexListActivity.model = model;
							activityClass = IndexListActivity.class;
						} else if (prog.subType == 2) {
							SortListActivity.model = model;
							activityClass = SortListActivity.class;
						}
						
						Intent in = new Intent();
						in.putExtra("tag_title", prog.name);
						in.setClass(MultiChannelActivity.this, activityClass);
						in.putExtra("tag_url", prog.url);
						in.putExtra("tag_type", prog.subType);
						startActivity(in);
						
						dismissDialog(DIALOG_downloading);
					}
				}
			}
		}

		@Override
		public synchronized boolean isCanceled() {
			return isCanceled;
		}

		@Override
		public synchronized void onConnectorCreated(DisconnectableConnection connector) {
			this.connector = connector;
			if (isCanceled) {
				connector.disconnect();
			}
		}

		@Override
		public void setTransportUsedTime(long usedTime) {
			
		}
	}
}
