/*
 * Builds the app's dialogs from a numeric dialog ID, for activities that create managed dialogs
 * through getDialog. Plain message dialogs share one builder, getSpecAlertDialog, whose confirm
 * button removes the managed dialog under the same ID. The chart dialogs (K-line cycle, adjustment
 * type, technical index, time-line index) cast the context to MarketActivity, change the static or
 * per-view state of KLineView or TimeLineView, then redraw or reload data. Those chart dialogs are
 * shown here at once as well as returned. The exit dialog ends the whole process or only the
 * activity, depending on whether any home-screen widget of this app exists.
 */
package com.belvolor.stock.activity.factory;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.activity.BaseActivity;
import com.belvolor.stock.activity.adapter.XDArrayAdapter;
import com.belvolor.stock.activity.common.tools.Constants;
import com.belvolor.stock.activity.common.tools.StringUtils;
import com.belvolor.stock.activity.custom.view.KLineView;
import com.belvolor.stock.activity.custom.view.TimeLineView;
import com.belvolor.stock.activity.market.activity.MarketActivity;
import com.belvolor.stock.activity.market.model.MarketModel;
import com.belvolor.stock.activity.market.service.impl.MarketData;
import com.belvolor.stock.activity.market.service.impl.MarketServiceImpl;

import java.util.List;

/**
 * 创建弹出框
 */
public class CreateDialogFactory {
	
	/**
	 * Process-wide slot for a view, read and written only through the static accessors below; one
	 * value is shared by every caller, so the last set wins.
	 */
	private static View editDialogView;
	
	public static View getEditDialogView() {
		return editDialogView;
	}

	public static void setEditDialogView(View editDialogView) {
		CreateDialogFactory.editDialogView = editDialogView;
	}

