/*
 * Loads saved login fields from the private "authenticationconfiguration" preferences, a channel
 * id from a bundled raw resource and the app version from the package manager. It then copies
 * them, along with build and telephony identifiers, into the given User and DeviceModel.
 * initSharedPreferences is the entry point and calls the two helpers below; either target may be
 * null and is then left untouched.
 */
package com.belvolor.stock.activity.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.belvolor.stock.activity.R;
import com.belvolor.stock.activity.generation.Generator;
import com.belvolor.stock.activity.model.DeviceModel;
import com.belvolor.stock.activity.user.model.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Configuration
{
	public static final boolean ENABLE_CELLULAR_ALERT = false;
	public static final boolean ENABLE_UPDATE = true;
	public static final boolean PAYOLD = false;
	public static final boolean GALLERY_ITEM_WIDTH_ADD = false;
	/**
	 * 读取不到应用版本时使用的默认版本
	 */
	public static final String VERSION = "2.0";

	/**
	 * Written into every DeviceModel filled by initSharedPreferences as its platform version.
	 */
	public static final String PLATFORMVERSION = "2";
	
	/**
	 * Name of the private preferences file that holds the three keys below.
	 */
	public final static String AUTHENTICATION_CONFIGURATION = "authenticationconfiguration";
	public final static String UID_KEY = "uid";
	public final static String PWD_KEY = "pwd";
	public final static String TELEPHONE_KEY = "telephone";
	public final static String CHANNEL_KEY = "channel";
	/**
	 * 从 SharedPreferences读取数据
	 * @param context
	 */
	public static void initSharedPreferences(Context context,User user,DeviceModel deviceModel) {
		// A missing key yields an empty string, so a first run fills the user with blank uid,
		// password and phone number.
		SharedPreferences mSharedPreferences = context.getSharedPreferences(AUTHENTICATION_CONFIGURATION, Context.MODE_PRIVATE);
		String uid = mSharedPreferences.getString(UID_KEY, "");
		String pwd = mSharedPreferences.getString(PWD_KEY, "");
		String telNum = mSharedPreferences.getString(TELEPHONE_KEY, "");
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
		// The channel is read from the resource on every call, even when user is null and the
		// value goes unused.
		String channel = getChannleNumberReport(context);

		//User
		if(user != null)
		{
			// The token and index id are cleared, and a new 8-character random string is generated
			// on each call.
			user.setEncrypttoken("");
			user.setUid(uid);
			user.setPassword(pwd);
			user.setChannel(channel);
			user.setTelphoneNum(telNum);
			user.setRandom(Generator.randomString(8));
			user.setIndexId("");
		}
		//DeviceModel
		if(deviceModel != null)
		{
			deviceModel.setManufacturer(android.os.Build.BRAND);
			// Models receives the SDK level string and RealModels receives the device name.
			deviceModel.setModels(android.os.Build.VERSION.SDK);
			deviceModel.setRealModels(android.os.Build.DEVICE);
			deviceModel.setVersion(getAppVersion(context));
			deviceModel.setPlatFormVersion(PLATFORMVERSION);
			deviceModel.setImei(tm.getDeviceId());
			deviceModel.setSim(tm.getSimSerialNumber());
		}
	}
	
	private static String getAppVersion(Context context)
	{
		String version = "";
		try
		{	
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
			// A null or empty versionName falls back to VERSION. If the lookup throws, the method
			// returns "", because version is never reassigned.
			if(version == null || version.length() <= 0)
			{
				version = Configuration.VERSION;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return version;
	}
	
	
	//读取渠道号
	public static String getChannleNumberReport(Context context)
	{
		String channle = "";
		//从渠道表中获取渠道号
		BufferedReader br = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.channel)));
        try {
        	// Only the first line of the resource is used, and trimming drops surrounding spaces
        	// and line-end characters.
        	channle = br.readLine();
        	channle = channle.trim();
        } catch (IOException e) {
        	e.printStackTrace();
        } finally {
        	try {
        		// Closing in finally releases the resource stream even when the read fails, in
        		// which case "" is returned.
        		br.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        return channle;
	}
}
