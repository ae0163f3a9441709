package com.torsalio.util;

import android.graphics.Bitmap;

import com.torsalio.app.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Files of the program: its root folder (copied /config, /template, /web, caches and flag files)
 * and the text and bitmap helpers that go with them.
 */
public class BankIconUtil {

    public static String getRootPath() {
        return App.getInstance().getFilesDir().getPath();
    }

    /** Where the current user's cached values live: file keys are appended to it. */
    public static String getUserKeyPrefix() {
        return getRootPath();
    }

    /** Text from a fixed-size server field: without its NUL padding and outer blanks. */
    public static String cleanText(String text) {
        return text.replace("\0", "").trim();
    }

    public static boolean writeFile(String path, byte[] data) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            return true;
        } catch (Exception e) {
            Logger.log("BankIconUtil", "writeFile " + path + ": " + e);
            return false;
        }
    }

    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }

    /** A picture file scaled down to fit width x height and encoded as JPEG at the quality. */
    public static byte[] compressImage(String path, int quality, int width, int height) {
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new android.graphics.BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path, options);
        return bitmap == null ? new byte[0] : compressBitmap(bitmap, quality);
    }
}