	/**
	 * 根据对话框ID创建对话框
	 * 
	 * @param context
	 * @param dialogID
	 * @return 对应的对话框，未知ID时为null
	 */
	@SuppressWarnings("deprecation")
	public static Dialog getDialog(final Context context, int dialogID) {
		// Stays null for any ID not listed in the switch, so callers get null for unknown IDs.
		Dialog retDlg = null;
		// IDs are not contiguous: small numbers are local checks and chart pickers, while the
		// 5000x and 60004 cases map error tags to messages.
		switch (dialogID) {
		case 1:// 数据加载提示框
			ProgressDialog mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage(context.getString(R.string.data_loading));
			// Back and outside taps can't close it; only the button below does.
			mProgressDialog.setCancelable(false);
			// The listener is empty because an AlertDialog button dismisses the dialog on click by
			// itself.
			mProgressDialog.setButton(context.getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
			{
			  public void onClick(DialogInterface dialog, int which) {}
			});
			retDlg = mProgressDialog;
			break;
		case 2:// 登陆网络异常
			// Simple message dialogs pass their own ID so the confirm button can remove exactly
			// this managed dialog.
			retDlg = getSpecAlertDialog(context, R.string.login_to_server_dialog_net_error,2).create();
			break;
		case 3:// 注册提示outPutMoble
			retDlg = getSpecAlertDialog(context, R.string.registry_hint_number_hint,3).create();
			break;
		case 4:// 注册提示outPutMoble格式不正确
			retDlg = getSpecAlertDialog(context, R.string.registry_hint_number_error,4).create();
			break;
		case 5://没有接受协议
			retDlg = getSpecAlertDialog(context, R.string.protocol_not_accepted,5).create();
			break;
		case 6://退出
			// The cast requires the caller to be a BaseActivity; any other context fails with
			// ClassCastException here.
			final BaseActivity baseActivity2 = (BaseActivity) context;
			TextView quiteTitle = new TextView(context);
			quiteTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			quiteTitle.setText("是否要退出示例行情");
			quiteTitle.setTextColor(Color.WHITE);
			quiteTitle.setGravity(Gravity.CENTER_HORIZONTAL);
			
			retDlg =new AlertDialog.Builder(
					new ContextThemeWrapper(context, R.style.AlertDialogCustom))
			.setIcon(null).setCustomTitle(quiteTitle)
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Scans every installed widget provider for this app's widget class. If at
					// least one instance of it is placed, only the activity is finished so the
					// widget keeps running. Otherwise System.exit(0) ends the whole process.
					boolean hasAppWidget = false;
					  
					// 获取AppWidget的管理者
                    AppWidgetManager appWidgetManager = 
                    		AppWidgetManager.getInstance(baseActivity2);
                    
                    // 获取已经安装过的Provider组件
                    List<AppWidgetProviderInfo> installedProviderList
                    			= appWidgetManager.getInstalledProviders();
                    
                    // 待处理的Provider组件
                    for (AppWidgetProviderInfo appWidgetProviderInfo : installedProviderList) {
                    	
                    	ComponentName componentName = appWidgetProviderInfo.provider; // 组件名称
                    	
                    	//  获取appWidget的类名
                    	String className = componentName.getClassName();
                    	
                    	// Providers of other classes are skipped; the string must match the
                    	// widget's fully qualified class name exactly.
                    	if (!"com.belvolor.stock.activity.appwidget.AppWidget".equals(className)) {
          
                    		// 不是同一类，什么都不干
                    		continue;
                    	} else {
                    		// 获取包中的小工具的appWidget id
                    		int appWidgetIds[] = 
                    				appWidgetManager.getAppWidgetIds(componentName);
                    		
                    		// A provider with no placed instances returns an empty array, which
                    		// counts as no widget, so the scan goes on.
                    		if (appWidgetIds != null && appWidgetIds.length > 0) {
                    			
                    			// 桌面上存在本应用的AppWidget
                    			hasAppWidget = true;
                    			break;
                    		}
                    	}
                    }
                    
                    // 判断Appwidget是否已添加到桌面
                    if (!hasAppWidget) {
                    	// 没有appwidget则直接退出进程
                    	System.exit(0);
                    }else {
          			
                    	// 有appwidget，则只关闭当前界面
                    	baseActivity2.finish();
                    }
				}

			}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// dismissDialog hides the dialog but keeps the managed instance, so showing ID
					// 6 again reuses it without rebuilding.
					baseActivity2.dismissDialog(6);
				}
			}).create();
			break;
		case 7://登陆密码修改时，原密码不合法
			retDlg = getSpecAlertDialog(context, R.string.mod_pwd_oldpwd_invalid,7).create();
			break;
		case 8://登陆密码修改时，新密码不合法
			retDlg = getSpecAlertDialog(context, R.string.mod_pwd_new_confirm_invalid,8).create();
			break;
		case 9://登陆密码修改时，新密码和重复密码不一致
			retDlg = getSpecAlertDialog(context, R.string.mod_pwd_new_confirm_not_equal,9).create();
			break;
		case 10://点击K线，选择K线周期弹出框
			// The cycle picker needs a MarketActivity because it reads the K-line view and the
			// download dialog from it.
			final  MarketActivity mActivity = (MarketActivity) context;
			TextView cycleTitle = new TextView(context);
			cycleTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			cycleTitle.setText(R.string.k_line_select_cycle);
			cycleTitle.setTextColor(Color.WHITE);

			retDlg = new AlertDialog.Builder(
					new ContextThemeWrapper(context, R.style.AlertDialogCustom))
			.setCustomTitle(cycleTitle)
			.setSingleChoiceItems(Constants.KLINE_CYCLE_NAMES, KLineView.klineCycleIndex,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Each row index maps to a cycle code sent to the server, a display label and
					// the static selected index. For example, row 4 gives "D1", the label "日线" and
					// index 4. Rows are taken in the order of Constants.KLINE_CYCLE_NAMES.
					String klineCycle = "";
					String klineCycleLabel = "";
					switch (whichButton) {
					case 0:
						klineCycle = "M5";
						klineCycleLabel = "5M";
						KLineView.klineCycleIndex = 0;
						break;
					case 1:
						klineCycle = "M15";
						klineCycleLabel = "15M";
						KLineView.klineCycleIndex = 1;
						break;
					case 2:
						klineCycle = "M30";
						klineCycleLabel = "30M";
						KLineView.klineCycleIndex = 2;
						break;
					case 3:
						klineCycle = "M60";
						klineCycleLabel = "60M";
						KLineView.klineCycleIndex = 3;
						break;
					case 4:
						klineCycle = "D1";
						klineCycleLabel = "日线";
						KLineView.klineCycleIndex = 4;
						break;
					case 5:
						klineCycle = "D5";
						klineCycleLabel = "周线";
						KLineView.klineCycleIndex = 5;
						break;
					case 6:
						klineCycle = "D30";
						klineCycleLabel = "月线";
						KLineView.klineCycleIndex = 6;
						break;
					// An unexpected row leaves both strings empty and klineCycleIndex unchanged,
					// so the request is still sent, with an empty cycle.
					default:
						break;
					}
					// K线类型为普通
					KLineView kLineView = (KLineView) mActivity.findViewById(R.id.minute_line_kline_view);
					// The labels are static, so a new cycle affects every KLineView, not only this
					// one.
					KLineView.kLineCycleLabel = klineCycleLabel;
					KLineView.kLineRehabilitationLabel = "";
					// Switching cycle resets adjustment to type 2, the no-adjustment choice of
					// dialog 21, which is why the adjustment label is cleared above.
					kLineView.setFuQuanType(2);
					MarketModel marketModel = MarketServiceImpl.getOnItemClickedMarketModel();
					// The code is the market ID as an int, an underscore, then the formatted stock
					// code; market 1 gives "1_" followed by that code.
					String codeOne = (int) marketModel.getMarketID() + "_"
					+ StringUtils.stockCodeToString(marketModel.getStockCode());
					// One request combines the K-line query for this stock and cycle with a fixed
					// watch-list query.
					String path = "http://quote.example/QuoteZ.dll?USER=DEMO?CMD=KLINE&CODE=" + codeOne + ","
							+ klineCycle + ",-1_110?CMD=ZXG_MINI&CODE=0_000001,1_399001,1_399300";
					// 显示进度条
					mActivity.getDownloadingDlg().show();
					// The download dialog is shown before the async fetch; getKLineInViews with
					// "ordinary" reloads the chart, and the picker closes straight away.
					mActivity.getMarketServiceImpl().getKLineInViews(path, kLineView, klineCycle, "ordinary",
							marketModel ,false);
					dialog.dismiss();
				}
			}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
			// Shown here as well as returned, so the caller gets a dialog that is already visible.
			retDlg.show();
			break;
		case 11://网络通讯失败，请重试
			retDlg = getSpecAlertDialog(context, R.string.network_communication,11).create();
			break;
		case 12:// 请进行网络身份验证
			retDlg = getSpecAlertDialog(context, R.string.is_authentication,12).create();
			break;
		case 13: // K线主图技术指标提示框
			// The technical-index picker preselects the view's current index, so that index must
			// lie within TECHNICAL_INDEX_NAMES.
			final MarketActivity marketActivity3 = (MarketActivity) context;
			final KLineView kLineView = (KLineView) marketActivity3.findViewById(R.id.minute_line_kline_view);
			TextView teTitle = new TextView(context);
			teTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			teTitle.setText("请选技术指标");
			teTitle.setTextColor(Color.WHITE);
			
			retDlg = new AlertDialog.Builder(
					new ContextThemeWrapper(context, R.style.AlertDialogCustom))
			.setCustomTitle(teTitle)
			.setSingleChoiceItems(Constants.TECHNICAL_INDEX_NAMES, kLineView.getTechnicalIndex(),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Rows 0 to 5 map one-to-one onto index values; any other row keeps the
					// current index but still redraws and closes.
					switch (whichButton) {
					case 0:
						kLineView.setTechnicalIndex(0);
						break;
					case 1:
						kLineView.setTechnicalIndex(1);
						break;
					case 2:
						kLineView.setTechnicalIndex(2);
						break;
					case 3:
						kLineView.setTechnicalIndex(3);
						break;
					case 4:
						kLineView.setTechnicalIndex(4);
						break;
					case 5:
						kLineView.setTechnicalIndex(5);
						break;
					default:
						break;
					}
					// Only a redraw is needed, since switching index reuses the K-line data
					// already loaded.
					kLineView.invalidate();
					dialog.dismiss();
				}
			}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
			retDlg.show();
			break;
		case 14:// 修改密码和找回密码时，输入的代码在后台不是手机版的代码
			retDlg = getSpecAlertDialog(context, R.string.stock_code_not_exits, 14).create();
			break;
		case 15:
			// Notice dialog whose body is the registration alert message of the current user.
			final BaseActivity baseActivity = (BaseActivity) context;
			// 对话框标题
			TextView titleDialog = new TextView(context);
			titleDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			titleDialog.setTextColor(Color.WHITE);
			titleDialog.setText(R.string.login_to_server_notice_title);

			// 对话框内容
			TextView contentDailog = new TextView(context);
			contentDailog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			contentDailog.setTextColor(Color.WHITE);
			// getUser_2() must return a user at build time, or this line throws.
			contentDailog.setText(BaseActivity.getUser_2().getRegisterAlertMsg());

			retDlg =new AlertDialog.Builder(
					new ContextThemeWrapper(context, R.style.AlertDialogCustom))
			.setIcon(null)
			.setCancelable(false).setCustomTitle(titleDialog)
			.setView(contentDailog)
			.setPositiveButton(R.string.login_to_server_dialog_btn_iknow,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// removeDialog drops the cached instance, so showing ID 15 again rebuilds it
					// and re-reads the current message.
					baseActivity.removeDialog(15);
				}
			}).create();
			break;
		case 16:// 股票诊断股票代码不能为空

			retDlg = getSpecAlertDialog(context, R.string.stockdiagnosis_not_empty, 16).create();
			break;
		case 17:// 股票代码不包含特殊字符，请检查后再试
			retDlg = getSpecAlertDialog(context, R.string.stockdiagnosis_not_include_special, 17).create();
			break;
		case 18:// 股票诊断暂不支持该品种

			retDlg = getSpecAlertDialog(context, R.string.stockdiagnosis_no_support, 18).create();
			break;
		case 21:// 点击K线，选择K线除权方式弹出框
			final MarketActivity mActivity4 = (MarketActivity) context;
			final KLineView kkLineView = (KLineView) mActivity4.findViewById(R.id.minute_line_kline_view);
			// The flag of the clicked market model picks the row layout and the preselection: 0
			// uses the platform layout and checks the current adjustment type. Any other flag uses
			// the app layout and checks nothing (-1).
			int requestVersion = MarketServiceImpl.getOnItemClickedMarketModel().getFlag();
			TextView xdTitle = new TextView(context);
			xdTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			xdTitle.setText("请选择除权");
			xdTitle.setTextColor(Color.WHITE);
			XDArrayAdapter adapter = new XDArrayAdapter(context,
					requestVersion == 0 ? android.R.layout.simple_spinner_dropdown_item : 
						R.layout.simple_spinner_dropdown_item
					, Constants.XDS, requestVersion == 0);
			// Rows map to adjustment types: 0 is forward-adjusted, 1 is backward-adjusted and 2 is
			// unadjusted with an empty label.
			retDlg = new AlertDialog.Builder(
					new ContextThemeWrapper(context, R.style.AlertDialogCustom))
			.setCustomTitle(xdTitle)
			.setSingleChoiceItems(adapter,
					requestVersion == 0 ? kkLineView.getFuQuanType() : -1,
							new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					String label = "";
					switch (whichButton) {
					case 0:// 前复权
						kkLineView.setFuQuanType(0);
						label = "(前复权)";
						break;
					case 1:// 后复权
						kkLineView.setFuQuanType(1);
						label = "(后复权)";
						break;
					case 2:// 不复权
						kkLineView.setFuQuanType(2);
						label = "";
						break;
					default:
						break;
					}
					// Static label, so it applies to every KLineView; an unexpected row sets it to
					// the empty string and leaves the type unchanged.
					KLineView.kLineRehabilitationLabel = label;
					// K线类型为复权
					if (!MarketData.kLineHasData()) {
						// With no K-line data in MarketData, it shows the download dialog and
						// fetches data for the current cycle and the stored market ID and stock
						// code. Otherwise a redraw with the new type is enough.
						mActivity4.getDownloadingDlg().show();
						mActivity4.getMarketServiceImpl().checkKLineData(kkLineView, KLineView.currentLineCycle,
								"ordinary", MarketData.marketID,
								MarketData.stockCode);
					} else {
						kkLineView.invalidate();
					}
					dialog.dismiss();
				}
			}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
			retDlg.show();
			break;
		case 24:// K线类型为分析线选择指标
			final MarketActivity marketActivity4 = (MarketActivity) context;
			final KLineView kLineView4 = (KLineView) marketActivity4.findViewById(R.id.minute_line_kline_view);
			// Same flag rule as dialog 21 for the row layout, but the preselected row comes from
			// the view's index instead.
			int requestVersion4 = MarketServiceImpl.getOnItemClickedMarketModel().getFlag();
			XDArrayAdapter arrayAdapter = new XDArrayAdapter(context,
					requestVersion4 == 0 ? android.R.layout.simple_spinner_dropdown_item : 
						R.layout.simple_spinner_dropdown_item
					, Constants.L2_TECHNICAL_INDEX_NAMES, requestVersion4 == 0);
			TextView l2TeTitle = new TextView(context);
			l2TeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			l2TeTitle.setText(R.string.k_line_select_index);
			l2TeTitle.setTextColor(Color.WHITE);
			// 分析线指标从6开始编号，列表下标从0开始
			retDlg = new AlertDialog.Builder(
					new ContextThemeWrapper(context, R.style.AlertDialogCustom))
			.setCustomTitle(l2TeTitle)
			.setSingleChoiceItems(arrayAdapter,
					kLineView4.getTechnicalIndex() - 6,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// The analysis indexes are numbered 6 to 15 while rows start at 0, so the row
					// is shifted by 6. Row 3 gives index 9, and a current index of 9 preselects
					// row 3. Any row past 9 hits default and keeps the index.
					switch (whichButton + 6) {
					case 6:
						kLineView4.setTechnicalIndex(6);
						break;
					case 7:
						kLineView4.setTechnicalIndex(7);
						break;
					case 8:
						kLineView4.setTechnicalIndex(8);
						break;
					case 9:
						kLineView4.setTechnicalIndex(9);
						break;
					case 10:
						kLineView4.setTechnicalIndex(10);
						break;
					case 11:
						kLineView4.setTechnicalIndex(11);
						break;
					case 12:
						kLineView4.setTechnicalIndex(12);
						break;
					case 13:
						kLineView4.setTechnicalIndex(13);
						break;
					case 14:
						kLineView4.setTechnicalIndex(14);
						break;
					case 15:
						kLineView4.setTechnicalIndex(15);
						break;
					default:
						break;
					}
					// K线类型为分析图
					if (!MarketData.kLineHasData()) {
						// Same reload-or-redraw choice as dialog 21: fetch when MarketData holds
						// no K-line data, otherwise just redraw.
						marketActivity4.getDownloadingDlg().show();
						marketActivity4.getMarketServiceImpl().checkKLineData(kLineView4, KLineView.currentLineCycle,
								"ordinary", MarketData.marketID,
								MarketData.stockCode);
					} else {
						kLineView4.invalidate();
					}
					dialog.dismiss();
				}
			}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
			retDlg.show();
			break;
		case 55:// 出现选择指标对话框
			final MarketActivity mMarketActivity = (MarketActivity) context;
			// The item list depends on the time-line header model: flag 1 (an index) gets the
			// index names, market ID 0 gets the AB stock names, and any other market gets the SZ
			// names.
			MarketModel minuteTimeMarketModel = MarketActivity.minuteTimeHeadMarketModel;
			String[] dialogShowItemsArray = null;
			if (1 == minuteTimeMarketModel.getFlag()) {
				// 如果是指数
				dialogShowItemsArray = Constants.TIMELINE_INDEX_NAMES;
			} else if (minuteTimeMarketModel.getMarketID() == 0) {
				dialogShowItemsArray = Constants.TIMELINE_STOCK_AB_NAMES;
			} else {
				dialogShowItemsArray = Constants.TIMELINE_STOCK_SZ_NAMES;
			}
			// The time-line view comes from the activity's layout processor rather than
			// findViewById, unlike the K-line dialogs.
			final TimeLineView timeLineView = mMarketActivity.getMarketLayoutProcessor().getTimeLineView();
			TextView indexTitle = new TextView(context);
			indexTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
			indexTitle.setText("选择指标");
			indexTitle.setTextColor(Color.WHITE);
			retDlg = new AlertDialog.Builder(
					new ContextThemeWrapper(context, R.style.AlertDialogCustom))
			.setCustomTitle(indexTitle)
			.setSingleChoiceItems(dialogShowItemsArray, timeLineView.getMinuteTimeType() - 1,
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 分时指标类型从1开始，列表下标从0开始
					timeLineView.setMinuteTimeType(which + 1); 
					// Types are 1-based while rows are 0-based: type 3 preselects row 2, and
					// picking row 2 stores type 3. The redraw uses data already loaded, with no
					// fetch.
					timeLineView.invalidate();
					dialog.dismiss();
				}
			}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}).create();
			retDlg.show();
			break;
		// The error-tag cases only differ in the message resource; all use the non-cancelable
		// single-button form.
		case 50001://注册失败：您之前已经进行过注册操作 error_tag_user_register_repeat
			retDlg = getSpecAlertDialog(context, R.string.user_info_register_repeat,50001).create();
			break;
		case 50002://注册失败 error_tag_user_register_failure
			retDlg = getSpecAlertDialog(context, R.string.user_info_register_failure,50002).create();
			break;
		case 50003://error_tag_user_account_unmatched修改密码：账号不匹配，无法进行密码更改
			retDlg = getSpecAlertDialog(context, R.string.mod_pwd_account_error,50003).create();
			break;
		case 50004://密码重置失败error_tag_user_reset_failure
			retDlg = getSpecAlertDialog(context, R.string.mod_pwd_reset_error,50004).create();
			break;
		case 50005://error_tag_user_not_registered用户未注册
			retDlg = getSpecAlertDialog(context, R.string.mod_pwd_not_registered,50005).create();
			break;
		case 50008://密码修改（找回）失败error_tag_user_modify_password_failure
			retDlg = getSpecAlertDialog(context, R.string.mod_pwd_error,50008).create();
			break;
		case 60004://登陆密码错误
			retDlg = getSpecAlertDialog(context, R.string.login_password_hint,60004).create();
			break;
		default:
			break;
		}
		// Null for IDs missing from the switch, such as 19, 20 or 22.
		return retDlg;
	}
	
	/**
	 * 表示出文字的dialog
	 * 
	 * @param title 标题文字资源ID
	 * 
	 * @return AlertDialog.Builder
	 */
	public static AlertDialog.Builder getSpecAlertDialog(final Context context, final int title,
			final int dialogId) {
		// Every dialog gets a white 16dp custom title from the title resource and the
		// AlertDialogCustom theme. The ID chooses between two forms.
		AlertDialog.Builder builder = null;
		TextView xdTitle = new TextView(context);
		xdTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);// 对话框标题大小
		xdTitle.setText(title);
		xdTitle.setTextColor(Color.WHITE);
		// ID 12 is cancelable and has no button, so only back or an outside tap closes it.
		if (12 == dialogId) {
			builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
					R.style.AlertDialogCustom)).setIcon(null)
					.setCancelable(true).setCustomTitle(xdTitle);
		} else {
			// Every other ID is not cancelable, so its confirm button is the only way to close it.
			builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
					R.style.AlertDialogCustom))
					.setIcon(null)
					.setCancelable(false)
					.setCustomTitle(xdTitle)
					.setPositiveButton(R.string.registry_dialog_btn_confirm,
							new DialogInterface.OnClickListener() {
						// The cast needs an Activity context. removeDialog with the same ID
						// discards the managed instance, so the next show builds a new one.
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							((Activity) context).removeDialog(dialogId);
						}
					});
		}
		return builder;
	}
}
