/*
 * Base service bound to one BaseActivity that other services build on. It sends GET and XML POST
 * requests through the shared netRequestImplProxy, wrapping the caller's INetCallBack in a
 * DefaultNetListener tied to mActivity. It opens other screens with a Bundle holding a parcelable
 * list plus int and string extras, picks the first non-empty sub list out of menu models, and
 * updates list views. Every UI helper posts to mActivity's UI thread, so mActivity must be set
 * through the constructor or setActivity before they run; the no-argument constructor leaves it
 * null.
 */
package com.belvolor.stock.activity.service.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.adapter.Adapter;
import com.belvolor.stock.activity.adapter.ListAdapter;
import com.belvolor.stock.activity.custom.view.manager.ScreenManager;
import com.belvolor.stock.activity.epg.model.ChannelModel;
import com.belvolor.stock.activity.exception.NetException;
import com.belvolor.stock.activity.model.ListModel;
import com.belvolor.stock.activity.model.M_List_Model;
import com.belvolor.stock.activity.model.MenuModel;
import com.belvolor.stock.activity.net.NetResponse;
import com.belvolor.stock.activity.net.listener.DefaultNetListener;
import com.belvolor.stock.activity.net.template.INetCallBack;
import com.belvolor.stock.activity.service.IMainService;

import java.util.ArrayList;

public class MainServiceImpl implements IMainService {
	
	protected BaseActivity mActivity;
	
	public MainServiceImpl(){
		this(null);
	}
	public MainServiceImpl(BaseActivity activity) {
		this.mActivity = activity;
	}
	
	public BaseActivity getActivity() {
		return mActivity;
	}
	public void setActivity(BaseActivity activity) {
		this.mActivity = activity;
	}

	/**
	 * Static, so one value is shared by every instance; it starts as an empty string, not null.
	 */
	private static String curRequestURL = "";


	public static String getCurRequestURL() {
		return curRequestURL;
	}
	public static void setCurRequestURL(String curRequestURL) {
		MainServiceImpl.curRequestURL = curRequestURL;
	}
	/**
	 * Packs the list and layout id into a fresh Bundle, then hands the Intent to runOnUiThread, so
	 * the screen switch happens on the UI thread even when called from a network callback.
	 */
	public void putArrayListValues(String bundleArrayListKey,ArrayList bundleArrayListValue,String layoutIdKey,int layoutIdValue,final Class clazz){
		Intent intent =new Intent();
		Bundle bundles = new Bundle();  
		bundles.putParcelableArrayList(bundleArrayListKey,bundleArrayListValue);  
		bundles.putInt(layoutIdKey, layoutIdValue);
		intent.putExtras(bundles);
		runOnUiThread(intent,clazz);
	}
	
	/**
	 * Same as the two-extra overload, plus one more int under typeIdKey.
	 */
	public void putArrayListValues(String bundleArrayListKey,ArrayList bundleArrayListValue,String layoutIdKey,int layoutIdValue,String typeIdKey,int typeIdValue,final Class clazz){
		Intent intent =new Intent();
		Bundle bundles = new Bundle();  
		bundles.putParcelableArrayList(bundleArrayListKey,bundleArrayListValue);  
		bundles.putInt(layoutIdKey, layoutIdValue);
		bundles.putInt(typeIdKey, typeIdValue);
		intent.putExtras(bundles);
		runOnUiThread(intent,clazz);
	}
	/**
	 * Adds a string under levelNameKey on top of the layout and type ids.
	 */
	public void putArrayListValues(String bundleArrayListKey,ArrayList bundleArrayListValue,String layoutIdKey,int layoutIdValue,String typeIdKey,int typeIdValue,String levelNameKey,String levelNameValue,final Class clazz){
		Intent intent =new Intent();
		Bundle bundles = new Bundle();  
		bundles.putParcelableArrayList(bundleArrayListKey,bundleArrayListValue);  
		bundles.putInt(layoutIdKey, layoutIdValue);
		bundles.putInt(typeIdKey, typeIdValue);
		bundles.putString(levelNameKey, levelNameValue);
		intent.putExtras(bundles);
		runOnUiThread(intent, clazz);
	}
	/**
	 * Uses requestGetRequest, whereas executeGet uses requestGet; both deliver results through a
	 * DefaultNetListener built from mActivity and the callback.
	 */
	public void execute(INetCallBack callback, String sUrl) {
		netRequestImplProxy.requestGetRequest(sUrl, new DefaultNetListener(mActivity, callback), mActivity);
	}
	
