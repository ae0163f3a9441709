/*
 * Lets the user type a stock code or letters on an on-screen keyboard, lists matching stocks from
 * a local table as the text changes, and can run a search on a remote quote server. The launch
 * intent's type extra decides what picking a stock does: open the detail screen, download and open
 * test data, submit an add-to-my-stocks request, or read quote values and hand them to the alert
 * editor. Each network request is driven by a listener kept in currentNetListener, and each new
 * request cancels the one before it. Listener callbacks post UI work back with runOnUiThread.
 * Results reach the list adapter through the shared resultListArray field, and the chosen stock
 * reaches other screens through their static fields.
 */
package com.belvolor.stock.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tools.FileManager;
import com.android.tools.Log;
import com.android.tools.custom.view.CustomInputActionListener;
import com.android.tools.custom.view.CustomInputView;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetFileListener;
import com.android.tools.net.NetListener;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.appwidget.XInStream;
import com.belvolor.stock.activity.custom.CustomActivity;
import com.belvolor.stock.activity.custom.BelvolorApp;
import com.belvolor.stock.model.Config;
import com.belvolor.stock.model.User;
import com.belvolor.stock.model.hangqing.M_Stock;
import com.belvolor.stock.model.hangqing.M_StockHeader;
import com.belvolor.stock.model.hangqing.M_StockHeaderListHolder;
import com.belvolor.stock.model.hangqing.M_StockTable;
import com.belvolor.stock.model.test.M_Test;
import com.belvolor.stock.model.zixun.M_AddMyStockRespond;
import com.belvolor.stock.tools.StockDataTool;
import com.belvolor.stock.tools.Tools;
import com.belvolor.stock.tools.TransDataHelper;
import com.belvolor.stock.tools.XmlParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * One activity serves all four modes, so onItemClick and the single-result path in
 * GetQueryResultlListener both branch on type in the same order. A new mode must be added to the
 * validity check in onCreate, to the title switch, and to both branches.
 */
public class InputActivity extends CustomActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener, CustomInputActionListener {

    /**
     * Intent extra key for one of the TYPE_ values. onCreate closes the activity for any other
     * value, including the -1 it gets when the extra is missing.
     */
    public static final String TAG_queryType = "type";

    public static final int TYPE_test = 1;

    public static final int TYPE_stock = 2;

    public static final int TYPE_addMyStock = 3;

    public static final int TYPE_addAlertStock = 4;

    /**
     * Only a null or empty query is refused. With a value of 1, any single character starts a
     * network search.
     */
    public static final int MIN_QUERY_LENGTH = 1;

    /**
     * Boolean extras that make onCreate search at once with the code stored under STOCK_CODE_1 or
     * STOCK_CODE_2. If both are set, both searches run in order, and the second cancels the
     * first's request.
     */
    public static final String TAG_WIDGET_STOCK_CODE_1 = "stock1";

    public static final String TAG_WIDGET_STOCK_CODE_2 = "stock2";

    public static final String STOCK_CODE_1 = "stockCode1";

    public static final String STOCK_CODE_2 = "stockCode2";

    /**
     * Dialog ids passed to showDialog and handled by onCreateDialog.
     */
    private static final int DIALOG_addFail = 1;

    private static final int DIALOG_notExist = 2;

    private int type;

    private TextView text_inputType;

    private TextView text_resultHint;

    private Button btn_query;

    private EditText editor;

    private CustomInputView keyboard;

    /**
     * Current result rows shared with ResultListAdapter. It is replaced by local matches on every
     * edit and by the server's list when a search returns.
     */
    private ArrayList<M_Stock> resultListArray;

    private ResultListAdapter list_adapter;

    private ListView list_result;

    /**
     * The one in-flight request listener. Each starter cancels and replaces it, and finished
     * listeners clear it, so at most one network result is acted on.
     */
    private NetListener currentNetListener;

    private AlertDialog loadingDialog;

    private AlertDialog inputTooShortDialog;

    /**
     * Text for the add-failure dialog. It must be set before DIALOG_addFail is shown, because
     * onCreateDialog reads it when it builds that dialog.
     */
    private String addRespondMessage;

    /**
     * The stock last passed to addMyStock, reused by the retry button of the add-failure dialog.
     */
    private M_Stock stock;

