/*
 * Searches the security list for typed text and lets the user manage favourites from the results.
 * onCreate loads the favourite keys into addedStocks and fills records with recently viewed
 * securities. It then attaches the text watcher and item-click listener and sends service request
 * 5038. searchSecurities returns a capped list of SearchHit entries, each recording which field
 * matched and where. SearchAdapter draws records, highlighting the matched substring over the
 * current keyword's length and choosing the add/added icon from addedStocks.
 */
package com.torsalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.net.MessageDispatcher.ServiceRequest;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseSecurityActivity;
import com.torsalio.model.Model.SecurityInfo;
import com.torsalio.util.AccountStore;
import com.torsalio.util.AccountStore.AccountEntry;
import com.torsalio.util.Constants;
import com.torsalio.util.Constants.DataType;
import com.torsalio.util.Constants.SecurityKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Queue;

public class ActivitySearch extends BaseSecurityActivity {
   /**
    * Rows the adapter draws; getCount reads this list directly, so whatever it holds when the list
    * redraws is what appears.
    */
   ArrayList<ActivitySearch.SearchItem> records;
   private ListView resultList;
   SearchAdapter adapter;
   LinearLayout hitsLayout;
   LinearLayout noRecordLayout;
   LinearLayout clearLayout;
   Constants stockManager;
   AccountStore favoriteManager;
   /**
    * Security keys of the account's favourites, filled once in onCreate; getView checks membership
    * here to pick selector_added or selector_add.
    */
   HashSet<SecurityKey> addedStocks;
   /**
    * Its length, not its content, sets how many characters getView highlights from matchPosition,
    * so it must equal the text the hits were searched with.
    */
   public String keyword;
   /**
    * The values 1, 2 and 3 match the match types that searchSecurities and getView write and test
    * as literals.
    */
   private final int matchTypeName;
   private final int matchTypeAbbr;
   private final int matchTypeCode;
   HashMap<Integer, AccountEntry> pendingRequests;
   int pendingCount;

   /**
    * Every reference starts null and the keyword empty; all are replaced in onCreate, so no member
    * that reads them may run before it.
    */
   public ActivitySearch() {
      this.hitsLayout = null;
      this.noRecordLayout = null;
      this.clearLayout = null;
      this.pendingRequests = null;
      this.pendingCount = 0;
      this.keyword = "";
      this.matchTypeName = 1;
      this.matchTypeAbbr = 2;
      this.matchTypeCode = 3;
      this.resultList = null;
      this.records = null;
      this.addedStocks = null;
      this.adapter = null;
      this.stockManager = null;
      this.favoriteManager = null;
      this.hitsLayout = null;
      this.noRecordLayout = null;
      this.clearLayout = null;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // Set before super.onCreate so the tag is already in place while the base class's onCreate
      // runs.
      this.setActivityTag(BaseActivity.ActivityTag.TAG_SEARCH);
      super.onCreate(savedInstanceState);
      // Both stores are needed below to resolve favourite and recent keys, so they are fetched
      // before any list is built.
      this.stockManager = ((App)this.getApplication()).getDataCache();
      this.favoriteManager = ((App)this.getApplication()).getAccountStore();
      // initViews looks up titleSearchBtn, so the content view must already be in place here.
      this.initViews();
      this.setTitleText("搜索");
      this.resultList = (ListView)this.findViewById(R.id.search_result);
      this.records = new ArrayList<>();
      this.hitsLayout = (LinearLayout)this.findViewById(R.id.recordHits);
      this.noRecordLayout = (LinearLayout)this.findViewById(R.id.noRecordPane);
      this.clearLayout = (LinearLayout)this.findViewById(R.id.recordClearPane);
      EditText searchText = (EditText)this.findViewById(R.id.search_context);
      Button clearBtn = (Button)this.findViewById(R.id.clear_button);
      ClearClickListener clickListener = new ClearClickListener(this);
      clearBtn.setOnClickListener(clickListener);
      // The adapter is bound while records is still empty; the recent items added below show
      // because getCount reads the live list.
      this.adapter = new ActivitySearch.SearchAdapter(this);
      this.resultList.setAdapter(this.adapter);
      this.addedStocks = new HashSet<>();
      ArrayList<AccountEntry> favoriteList = this.favoriteManager.getAccounts();

      // Only keys are kept, so the icon check in getView is a set lookup rather than a scan of the
      // favourites list.
      for(int i = 0; i < favoriteList.size(); ++i) {
         SecurityKey favoriteKey = favoriteList.get(i).securityKey;
         this.addedStocks.add(favoriteKey);
      }

      Queue<SecurityKey> recentKeys = this.favoriteManager.getRecentKeys();
      ArrayList<ActivitySearch.SearchItem> recentItems = new ArrayList<>();

      // Recent keys with no security record are skipped; stockAbbr takes info.code and the key is
      // rebuilt from the record's market and id.
      for(SecurityKey itemKey : recentKeys) {
         SecurityInfo info = (SecurityInfo)this.stockManager.getSecurityData(itemKey, DataType.TYPE_SECURITIES);
         if(info != null) {
            ActivitySearch.SearchItem item = new ActivitySearch.SearchItem();
            item.stockName = info.name;
            item.stockAbbr = info.code;
            item.stockKey = new SecurityKey(info.market, info.securityId);
            recentItems.add(item);
         }
      }

      // 最近记录按倒序显示
      for(int i = recentItems.size() - 1; i >= 0; --i) {
         // For example, resolved items A, B, C are added as C, B, A.
         this.records.add(recentItems.get(i));
      }

      // The empty pane depends only on whether any recent key resolved to a security record.
      if(this.records.size() == 0) {
         this.noRecordLayout.setVisibility(View.VISIBLE);
      } else {
         this.noRecordLayout.setVisibility(View.GONE);
      }

      SearchTextWatcher textWatcher = new SearchTextWatcher(this);
      searchText.addTextChangedListener(textWatcher);
      ResultItemClickListener itemListener = new ResultItemClickListener(this);
      this.resultList.setOnItemClickListener(itemListener);
      this.pendingRequests = new HashMap<>();
      // pendingRequests is created first so it exists before the 5038 response callback can run.
      this.sendRequestWithCallback(ServiceCode.SVC_SNS, 5038, new SearchResponseCallback(this));
   }

