/*
 * Builds a stock table from an M_StatisticDetail by asking the server for current quotes on its
 * stocks and merging the two. parse lists each item as a market|code pair in one request, sends it
 * on a new thread, and blocks on the M_ZygpcList object's monitor. The listener's onResult parses
 * the reply into an M_StockInfoList, lets generateContent fill titles and stringInfos, and then
 * calls notify to wake parse. The listener also tracks cancellation and the live connection, so
 * cancel can disconnect it.
 */
package com.belvolor.stock.model.hangqing;

import android.content.Context;

import com.android.tools.Log;
import com.android.tools.net.DisconnectableConnection;
import com.android.tools.net.NetRawListener;
import com.android.tools.net.TransHandler;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.zixun.M_StatisticDetail;

public class M_ZygpcList extends M_AbstractInfoList
{
	public static final String LOG = "M_ZygpcList";
	
	private Context context;

	public static final String TITLES = "CodeName=名称,JOINTIME=进入时间,JOINPRICE=进入价格";
	
	/**
	 * 股票信息引出 的model
	 */
	public M_StatisticDetail model;

	private M_ZygpcList()
	{
		// length sets how many titled columns generateContent fills (six, matching titleIds); each
		// row holds length + 1 cells.
		length = 6;
		steadyLength = 1;
	}

	public static M_ZygpcList parse(M_StatisticDetail model,Context context)
	{
		M_ZygpcList ret = new M_ZygpcList();
		
		ret.model = model;
		ret.context = context;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://203.0.113.10:2006/Quote.dll?USER=DEMOUSER").append("?CMD=ZXG&CODE=");
		// Codes are joined with commas, each written as market|stockCode, in the order of
		// model.items.
		for (int i = 0;i < model.items.size();i++)
		{
			if (i != 0)
			{
				buffer.append(',');
			}
			buffer.append(model.items.get(i).market).append('|').append(model.items.get(i).stockCode);
		}
		
		GetStockInfoListener listener = new GetStockInfoListener(ret);
		//发送请求，并等待请求结束
		synchronized(ret){
			TransHandler.submitDataToServerInNewThread(buffer.toString(), null, listener);
			try {
				ret.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the thread's interrupt flag and returns null instead of a half-filled
				// table.
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return ret;
	}

	/**
	 * The order of these ids must match the order of the columns; index i gives the title of
	 * column i.
	 */
	final static int[] titleIds = {
		R.string.zygpc_steady_title_1,R.string.zygpc_movable_title_1,R.string.zygpc_movable_title_2,
		R.string.zygpc_movable_title_3,
		R.string.zygpc_movable_title_4,
		R.string.zygpc_movable_title_5
	};


	private void generateContent(M_StockInfoList infos)
	{
		titles = new String[length];
		for (int i = 0;i < length;i++)
		{
			titles[i] = context.getString(titleIds[i]);
		}
		
		// Cells 0-2 come from the item's own values and cell 5 from its stock code. Cells 3, 4 and
		// 6 reuse whole rows from the quote list. Cell 6 has no title, because titles covers only
		// indexes 0-5.
		stringInfos = new String[model.items.size()][length + 1][3];
		for (int i = 0;i < model.items.size();i++)
		{
			M_StatisticDetail.PItem item = model.items.get(i);
			// Assumes row i of the quote list is the same stock as item i, in the order the codes
			// were sent.
			String[][] info = infos.stringInfos[i];
			stringInfos[i][0][0] = item.values[0];
			stringInfos[i][1][0] = item.values[1];
			stringInfos[i][2][0] = item.values[2];
			stringInfos[i][3] = info[1];// 当前价格
			stringInfos[i][4] = info[3];//涨跌幅
			stringInfos[i][5][0] = item.stockCode;
			stringInfos[i][6] = info[13];// 成交额
		}
	}
	
	private static class GetStockInfoListener implements NetRawListener
	{
		private M_ZygpcList model;

		private boolean isCanceled;
		
		@Override
		public synchronized void cancel()
		{
			// Once set, onResult ignores any reply and onConnectorCreated disconnects at once.
			isCanceled = true;

			if(connector != null)
			{
				connector.disconnect();
				connector = null;
			}
		}

		public GetStockInfoListener(M_ZygpcList model)
		{
			this.model = model;
		}

		@Override
		public void setTag(Object prog){}

		@Override
		public synchronized void onResult(byte[] data)
		{
			if (isCanceled)
			{
				Log.w("net","GetAlertInfoListener@[" + this + "] is canceled!");
				return;
			}
			// The transfer is finished, so a later cancel has no connection to close.
			connector = null;

			if (data == null)
			{
				Log.d("model","GetAlertInfoListener: data = null");
			}
			else
			{
				try
				{
					// If parsing throws, titles and stringInfos stay unset, but the waiting thread
					// is still notified below.
					M_StockInfoList infos = M_StockInfoList.parse(data, model.context,null);
					model.generateContent(infos);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			
			// Wakes the thread blocked in M_ZygpcList.parse, which holds the lock on this same
			// object.
			synchronized(model){
				model.notify();
			}
		}

		@Override
		public void setTransportUsedTime(long usedTime){}
		
		private DisconnectableConnection connector;

		@Override
		public synchronized boolean isCanceled()
		{
			return isCanceled;
		}

		@Override
		public synchronized void onConnectorCreated(DisconnectableConnection connector)
		{
			this.connector = connector;
			// Covers a cancel that arrives before the connection exists.
			if (isCanceled)
			{
				connector.disconnect();
			}
		}
	}
}
