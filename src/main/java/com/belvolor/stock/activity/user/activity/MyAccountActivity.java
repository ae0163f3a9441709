/*
 * Shows the signed-in user's account status and their product list. onCreate builds an HTML
 * sentence from the user's numeric role and order period. fillMyProductList then posts a
 * MyProductRequest on a worker thread, stores the parsed list in productEntityList and signals the
 * Handler. The Handler attaches MyAccountListAdapter only when that list is non-empty. The adapter
 * reads the shared list directly, and rows for products that are not yet opened link to
 * UserPurchaseActivity.
 */
package com.belvolor.stock.activity.user.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.adapter.ViewHolder;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.SysUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.user.model.ProductEntity;

import java.util.List;

public class MyAccountActivity extends UserBaseActivity{

	private TextView myAccountTextView;
	private List<ProductEntity> productEntityList;
	private ListView myAccountListView ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_my_account);
		
        initUI();   
        myAccountTextView = (TextView)findViewById(R.id.myAccount);
        // user.getRole() must be a numeric string, or parseInt throws. Roles 1 and 2 get their own
        // labels, and every other value takes the third label. Only role 3 replaces the default
        // validity text with the order period, so role 4 gets the third label but keeps the
        // default validity text.
        int roleId = Integer.parseInt(user.getRole()) ;
        
        
        String accountState;
        String startTime = "永久有效";
        
        if (1 == roleId) {
			accountState = "游客";
		} else if (2 == roleId) {
			accountState = "注册用户";
		} else{
			accountState = "付费用户";
		}
       
        if (3 == roleId) {
        	startTime = user.getOrderperiod();
		}

        // Html.fromHtml renders the font tags, colouring the status and the validity period.
        StringBuilder accountText = new StringBuilder();
        accountText.append("您好，您现在是 <font color='#ff4e00' >") ;
        accountText.append(accountState) ;
        accountText.append(" </font>，已经开通") ;
        accountText.append(accountState);
        accountText.append("权限功能，使用期限为 <font color='red'>") ;
        accountText.append(startTime) ;
        accountText.append(" </font> ，感谢您对示例证券的信任！") ;
        
        myAccountTextView.setText(Html.fromHtml(accountText.toString())) ;
        fillMyProductList() ;
        
	}
	
	private void initUI(){
		 findViews();
		 setLeftTitle(getIntent().getStringExtra("secondLevelName"));
		 myAccountListView = (ListView) findViewById(R.id.my_product);
	}
	
	 /**
	  * The loading dialog is shown before the thread starts and dismissed in finally, so it closes
	  * after a failure too. On failure the exception goes to showExceptionToast and no message
	  * reaches the handler, so no adapter is set.
	  */
	 private void fillMyProductList(){
		 getDownloadingDlg().show();
		 final String requestParam = CreateRequestStrUtil.createPostStr("MyProductRequest",new String[]{"usertoken","userid"},new String[]{user.getUserToken(),user.getUid()});
		 
		 new Thread(new Runnable() {
			@Override
			public void run() {
			try {
				byte[] productxml = XMLPost.postXml("http://wps.stockservice.example/smp/self/myproduct.do", requestParam, "utf-8");
				productEntityList = XMLPost.wrapProductEntityList(productxml);
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				showExceptionToast(e);
			}finally{
				getDownloadingDlg().dismiss();
			}
				
			}
		}).start();
		 
	 }
	
	public class MyAccountListAdapter extends BaseAdapter{

		private LayoutInflater layoutInflater;
		protected ViewHolder viewHolder;
		
		public MyAccountListAdapter(Context context){
			layoutInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return productEntityList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return productEntityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row for every position rather than reusing convertView.
			convertView = layoutInflater.inflate(R.layout.user_myaccount_listview		, null);
			TextView stockname = (TextView) convertView.findViewById(R.id.win_data_stockname);
			TextView now_price = (TextView) convertView.findViewById(R.id.win_data_now_price);
			TextView volume = (TextView) convertView.findViewById(R.id.win_data_volume);
			
			
			// Position 0 gets list_odd_line, position 1 list_even_line, and so on alternately.
			if (position % 2 == 0) {
				convertView.setBackgroundResource(R.drawable.list_odd_line);
			} else {
				convertView.setBackgroundResource(R.drawable.list_even_line);
			}
			
			ProductEntity productEntity = productEntityList.get(position);
			
			stockname.setText(productEntity.getProductName());
			// For products that can be used, this period text is replaced below by the user's
			// order period.
			now_price.setText(productEntity.getPeriodTime());
			
			// Name captured as a final local so the click listener below can read it.
			final String pName = stockname.getText().toString();
			
			if (productEntity.isCanUse()) {
				volume.setText("已开通");
				now_price.setText(user.getOrderperiod());
			}else{
				volume.setText("未开通");
				// Underlines the status so an unopened product reads as a link.
				volume.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				volume.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Purchase opens only when SysUtil.isSimStandBy reports true; otherwise a
						// long toast is shown.
						if (SysUtil.isSimStandBy(MyAccountActivity.this)) {
							Intent intent = new Intent(MyAccountActivity.this,
									UserPurchaseActivity.class);
							intent.putExtra("secondLevelName", "用户购买");
							intent.putExtra("type", "startup");
							
							// The first two name keywords give 2, the third gives 1, and any other
							// name gives 0. The first branch wins, so a name holding keywords from
							// both groups gets 2. The code is passed as a string, for example "2".
							int fromInt = 0 ;
							if (pName.contains("十档") || pName.contains("逐笔")) {
								fromInt = 2 ;
							}else if(pName.contains("淘股池")){
								fromInt = 1 ;
							}else{
								fromInt = 0 ;
							}
							
							StringBuffer from = new StringBuffer();
							from.append(fromInt);
							intent.putExtra("from", from.toString());
							startActivity(intent);
						} else {
							Toast.makeText(MyAccountActivity.this,
									getString(R.string.purchaseNOSimAlert),
									Toast.LENGTH_LONG).show();
						}

					}
				});
			}
			
			return convertView;
		}
	}

	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// A null or empty list leaves the ListView without an adapter.
			if (productEntityList != null && productEntityList.size() > 0) {
				myAccountListView.setAdapter(new MyAccountListAdapter(MyAccountActivity.this));
			}
		}
	};

}