	public void executeGet(INetCallBack callback, String sUrl) {
		netRequestImplProxy.requestGet(sUrl, new DefaultNetListener(mActivity, callback), mActivity);
	}
	
	
	/**
	 * The XML string is the POST body and descKey is passed through to the proxy unchanged.
	 */
	public void executePostXML(INetCallBack callback, String sUrl, String xmlString,String descKey) {
		netRequestImplProxy.postXMLRequest(sUrl, xmlString, descKey,new DefaultNetListener(mActivity, callback), mActivity);
	}
	public void loginExecutePostXML(INetCallBack callback, String sUrl, String xmlString,String descKey) {
		netRequestImplProxy.loginPostXMLRequest(sUrl, xmlString, descKey,new DefaultNetListener(mActivity, callback), mActivity);
	}
	
	
	
	public void browseItemDetail(M_List_Model m_List_Model, MenuModel menu_Model)
			throws NetException {
		
	}
	
	/**
	 * Returns the sub list of the first menu whose sub list is non-null and non-empty, and null
	 * when menuList is null, empty or has no such entry; e.g. [A(null), B(empty), C([x])] gives
	 * C's list.
	 */
	protected ArrayList<ListModel> findSubList(ArrayList<MenuModel> menuList){
		ArrayList<ListModel> list=null;
		if(menuList!=null){
			for (MenuModel mm : menuList) {
				if(mm.getSubList()!=null && mm.getSubList().size()>0){
					list =mm.getSubList();
					break;
				}
			}
		}
		return list;
	}
	
	/**
	 * Same first-non-empty search as findSubList, over channel sub lists instead.
	 */
	protected ArrayList<ChannelModel> findSubChannelList(ArrayList<MenuModel> menuList){
		ArrayList<ChannelModel> list=null;
		if(menuList!=null){
			for (MenuModel mm : menuList) {
				if(mm.getSubChannelList()!=null && mm.getSubChannelList().size()>0){
					list =mm.getSubChannelList();
					break;
				}
			}
		}
		return list;
	}
	
	
	protected void notifyDataSetChangedOfListAdapter(final ListAdapter listAdapter, final ArrayList<ListModel> subMenuList){
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				// Dialog id 1 is removed before the data is shown; the same step runs in
				// fillAdapterOfListView.
				mActivity.removeDialog(1);
				listAdapter.setModelList(subMenuList);
			}

		});		
	}
	
	
	protected void fillAdapterOfListView(final ListView listView, final Adapter adapter){
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				mActivity.removeDialog(1);
				listView.setAdapter(adapter);
			}

		});		
	}
	
	/**
	 * The toast is shown only when ctx is a BaseActivity; nr is returned unchanged either way.
	 */
	protected NetResponse handleException(Context ctx, Exception excp, NetResponse nr){
		if (ctx instanceof BaseActivity) {
			BaseActivity baseCtx = (BaseActivity) ctx;
			baseCtx.setExceptionType(excp);
			baseCtx.showExceptionToast();
		}

		return nr;
	}
	
	/**
	 * Throws if mActivity is null, since the Runnable is posted through it.
	 */
	public void runOnUiThread(final Intent intent, final Class<? extends Context> clazz) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                ScreenManager.forwardScreen(mActivity, clazz, intent);
            }
        });
    }


}