   /**
    * Builds a 5037 payload from sendSyncRequest, with numbered fields for the type, the user id,
    * the entry's security id, market and status, and the change count. The wrapper is then passed
    * to registerErrorListener.
    */
   void sendSelectionRequest(AccountEntry entry, int type, int changes) {
      ServiceRequest wrapper = new ServiceRequest();
      wrapper.serviceCode = ServiceCode.SVC_SNS;
      wrapper.payload = this.sendSyncRequest(ServiceCode.SVC_SNS, 5037);
      wrapper.payload.addUInt32(54, type);
      wrapper.payload.addUInt32(53701, this.favoriteManager.getUserInfo().getUserId());
      wrapper.payload.addUInt32(53702, entry.securityKey.securityId);
      wrapper.payload.addUInt32(53703, entry.securityKey.market);
      wrapper.payload.addUInt32(53704, entry.status);
      wrapper.payload.addUInt32(53705, changes);
      this.registerErrorListener(wrapper);
   }

   // 依次匹配名称(1)、简称(2)、大写拼写(3)
   static ArrayList<SearchHit> searchSecurities(Constants stockManager, String text) {
      ArrayList<SecurityInfo> securities = stockManager.getSecurityList();
      ArrayList<SearchHit> hits = new ArrayList<>();
      for(int i = 0; i < securities.size() && hits.size() <= 20; i++) {
         int nameIndex = securities.get(i).name.indexOf(text);
         if(nameIndex >= 0) {
            SearchHit hit = new SearchHit();
            hit.security = securities.get(i);
            hit.matchType = 1;
            hit.matchPosition = nameIndex;
            hits.add(hit);
         } else {
            int abbrIndex = securities.get(i).code.indexOf(text);
            if(abbrIndex >= 0) {
               SearchHit hit = new SearchHit();
               hit.security = securities.get(i);
               hit.matchType = 2;
               hit.matchPosition = abbrIndex;
               hits.add(hit);
            } else {
               int spellIndex = securities.get(i).shortName.indexOf(text.toUpperCase());
               if(spellIndex >= 0) {
                  SearchHit hit = new SearchHit();
                  hit.security = securities.get(i);
                  hit.matchType = 3;
                  hit.matchPosition = spellIndex;
                  hits.add(hit);
               }
            }
         }
      }
      return hits;
   }

