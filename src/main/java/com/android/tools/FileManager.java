/*
 * Keeps an app-private directory tree with temp and cache subdirectories and names downloaded
 * files by MD5.toMD5 of their URL. init must run first: it sets ROOT, creates both subdirectories,
 * empties temp, and records every existing cache file name as unused. Each lookup through
 * getTempDownloadedFile or getCacheDownloadedFile strikes a name off that list, so
 * cleanUnusedCacheFiles later deletes only cache files nobody asked for since startup. The two
 * create methods share one lock, and the save helpers write byte arrays or raw resources to given
 * files.
 */
package com.android.tools;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileManager {
	/**
	 * Set only by init, which must precede every path helper because each one builds on it.
	 */
	private static File ROOT;

	public static final String SEP = System.getProperty("file.separator");

	private static final String ROOT_NAME = "MyDatas";

	private static final String DIR_TEMP = "temp" + SEP;
	private static final String DIR_CACHE = "cache" + SEP;

	private static final String DL_SUFFIX = ".temp";
	

	private static final boolean needToDeleteAllFiles = false;// 是否需要删除图片缓存所有的文件

	public static void init(Context context) {
		ROOT = context.getDir(ROOT_NAME, Context.MODE_PRIVATE);
		if (!ROOT.exists()) {
			ROOT.mkdirs();
		}
		initTempAndCacheFile();
		cleanTempFiles();
		initAllCacheFiles();

		Log.i("file", "====================== " + ROOT + " ======================");
	}

	private static void initTempAndCacheFile() {
		File file = new File(getRootPath() + DIR_TEMP);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(getRootPath() + DIR_CACHE);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Deletes the contents of temp but keeps the directory itself, and recreates it if it is
	 * missing.
	 */
	public static void cleanTempFiles() {
		File file = new File(getRootPath() + DIR_TEMP);
		if (!file.exists()) {
			file.mkdirs();
		} else {
			File[] files = file.listFiles();

			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i]);
			}
		}
	}
	
	/**
	 * Names of cache files not looked up since init; it is null after cleanUnusedCacheFiles, and
	 * from then on lookups no longer record names.
	 */
	private static ArrayList<String> unusedCacheFiles = null;
	private static void initAllCacheFiles(){
		unusedCacheFiles = new ArrayList<String>();
		File file = new File(getRootPath() + DIR_CACHE);
		if (file.exists()) {
			String[] fileNames = file.list();
			for(int i=0; i<fileNames.length; i++){
				unusedCacheFiles.add(fileNames[i]);
			}
		}
	}
	
	public static void cleanUnusedCacheFiles(){
		// Expects init to have filled the list; deletes each name still on it, then drops the
		// list.
		for(int i=0; i<unusedCacheFiles.size(); i++){
			File ret = new File(getRootPath() + DIR_CACHE + unusedCacheFiles.get(i));
			ret.delete();
		}
		unusedCacheFiles = null;
	}

	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		deleteFile(file);
	}

	/** 删除文件 或目录*/
	public static void deleteFile(File file) {
		// Works depth-first: children are deleted before their directory, because File.delete does
		// not remove a non-empty directory. The log line is written whether or not delete
		// succeeded.
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
				file.delete();
			} else {
				file.delete();
			}
			Log.d("file", "del sucess, file/dir name = " + file.getAbsolutePath());
		}
	}
	
	static String getRootPath()
	{
		// The trailing separator lets callers append DIR_TEMP, DIR_CACHE or a bare name directly.
		return ROOT.getAbsolutePath()+SEP;
	}

	public static File getImageFile(String name)
	{
		
		return new File(getImageFullPath(name));
	}
	public static String getImageFullPath(String name)
	{
		
		// Image files resolve inside temp, so cleanTempFiles at init removes them.
		return getRootPath() + DIR_TEMP + name;
	}
	public static FileInputStream getImageInputStream(String name)
			throws FileNotFoundException
	{
		return new FileInputStream(getImageFullPath(name));
	}
	

	public static File createTempDownloadFile(String url) {
		// Locks the shared DL_SUFFIX constant, so this method and createCacheDownloadFile never
		// run at the same time on different threads.
		synchronized (DL_SUFFIX) {
			// Any existing file for the URL is removed first, so the caller gets a fresh empty
			// file, or null if createNewFile throws.
			File targetFile = getTempDownloadedFile(url);
			if (targetFile != null) {
				targetFile.delete();
			}
			File ret = new File(getRootPath() + DIR_TEMP + MD5.toMD5(url));
			try {
				ret.createNewFile();
				Thread.sleep(1);
			} catch (IOException e) {
				ret = null;
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return ret;
		}
	}

	public static File getTempDownloadedFile(String url) {
		String fileName = MD5.toMD5(url);
		// The name is struck from the unused cache list even though this method looks in temp; a
		// null list means tracking has ended.
		if(unusedCacheFiles != null){
			unusedCacheFiles.remove(fileName);
		}
		File ret = new File(getRootPath() + DIR_TEMP + fileName);
		// Returns null rather than a File when nothing is stored for the URL.
		return ret.exists() ? ret : null;
	}

	public static File createCacheDownloadFile(String url) {
		synchronized (DL_SUFFIX) {
			File targetFile = getCacheDownloadedFile(url);
			if (targetFile != null) {
				targetFile.delete();
			}
			File ret = new File(getRootPath() + DIR_CACHE + MD5.toMD5(url));
			try {
				ret.createNewFile();
				Thread.sleep(1);
			} catch (IOException e) {
				ret = null;
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return ret;
		}
	}

	public static File getCacheDownloadedFile(String url) {
		String fileName = MD5.toMD5(url);
		if(unusedCacheFiles != null){
			unusedCacheFiles.remove(fileName);
		}
		File ret = new File(getRootPath() + DIR_CACHE + fileName);
		return ret.exists() ? ret : null;
	}
	
	/**
	 * Leaves an existing file untouched; failures are only printed.
	 */
	public static void createEmptyCacheFile(String url){
		File file = new File(getRootPath() + DIR_CACHE + MD5.toMD5(url));
		if(!file.exists()){
			try{
				file.createNewFile();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Overwrites the file; errors are printed, not thrown, and the stream is closed in finally.
	 */
	public static void saveDataToFile(File file, byte[] mContent){
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(mContent);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public static final String START_PAGE_MODEL_NAME="startPageModel.xml";
	/**
	 * save rawfile 
	 * @param context
	 * @param mFile
	 * @param id raw resource id
	 * @param needToCover
	 */
	public static void saveRawToFile(Context context,File mFile,int id, boolean needToCover) {
		FileOutputStream fos = null;
		InputStream is = null;
		// With needToCover false, an existing file is kept as is; with true, it is deleted and
		// copied again.
		if(needToCover&&mFile.exists()){
			mFile.delete();
		}
		if(!mFile.exists()){
			try {
				mFile.createNewFile();
				fos = new FileOutputStream(mFile);
				is = context.getResources().openRawResource(id);
				byte[] b = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends the 1024-byte chunk loop.
                while((len=is.read(b))>0){
                        fos.write(b,0,len);
                }
                fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
				// Removes a partial copy, so a later call with needToCover false copies again
				// instead of keeping it.
				mFile.delete();
			}finally{
				if(fos!=null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
