package com.belvolor.stock.activity.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.common.tools.CreateRequestStrUtil;
import com.belvolor.stock.activity.common.tools.ToastUtil;
import com.belvolor.stock.activity.common.tools.XMLPost;
import com.belvolor.stock.activity.user.model.ProductEntity;
import com.belvolor.stock.activity.user.model.ProductInfo;
import com.belvolor.stock.activity.xml.ModPwdXmlParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The products on sale with their services; choosing one orders it at the SMP's billing, which
 * answers whether it is paid.
 */
public class UserPurchaseActivity extends UserBaseActivity {
	private static final String PRODUCT_URL = "http://portal.example/smp/self/productinfo.do";
	private static final String ORDER_URL = "http://portal.example/smp/self/order.do";

	private ListView listView;
	private ArrayList<ProductInfo> productInfoList;
	private final List<String[]> services = new ArrayList<String[]>();

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_purchase);
		findViews();
		setLeftTitle(getIntent().getStringExtra("secondLevelName"));
		listView = (ListView) findViewById(R.id.user_purchase_list);
		listView.setOnItemClickListener(this);
		productInfoList = (ArrayList<ProductInfo>) getIntent().getSerializableExtra("productInfoList");
		if (productInfoList != null) {
			fillList();
		} else {
			request(PRODUCT_URL, CreateRequestStrUtil.createPostStr("ProductInfoRequest",
					new String[] { "usertoken", "userid" }, new String[] { user.getUserToken(), user.getUid() }), 1);
		}
	}

	private void fillList() {
		services.clear();
		List<String> rows = new ArrayList<String>();
		for (ProductInfo info : productInfoList) {
			for (ProductEntity service : info.getProductEntityList()) {
				services.add(new String[] { info.getProductName(), service.getServiceTime() });
				rows.add(info.getProductName() + "  " + service.getServiceTime() + "  " + service.getServicePrice());
			}
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] service = services.get(position);
		request(ORDER_URL, CreateRequestStrUtil.createPostStr("OrderRequest", new String[] { "usertoken", "userid",
				"productname", "periodtime" }, new String[] { user.getUserToken(), user.getUid(), service[0], service[1] }), 2);
	}

	/** posts xml to url off the UI thread; what 1 is the product list, 2 the order's answer */
	private void request(final String url, final String xml, final int what) {
		getDownloadingDlg().show();
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] reply = XMLPost.postXml(url, xml, "utf-8");
					handler.obtainMessage(what, reply).sendToTarget();
				} catch (Exception e) {
					showExceptionToast(e);
				} finally {
					getDownloadingDlg().dismiss();
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			byte[] reply = (byte[]) msg.obj;
			if (msg.what == 1) {
				productInfoList = XMLPost.wrapProductInfoList(reply);
				if (productInfoList == null) {
					ToastUtil.promptShortTime(UserPurchaseActivity.this, R.string.login_to_server_no_data);
				} else {
					fillList();
				}
			} else {
				String[] resp = ModPwdXmlParser.getModPwdResp(reply);
				ToastUtil.promptLongTime(UserPurchaseActivity.this, resp == null ? "" : resp[1]);
			}
		}
	};
}
