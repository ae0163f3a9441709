/*
 * Static helpers for bitmap scaling, byte-array reframing and decompression, DOM text reads,
 * path-based file checks, time and URL string parsing, device and network queries, and toasts run
 * on the UI thread. Most methods stand alone. XMLZIP wraps a cut-out slice of its input in the
 * fixed bHead and bEnd arrays. isWapConnected first calls isWifiConnected and then writes proxy
 * settings into Config. The toast helpers read Config.context, so it must be set before they run;
 * several other helpers, such as the decompressors and isWapConnected, catch failures and return
 * null, false or a default instead of throwing.
 */
package com.belvolor.stock.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.tools.Log;
import com.belvolor.stock.activity.R;
import com.belvolor.stock.model.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Node;

public class Tools {

	private static final String TAG = "Tools";

	/**
	 * Stretches the bitmap to exactly nwidth by nheight, scaling each axis on its own, so the
	 * aspect ratio is not kept. For example, 200x100 to 100x100 gives factors 0.5 and 1.0.
	 * createBitmap applies the matrix to the whole source with filtering on.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmapOrg, int nwidth, int nheight) {

		int newWidth = nwidth;
		int newHeight = nheight;
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();

		// Casting to float first keeps integer division from cutting the factor down to a whole
		// number.
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
				height, matrix, true);

		return resizedBitmap;
	}

	/**
	 * Returns 15 characters: 998 followed by the text of twelve random ints, each negated first if
	 * negative. Each append adds at least one character, so the string is always at least 15 long
	 * before the cut and substring never throws.
	 */
	public static String Random() {
		String imsi = "998";
		Random iRandom = new Random();
		int i = 0;
		for (i = 0; i < 12; i++) {
			int num = iRandom.nextInt();
			if (num < 0)
				num = 0 - num;
			imsi = imsi + num;
		}

		return imsi.substring(0, 15);
	}

	/** 信息头 */
	private final static byte[] bHead = new byte[10];
	static {
		// Only indices 0, 1, 2 and 9 are set; the other six header bytes keep Java's default of
		// zero.
		bHead[0] = 31;
		bHead[1] = -117;
		bHead[2] = 8;
		bHead[9] = 11;
	}
	/** 信息尾 */
	private final static byte[] bEnd = new byte[8];
	static {
		// bEnd has eight bytes; indices 0, 1, 2, 3 and 5 are set and the rest stay zero.
		bEnd[0] = -5;
		bEnd[1] = -7;
		bEnd[2] = 28;
		bEnd[3] = 101;
		bEnd[5] = -6;
	}
	/** 信息开头 */
	private final static byte[] bBegin = { 46, 120, 109, 108 };
	/** 信息结尾 */
	private final static byte[] bOver = { 80, 75, 7, 8 };

	/**
	 * Cuts out the bytes between the first bBegin match and the first bOver match and returns them
	 * with bHead in front and bEnd behind. head is the index just past bBegin, and end counts
	 * bytes from the start of bOver to the array end. A marker that is not found leaves its value
	 * at 0, so that side is not trimmed. Example: length 100, bBegin at 30 and bOver at 90 give
	 * head 34, end 10, a 56-byte middle and a 74-byte result. Being static synchronized, calls
	 * lock on the Tools class and run one at a time.
	 */
	public static synchronized byte[] XMLZIP(byte[] pdata) {
		try {
			int head = 0;
			// Scans for the first position where every byte of bBegin matches; the i + j bound
			// stops a partial match near the tail from reading past the array.
			for (int i = 0; i < pdata.length; i++) {
				boolean have = false;
				for (int j = 0; j < bBegin.length; j++) {
					if (i + j < pdata.length) {
						if (pdata[i + j] != bBegin[j])
							break;
						if (j == bBegin.length - 1) {
							head = i + bBegin.length;
							have = true;
							break;
						}
					}
				}
				if (have)
					break;
			}
			int end = 0;
			// The bOver scan also starts at 0, not after head, so it can match before the bBegin
			// marker.
			for (int i = 0; i < pdata.length; i++) {
				boolean have = false;
				for (int j = 0; j < bOver.length; j++) {
					if (i + j < pdata.length) {
						if (pdata[i + j] != bOver[j])
							break;
						if (j == bOver.length - 1) {
							end = pdata.length - i;
							have = true;
							break;
						}
					}
				}
				if (have)
					break;
			}
			// If the markers overlap or leave nothing between them, head + end reaches the length
			// and the input array is returned unchanged.
			if (pdata.length > head + end) {
				byte[] cpdata = new byte[pdata.length - head - end];
				System.arraycopy(pdata, head, cpdata, 0, pdata.length - head
						- end);
				pdata = new byte[cpdata.length + bHead.length + bEnd.length];
				System.arraycopy(bHead, 0, pdata, 0, bHead.length);
				System.arraycopy(cpdata, 0, pdata, bHead.length, cpdata.length);
				System.arraycopy(bEnd, 0, pdata, bHead.length + cpdata.length,
						bEnd.length);
			}
		} catch (Exception ex) {
			// Failures are only printed, and the caller then gets pdata as it was passed in.
			ex.printStackTrace();
		}

		return pdata;
	}