    /**
     * Number-mode key labels for the custom keyboard. "03" and "04" double as the shortcut inputs
     * checked against SHORT_KEY_03 and SHORT_KEY_04. DEL, BACK, WORD and ACTION are special keys
     * defined by CustomInputView.
     */
    private static final String[] INPUT_NUM = new String[] { "03", "1", "2", "3", "04", "4", "5", "6", "600", "7", "8", "9", "000", "0",
            CustomInputView.DEL, CustomInputView.BACK, "300", "002", CustomInputView.WORD, CustomInputView.ACTION };

    /**
     * Letter-mode key labels. NUM sits where the number layout has WORD.
     */
    private static final String[] INPUT_WORD = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", CustomInputView.DEL, CustomInputView.BACK, "X", "Y", "Z", CustomInputView.NUM,
            CustomInputView.ACTION };

    /**
     * In stock mode, input exactly equal to one of these opens the detail screen for a fixed
     * header instead of searching.
     */
    private static final String SHORT_KEY_03 = "03";

    private static final String SHORT_KEY_04 = "04";

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("InputActivity", type + "");
        setContentView(R.layout.input_layout);

        Intent intent = getIntent();
        // The -1 default lands in the invalid-type branch below.
        type = intent.getIntExtra(TAG_queryType, -1);

        // On an unknown type, nothing else is set up, so no view or listener exists for the rest
        // of the activity.
        if ((type != TYPE_test) && (type != TYPE_stock) && (type != TYPE_addMyStock) && (type != TYPE_addAlertStock)) {
            Toast.makeText(this, R.string.input_type_error, Toast.LENGTH_SHORT).show();
            finish();
        } else {

            text_inputType = (TextView) findViewById(R.id.input_type);

            if (type == TYPE_test) {
                setTitle(getString(R.string.title_input_type_test));
            } else if (type == TYPE_stock) {
                setTitle(getString(R.string.title_input_type_stock));
            } else if (type == TYPE_addMyStock) {
                setTitle(getString(R.string.title_input_type_mystock));
            } else if (type == TYPE_addAlertStock) {
                setTitle(getString(R.string.title_input_type_my_alert));
            }

            text_resultHint = (TextView) findViewById(R.id.input_resault_hint);
            list_adapter = new ResultListAdapter(this);
            list_result = (ListView) findViewById(R.id.input_list);
            list_result.setAdapter(list_adapter);
            list_result.setOnItemClickListener(this);

            editor = (EditText) findViewById(R.id.input_editor);
            editor.addTextChangedListener(this);

            keyboard = (CustomInputView) findViewById(R.id.input_keyboard);
            keyboard.setInputNumberKeys(INPUT_NUM);
            keyboard.setInputWordKeys(INPUT_WORD);
            keyboard.setButtonBackgroundResource(R.drawable.btn_small_default);
            // Ties the keyboard to the editor. Key presses edit its text, which fires
            // afterTextChanged.
            keyboard.setInput(editor, 1);
            keyboard.setActionListener(this);

            btn_query = (Button) findViewById(R.id.input_btn_query);
            btn_query.setOnClickListener(this);
            btn_query.setText("   " + getString(R.string.input_btn_query) + "   ");
            // The query button stays hidden, so searches start from the keyboard action key or
            // from the widget extras.
            btn_query.setVisibility(View.INVISIBLE);

            // These run after every view is wired, because actionWidgetQuery writes to the editor
            // and may show dialogs.
            if (intent.getBooleanExtra(TAG_WIDGET_STOCK_CODE_1, false)) {
                actionWidgetQuery(intent.getStringExtra(STOCK_CODE_1));
            }
            if (intent.getBooleanExtra(TAG_WIDGET_STOCK_CODE_2, false)) {
                actionWidgetQuery(intent.getStringExtra(STOCK_CODE_2));
            }
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == btn_query) {
            actionQuery();
        }
    }

    @Override
    public void keyboardAction() {
        actionQuery();
    }

    @Override
    public void keyboardBack() {
        finish();
    }

    /**
     * Same flow as actionQuery, but the text comes from an intent extra. Writing it into the
     * editor first fires afterTextChanged, so local matches are listed before the server answers.
     */
    private void actionWidgetQuery(String queryText) {
        editor.setText(queryText);
        if (type == TYPE_stock) {
            if (SHORT_KEY_03.equals(queryText)) {
                gotoMinuteLineViewOfShortKey(getString(R.string.input_short_key_03), (byte) 0, 1);
                return;
            } else if (SHORT_KEY_04.equals(queryText)) {
                gotoMinuteLineViewOfShortKey(getString(R.string.input_short_key_04), (byte) 1, 399001);
                return;
            }
        }
        // The extra can be absent, so queryText may be null here. A null or empty value shows the
        // too-short dialog instead of a request.
        if ((queryText != null) && (queryText.length() >= MIN_QUERY_LENGTH)) {

            // Cancelling the earlier listener sets its isCanceled flag, so a late reply from the
            // earlier search is dropped in its onResult.
            if (currentNetListener != null) {
                currentNetListener.cancel();
                currentNetListener = null;
            }

            showLoadingDialog(null, getText(R.string.main_str_downloading));
            currentNetListener = new GetQueryResultlListener();
            // The typed text is put into the URL as is, followed by "|99".
            String url = "http://203.0.113.148:2006/Quote.dll?USER=DEMOUSER?CMD=SEARCH&CODE=" + queryText + "|99";
            // The reply arrives as raw bytes in GetQueryResultlListener.onResult.
            TransHandler.submitDataToServer(url, null, (NetRawListener) currentNetListener);
        } else {
            showInputTooShortDialog();
        }
    }

    /**
     * Reads the editor, handles the stock-mode shortcuts, and otherwise sends a server search. Any
     * pending request is cancelled first.
     */
    private void actionQuery() {
        String queryText = editor.getText().toString();
        if (type == TYPE_stock) {
            if (SHORT_KEY_03.equals(queryText)) {
                gotoMinuteLineViewOfShortKey(getString(R.string.input_short_key_03), (byte) 0, 1);
                return;
            } else if (SHORT_KEY_04.equals(queryText)) {
                gotoMinuteLineViewOfShortKey(getString(R.string.input_short_key_04), (byte) 1, 399001);
                return;
            }
        }
        if ((queryText != null) && (queryText.length() >= MIN_QUERY_LENGTH)) {

            if (currentNetListener != null) {
                currentNetListener.cancel();
                currentNetListener = null;
            }

            showLoadingDialog(null, getText(R.string.main_str_downloading));
            currentNetListener = new GetQueryResultlListener();
            String url = "http://203.0.113.148:2006/Quote.dll?USER=DEMOUSER?CMD=SEARCH&CODE=" + queryText + "|99";
            TransHandler.submitDataToServer(url, null, (NetRawListener) currentNetListener);
        } else {
            showInputTooShortDialog();
        }
    }

    /**
     * Opens the detail screen for a header built from fixed values, with the first constructor
     * argument set to true. StockDetailActivity reads the static header field, so it must be set
     * before startActivity. Any pending search is cancelled so its result cannot open a second
     * screen.
     */
    private void gotoMinuteLineViewOfShortKey(String title, byte market, int code) {
        if (currentNetListener != null) {
            currentNetListener.cancel();
            currentNetListener = null;
        }
        M_StockHeader header = new M_StockHeader(true, title, market, code);

        StockDetailActivity.header = new M_StockHeaderListHolder(header);
        Intent in = new Intent();
        in.setClass(this, StockDetailActivity.class);
        startActivity(in);
    }

    @Override
    public void onItemClick(AdapterView<?> listview, View row, int position, long id) {
        // The stock comes from the row tag set in getView, not from getItem. A row without an
        // M_Stock tag does nothing.
        Object obj = row.getTag();
        if (obj instanceof M_Stock) {
            final M_Stock stock = (M_Stock) obj;

            if (type == TYPE_stock) {
                gotoMinuteLineView(stock);
            } else if (type == TYPE_test) {
                // Test data is fetched only for a stock whose isIndex is not 1 and whose code
                // string passes isHuShenAGu; other stocks get a toast.
                if (stock.isIndex != 1 && StockDataTool.isHuShenAGu(StockDataTool.stockCodeToString(stock.stockCode))) {
                    showLoadingDialog(stock.stockName, getText(R.string.main_str_downloading));
                    gotoTestView(stock);
                } else {
                    Toast.makeText(this, R.string.stock_detail_test_not_support, Toast.LENGTH_SHORT).show();
                }
            } else if (type == TYPE_addMyStock) {
                // The loading dialog stays up until AddMyStockListener handles the server reply.
                showLoadingDialog(stock.stockName, getText(R.string.stock_detail_dialog_submitting));
                addMyStock(stock);
            } else if (type == TYPE_addAlertStock) {
                // readAlertInfor runs on a worker thread and hands the values to
                // MyAlertEditActivity before this activity closes.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // readAlertInfor opens an HTTP connection and blocks, so it runs on this
                        // worker thread. finish is posted to the UI thread only after the values
                        // have been handed over.
                        readAlertInfor(stock);
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }).start();
            }
        }
    }

    private void gotoMinuteLineView(M_Stock stock) {
        if (currentNetListener != null) {
            currentNetListener.cancel();
            currentNetListener = null;
        }
        // An isIndex value of 1 marks the header as an index.
        M_StockHeader header = new M_StockHeader(stock.isIndex == 1, stock.stockName, stock.market, stock.stockCode);

        StockDetailActivity.header = new M_StockHeaderListHolder(header);
        Intent in = new Intent();
        in.setClass(this, StockDetailActivity.class);
        startActivity(in);
    }

    /**
     * Asks for the stock's test data as a downloaded file. The stock is set as the listener's tag
     * so GetTestListener can parse the file with its market, name and code.
     */
    private void gotoTestView(M_Stock stock) {
        if (currentNetListener != null) {
            currentNetListener.cancel();
            currentNetListener = null;
        }

        currentNetListener = new GetTestListener();
        currentNetListener.setTag(stock);
        TransHandler.submitDataToServer(Config.getTestUrl(stock.codeString), null, (NetFileListener) currentNetListener, false, false);
    }

    private void addMyAlert(M_Stock stock) {
    }

    /**
     * Keeps the stock for a retry, then posts the add request. The endpoint and body builder
     * depend on isVistorLogin from CustomActivity. Both bodies carry the code string and the
     * market.
     */
    private void addMyStock(M_Stock stock) {
        this.stock = stock;
        if (currentNetListener != null) {
            currentNetListener.cancel();
            currentNetListener = null;
        }

        currentNetListener = new AddMyStockListener();
        currentNetListener.setTag(stock);

        if (isVistorLogin) {
            TransHandler.submitDataToServer("http://203.0.113.158/wbsc/spi/visitoraddstock.do",
                    TransDataHelper.getAddVistorMyStockData(StockDataTool.stockCodeToString(stock.stockCode), stock.market),
                    (NetRawListener) currentNetListener);
        } else {
            TransHandler.submitDataToServer("http://203.0.113.158/wbsc/spi/addstock.do",
                    TransDataHelper.getAddMyStockData(StockDataTool.stockCodeToString(stock.stockCode), stock.market),
                    (NetRawListener) currentNetListener);
        }
    }

    /**
     * Every edit refilters the local table, and the new list replaces whatever was shown before,
     * even a server result. The hint is hidden for empty input, but the list still shows what
     * getEqualStocks returns for "". Setting the adapter again makes the list read the new count.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String queryText = s.toString();
        resultListArray = M_StockTable.getEqualStocks(queryText);

        if ((queryText != null) && (queryText.length() >= MIN_QUERY_LENGTH)) {
            setListHintVisible(getString(R.string.input_native_resault), resultListArray.size());
        } else {
            setListHintVisible(null, 0);
        }

        list_result.setAdapter(list_adapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing
    }

    /**
     * The size argument is overwritten with the current resultListArray size, so callers must
     * assign the list first. A count below 200 uses the plain wording and a count of 200 or more
     * the "more" wording. For example, 150 local matches give text + left + "150" + right.
     */
    private void setListHintVisible(String text, int size) {

        if (text == null) {
            text_resultHint.setVisibility(View.INVISIBLE);
        } else {
            text_resultHint.setVisibility(View.VISIBLE);

            size = resultListArray == null ? 0 : resultListArray.size();
            if (size < 200) {
                text_resultHint.setText(text + getString(R.string.input_resault_left) + size + getString(R.string.input_resault_right));
            } else {
                text_resultHint.setText(text + getString(R.string.input_resault_left_more) + size
                        + getString(R.string.input_resault_right));
            }
        }
    }

    /**
     * The progress dialog is built once and reused; later calls only change its message. Back
     * cannot close it. The Cancel button cancels the in-flight listener, so that listener's later
     * result is ignored, and then dismisses the dialog.
     */
    private void showLoadingDialog(CharSequence title, CharSequence msg) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage(msg);
            loadingDialog.setCancelable(false);

            loadingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (currentNetListener != null) {
                        currentNetListener.cancel();
                        currentNetListener = null;
                    }
                    loadingDialog.dismiss();
                }
            });
        } else {
            loadingDialog.setMessage(msg);
        }
        loadingDialog.show();
    }

    /**
     * Network callbacks call this off the UI thread, so the dismiss is posted. isShowing is
     * checked on the calling thread.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Built once on first use and shown again on later short inputs.
     */
    private void showInputTooShortDialog() {

        if (inputTooShortDialog == null) {

            inputTooShortDialog = new AlertDialog.Builder(this).setIcon(null).setTitle(R.string.input_query_min_length)
                    .setNegativeButton(R.string.input_btn_iknow, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
        }

        inputTooShortDialog.show();
    }

    /**
     * Receives the raw bytes of a search reply. Its methods are synchronized because cancel runs
     * on the UI thread while the connector and result callbacks come from the network side. The
     * isCanceled flag makes a cancelled search's reply a no-op.
     */
    private class GetQueryResultlListener implements NetRawListener {

        private DisconnectableConnection connector;

        private boolean isCanceled;

        @Override
        public void setTag(Object tag) {

        }

        @Override
        public void setTransportUsedTime(long time) {
            // Do nothing
        }

        @Override
        public synchronized void cancel() {
            isCanceled = true;
            if (connector != null) {
                connector.disconnect();
                connector = null;
            }
        }

        @Override
        public synchronized boolean isCanceled() {
            return isCanceled;
        }

        /**
         * If cancel came before the connection existed, the new connection is dropped at once.
         */
        @Override
        public synchronized void onConnectorCreated(DisconnectableConnection connector) {
            this.connector = connector;
            if (isCanceled) {
                connector.disconnect();
            }
        }

        @Override
        public synchronized void onResult(byte[] data) {
            if (isCanceled) {
                Log.w("net", "InputActivity: net data listener[" + this + "] is canceled!");
                return;
            }
            // A null reply means the request failed: show the network error and close the loading
            // dialog.
            if (data == null) {
                Tools.showNetErrorToast(InputActivity.this);
                dismissLoadingDialog();
                return;
            }

            // The parsed result is handed to resultListArray on the UI thread, where the list is
            // refreshed. The adapter reads this field directly.
            final ArrayList<M_Stock> result = M_StockTable.parseForQuery(data);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    resultListArray = result;
                    int size = 0;
                    if (resultListArray != null) {
                        size = resultListArray.size();
                    }

                    setListHintVisible(getString(R.string.input_net_resault), size);
                    list_result.setAdapter(list_adapter);
                    if (size == 0) {
                        // A null or empty parse result also shows the not-found dialog.
                        showDialog(DIALOG_notExist);
                    }
                }
            });

            // Cleared so the next request does not cancel a listener that has already finished.
            connector = null;
            currentNetListener = null;

            // Exactly one match is treated as if the user tapped it. For example, a stock-mode
            // search with a single hit opens the detail screen directly, while two or more hits
            // only fill the list. In the test and add modes the loading dialog stays up until the
            // follow-up request ends.
            if (result != null && result.size() == 1) {
                if (type == TYPE_stock) {
                    gotoMinuteLineView(result.get(0));
                    dismissLoadingDialog();
                } else if (type == TYPE_test) {
                    if (!StockDataTool.isHuShenAGu(StockDataTool.stockCodeToString(result.get(0).stockCode))) {
                        Tools.showToastOnUiThread(InputActivity.this, getString(R.string.stock_detail_test_not_support));
                        dismissLoadingDialog();
                        return;
                    }
                    gotoTestView(result.get(0));
                } else if (type == TYPE_addMyStock) {
                    addMyStock(result.get(0));
                } else if (type == TYPE_addAlertStock) {
                    // Here readAlertInfor runs on the thread that delivers onResult, not on the UI
                    // thread.
                    readAlertInfor(result.get(0));
                    finish();
                }

            } else {
                dismissLoadingDialog();
            }
        }
    }

    /**
     * Receives the local path of a downloaded test file for the stock given through setTag.
     */
    private class GetTestListener implements NetFileListener {

        private DisconnectableConnection connector;

        private boolean isCanceled;

        private M_Stock stock;

        @Override
        public void setTag(Object tag) {
            stock = (M_Stock) tag;
        }

        @Override
        public synchronized void cancel() {
            isCanceled = true;
            if (connector != null) {
                connector.disconnect();
                connector = null;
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
        public synchronized void onResult(String file) {
            if (isCanceled) {
                Log.w("net", "InputActivity: program listener[" + this + "] is canceled!");
                return;
            }

            // Cleared before handling, so a new request started from the next screen is not
            // affected.
            connector = null;
            currentNetListener = null;

            if (file == null) {
                Tools.showToastOnUiThread(InputActivity.this, getString(R.string.network_error));
                dismissLoadingDialog();
            } else {
                gotoTest(file);
                dismissLoadingDialog();
            }
        }

        /**
         * The static model is cleared first, so a failed parse leaves null instead of an older
         * stock's data. On null, the user gets a toast and the downloaded file is deleted. On
         * success, StockTestActivity reads the static model when it starts.
         */
        private void gotoTest(String file) {
            StockTestActivity.model = null;
            try {
                StockTestActivity.model = M_Test.parse(file, stock.market, stock.stockName, stock.codeString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (StockTestActivity.model == null) {
                Tools.showToastOnUiThread(InputActivity.this, getString(R.string.network_no_content));
                FileManager.deleteFile(file);
            } else {
                Intent in = new Intent();
                in.putExtra("type", 2);
                in.setClass(InputActivity.this, StockTestActivity.class);
                startActivity(in);
            }
        }
    }

    /**
     * Handles the add-my-stock reply: parses the XML into a retcode, maps each known failure code
     * to its own message resource, and on success records the stock locally and tells the caller.
     */
    private class AddMyStockListener implements NetRawListener {

        /**
         * Server return codes compared against retcode. Each one selects its own message resource
         * below.
         */
        static final int RET_SYS_ERR = 589825;

        static final int RET_DB_ERR = 589826;

        static final int RET_PROTOCOL_ERR = 589827;

        static final int RET_COUNT_MAX_LIMIT_ERR = 589828;

        static final int RET_STRING_LEN_LIMIT = 589829;

        static final int RET_NOTFOUND = 589830;

        static final int RET_STOCK_OR_GRPUP_ERROR = 589831;

        static final int RET_STOCK_REPEATED = 589832;

        static final int RET_DEFALUT_STOCK_ERR = 589833;

        static final int RET_NO_STKRANK_ERR = 589834;

        static final int RET_NO_STKSORT = 589835;

        private DisconnectableConnection connector;

        private boolean isCanceled;

        private M_Stock stock;

        @Override
        public void setTag(Object tag) {
            stock = (M_Stock) tag;
        }

        @Override
        public void setTransportUsedTime(long time) {
            // Do nothing
        }

        @Override
        public synchronized void cancel() {
            isCanceled = true;
            if (connector != null) {
                connector.disconnect();
                connector = null;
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
        public synchronized void onResult(byte[] data) {
            // The raw reply is logged before the cancel check, so cancelled replies are logged
            // too.
            Log.d("model", "add my stock respond:\n" + (data == null ? "null" : new String(data)));
            if (isCanceled) {
                Log.w("net", "StockDetailActivity: program listener[" + this + "] is canceled!");
                return;
            }

            // A parse failure leaves addMyResult null and falls into the generic failure message.
            M_AddMyStockRespond addMyResult = null;
            try {
                addMyResult = M_AddMyStockRespond.parse(XmlParser.getParser(data));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The loading dialog is closed for every outcome before a message is chosen.
            dismissLoadingDialog();
            if (addMyResult == null) {
                addRespondMessage = getString(R.string.stock_detail_add_fail);
                setHintDialog(DIALOG_addFail);
            } else if (addMyResult.retcode != 0) {
                if (addMyResult.retcode == RET_SYS_ERR) {
                    addRespondMessage = getString(R.string.stock_detail_add_fail_RET_SYS_ERR);
                } else if (addMyResult.retcode == RET_DB_ERR) {
                    addRespondMessage = getString(R.string.stock_detail_add_fail_RET_DB_ERR);
                } else if (addMyResult.retcode == RET_PROTOCOL_ERR) {
                    addRespondMessage = getString(R.string.stock_detail_add_fail_RET_PROTOCOL_ERR);
                } else if (addMyResult.retcode == RET_COUNT_MAX_LIMIT_ERR) {
                    addRespondMessage = getString(R.string.stock_detail_add_fail_RET_COUNT_MAX_LIMIT_ERR);
                } else if (addMyResult.retcode == RET_STRING_LEN_LIMIT) {
                    addRespondMessage = getString(R.string.stock_detail_add_fail_RET_STRING_LEN_LIMIT);
                } else if (addMyResult.retcode == RET_NOTFOUND) {
                    addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NOTFOUND);
                } else if (addMyResult.retcode == RET_STOCK_OR_GRPUP_ERROR) {
                    addRespondMessage = getString(R.string.stock_detail_add_fail_RET_STOCK_OR_GRPUP_ERROR);
                } else if (addMyResult.retcode == RET_STOCK_REPEATED) {
                    // Both this code and retcode 1 give the stock code followed by the repeated
                    // message. For example, codeString "600000" with retcode 1 shows "600000" plus
                    // that text.
                    addRespondMessage = stock.codeString + getString(R.string.stock_detail_add_fail_RET_STOCK_REPEATED);
                } else if (addMyResult.retcode == RET_DEFALUT_STOCK_ERR) {
                    addRespondMessage = getString(R.string.stock_detail_add_fail_RET_DEFALUT_STOCK_ERR);
                } else if (addMyResult.retcode == RET_NO_STKRANK_ERR) {
                    addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NO_STKRANK_ERR);
                } else if (addMyResult.retcode == RET_NO_STKSORT) {
                    addRespondMessage = getString(R.string.stock_detail_add_fail_RET_NO_STKSORT);
                } else if (addMyResult.retcode == 1) {
                    addRespondMessage = stock.codeString + getString(R.string.stock_detail_add_fail_RET_STOCK_REPEATED);
                } else {
                    addRespondMessage = getString(R.string.stock_detail_add_fail);
                }
                // onCreateDialog builds this dialog from addRespondMessage. Each button calls
                // removeDialog, so the next failure rebuilds the dialog with its new message.
                setHintDialog(DIALOG_addFail);
            } else {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(InputActivity.this, R.string.stock_detail_add_success, Toast.LENGTH_SHORT).show();
                    }
                });
                // On success the stock is added to the local User list and the caller gets result
                // 1111, with the list flagged for refresh. The screen closes only when the list
                // held exactly one stock, as after a single-hit search. With several results the
                // user can keep adding.
                User.addMyStock(StockDataTool.stockCodeToString(stock.stockCode), stock.market + "");
                if (type == TYPE_addMyStock) {
                    setResult(1111);
                    MyStockListActivity.needToRefresh = true;
                    if (resultListArray != null && resultListArray.size() == 1) {
                        finish();
                    }
                }
            }
            connector = null;
            currentNetListener = null;
        }
    }

    /**
     * Reads the outer resultListArray directly instead of holding its own copy. Code that replaces
     * the field sets the adapter again so the list reloads.
     */
    class ResultListAdapter extends BaseAdapter {

        private Context context;

        private LayoutInflater inflater;

        /**
         * Each row gets full width and a fixed height of 30 pixels.
         */
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 30);

        public ResultListAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return (resultListArray != null) ? resultListArray.size() : 0;
        }

        @Override
        public M_Stock getItem(int position) {
            return (resultListArray != null) ? resultListArray.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their layout params and are only refilled below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.input_native_result_row, null);
                convertView.setLayoutParams(params);
            }

            M_Stock stock = getItem(position);
            TextView text1 = (TextView) convertView.findViewById(R.id.input_native_result_row_1);
            TextView text2 = (TextView) convertView.findViewById(R.id.input_native_result_row_2);
            TextView text3 = (TextView) convertView.findViewById(R.id.input_native_result_row_3);

            text1.setText(stock.stockName);
            text2.setText(stock.codeString);

            // Only markets 0 and 1 have a label resource.
            if (stock.market == 0) {
                text3.setText(context.getString(R.string.market_sh));
            } else if (stock.market == 1) {
                text3.setText(context.getString(R.string.market_sz));
            }

            // onItemClick reads this tag to find the tapped stock.
            convertView.setTag(stock);
            return convertView;
        }

    }

    /**
     * The add-failure dialog captures addRespondMessage when it is built. Retry removes it, shows
     * the loading dialog and resubmits the kept stock. The not-found dialog only closes.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DIALOG_addFail) {
            return new AlertDialog.Builder(this).setIcon(null).setMessage(addRespondMessage)
                    .setPositiveButton(R.string.login_to_server_dialog_btn_retry, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            removeDialog(DIALOG_addFail);
                            showLoadingDialog(stock.stockName, getText(R.string.stock_detail_dialog_submitting));
                            addMyStock(stock);
                        }
                    }).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            removeDialog(DIALOG_addFail);
                        }
                    }).create();
        } else if (id == DIALOG_notExist) {
            return new AlertDialog.Builder(this).setIcon(null).setMessage(R.string.input_net_resault_not_exist)
                    .setNegativeButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            removeDialog(DIALOG_notExist);
                        }
                    }).create();
        }

        return super.onCreateDialog(id);
    }

    /**
     * Listener callbacks call this off the UI thread, so showDialog is posted to it.
     */
    private void setHintDialog(final int dialog) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showDialog(dialog);
            }
        });
    }

    /**
     * Makes a blocking HTTP GET for one stock's quote data, reads the first record from the binary
     * reply, and passes the values to MyAlertEditActivity. If the request fails or the status is
     * not 200, the defaults of 0 and null are passed instead.
     */
    private void readAlertInfor(M_Stock stock) {
        int stockMarket = 0;
        int stockCode = 0;
        int isIndex = 0;
        int curPrice = 0;
        int hPrice = 0;
        int fPrice = 0;

        String stockNmae = null;

        URL url = null;
        HttpURLConnection connection = null;
        Log.d("InputActivity:", "stock:market:" + stock.market);
        Log.d("InputActivity:", "stock:market:" + stock.stockCode);
        try {
            // The code part is market, "|", code string, ",". For example, market 1 and codeString
            // "000001" give CODE=1|000001, in the URL.
            url = new URL("http://203.0.113.148:2006/Quote.dll?USER=DEMOUSER?CMD=ZXG&CODE=" + stock.market + "|" + stock.codeString + ",");
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        }

        if (url != null) {
            try {
                // When checkIsCmnet returns false, the request goes to the configured proxy host
                // and port. The original host is sent in the X-Online-Host header, and the path is
                // appended only when getHostAndPath returns one.
                if (!BelvolorApp.checkIsCmnet()) {
                    String hostAndPath[] = Tools.getHostAndPath("http://203.0.113.148:2006/Quote.dll?USER=DEMOUSER?CMD=ZXG&CODE=" + stock.market + "|"
                            + stock.codeString + ",");
                    URL proxyUrl = new URL("http://" + BelvolorApp.proxyHost + ":" + BelvolorApp.proxyPort
                            + (hostAndPath[1] == null ? "" : "/" + hostAndPath[1]));
                    connection = (HttpURLConnection) proxyUrl.openConnection();
                    connection.setRequestProperty("X-Online-Host", hostAndPath[0]);
                } else {
                    connection = (HttpURLConnection) url.openConnection();
                }
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoInput(true);

                connection.connect();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * 将流读成我们想要的数据结构
         */
        try {
            // Only a 200 response is read; any other status keeps the defaults.
            if (connection.getResponseCode() == 200) {
                // The reply starts with a flag byte, a length, a data-type byte and a record
                // count; each is read here only to move past it. The reads that follow must keep
                // the server's field order and widths, because the stream has no field markers.
                XInStream xis = XInStream.create(connection.getInputStream());
                System.out.println("行情数据头char flag:" + xis.read());
                System.out.println("行情数据头int length:" + xis.readUnsignedInt());
                System.out.println("ANS_DATATYPE_ZXG_14:" + xis.read());
                int length = xis.readUnsignedInt();
                System.out.println("数据个数:" + length);
                // only the first record is read
                for (int i = 0; i < 1; i++) {
                    // Fields are read in order: market, signed code, name, index flag, then an
                    // unused int before the current price. Later unused ints and longs are read to
                    // move past them and reach the two prices stored last.
                    stockMarket = xis.read();
                    stockCode = xis.readSignedInt();
                    stockNmae = xis.readName();
                    isIndex = xis.read();
                    xis.readUnsignedInt();
                    curPrice = xis.readUnsignedInt();
                    xis.readUnsignedInt();
                    xis.readUnsignedInt();
                    xis.readLong();
                    xis.readLong();
                    xis.readUnsignedInt();
                    xis.readUnsignedInt();
                    xis.readUnsignedInt();
                    xis.readUnsignedInt();
                    xis.readUnsignedInt();
                    hPrice = xis.readUnsignedInt();
                    fPrice = xis.readUnsignedInt();
                }
                Log.d("inputActivity:", "stockMarket:" + stockMarket);
                Log.d("inputActivity:", "isIndex:" + isIndex);
                Log.d("inputActivity:", "stockCode:" + stockCode);
                Log.d("inputActivity:", "stockNmae:" + stockNmae);
                Log.d("inputActivity:", "curPrice:" + curPrice);
                Log.d("inputActivity:", "hPrice:" + hPrice);
                Log.d("inputActivity:", "fPrice:" + fPrice);

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is closed whether reading succeeded or failed.
            if (connection != null) {
                connection.disconnect();
            }
        }

        // Called even after a failure, so the alert editor always gets a set of values, which may
        // be the defaults.
        MyAlertEditActivity.setStockAlertInfor(isIndex, stockCode, stockMarket, stockNmae, curPrice, hPrice, fPrice);

    }

}