   @Override
   protected void setupLayout() {
      this.setContentView(R.layout.activity_search);
   }

   public void initViews() {
      RelativeLayout searchBtn = (RelativeLayout)this.findViewById(R.id.titleSearchBtn);
      searchBtn.setVisibility(View.GONE);
   }

   /**
    * matchPosition is the index in whichever field matchType names, so it is only meaningful
    * together with that type.
    */
   static class SearchHit {
      public int matchPosition;
      public int matchType;
      public SecurityInfo security;

      private SearchHit() {
      }
   }

   /**
    * Price and rate start as NaN, meaning no value yet; hit stays null for recent items, so those
    * rows draw without highlight.
    */
   class SearchItem {
      public double currentPrice = Double.NaN;
      public double changeRate = Double.NaN;
      public String stockName;
      public String stockAbbr;
      public SecurityKey stockKey;
      ActivitySearch.SearchHit hit;
   }

   public class SearchAdapter extends BaseAdapter {
      private LayoutInflater mInflater;

      public SearchAdapter(Context context) {
         this.mInflater = LayoutInflater.from(context);
      }

      @Override
      public int getCount() {
         return ActivitySearch.this.records.size();
      }

      @Override
      public Object getItem(int i) {
         // Returns the position, not the record, so callers must index records themselves.
         return Integer.valueOf(i);
      }

      @Override
      public long getItemId(int i) {
         return (long)i;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         View view = convertView;
         if(convertView == null) {
            view = this.mInflater.inflate(R.layout.layout_search_result, (ViewGroup)null);
         }

         TextView stockName = (TextView)view.findViewById(R.id.name);
         TextView stockAbbr = (TextView)view.findViewById(R.id.name_s);
         ImageButton addBtn = (ImageButton)view.findViewById(R.id.action_btn);
         // A new listener is bound on every call, so a recycled row always acts on its current
         // position.
         AddButtonClickListener clickListener = new AddButtonClickListener(this, position);
         addBtn.setOnClickListener(clickListener);
         ActivitySearch.SearchItem stock = (ActivitySearch.SearchItem)ActivitySearch.this.records.get(position);
         if(stock != null) {
            int kwLen = ActivitySearch.this.keyword.length();
            // The span builder shown in R.id.name holds stockAbbr (the security code), and the one
            // shown in name_s holds stockName.
            SpannableStringBuilder nameSSB = new SpannableStringBuilder(stock.stockAbbr);
            SpannableStringBuilder abbrSSB = new SpannableStringBuilder(stock.stockName);
            if(stock.hit != null) {
               ForegroundColorSpan fcs;
               BackgroundColorSpan bcs;
               // Type 2 highlights the code text and type 1 the name; type 3 (shortName) draws no
               // highlight. The span runs from matchPosition to matchPosition plus the keyword
               // length, so a code hit at 2 with keyword "60" covers characters 2 to 4. Colours -1
               // and -65536 are opaque white and red, and flag 33 is SPAN_EXCLUSIVE_INCLUSIVE.
               if(stock.hit.matchType == 2) {
                  fcs = new ForegroundColorSpan(-1);
                  nameSSB.setSpan(fcs, stock.hit.matchPosition, stock.hit.matchPosition + kwLen, 33);
                  bcs = new BackgroundColorSpan(-65536);
                  nameSSB.setSpan(bcs, stock.hit.matchPosition, stock.hit.matchPosition + kwLen, 33);
               }

               if(stock.hit.matchType == 1) {
                  fcs = new ForegroundColorSpan(-1);
                  abbrSSB.setSpan(fcs, stock.hit.matchPosition, stock.hit.matchPosition + kwLen, 33);
                  bcs = new BackgroundColorSpan(-65536);
                  abbrSSB.setSpan(bcs, stock.hit.matchPosition, stock.hit.matchPosition + kwLen, 33);
               }
            }

            stockName.setText(nameSSB);
            stockAbbr.setText(abbrSSB);
            // Rows whose key is not in addedStocks get the add icon.
            if(ActivitySearch.this.addedStocks.contains(stock.stockKey)) {
               addBtn.setImageResource(R.drawable.selector_added);
            } else {
               addBtn.setImageResource(R.drawable.selector_add);
            }
         }

         return view;
      }
   }
}
