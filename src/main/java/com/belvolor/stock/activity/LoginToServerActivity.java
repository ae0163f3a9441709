/*
 * Logs the user or visitor in to the server and sends them to the main page, the login page or an
 * update link depending on the reply. onCreate calls login, which posts the login data through
 * TransHandler with a LoginListener. The listener's onResult parses the XML reply, stores account
 * data and either shows a dialog through setHintDialog or builds MainActivity.epg and opens
 * MainActivity. The listener and the optional-update dialog share isShowinAskUpdate and
 * MainActivity.epg under the activity's monitor, so the main page opens only after both have
 * finished. Leaving by any path other than gotoLogin or gotoMainPage ends in quit, which kills the
 * process.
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
import android.widget.TextView;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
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

public class LoginToServerActivity extends Activity implements View.OnClickListener
{
	/**
	 * When true, onDestroy kills the process; gotoLogin and gotoMainPage clear it before finish so
	 * that moving to another screen keeps the app alive.
	 */
	private boolean needToDestroy = true;
	private TextView hintTextView;
	private NetListener currentNetListener;
	/**
	 * Dialog ids passed to showDialog and compared in onCreateDialog, so each must stay distinct.
	 */
	private int DIALOG_outOfDate = 1, DIALOG_accountError = 2, DIALOG_fail = 3, DIALOG_netError = 4;
	private int DIALOG_hasUpdate = 6, DIALOG_havetoUpdate = 7;
	private String updateUrl;
	/**
	 * Set while the optional-update dialog is open; whichever of onResult and the "later" button
	 * finishes second opens the main page.
	 */
	private boolean isShowinAskUpdate;
	/**
	 * Static, so it is shared by every instance: set on create and whenever a dialog is requested,
	 * cleared on destroy.
	 */
	public static boolean hinttingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_to_server);
		hintTextView = (TextView) findViewById(R.id.login_to_server_hint);
		hinttingDialog = true;
		login();
	}

	@Override
	public void onClick(View v)
	{

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Finishing from a dialog's exit button arrives here with the flag still true, so that
		// path ends the process.
		if (needToDestroy)
		{
			quit();
		}
		hinttingDialog = false;
	}

	/**
	 * Static timestamps shared across runs; parseEnd is set only on a successful reply, so after a
	 * failure it keeps an earlier or zero value.
	 */
	private static long startLogin, startParse, loginEnd, parseEnd;

	/**
	 * Example: startLogin 1000, startParse 1800, parseEnd 2100 and loginEnd 2150 give 800 ms
	 * download, 300 ms parse and 1150 ms total.
	 */
	public static String getLoginTimeString()
	{
		return "登录下载时间:" + (startParse - startLogin) + "ms, 解析时间:" + (parseEnd - startParse) + "ms\n登录和下载总共使用时间:" + (loginEnd - startLogin) + "ms\n\n";
	}

	private void login()
	{
		TransHandler.checkApn();
		startLogin = System.currentTimeMillis();
		setHintMessage(R.string.login_to_server_logining);
		currentNetListener = new LoginListener();
		Log.d("LoginToServerActivity", "isVistorLogin:" + CustomActivity.isVistorLogin);
		Log.d("LoginToServerActivity", "isUserLogin:" + CustomActivity.isUserLogin);
		// Intent extras take priority over the static CustomActivity flags; with no extra and both
		// flags true, two requests are sent and share one listener.
		if (getIntent().getBooleanExtra("userLogin", false)) {
			Log.d("LoginToServerActivity", "UserLogin0:");
			TransHandler.submitDataToServer("http://203.0.113.10/wbsc/spi/userlogin.do", TransDataHelper.getUserLoginData(), (NetRawListener) currentNetListener);
		} else if (getIntent().getBooleanExtra("vistorLogin", false)) {
			Log.d("LoginToServerActivity", "VistorLogin0:");
			TransHandler.submitDataToServer("http://203.0.113.10/wbsc/spi/visitorvisit.do", TransDataHelper.getVistorLoginData(), (NetRawListener) currentNetListener);
		} else if (CustomActivity.isVistorLogin || CustomActivity.isUserLogin) {
			if (CustomActivity.isVistorLogin) {
				Log.d("LoginToServerActivity", "VistorLogin1:");
				TransHandler.submitDataToServer("http://203.0.113.10/wbsc/spi/visitorvisit.do", TransDataHelper.getVistorLoginData(), (NetRawListener) currentNetListener);
			}

			if (CustomActivity.isUserLogin) {
				Log.d("LoginToServerActivity", "UserLogin1:");
				TransHandler.submitDataToServer("http://203.0.113.10/wbsc/spi/userlogin.do", TransDataHelper.getUserLoginData(), (NetRawListener) currentNetListener);
			}
		}
	}

	/**
	 * Used by the confirm button of the out-of-date and account-error dialogs to send the user
	 * back to credential entry.
	 */
	private void gotoLogin()
	{
		Intent in = new Intent();
		in.setClass(this, LoginActivity.class);
		startActivity(in);
		needToDestroy = false;
		finish();
	}

	private class LoginListener implements NetRawListener
	{
		@Override
		public void onResult(byte[] data)
		{
			// Set on every reply, including null and empty ones, so the download time also covers
			// failed transfers.
			startParse = System.currentTimeMillis();
			try
			{
				// A null array is shown as a network error and an empty one as a plain failure;
				// both dialogs offer retry or exit.
				if (data == null)
				{
					setHintDialog(DIALOG_netError);
				}
				else
				{
					if (data.length == 0)
					{
						setHintDialog(DIALOG_fail);
					}
					else
					{
						Log.d("model", "Login return:\n" + new String(data));
						M_LoginRespond respond = M_LoginRespond.parse(XmlParser.getParser(data));
						// A retcode of 0 means success; account data is copied and the credentials
						// are saved before any update handling.
						if (respond.retcode == 0)
						{
							User.copyFromLogin(respond);
							Config.savePreference("phoneNumber", Config.phoneNumber);
							Config.savePreference("password", Config.password);
							updateUrl = respond.updateurl;
							// An updatetype of 1 asks but lets the login continue; 2 returns at
							// once, so the menu is never parsed and only update or exit remains.
							if (respond.updatetype == 1)
							{
								setHintDialog(DIALOG_hasUpdate);
								isShowinAskUpdate = true;
							}
							else if (respond.updatetype == 2)
							{
								setHintDialog(DIALOG_havetoUpdate);
								return;
							}
							// Each message replaces the shared M_EpgMenu text only when it is
							// non-empty, so an empty field keeps the earlier value.
							if (respond.altMsg != null && respond.altMsg.length() > 0)
							{
								M_EpgMenu.myAccountString = respond.altMsg;
							}
							if (respond.rfcontent != null && respond.rfcontent.length() > 0)
							{
								M_EpgMenu.recommentString = respond.rfcontent;
							}
							if (respond.alertMsg != null && respond.alertMsg.length() > 0)
							{
								M_EpgMenu.messageString = respond.alertMsg;
							}

							setHintMessage(R.string.login_to_server_downloading);

							parseEnd = System.currentTimeMillis();

							// Cleared before parsing so the "later" button cannot see a stale menu
							// and open the main page early.
							MainActivity.epg = null;
							MainActivity.epg = M_EpgMenu.parse(respond, LoginToServerActivity.this);

							// Go on only if no optional-update question is still open
							synchronized (LoginToServerActivity.this)
							{
								if (!isShowinAskUpdate)
								{
									gotoMainPage();
								}
							}

						}
						else if (respond.retcode == 1)
						{
							setHintDialog(DIALOG_outOfDate);
						}
						else if (respond.retcode == 4)
						{
							setHintDialog(DIALOG_accountError);
						}
						else if (respond.retcode >= 2)
						{
							setHintDialog(DIALOG_accountError);
						}
					}
				}
				currentNetListener = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				setHintDialog(DIALOG_accountError);
			}

			loginEnd = System.currentTimeMillis();
		}

		@Override
		public boolean isCanceled()
		{
			// The transfer is never reported as cancelled, so the reply is handled even after the
			// activity has finished.
			return false;
		}

		@Override
		public void onConnectorCreated(DisconnectableConnection connector)
		{

		}

		@Override
		public void setTag(Object obj)
		{
			
		}
		
		@Override
		public synchronized void cancel()
		{
		
		}
		
		@Override
		public void setTransportUsedTime(long usedTime)
		{
		
		}
	
	}

	private void gotoMainPage()
	{
		Intent in = new Intent();
		in.setClass(this, MainActivity.class);
		startActivity(in);
		currentNetListener = null;
		needToDestroy = false;
		finish();
	}

	/**
	 * onResult may not run on the UI thread, so showDialog is posted there; the flag is raised at
	 * once.
	 */
	private void setHintDialog(final int DialogId)
	{
		hinttingDialog = true;
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showDialog(DialogId);
			}
		});
	}

	/**
	 * Android builds each managed dialog once per id and reuses it, so these listeners stay tied
	 * to this activity instance.
	 */
	protected Dialog onCreateDialog(int id)
	{
		// The retry buttons dismiss the dialog and call login again, which creates a fresh
		// listener and resets startLogin.
		if (id == DIALOG_netError)
		{
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(false).setTitle(R.string.login_to_server_dialog_net_error)
					.setPositiveButton(R.string.login_to_server_dialog_btn_retry, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dismissDialog(DIALOG_netError);
							login();
						}
					}).setNegativeButton(R.string.login_to_server_dialog_btn_exit, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							finish();
						}
					}).create();
		}
		else if (id == DIALOG_outOfDate)
		{
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(false).setTitle(R.string.login_to_server_dialog_outofdate)
					.setPositiveButton(R.string.login_to_server_dialog_btn_confirm, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							gotoLogin();
						}
					}).create();
		}
		else if (id == DIALOG_accountError)
		{
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(false).setTitle(R.string.login_to_server_dialog_accoutnerrer)
					.setPositiveButton(R.string.login_to_server_dialog_btn_confirm, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							gotoLogin();
						}
					}).create();
		}
		else if (id == DIALOG_fail)
		{
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(false).setTitle(R.string.login_to_server_dialog_fail)
					.setPositiveButton(R.string.login_to_server_dialog_btn_retry, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dismissDialog(DIALOG_fail);
							login();
						}
					}).setNegativeButton(R.string.login_to_server_dialog_btn_exit, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							finish();
						}
					}).create();
		}
		else if (id == DIALOG_hasUpdate)
		{
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(false).setTitle(R.string.login_to_server_dialog_has_update)
					.setPositiveButton(R.string.login_to_server_dialog_btn_update_now, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							upDate();
						}
					}).setNegativeButton(R.string.login_to_server_dialog_btn_update_later, new DialogInterface.OnClickListener()
					{
						// If epg is already set, onResult saw the flag and skipped the main page,
						// so it opens here; otherwise clearing the flag lets onResult open it.
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dismissDialog(DIALOG_hasUpdate);
							synchronized (LoginToServerActivity.this)
							{
								if (MainActivity.epg != null)
									gotoMainPage();
								else
									isShowinAskUpdate = false;
							}
						}
					}).create();
		}
		else if (id == DIALOG_havetoUpdate)
		{
			// Mandatory update: the only choices are opening the update URL or killing the
			// process, both of which end the app.
			return new AlertDialog.Builder(this).setIcon(null).setCancelable(false).setTitle(R.string.login_to_server_dialog_haveto_update)
					.setPositiveButton(R.string.login_to_server_dialog_btn_update_now, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							upDate();
						}
					}).setNegativeButton(R.string.login_to_server_dialog_btn_exit, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int whichButton)
						{
							quit();
						}
					}).create();
		}
		return super.onCreateDialog(id);
	}

	private void setHintMessage(final int resid)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				hintTextView.setText(resid);
			}
		});
	}

	// 升级
	private void upDate()
	{
		// updateUrl comes from the last successful reply; after the viewer is started the process
		// is killed.
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(updateUrl));
		startActivity(intent);
		quit();
	}

	private void quit()
	{
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
