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
}
