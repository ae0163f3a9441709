/*
 * Runs a user login against the server as soon as the screen opens, then routes the user by the
 * reply. The reply is parsed into credentials, login flags and the menu model, and the app then
 * moves on to the main screen, back to the visitor login screen, to an update prompt or to an
 * error dialog. Network results arrive through listener callbacks, which touch the UI only by
 * posting work through runOnUiThread. The optional-update dialog and the login callback share
 * isShowinAskUpdate and MainActivity.epg under a lock on the activity, so only one of them opens
 * the main page.
 */
package com.belvolor.stock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.tools.FileManager;
import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetFileListener;
import com.android.tools.net.NetListener;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.User;
import com.belvolor.stock.model.epg.M_EpgMenu;
import com.belvolor.stock.model.epg.M_LoginRespond;
import com.belvolor.stock.tools.TransDataHelper;
import com.belvolor.stock.tools.XmlParser;

import java.io.FileInputStream;

public class LoginToServerActivityVistor extends Activity implements
		View.OnClickListener {
	private NetListener currentNetListener;

	/**
	 * Stays true unless the activity is leaving for another screen, so closing this screen any
	 * other way, such as the Exit buttons calling finish(), makes onDestroy kill the whole
	 * process.
	 */
	private boolean needToDestroy = true;

	/**
	 * 和服务器交互错误的提示框, ID.
	 */
	private int DIALOG_outOfDate = 1, DIALOG_accountError = 2, DIALOG_fail = 3,
			DIALOG_netError = 4, DIALOG_notice = 5, DIALOG_hasUpdate = 6,
			DIALOG_havetoUpdate = 7;
	
	/**
	 * Raised in onCreate and whenever a dialog is requested, and lowered only in onDestroy, so it
	 * reads true for this screen's whole life.
	 */
	public static boolean hinttingDialog;

	private ProgressBar progressBar;
	private TextView hintTextView;
	private String updateUrl;

	/**
	 * Set while the optional-update prompt is waiting for an answer, which stops the login
	 * callback from leaving for the main page underneath it.
	 */
	private boolean isShowinAskUpdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_to_server);

		progressBar = (ProgressBar) findViewById(R.id.login_to_server_progress);
		hintTextView = (TextView) findViewById(R.id.login_to_server_hint);

		hinttingDialog = true;

		login();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (needToDestroy) {
			quit();
		}
		hinttingDialog = false;
	}

	public void onClick(View v) {
	}

	private void login() {
		startLogin = System.currentTimeMillis();
		setHintMessage(R.string.login_to_server_logining);

		currentNetListener = new LoginListener();
		Log.d("LoginToServerActivity", "isVistorLogin:" + CustomActivity.isVistorLogin);
		Log.d("LoginToServerActivity", "isUserLogin:" + CustomActivity.isUserLogin);
		// The flags are flipped to user mode before the request is sent; the failure, expired and
		// account-error paths flip them back to visitor mode.
		CustomActivity.isUserLogin = true;
		CustomActivity.isVistorLogin = false;
		String url = "http://203.0.113.1/wbsc/spi/userlogin.do";
		TransHandler.submitDataToServer(url, TransDataHelper.getUserLoginData(),
				(NetRawListener) currentNetListener);
	}

	private void gotoLogin() {
		Intent in = new Intent();
		in.setClass(this, LoginActivityVistor.class);
		// Marks the session as a visitor one before switching screens. needToDestroy is cleared so
		// that the finish() call does not kill the process in onDestroy.
		CustomActivity.isUserLogin = false;
		CustomActivity.isVistorLogin = true;
		startActivity(in);
		needToDestroy = false;
		finish();
	}

	private void getEgpDirectly() {
		setHintMessage(R.string.login_to_server_downloading);

		currentNetListener = new DownloadEpgListener();
		String url = "http://203.0.113.2:86/dyj/1_wht/news.xml";
		TransHandler.submitDataToServer(url, null,
				(NetFileListener) currentNetListener, false, false);
	}

	private void gotoMainPage() {
		try {
			// A cache cleanup failure is swallowed so that navigation to the main page still
			// happens.
			FileManager.cleanUnusedCacheFiles();
		} catch (Exception e) {
		}

		Intent in = new Intent();
		in.setClass(this, MainActivity.class);
		startActivity(in);
		currentNetListener = null;
		needToDestroy = false;
		finish();
	}

	/**
	 * Dialogs are posted to the UI thread, so listener callbacks can request them from any thread.
	 */
	private void setHintDialog(final int dialogId) {
		hinttingDialog = true;
		runOnUiThread(new Runnable() {
			public void run() {
				showDialog(dialogId);
			}
		});
	}

	/**
	 * Builds each dialog the first time its id is shown; the Activity keeps it for later
	 * showDialog calls. Retry buttons dismiss their dialog before calling login() again so that
	 * the same id can be shown again if the retry fails.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_netError) {
			AlertDialog errDialog = new AlertDialog.Builder(this).setIcon(null)
					.setCancelable(false).setTitle(
							R.string.login_to_server_dialog_net_error)
					.setPositiveButton(
							R.string.login_to_server_dialog_btn_retry,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(DIALOG_netError);
									login();
								}
							}).setNegativeButton(
							R.string.login_to_server_dialog_btn_exit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							}).create();

			return errDialog;
		} else if (id == DIALOG_outOfDate) {
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(
					false).setTitle(
					R.string.login_to_server_dialog_outofdate).setPositiveButton(
					R.string.login_to_server_dialog_btn_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							// An expired login sends the user back to the visitor login screen
							// instead of offering a retry.
							gotoLogin();
						}
					}).create();
		} else if (id == DIALOG_accountError) {
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(
					false).setTitle(
					R.string.login_to_server_dialog_accoutnerrer).setPositiveButton(
					R.string.login_to_server_dialog_btn_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							gotoLogin();
						}
					}).create();
		} else if (id == DIALOG_fail) {
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(
					false).setTitle(R.string.login_to_server_dialog_fail)
					.setPositiveButton(
							R.string.login_to_server_dialog_btn_retry,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(DIALOG_fail);
									login();
								}
							}).setNegativeButton(
							R.string.login_to_server_dialog_btn_exit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									finish();
								}
							}).create();
		} else if (id == DIALOG_hasUpdate) {
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(
					false).setTitle(R.string.login_to_server_dialog_has_update)
					.setPositiveButton(
							R.string.login_to_server_dialog_btn_update_now,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									upDate();
								}
							}).setNegativeButton(
							R.string.login_to_server_dialog_btn_update_later,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dismissDialog(DIALOG_hasUpdate);
									// Whichever runs last leaves for the main page. If the menu
									// model is already built, "later" opens the main page
									// directly. If it is not, clearing the flag lets the
									// still-running login callback open the main page once its
									// parse finishes.
									synchronized (LoginToServerActivityVistor.this) {
										if (MainActivity.epg != null) {
											gotoMainPage();
										} else {
											isShowinAskUpdate = false;
										}

									}
								}
							}).create();
		} else if (id == DIALOG_havetoUpdate) {
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(
					false).setTitle(
					R.string.login_to_server_dialog_haveto_update)
					.setPositiveButton(
							R.string.login_to_server_dialog_btn_update_now,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									upDate();
								}
							}).setNegativeButton(
							R.string.login_to_server_dialog_btn_exit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Refusing a forced update ends the app outright rather than
									// just closing this screen.
									quit();
								}
							}).create();
		}
		return super.onCreateDialog(id);
	}

	private class DownloadEpgListener implements NetFileListener {
		/**
		 * Parses the downloaded menu file into MainActivity.epg, deletes the file and opens the
		 * main page. Any exception along the way shows the fail dialog instead, and the stream is
		 * closed in finally on both paths.
		 */
		public void onResult(String filePath) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(filePath);
				MainActivity.epg = M_EpgMenu
						.parse(XmlParser.getParser(fis),
								LoginToServerActivityVistor.this);
				FileManager.deleteFile(filePath);
				gotoMainPage();
			} catch (Exception e) {
				e.printStackTrace();
				setHintDialog(DIALOG_fail);
			} finally {
				ChannelActivity.closeQuietly(fis);
			}
		}

		public void onConnectorCreated(DisconnectableConnection connector) {
		}

		public boolean isCanceled() {
			return false;
		}

		public void setTag(Object obj) {
		}

		public void cancel() {
		}
	}

	private class LoginListener implements NetRawListener {

		/**
		 * A null array is treated as a network error and an empty one as a server failure.
		 * Anything else is parsed as a login response and branched on retcode.
		 */
		public void onResult(byte[] data) {
			startParse = System.currentTimeMillis();
			try {
				if (data == null) {
					setHintDialog(DIALOG_netError);
				} else if (data.length == 0) {
					setHintDialog(DIALOG_fail);
				} else {
					Log.d("model", "Login return:\n" + new String(data));
					M_LoginRespond respond = M_LoginRespond.parse(XmlParser
							.getParser(data));
					Log.d("logintoserveractivity:", "respond.retcode:"
							+ respond.retcode);
					// With retcode 0 the saved phone number and password are stored and the user
					// profile is filled. Then updatetype decides: 1 raises the optional prompt but
					// still builds the menu, while 2 shows the forced prompt and returns at once.
					if (respond.retcode == 0) {
						Config.savePreference("phoneNumber",
								Config.phoneNumber);
						Config.savePreference("password",
								Config.password);

						CustomActivity.isVistorLogin = false;
						CustomActivity.isUserLogin = true;
						User.copyFromLogin(respond);
						// Kept so that upDate() can open this address when the user accepts either
						// update prompt.
						updateUrl = respond.updateurl;
						// updatetype==1为可选更新
						// updatetype==2为强制更新
						if (respond.updatetype == 1) {

							// 显示更新对话框
							setHintDialog(DIALOG_hasUpdate);
							isShowinAskUpdate = true;
						} else if (respond.updatetype == 2) {

							setHintDialog(DIALOG_havetoUpdate);
							// This early return also skips clearing currentNetListener and
							// stamping loginEnd.
							return;
						}
						// Each text overrides the menu's static string only when the server sent a
						// non-empty value, so a missing field keeps the earlier value.
						if (respond.altMsg != null && respond.altMsg.length() > 0) {
							M_EpgMenu.myAccountString = respond.altMsg;
						}
						if (respond.rfcontent != null
								&& respond.rfcontent.length() > 0) {
							M_EpgMenu.recommentString = respond.rfcontent;
						}

						if (respond.alertMsg != null
								&& respond.alertMsg.length() > 0) {
							M_EpgMenu.messageString = respond.alertMsg;
						}

						setHintMessage(R.string.login_to_server_downloading);
						parseEnd = System.currentTimeMillis();

						MainActivity.isChannelsChanged = true;
						// Cleared before parsing so the "later" button cannot find a menu left
						// over from an earlier login. If the parse throws, epg stays null and the
						// fail dialog appears.
						MainActivity.epg = null;

						try {
							MainActivity.epg = M_EpgMenu.parse(respond,
									LoginToServerActivityVistor.this);
						} catch (Exception e) {
							e.printStackTrace();
							setHintDialog(DIALOG_fail);
							return;
						}

						synchronized (LoginToServerActivityVistor.this) {
							if (!isShowinAskUpdate) {
								gotoMainPage();
							}
						}

					} else if (respond.retcode == 1) {
						CustomActivity.isUserLogin = false;
						CustomActivity.isVistorLogin = true;
						setHintDialog(DIALOG_outOfDate);
					} else if (respond.retcode == 4) {
						setHintDialog(DIALOG_accountError);
					} else if (respond.retcode >= 2) {
						CustomActivity.isUserLogin = false;
						CustomActivity.isVistorLogin = true;
						setHintDialog(DIALOG_accountError);
					}
				}
				currentNetListener = null;
			} catch (Exception e) {
				e.printStackTrace();

				CustomActivity.isUserLogin = false;
				CustomActivity.isVistorLogin = true;
				setHintDialog(DIALOG_fail);
			}
			loginEnd = System.currentTimeMillis();
		}

		public boolean isCanceled() {
			return false;
		}

		public void onConnectorCreated(DisconnectableConnection connector) {
		}

		public void setTag(Object obj) {
		}

		public synchronized void cancel() {
		}

		public void setTransportUsedTime(long usedTime) {
		}
	} // class LoginListener

	private static long startLogin;
	private static long parseEnd;
	private static long loginEnd;
	private static long startParse;

	/** 加载数据时间 */
	public static String getLoginTimeString() {
		return "登录下载时间:" + (startParse - startLogin) + "ms, " + "解析时间:"
				+ (parseEnd - startParse) + "ms\n" + "登录和下载总共使用时间:"
				+ (loginEnd - startLogin) + "ms\n\n";
	}

	private void setHintMessage(final int resid) {
		runOnUiThread(new Runnable() {
			public void run() {
				hintTextView.setText(resid);
			}
		});
	}

	/**
	 * Opens updateUrl with a VIEW intent and then kills the process, so the app does not keep
	 * running on the old version.
	 */
	private void upDate() {
		Intent intent = new Intent("android.intent.action.VIEW", Uri
				.parse(updateUrl));
		startActivity(intent);
		quit();
	}

	private void quit() {
		// Killing its own process ends every activity of the app at once, not only this one.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
