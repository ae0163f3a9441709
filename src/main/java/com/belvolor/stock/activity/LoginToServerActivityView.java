/*
 * Signs the stored user in on a server, turns the login reply into the main menu data and then
 * closes itself so the next screen can show. onCreate starts login(), and LoginListener.onResult
 * handles the reply: it saves credentials, sets the shared login flags on CustomActivity, parses
 * MainActivity.epg and either finishes or shows an update or error dialog. The dialogs are built
 * in onCreateDialog; their buttons retry login(), return to the login screen, open the update URL
 * or end the app. Leaving through any path other than gotoLogin or gotoMainPage kills the whole
 * process in onDestroy.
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

public class LoginToServerActivityView extends Activity implements View.OnClickListener {
    /**
     * Stays true unless the screen is leaving through gotoLogin or gotoMainPage; onDestroy reads
     * it to decide whether to kill the process.
     */
    private boolean needToDestroy = true;
    private NetListener currentNetListener;
    private ProgressBar progressBar;
    private TextView hintTextView;
    /**
     * Set true when the screen is created and each time a dialog is requested, and set false in
     * onDestroy.
     */
    public static boolean hinttingDialog = false;

    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog; each must be distinct or one
     * id would build the wrong dialog.
     */
    private int DIALOG_outOfDate = 1;
    private int DIALOG_accountError = 2;
    private int DIALOG_fail = 3;
    private int DIALOG_netError = 4;
    private int DIALOG_notice = 5;
    private int DIALOG_hasUpdate = 6;
    private int DIALOG_havetoUpdate = 7;

    /**
     * Taken from the login reply and opened by upDate().
     */
    private String updateUrl;
    /**
     * True while the optional-update dialog is waiting for an answer; it stops the login callback
     * from leaving for the main page. Reads and writes are guarded by the activity's lock.
     */
    private boolean isShowinAskUpdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_to_server);
        progressBar = (ProgressBar) this.findViewById(R.id.login_to_server_progress);
        hintTextView = (TextView) this.findViewById(R.id.login_to_server_hint);
        // Login starts at once, so the screen is only a progress view and has no input of its own.
        hinttingDialog = true;
        login();
    }

    // timing of login, download and parse
    private static long startLogin;
    /**
     * All four timestamps are static and start at zero, so the timing text reports 0 ms before any
     * login has finished.
     */
    private static long startParse;
    private static long parseEnd;
    private static long loginEnd;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exit buttons call finish(), which reaches this point with the flag still true, so
        // choosing exit ends the whole process and not just this screen.
        if (needToDestroy) {
            this.quit();
        }
        hinttingDialog = false;
    }

    /**
     * Each figure is the difference between two timestamps. For example, startLogin 1000,
     * startParse 1800, parseEnd 1950 and loginEnd 2000 give 800 ms to log in and download, 150 ms
     * to parse and 1000 ms in total.
     */
    public static String getLoginTimeString() {
        return "登录下载时间:" + (startParse - startLogin) + "ms, 解析时间:"
                + (parseEnd - startParse) + "ms\n登录和下载总共使用时间:" + (loginEnd - startLogin)
                + "ms\n\n";
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Called from onCreate and again by the retry buttons. Each call replaces currentNetListener,
     * so the newest request owns the callback.
     */
    private void login() {
        startLogin = System.currentTimeMillis();
        setHintMessage(R.string.login_to_server_logining);
        currentNetListener = new LoginListener();

        Log.d("LoginToServerActivity", "isVistorLogin:" + CustomActivity.isVistorLogin);
        Log.d("LoginToServerActivity", "isUserLogin:" + CustomActivity.isUserLogin);

        // The flags are set to a signed-in user before the request; the reply handler sets them
        // back to visitor on most failure codes.
        CustomActivity.isUserLogin = true;
        CustomActivity.isVistorLogin = false;

        TransHandler.submitDataToServer("http://203.0.113.1/wbsc/spi/userlogin.do",
                TransDataHelper.getUserLoginData(), (NetRawListener) currentNetListener);

    }

    /**
     * Marks the session as a visitor and clears needToDestroy, so finishing returns to the
     * previous screen instead of killing the process.
     */
    private void gotoLogin() {
        CustomActivity.isUserLogin = false;
        CustomActivity.isVistorLogin = true;
        needToDestroy = false;
        finish();
    }

    /**
     * Sends no request body and passes the reply to DownloadEpgListener as a file path.
     */
    private void getEgpDirectly() {
        this.setHintMessage(R.string.login_to_server_downloading);
        currentNetListener = new DownloadEpgListener();
        TransHandler.submitDataToServer("http://203.0.113.2:86/app/news.xml", null,
                (NetFileListener) currentNetListener, false, false);
    }

    /**
     * Cache cleanup errors are swallowed so that a cleanup problem cannot keep the user off the
     * main page.
     */
    private void gotoMainPage() {
        try
        {
            com.android.tools.FileManager.cleanUnusedCacheFiles();
        }catch(Exception e)
        {
            // cache cleanup failures are ignored
        }
        currentNetListener = null;
        needToDestroy = false;
        finish();
    }

    /**
     * 显示对话框
     *
     * @param dialogId 对话框的Id
     */
    private void setHintDialog(final int dialogId) {
        // runOnUiThread posts the call when it is made off the UI thread and runs it at once
        // otherwise, so the network callback can request dialogs.
        hinttingDialog = true;
        runOnUiThread(new Runnable() {
            public void run() {
                showDialog(dialogId);
            }
        });
    }

    /**
     * 当前界面不再处理网络时间, 将获取到的数据处理后初始化EPG.
     *
     */
    private class DownloadEpgListener implements NetFileListener {

        @Override
        public void onResult(String filePath) {
            FileInputStream fis = null;
            try {

                // Reads the downloaded file, parses it into the menu and deletes the file only
                // after parsing succeeds; a failed parse leaves the file in place and shows the
                // retry dialog.
                fis = new FileInputStream(filePath);
                MainActivity.epg = M_EpgMenu.parse(
                        XmlParser.getParser(fis),
                        LoginToServerActivityView.this);
                FileManager.deleteFile(filePath);
                gotoMainPage();
            } catch (Exception e) {
                e.printStackTrace();
                setHintDialog(DIALOG_fail);
            } finally {
                // Reached on every path, including when the stream is still null because opening
                // the file threw.
                ChannelActivity.closeQuietly(fis);
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        public void onConnectorCreated(DisconnectableConnection connection) {
        }

        @Override
        public void setTag(Object tag) {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }
    }

    /**
     * 当前界面负责登录前的网络逻辑.
     *
     */
    private class LoginListener implements NetRawListener {

        @Override
        public void onResult(byte[] result) {
            // Marks the end of the network phase for getLoginTimeString.
            startParse = System.currentTimeMillis();
            try {
                // Null and empty replies are kept apart: null shows the network-error dialog and
                // an empty array shows the general failure dialog, and both offer a retry.
                if (result == null) {
                    setHintDialog(DIALOG_netError);
                } else {
                    if (result.length == 0) {
                        setHintDialog(DIALOG_fail);
                    } else {
                        Log.d("model", "Login return:\n" + new String(result));
                        M_LoginRespond respond = M_LoginRespond.parse(XmlParser
                                .getParser(result));

                        Log.d("logintoserveractivity:", "respond.retcode:" + respond.retcode);

                        // Return code 0 is success: credentials are stored and the user data is
                        // copied from the reply before any update prompt appears.
                        if (respond.retcode == 0) {
                            Config.savePreference("phoneNumber", Config.phoneNumber);
                            Config.savePreference("password", Config.password);
                            CustomActivity.isVistorLogin = false;
                            CustomActivity.isUserLogin = true;
                            User.copyFromLogin(respond);
                            updateUrl = respond.updateurl;
                            // Update type 1 asks but lets login go on underneath; type 2 stops
                            // here, so no menu is built and only the update and exit buttons
                            // remain.
                            if (respond.updatetype == 1) {
                                setHintDialog(DIALOG_hasUpdate);
                                isShowinAskUpdate = true;
                            } else if (respond.updatetype == 2) {
                                setHintDialog(DIALOG_havetoUpdate);
                                return;
                            }
                            // Each message replaces the stored text only when the reply has a
                            // non-empty value, so an empty field keeps the earlier text.
                            if (respond.altMsg != null && respond.altMsg.length() > 0) {
                                M_EpgMenu.myAccountString = respond.altMsg;
                            }
                            if (respond.rfcontent != null && respond.rfcontent.length() > 0) {
                                M_EpgMenu.recommentString = respond.rfcontent;
                            }
                            if (respond.alertMsg != null && respond.alertMsg.length() > 0) {
                                M_EpgMenu.messageString = respond.alertMsg;
                            }
                            setHintMessage(R.string.login_to_server_downloading);

                            parseEnd = System.currentTimeMillis();
                            MainActivity.isChannelsChanged = true;
                            // Cleared before parsing so that the 'later' button's null check
                            // reflects this login and not a menu left from an earlier one.
                            MainActivity.epg = null;
                            try {
                                MainActivity.epg = M_EpgMenu.parse(
                                        respond, LoginToServerActivityView.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                                setHintDialog(DIALOG_fail);
                                return;
                            }
                            // Shares the activity's lock with the 'later' button. If the button
                            // runs first and the menu is still null, it clears the flag and this
                            // block leaves. If it runs after the menu is set, the button leaves
                            // and this block sees the flag still true and does nothing, so the
                            // page is finished once.
                            synchronized (LoginToServerActivityView.this) {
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
                }
                currentNetListener = null;
            } catch (Exception e) {
                e.printStackTrace();
                CustomActivity.isUserLogin = false;
                CustomActivity.isVistorLogin = true;
                setHintDialog(DIALOG_accountError);
            }
            loginEnd = System.currentTimeMillis();
        }

        @Override
        public synchronized void cancel() {
        }

        @Override
        public void onConnectorCreated(DisconnectableConnection connection) {
        }

        @Override
        public void setTag(Object tag) {

        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void setTransportUsedTime(long usedTime) {
        }

    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // Activity caches managed dialogs by id, so the retry buttons dismiss theirs first to let
        // the same id be shown again if the retry fails too.
        if (id == DIALOG_netError) {
            AlertDialog d = new AlertDialog.Builder(this).setIcon(null).setCancelable(false)
                    .setTitle(R.string.login_to_server_dialog_net_error)
                    .setPositiveButton(R.string.login_to_server_dialog_btn_retry, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dismissDialog(DIALOG_netError);
                            login();
                        }
                    }).setNegativeButton(R.string.login_to_server_dialog_btn_exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // quit
                            finish();
                        }
                    }).create();
            return d;
        } else if (id == DIALOG_outOfDate) {
            AlertDialog d = new AlertDialog.Builder(this).setIcon(null).setCancelable(false)
                    .setTitle(R.string.login_to_server_dialog_outofdate)
                    .setPositiveButton(R.string.login_to_server_dialog_btn_confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            gotoLogin();
                        }
                    }).create();
            return d;
        } else if (id == DIALOG_accountError) {
            AlertDialog d = new AlertDialog.Builder(this).setIcon(null).setCancelable(false)
                    .setTitle(R.string.login_to_server_dialog_accoutnerrer)
                    .setPositiveButton(R.string.login_to_server_dialog_btn_confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    gotoLogin();
                                }
                            }).create();
            return d;
        } else if (id == DIALOG_fail) {
            AlertDialog d = new AlertDialog.Builder(this).setIcon(null).setCancelable(false)
                    .setTitle(R.string.login_to_server_dialog_fail)
                    .setPositiveButton(R.string.login_to_server_dialog_btn_retry, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dismissDialog(DIALOG_fail);
                            login();
                        }
                    }).setNegativeButton(R.string.login_to_server_dialog_btn_exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // quit
                            finish();
                        }
                    }).create();
            return d;
        } else if (id == DIALOG_hasUpdate) {
            AlertDialog d = new AlertDialog.Builder(this).setIcon(null).setCancelable(false)
                    .setTitle(R.string.login_to_server_dialog_has_update)
                    .setPositiveButton(R.string.login_to_server_dialog_btn_update_now,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    upDate();
                                }
                            }).setNegativeButton(R.string.login_to_server_dialog_btn_update_later, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // If login has already built the menu, this leaves for the main page
                            // now. Otherwise it clears the flag so the login callback leaves once
                            // parsing ends.
                            dismissDialog(DIALOG_hasUpdate);
                            synchronized (LoginToServerActivityView.this) {
                                if (MainActivity.epg != null) {
                                    gotoMainPage();
                                } else {
                                    isShowinAskUpdate = false;
                                }
                            }
                        }
                    }).create();
            return d;
        } else if (id == DIALOG_havetoUpdate) {
            AlertDialog d = new AlertDialog.Builder(this).setIcon(null).setCancelable(false)
                    .setTitle(R.string.login_to_server_dialog_haveto_update)
                    .setPositiveButton(R.string.login_to_server_dialog_btn_update_now,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    upDate();
                                }
                            }).setNegativeButton(R.string.login_to_server_dialog_btn_exit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Refusing a required update ends the process at once.
                            quit();
                        }
                    }).create();
            return d;
        } else {
            return super.onCreateDialog(id);
        }
    }

    private void setHintMessage(final int resid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because login() and the reply handler call this too.
                hintTextView.setText(resid);
            }
        });
    }

    /**
     * Hands the update URL to whatever app handles ACTION_VIEW for it, then kills this process.
     */
    private void upDate() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
        startActivity(intent);
        quit();
    }

    /**
     * Kills the whole app process, not only this activity, so any other activities in the process
     * end as well.
     */
    private void quit() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