	/**
	 * 解压
	 */
	public static byte[] unZip(byte[] data) {
		// Stays null when there are no entries or reading fails.
		byte[] b = null;
		try {
			ByteArrayInputStream bis = null;
			ZipInputStream zip = null;
			byte[] buf = null;
			ByteArrayOutputStream baos = null;
			int num = -1;
			bis = new ByteArrayInputStream(data);
			zip = new ZipInputStream(bis);
			// b is replaced for each entry, so the result holds only the last entry's bytes.
			while (zip.getNextEntry() != null) {
				buf = new byte[1024];
				baos = new ByteArrayOutputStream();
				while ((num = zip.read(buf, 0, buf.length)) != -1) {
					baos.write(buf, 0, num);
				}
				b = baos.toByteArray();
				baos.flush();
				baos.close();
			}
			zip.close();
			bis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return b;
	}

	/**
	 * 解压
	 */
	public static byte[] unGZip(byte[] data) {
		// b is set only after the whole stream has been inflated, so invalid gzip data, null input
		// or a read error all return null.
		byte[] b = null;
		try {
			ByteArrayInputStream bis = null;
			GZIPInputStream gzip = null;
			byte[] buf = null;
			ByteArrayOutputStream baos = null;
			int num = -1;

			bis = new ByteArrayInputStream(data);
			gzip = new GZIPInputStream(bis);

			buf = new byte[1024];
			baos = new ByteArrayOutputStream();

			while ((num = gzip.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, num);
			}
			baos.flush();
			b = baos.toByteArray();
			baos.close();
			gzip.close();
			bis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return b;
	}

	/**
	 * Returns the value of the node's first child, which for an element holding plain text is that
	 * text. A null node, a node without children or any other exception gives null.
	 */
	public static String getNodeValue(Node node) {

		String nodeValueStr = null;
		try {
			nodeValueStr = node.getFirstChild().getNodeValue();

		} catch (Exception e) {
		}
		return nodeValueStr;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param context
	 * @param filePath
	 * @return 文件存在时返回该文件，否则返回 null
	 */
	public static File openFile(Context context, String filePath) {
		// A File comes back only when the path is non-blank and something exists there. Blank or
		// whitespace-only paths return null without touching the file system.
		File file = null;
		if (filePath == null || filePath.trim().length() < 1)
			return file;

		file = new File(filePath);
		if (!file.exists())
			file = null;

		return file;
	}

	/**
	 * 删除文件
	 * 
	 * @param context
	 * @param filePath
	 * @return isRemove 是否删除成功
	 */
	public static boolean delFile(Context context, String filePath) {
		// Returns true whenever nothing is at the path after the call, including when nothing was
		// there before. A blank path gives false.
		boolean isRemove = false;
		File file = null;
		if (filePath == null || filePath.trim().length() < 1)
			return isRemove;

		file = new File(filePath);
		if (file.exists())
			file.delete();

		isRemove = !file.exists();

		return isRemove;
	}

	/**
	 * 判断是否是文件夹
	 * 
	 * @param context
	 * @param filePath
	 * @return isDir 是否是文件夹
	 */
	public static boolean isDir(Context context, String filePath) {
		// False for blank paths and for paths that do not exist.
		boolean isDir = false;
		File file = null;
		if (filePath == null || filePath.trim().length() < 1)
			return isDir;

		file = new File(filePath);
		isDir = file.isDirectory();

		return isDir;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param context
	 * @param filePath
	 * @return isExists 是否存在
	 */
	public static boolean isExists(Context context, String filePath) {
		boolean isExists = false;
		File file = null;
		if (filePath == null || filePath.trim().length() < 1)
			return isExists;

		file = new File(filePath);
		isExists = file.exists();

		return isExists;
	}

	/**
	 * 创建文件夹
	 * 
	 * @param context
	 * @param filePath
	 * @return isMake 是否创建成功
	 */
	public static boolean makeDir(Context context, String filePath) {
		// Returns true if anything already exists at the path, even a plain file. mkdir creates
		// only the last path element, so it returns false when the parent directory is missing.
		boolean isMake = false;
		File file = null;
		if (filePath == null || filePath.trim().length() < 1)
			return isMake;

		file = new File(filePath);
		if (file.exists()) {
			isMake = true;
		} else
			isMake = file.mkdir();

		return isMake;
	}

	public static boolean createFile(Context context, String filePath) {
		// True only when this call creates a new empty file. An existing file, a blank path or an
		// IOException all give false.
		boolean isMake = false;
		File file = null;
		if (filePath == null || filePath.trim().length() < 1)
			return isMake;

		file = new File(filePath);
		if (file.exists()) {
			isMake = false;
		} else
			try {
				isMake = file.createNewFile();
			} catch (IOException e) {
				isMake = false;
			}

		return isMake;
	}

	public static String getFileNameFormUrl(String url) {
		// Returns the text after the last slash only when at least two characters follow it. For
		// a/bc, position 1 and 2 < 3 keep bc, while a/b gives null, as does a string without any
		// slash.
		String filename = null;
		if (url != null && url.length() > 0) {
			int position = url.lastIndexOf("/");
			if (position >= 0 && (position + 1) < url.length() - 1)
				filename = url.substring(position + 1, url.length());
		}
		return filename;
	}

	public static String getCurrentSysTime() {
		// Formats the current time in the device's default time zone as yyyy-MM-dd HH:mm:ss.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		String sysDateTime = sDateFormat.format(calendar.getTime());
		return sysDateTime;
	}

	/**
	 * 获取两个时间差值
	 * @param mBeginTime
	 * @param mEndTime
	 */
	public static int getTimeSpanMinutes(String mBeginTime, String mEndTime) {
		// Inputs are H:mm strings. Parts after the second colon-separated field are ignored, and a
		// missing colon or a non-numeric part throws. The span is measured forward on a 24-hour
		// clock, so for valid times the result runs from 0 to 1439.
		int beginHour = Integer.valueOf(mBeginTime.split(":")[0]);
		int beginMinute = Integer.valueOf(mBeginTime.split(":")[1]);

		int endHour = Integer.valueOf(mEndTime.split(":")[0]);
		int endMinute = Integer.valueOf(mEndTime.split(":")[1]);

		int spanHour = endHour - beginHour;
		int spanMin = endMinute - beginMinute;

		// An earlier end hour means the span crosses midnight. For example, 23:50 to 00:10 gives
		// spanHour -23 + 24 = 1, spanMin -40 and span 20.
		if (spanHour < 0)
			spanHour += 24;
		int span = spanHour * 60 + spanMin;
		// A negative total can remain when the hours match but the minutes go back. For example,
		// 10:30 to 10:10 gives -20, which becomes 1420.
		return span < 0 ? span + 24 * 60 : span;

	}

	/**
	 * 修改url中的端口号
	 * @param path
	 * @param port
	 */
	public static String changeUrlPort(String path,int port){
		
		int start = path.indexOf("://");
		// start points just past the scheme separator, or at 0 when there is none, so the host
		// begins there.
		start = start < 0 ? 0 : start + 3;
		int ends = path.indexOf("/", start);
		if (ends < 0)
			ends = path.length();
		int index = path.lastIndexOf(":", ends - 1);
		if (index < start)
			index = ends;
		String newPath = path.substring(0, index) + ":" + port + path.substring(ends);
		
		return newPath;
	}
	
	/**
	 * 获得手机品牌
	 */
	public static String getPhoneType(){
		
		// Reads the device brand from Build.BRAND and logs it before returning it.
		String type = android.os.Build.BRAND;
		Log.i("config", "phone type = " + type);
		return type;
	}
	/**
	 * 获得app版本号
	 * @param context
	 */
	public static String getAppVersionName(Context context){
		// Falls back to 1.0.0 when the package lookup fails or the version name is null or empty.
		String versionName = "1.0.0";
		try{
		    PackageManager pm = context.getPackageManager();
		    PackageInfo pi=pm.getPackageInfo(context.getPackageName(), 0);
		    versionName = pi.versionName;
		    if(versionName != null && versionName.length() >0)
			    return versionName;
		    else
		    	return "1.0.0";
		}catch (Exception e) {
			Log.e(TAG, "Exception", e);
		}
		
		return versionName;
	}
	/**
	 * 非 Wifi 时读取当前 APN 的代理设置，有代理则写入 Config 并返回 true
	 */
	public static boolean isWapConnected( Context context) {
		// Wifi takes priority: while Wifi is connected, no APN is read and false is returned.
		// isWifiConnected has also set Config.isWifiConnected by then.
		if(isWifiConnected(context)) {
			Log.i(TAG, "Wifi is connected");
			return false;
		}
		Uri uri = Uri.parse("content://telephony/carriers/preferapn");
		Cursor c = null;
		ContentResolver cr = context.getContentResolver();
        try {
			// Asks the telephony carriers provider for the preferred APN's proxy and port columns,
			// which are read back by position 0 and 1 in projection order.
			c = cr.query(uri, new String[]{"proxy", "port"}, null, null, null);
			if (c != null) {
				String proxyStr = null;
				int prot=0;
				if (c.moveToFirst())
				{
				    proxyStr = c.getString(0);
				    String strPort = c.getString(1);
				    // A non-numeric port throws here, and the catch below turns that into false.
				    if(strPort != null && strPort.length()>0)
				    	prot = Integer.valueOf(strPort);
				}
				
				// Only a non-empty proxy counts. A missing or non-positive port defaults to 80
				// before the proxy settings are stored in Config. On a false result, Config is
				// left as it was.
				if (!TextUtils.isEmpty(proxyStr)) {
					if (prot<=0)
						prot = 80;
					Config.isProxy = true;
					Config.proxyHost = proxyStr;
					Config.proxyPort = prot;
		        	return true;
				}
			}
        } catch (Exception ex) {
			ex.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return and exceptions.
            if (c != null) {
                c.close();
            }
        }

        return false;
	}
	
	public static boolean isWifiConnected(Context context) {
        // Looks only at the Wifi network's state. Config.isWifiConnected is set to true when it is
        // CONNECTED and is never set to false here.
        ConnectivityManager connectManager =(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
        
        if(networkInfo != null && networkInfo.getState()==NetworkInfo.State.CONNECTED)
        {
    		Log.i(TAG, "Wifi is connected");
            Config.isWifiConnected = true;
        	return true;
        }

		return false;
	}
	
	public static void showToastOnUiThread(final Activity activity,final CharSequence msg){

		  
		// Can be called from any thread: runOnUiThread runs the toast at once on the UI thread and
		// queues it otherwise.
		activity.runOnUiThread(new Runnable() {   
		   @Override   
		   public void run() {   
			   Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show(); 
		   }   
		});
		  
	}
	
	public static void showNetErrorToast(View activity){

		  
		// The view only carries the runnable to the UI thread's queue; both the toast and its text
		// come from Config.context, which must be set when the runnable runs.
		activity.post(new Runnable() {   
		   @Override   
		   public void run() {   
			   Toast.makeText(Config.context, Config.context.getString(R.string.network_error), Toast.LENGTH_SHORT).show(); 
		   }   
		});
		  
	}
	
	public static void showNetErrorToast(final Activity activity){

		  
		// Same network error toast for callers holding an Activity; it is still built from
		// Config.context, not from the activity.
		activity.runOnUiThread(new Runnable() {   
		   @Override   
		   public void run() {   
			   Toast.makeText(Config.context, Config.context.getString(R.string.network_error), Toast.LENGTH_SHORT).show(); 
		   }   
		});
		  
	}
	public static void showServerNoContentToast(View activity){

		  
		// Posts the no-content toast through the view's queue, building it from Config.context.
		activity.post(new Runnable() {   
		   @Override   
		   public void run() {   
			   Toast.makeText(Config.context, Config.context.getString(R.string.network_no_content), Toast.LENGTH_SHORT).show(); 
		   }   
		});
		  
	}
	
	public static void showServerNoContentToast(final Activity activity){

		  
		// Activity variant of the no-content toast, also built from Config.context.
		activity.runOnUiThread(new Runnable() {   
		   @Override   
		   public void run() {   
			   Toast.makeText(Config.context, Config.context.getString(R.string.network_no_content), Toast.LENGTH_SHORT).show(); 
		   }   
		});
		  
	}
	public static String[] getHostAndPath(String filePath){
		String[] result = new String[2];
		String tmp = filePath;
		String host = null;
		String path = null;
		int index = tmp.indexOf("://");
		if(index != -1) {
		    tmp = tmp.substring(index+3);
		    index = tmp.indexOf("/");
		    if(index != -1) {
		        host = tmp.substring(0, index);
		        path = tmp.substring(index+1);
		    } else {
		        host = tmp;
		    }
		}
		
		result[0] = host;
		result[1] = path;

		return result;
	}
}
