/*
 * Searches users by name and lists the hits with their names and avatars. onCreate wires the views
 * and creates an ImageLoader whose data-change callback refreshes the adapter. It starts with an
 * empty records list and the no-record pane shown, registers SearchCallback for search command
 * 804, and attaches a text watcher and an item click listener. requestSearch sends command 803
 * with the typed text. SearchAdapter reads the shared records list directly, so a change to that
 * list appears only after notifyDataSetChanged.
 */
package com.torsalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.util.AccountStore;
import com.torsalio.util.ImageLoader;
import com.torsalio.widget.FaceImageView;

import java.util.ArrayList;

public class ActivityGeniusSearch extends BaseActivity implements ImageLoader.DataChangeListener {

    static final String TAG12 = ActivityGeniusSearch.class.getSimpleName();

    private ListView resultList = null;

    ArrayList<SearchRecord> records = null;

    SearchAdapter adapter = null;

    LinearLayout recordHits = null;
    LinearLayout noRecordPane = null;
    LinearLayout recordClearPane = null;

    AccountStore appState = null;

    private ImageLoader dataLoader = null;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_genius_search);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("搜索股神");
        initViews();

        // The activity is both the context and the listener, so each finished avatar load calls
        // onDataChanged and redraws the list.
        dataLoader = new ImageLoader(this, this);

        recordHits = (LinearLayout) findViewById(R.id.recordHits);
        noRecordPane = (LinearLayout) findViewById(R.id.noRecordPane);
        recordClearPane = (LinearLayout) findViewById(R.id.recordClearPane);
        EditText editText = (EditText) findViewById(R.id.search_context);
        Button clearBtn = (Button) findViewById(R.id.clear_button);

        resultList = (ListView) findViewById(R.id.search_result);

        appState = ((App) getApplication()).getAccountStore();

        records = new ArrayList<SearchRecord>();
        adapter = new SearchAdapter(this);
        resultList.setAdapter(adapter);

        // The list was created just above, so at startup this branch always shows the empty pane.
        if (records.size() == 0) {
            noRecordPane.setVisibility(View.VISIBLE);
        } else {
            noRecordPane.setVisibility(View.GONE);
        }

        clearBtn.setOnClickListener(new ClearClickListener(this));
        // Registers SearchCallback for command 804 on the search service as the screen opens,
        // before the text watcher and click listener are attached.
        sendRequestWithCallback(AppConfig.ServiceCode.SVC_SEARCH, 804, new SearchCallback(this));
        editText.addTextChangedListener(new SearchTextWatcher(this));
        resultList.setOnItemClickListener(new SearchItemClickListener(this));
    }

    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public void initViews() {
        RelativeLayout t_searchLayout = (RelativeLayout) findViewById(R.id.titleSearchBtn);
        t_searchLayout.setVisibility(View.GONE);

    }

    public class SearchAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public SearchAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the SearchRecord, so callers must index records to
            // get the item.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when Android passes one back, and no holder is kept, so the views
            // are looked up and the face loader, text and image are rebound on every call.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.layout_genius_search_item, null);
            }

            TextView txt = (TextView) convertView.findViewById(R.id.left_text);
            FaceImageView icon = (FaceImageView) convertView.findViewById(R.id.user_icon);
            icon.setFaceLoader(dataLoader);

            SearchRecord record = records.get(position);

            // A null entry leaves a reused row showing whatever it held before.
            if (null != record) {
                txt.setText(record.name);
                icon.setFacePath(record.facePath);
            }
            return convertView;
        }
    }

    /**
     * Holds one search hit: its id, its display name and the avatar path handed to FaceImageView.
     */
    public static class SearchRecord {
        public int id;
        public String name;
        public String facePath;
    }

    final void requestSearch(String searchAt) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceId = AppConfig.ServiceCode.SVC_SEARCH;
        request.message = sendSyncRequest(AppConfig.ServiceCode.SVC_SEARCH, 803);
        // Sends field 54 as 0 alongside the UTF-8 search text in field 80001.
        request.message.addUInt32(54, 0);
        request.message.addUtf8(80001, searchAt);
        sendRequestWithListener(request);
    }
}
