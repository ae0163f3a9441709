/*
 * Runs a login request when the screen opens, then routes the user by the server's reply. login
 * submits the account data with a LoginListener. Its onResult parses the reply and stores account
 * state in static fields of Config, CustomActivity, User, M_EpgMenu and MainActivity. It then
 * either moves on to MainActivity or raises one of the numbered dialogs through setHintDialog.
 * onCreateDialog builds those dialogs, whose buttons retry login, return to
 * UserCenterChangeAccount, open an update link or end the process. needToDestroy decides whether
 * onDestroy kills the process, and only gotoLogin and gotoMainPage clear it.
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

public class UserCenterChangeAccountLoginFaild extends Activity implements View.OnClickListener
{

	/**
	 * Timestamps from currentTimeMillis that mark login start, parse start, parse end and login
	 * end. They are static so getLoginTimeString can read them without an instance.
	 */
	private static long startLogin;
	private static long startParse;
	private static long parseEnd;
	private static long loginEnd;
	private ProgressBar progressBar;
	private TextView hintTextView;
	/**
	 * Set from a successful login reply and opened by upDate.
	 */
	private String updateUrl;
	/**
	 * True while the optional-update dialog is waiting. It is guarded by this activity's monitor
	 * so the listener and the dialog button agree on which of them opens MainActivity.
	 */
	private boolean isShowinAskUpdate;
	/**
	 * Set true on create and whenever a dialog is requested, and false on destroy; it is static so
	 * other classes can read it.
	 */
	public static boolean hinttingDialog = false;
	
	/**
	 * While true, onDestroy kills the whole process. gotoLogin and gotoMainPage clear it so that
	 * leaving for another screen does not.
	 */
	private boolean needToDestroy = true;
	/**
	 * Holds the listener of the request in flight; it is set to null once a login reply is handled
	 * or the main page opens.
	 */
	private NetListener currentNetListener;

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog, so each must stay distinct.
	 */
	private int DIALOG_outOfDate = 1;
	private int DIALOG_accountError = 2;
	private int DIALOG_fail = 3;
	private int DIALOG_netError = 4;
	private int DIALOG_notice = 5;
	private int DIALOG_hasUpdate = 6;
	private int DIALOG_havetoUpdate = 7;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_to_server);
		progressBar = (ProgressBar)findViewById(R.id.login_to_server_progress);
		hintTextView = (TextView)findViewById(R.id.login_to_server_hint);
		hinttingDialog = true;
		// Login starts at once, so the hint view must already be bound for setHintMessage.
		login();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Exiting from a dialog goes through finish, which reaches here with the flag still true
		// and so ends the process.
		if (needToDestroy)
		{
			quit();
		}
		hinttingDialog = false;
	}
	public void onClick(View v)
	{
	}
	/**
	 * Formats three durations from the static timestamps. For example, startLogin 1000, startParse
	 * 1300, parseEnd 1500 and loginEnd 1600 give 300 ms download, 200 ms parse and 600 ms total.
	 */
	public static String getLoginTimeString()
	{
		return new StringBuffer().append("登录下载时间:")
				.append(startParse - startLogin).append("ms, 解析时间:")
				.append(parseEnd - startParse).append("ms\n")
				.append("登录和下载总共使用时间:").append(loginEnd - startLogin)
				.append("ms\n\n").toString();
	}
	/**
	 * Receives the raw login reply. The cancel and tag hooks do nothing, so the request cannot be
	 * cancelled through this listener.
	 */
	private class LoginListener implements NetRawListener
	{
		public void onResult(byte[] data)
		{
			// Taken before any check, so the download time covers failed replies too.
			startParse = System.currentTimeMillis();
			try
			{
				// A null array is treated as a network error with a retry, and an empty one as a
				// failed login.
				if (data == null)
				{
					setHintDialog(DIALOG_netError);
				}
				else if (data.length == 0)
				{
					setHintDialog(DIALOG_fail);
				}
				else
				{
					Log.d("model", "Login return:\n" + new String(data));
					M_LoginRespond respond = M_LoginRespond.parse(XmlParser
							.getParser(data));
					Log.d("logintoserveractivity:","respond.retcode:" + respond.retcode);
					// retcode 0 is success and 1 shows the out-of-date dialog. 4 and any other
					// value above 1 show the account error, and a negative value matches no branch
					// and shows nothing.
					if (respond.retcode == 0)
					{
						// The credentials used for this login are persisted only after the server
						// accepts them.
						Config.savePreference("phoneNumber", Config.phoneNumber);
						Config.savePreference("password", Config.password);
						CustomActivity.isVistorLogin = false; 
						CustomActivity.isUserLogin = true;
						User.copyFromLogin(respond);
						
						updateUrl = respond.updateurl;
						// updatetype 1 offers an optional update and still loads data, while 2
						// forces the update and stops here.
						if (respond.updatetype == 1)
						{
							setHintDialog(DIALOG_hasUpdate);
							// Set after the dialog is posted to the UI thread. The later-button
							// handler reads it under the same monitor used below.
							isShowinAskUpdate = true;
						}
						else if (respond.updatetype == 2)
						{
							
							setHintDialog(DIALOG_havetoUpdate);
							// Returning here also skips clearing currentNetListener and recording
							// loginEnd.
							return;
						}
						// Each message overwrites its M_EpgMenu static only when the reply carries
						// non-empty text, so an earlier value survives an empty field.
						if((respond.altMsg != null)&&(respond.altMsg.length() > 0))
						{	
						M_EpgMenu.myAccountString = respond.altMsg;
						}
						if((respond.rfcontent != null)&&(respond.rfcontent.length() > 0))
						{
						M_EpgMenu.recommentString = respond.rfcontent;
						}
						if((respond.alertMsg != null)&&(respond.alertMsg.length() > 0))
						{	
						
						M_EpgMenu.messageString = respond.alertMsg;
						}
						
						setHintMessage(R.string.login_to_server_downloading);
						parseEnd = System.currentTimeMillis();
						MainActivity.isChannelsChanged = true;
						// Cleared before parsing so the later-update button sees null while the
						// menu is still being built, and leaves navigation to this listener.
						MainActivity.epg = null;
						MainActivity.epg = M_EpgMenu.parse(respond, UserCenterChangeAccountLoginFaild.this);
						
						// An open optional-update dialog decides when to leave this page
						synchronized (UserCenterChangeAccountLoginFaild.this)
						{
							// If the optional-update dialog is still open, its later button opens
							// the main page instead; otherwise navigation happens here.
							if (!isShowinAskUpdate)
							{
								gotoMainPage();
							}
						}
					}
					else if (respond.retcode == 1)
					{
						// These two checks leave the flags unchanged when only one is set. When
						// both are set, the first block clears isVistorLogin, so user login wins.
						// The same pair recurs in the other branches, in login and in gotoLogin.
						if(CustomActivity.isUserLogin)
						{
							CustomActivity.isUserLogin = true;
							CustomActivity.isVistorLogin = false;
						}
						
						if(CustomActivity.isVistorLogin)
						{
							CustomActivity.isUserLogin = false;
							CustomActivity.isVistorLogin = true;	
						}
						setHintDialog(DIALOG_outOfDate);
					}
					else if (respond.retcode == 4)
					{
						setHintDialog(DIALOG_accountError);
					}
					else if (respond.retcode > 1)
					{
						if(CustomActivity.isUserLogin)
						{
							CustomActivity.isUserLogin = true;
							CustomActivity.isVistorLogin = false;
						}
						
						if(CustomActivity.isVistorLogin)
						{
							CustomActivity.isUserLogin = false;
							CustomActivity.isVistorLogin = true;	
						}
						setHintDialog(DIALOG_accountError);
					}
				}
				// Skipped by the forced-update return and by exceptions.
				currentNetListener = null;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Any parse or processing failure ends in the account error dialog, which leads
				// back to the account screen.
				if(CustomActivity.isUserLogin)
				{
					CustomActivity.isUserLogin = true;
					CustomActivity.isVistorLogin = false;
				}
				
				if(CustomActivity.isVistorLogin)
				{
					CustomActivity.isUserLogin = false;
					CustomActivity.isVistorLogin = true;	
				}
				setHintDialog(DIALOG_accountError);
			}
			// Runs after the catch too, so total time is recorded for errors but not for the
			// forced-update return.
			loginEnd = System.currentTimeMillis();
		}
		public boolean isCanceled()
		{
			return false;
		}
		public synchronized void cancel()
		{
			
		}
		public void setTransportUsedTime(long time)
		{
		}
		public void onConnectorCreated(DisconnectableConnection connector) {
		}
		@Override
		public void setTag(Object tag) {
			
		}
	}
	/**
	 * Receives a downloaded menu file path, parses it into MainActivity.epg and opens the main
	 * page.
	 */
	private class DownloadEpgListener implements NetFileListener
	{
		public void onResult(String file)
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(file);
				MainActivity.epg = M_EpgMenu.parse(XmlParser.getParser(fis), UserCenterChangeAccountLoginFaild.this);
				// The file is deleted only after a successful parse. On failure it stays, and the
				// fail dialog offers a retry that repeats login rather than this download.
				FileManager.deleteFile(file);
				gotoMainPage();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				setHintDialog(DIALOG_fail);
			}
			finally
			{
				// Closes the stream on every path; fis is still null if opening the file failed.
				ChannelActivity.closeQuietly(fis);
			}
		}
		public boolean isCanceled()
		{
			return false;
		}
		public void cancel()
		{
			
		}
		public void onConnectorCreated(DisconnectableConnection connector) {
			
		}
		@Override
		public void setTag(Object tag) {
			
		}
	}
	/**
	 * Records the start time, shows the logging-in hint and posts the user login data with a fresh
	 * LoginListener. The retry buttons call this again after dismissing their dialog.
	 */
	private void login()
	{
		startLogin = System.currentTimeMillis();
		setHintMessage(R.string.login_to_server_logining);
		currentNetListener = new LoginListener();
		Log.d("LoginToServerActivity","isVistorLogin:"+CustomActivity.isVistorLogin);
		Log.d("LoginToServerActivity","isUserLogin:"+CustomActivity.isUserLogin);
		if(CustomActivity.isUserLogin)
		{
			CustomActivity.isUserLogin = true;
			CustomActivity.isVistorLogin = false;
		}
		
		if(CustomActivity.isVistorLogin)
		{
			CustomActivity.isUserLogin = false;
			CustomActivity.isVistorLogin = true;	
		}
		TransHandler.submitDataToServer("http://203.0.113.10/wbsc/spi/userlogin.do", TransDataHelper.getUserLoginData(),
				(NetRawListener)currentNetListener);
	}
	/**
	 * Opens UserCenterChangeAccount and finishes this screen without killing the process.
	 */
	private void gotoLogin()
	{
		Intent in = new Intent();
		in.setClass(UserCenterChangeAccountLoginFaild.this, UserCenterChangeAccount.class);
		Log.d("USERcenterChangeAcc", "CustomActivity.isUserLogin:"+CustomActivity.isUserLogin);
		Log.d("USERcenterChangeAcc", "CustomActivity.isVistorLogin:"+CustomActivity.isVistorLogin);
		if(CustomActivity.isUserLogin)
		{
			CustomActivity.isUserLogin = true;
			CustomActivity.isVistorLogin = false;
		}
		
		if(CustomActivity.isVistorLogin)
		{
			CustomActivity.isUserLogin = false;
			CustomActivity.isVistorLogin = true;	
		}
		
		startActivity(in);
		// Must be cleared before finish so onDestroy skips quit.
		needToDestroy = false;
		finish();
		return;
	}
	/**
	 * Downloads the menu file from a fixed address without logging in and hands it to
	 * DownloadEpgListener.
	 */
	private void getEgpDirectly()
	{
		setHintMessage(R.string.login_to_server_downloading);
		currentNetListener = new DownloadEpgListener();
		TransHandler.submitDataToServer("http://203.0.113.11:86/dyj/1_wht/news.xml", null, 
				(NetFileListener)currentNetListener, false, false);
	}
	/**
	 * Cache cleanup failures are ignored so they never block opening MainActivity.
	 */
	private void gotoMainPage()
	{
		try
		{
			FileManager.cleanUnusedCacheFiles();
		}
		catch (Exception e)
		{
			
		}
		Intent in = new Intent();
		in.setClass(UserCenterChangeAccountLoginFaild.this, MainActivity.class);
		startActivity(in);
		currentNetListener = null;
		// Cleared before finish so onDestroy does not kill the process after the main page has
		// started.
		needToDestroy = false;
		finish();
	}
	/**
	 * Posts showDialog to the UI thread, so the listener callbacks can call it from any thread.
	 */
	private void setHintDialog(final int dialogId)
	{	
		hinttingDialog = true;
		runOnUiThread(new Runnable(){
			public void run()
			{
				showDialog(dialogId);				
			}
		});
	}
	/**
	 * Builds each dialog as non-cancelable, so the back key cannot dismiss it and one of its
	 * buttons must be chosen. Unknown ids fall back to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id){
		
		Dialog dialog = null;
		if (id == DIALOG_netError)
		{
		return new AlertDialog.Builder(UserCenterChangeAccountLoginFaild.this).setIcon(null).setCancelable(false)
				.setTitle(R.string.login_to_server_dialog_net_error)
				.setPositiveButton(R.string.login_to_server_dialog_btn_retry,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// Dismissed before retrying, since showDialog reuses the created
								// dialog and the next failure shows it again.
								UserCenterChangeAccountLoginFaild.this.dismissDialog(DIALOG_netError);
								login();
							}
						})
				.setNegativeButton(R.string.login_to_server_dialog_btn_exit,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton)
							{
								// finish leaves needToDestroy true, so onDestroy then ends the
								// process.
								UserCenterChangeAccountLoginFaild.this.finish();
							}
						})
				.create();
		}
		else if (id == DIALOG_outOfDate)
		{
			return new AlertDialog.Builder(UserCenterChangeAccountLoginFaild.this).setIcon(null).setCancelable(false)
					.setTitle(R.string.login_to_server_dialog_outofdate)
					.setPositiveButton(R.string.login_to_server_dialog_btn_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton)
								{
									gotoLogin();
								}
							})
					.create();
		}
		else if (id == DIALOG_accountError)
		{
			return new AlertDialog.Builder(UserCenterChangeAccountLoginFaild.this).setIcon(null).setCancelable(false)
					.setTitle(R.string.login_to_server_dialog_accoutnerrer)
					.setPositiveButton(R.string.login_to_server_dialog_btn_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton)
								{
									gotoLogin();
								}
							})
					.create();
		}
		else if (id == DIALOG_fail)
		{
			return new AlertDialog.Builder(UserCenterChangeAccountLoginFaild.this).setIcon(null).setCancelable(false)
					.setTitle(R.string.login_to_server_dialog_fail)
					.setPositiveButton(R.string.login_to_server_dialog_btn_retry,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton)
								{
									UserCenterChangeAccountLoginFaild.this.dismissDialog(DIALOG_fail);
									login();
								}
							})
					.setNegativeButton(R.string.login_to_server_dialog_btn_exit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton)
								{
									UserCenterChangeAccountLoginFaild.this.finish();
								}
							})
					.create();
		}
		else if (id == DIALOG_hasUpdate)
		{
			return new AlertDialog.Builder(UserCenterChangeAccountLoginFaild.this).setIcon(null).setCancelable(false)
					.setTitle(R.string.login_to_server_dialog_has_update)
					.setPositiveButton(R.string.login_to_server_dialog_btn_update_now,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton)
								{
									upDate();
								}
							})
					.setNegativeButton(R.string.login_to_server_dialog_btn_update_later,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton)
								{
									dismissDialog(DIALOG_hasUpdate);
									// Uses the same monitor as the listener. If the menu is
									// already parsed, the listener has skipped navigation, so it
									// happens here; otherwise clearing the flag lets the listener
									// navigate when parsing ends.
									synchronized (UserCenterChangeAccountLoginFaild.this)
									{
										if (MainActivity.epg != null)
										{
											gotoMainPage();
										}
										else
										{
											isShowinAskUpdate = false;
										}
									}
								}
							})
					.create();
		}
		else if (id == DIALOG_havetoUpdate)
		{
			return new AlertDialog.Builder(UserCenterChangeAccountLoginFaild.this).setIcon(null).setCancelable(false)
					.setTitle(R.string.login_to_server_dialog_haveto_update)
					.setPositiveButton(R.string.login_to_server_dialog_btn_update_now,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton)
								{
									upDate();
								}
							})
					.setNegativeButton(R.string.login_to_server_dialog_btn_exit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton)
								{
									// Exiting a forced update ends the process directly.
									quit();
								}
							})
					.create();
		}
		
		else
		{
		dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	/**
	 * Posts the text change to the UI thread so background callbacks can update the hint.
	 */
	private void setHintMessage(final int resid)
	{
		runOnUiThread(new Runnable(){
			public void run()
			{
				hintTextView.setText(resid);
				
			}
		});
	}
	private void upDate()
	{
		// Opens the update link with whatever app handles ACTION_VIEW, then ends this process.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
		startActivity(intent);
		quit();
	}
	private void quit()
	{
		// Terminates the whole application process
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
