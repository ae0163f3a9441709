/*
 * Lists the account's favourite securities for editing. onCreate resolves each favourite entry to
 * its security record and shows a no-data view when none resolve. It then sends service request
 * 5038 and adds a header view before binding SelectionAdapter. Each row rebinds its dig and delete
 * listeners to the current position on every draw. ItemComparator orders entries by status and
 * then amount, and sendSelectionRequest builds the 5037 payload for one entry.
 */
package com.torsalio.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.net.MessageDispatcher.ServiceRequest;
import com.torsalio.app.App;
import com.torsalio.app.AppConfig.ServiceCode;
import com.torsalio.base.BaseActivity;
import com.torsalio.model.Model.SecurityInfo;
import com.torsalio.util.AccountStore;
import com.torsalio.util.AccountStore.AccountEntry;
import com.torsalio.util.Constants;
import com.torsalio.util.Constants.DataType;
import com.torsalio.util.Constants.SecurityKey;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * 自选股界面
 */
public class ActivitySelection extends BaseActivity {


   protected ListView listView;

   ArrayList<ActivitySelection.SelectionItem> items;
   Constants stockManager;
   AccountStore favoriteManager;
   ActivitySelection.SelectionAdapter adapter;
   /**
    * Keyed by int with SortEntry values; it is created before request 5038 is sent, so it exists
    * when the response callback runs.
    */
   HashMap<Integer, ActivitySelection.SortEntry> pendingRequests;
   int pendingCount;

   
   public ActivitySelection() {
      this.listView = null;
      this.pendingRequests = null;
      this.pendingCount = 0;
      this.stockManager = null;
      this.favoriteManager = null;
      this.adapter = null;
      this.items = null;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      
      this.listView = (ListView)this.findViewById(R.id.data_list_view);
      // The title search button gets a click listener but is hidden at once, so it takes no taps
      // here.
      RelativeLayout maskView = (RelativeLayout)this.findViewById(R.id.titleSearchBtn);
      View.OnClickListener l = new TitleSearchClickListener(this);
      maskView.setOnClickListener(l);
      maskView.setVisibility(View.GONE);
      this.setTitleText("编辑自选");
      this.items = new ArrayList<>();
      this.adapter = new ActivitySelection.SelectionAdapter(this);

      this.stockManager = ((App)this.getApplication()).getDataCache();

      this.favoriteManager = ((App)this.getApplication()).getAccountStore();
      // Favorites whose security record is missing are skipped. stockCode takes info.code (the code text), not
      // the security id.
      ArrayList entries = this.favoriteManager.getAccounts();
      if(entries != null) {
       

         for(int i = 0; i < entries.size(); ++i) {
            SecurityInfo securityInfo = (SecurityInfo)this.stockManager.getSecurityData(((AccountEntry)entries.get(i)).securityKey, DataType.TYPE_SECURITIES);
            if(securityInfo != null) {
               ActivitySelection.SelectionItem item = new ActivitySelection.SelectionItem();
               item.stockKey = new SecurityKey(securityInfo.market, securityInfo.securityId);
               item.stockCode = securityInfo.code;
               item.stockName = securityInfo.name;
               item.favoriteRecord = (AccountEntry)entries.get(i);
               this.items.add(item);
            }
         }
      }

      // The no-data view depends only on how many favourites resolved to security records, not on
      // how many entries exist.
      if(this.items.size() <= 0) {
         this.showNotData();
      }

      this.pendingRequests = new HashMap<>();
      this.sendRequestWithCallback(ServiceCode.SVC_SNS, 5038, new SelectionResponseCallback(this));
      // The header is added before setAdapter, the order ListView requires on older Android
      // versions. Positions the ListView reports count the header, while the adapter's positions
      // index items directly.
      View head= LayoutInflater.from(this).inflate(R.layout.layout_selection_head, null);
      this.listView.addHeaderView(head);
      this.listView.setAdapter(this.adapter);

   }

   /**
    * Same payload as the search screen: numbered fields for the type, the user id, the entry's
    * security id, market and status, and the change count, on a 5037 request from sendSyncRequest.
    * The wrapper is then passed to registerErrorListener.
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

   protected void initViews() {
   }

   protected void initDataHook() { 
   }

   @Override
   protected void setupLayout() {
      this.setContentView(R.layout.activity_selection);
   }

   class SelectionItem {
      public SecurityKey stockKey;
      public String stockName;
      public String stockCode;
      AccountEntry favoriteRecord;

      private SelectionItem() {
      }
   }

   /**
    * Pairs an item with an int index, the value type held in pendingRequests.
    */
   class SortEntry {
      ActivitySelection.SelectionItem item;
      int index;

      SortEntry() {
      }
   }

   public class ItemComparator implements Comparator {

      @Override
      public int compare(Object arg0, Object arg1) {
         ActivitySelection.SelectionItem item0 = (ActivitySelection.SelectionItem)arg0;
         ActivitySelection.SelectionItem item1 = (ActivitySelection.SelectionItem)arg1;
         return item0.favoriteRecord.status != item1.favoriteRecord.status?item1.favoriteRecord.status - item0.favoriteRecord.status:item1.favoriteRecord.amount.compareTo(item0.favoriteRecord.amount);
      }


   }

   public class SelectionAdapter extends BaseAdapter {

      private LayoutInflater inflater = null;


      public SelectionAdapter(Context context) {
         this.inflater = LayoutInflater.from(context);
      }

      @Override
      public int getCount() {
         return ActivitySelection.this.items.size();
      }

      @Override
      public Object getItem(int i) {
         return Integer.valueOf(i);
      }

      @Override
      public long getItemId(int i) {
         return (long)i;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         // Rows are inflated only when no recycled view is offered, and a recycled one is rebound
         // in full below.
         View view = convertView;
         if(convertView == null) {
            view = this.inflater.inflate(R.layout.layout_item_selection, (ViewGroup)null);
         }

         // 复用的行也要绑定当前位置
         ImageButton digBtn = (ImageButton)view.findViewById(R.id.dig);
         ImageButton delBtn = (ImageButton)view.findViewById(R.id.del);
         DigClickListener dig = new DigClickListener(this, position);
         digBtn.setOnClickListener(dig);
         DelClickListener del = new DelClickListener(this, position);
         delBtn.setOnClickListener(del);

         TextView name = (TextView)view.findViewById(R.id.name);
         TextView abbr = (TextView)view.findViewById(R.id.name_s);
         // The upper text shows the security code and the lower one the name, matching how
         // onCreate filled stockCode and stockName.
         name.setText(((ActivitySelection.SelectionItem)ActivitySelection.this.items.get(position)).stockCode);
         abbr.setText(((ActivitySelection.SelectionItem)ActivitySelection.this.items.get(position)).stockName);
         return view;
      }
   }



}
