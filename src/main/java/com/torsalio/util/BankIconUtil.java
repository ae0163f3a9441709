package com.torsalio.util;

import android.graphics.Bitmap;

import com.belvolor.stock.activity.R;
import com.torsalio.app.App;
import com.torsalio.bean.BankCard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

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
            try {
                out.write(data);
            } finally {
                out.close();
            }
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

    /** The banks the program knows by their short codes: name and icon. */
    private static final String[] BANK_CODES = { "ICBC", "ABC", "BOC", "CCB", "CMB" };
    private static final String[] BANK_NAMES = { "工商银行", "农业银行", "中国银行", "建设银行", "招商银行" };
    private static final int[] BANK_ICONS = { R.drawable.bank_icbc, R.drawable.bank_abc, R.drawable.bank_boc, R.drawable.bank_ccb,
            R.drawable.bank_cmb };

    private static int bank(String code) {
        for (int i = 0; i < BANK_CODES.length; i++) {
            if (BANK_CODES[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }

    public static String getBankName(String code) {
        int i = bank(code);
        return i < 0 ? "" + code : BANK_NAMES[i];
    }

    public static int getBankIcon(String code) {
        int i = bank(code);
        return i < 0 ? R.drawable.bank_default : BANK_ICONS[i];
    }

    public static int getIconRes(String code) {
        return getBankIcon(code);
    }

    /** The place of the card with the bind id in the list, or -1. */
    public static int indexOfBindId(int bindId, List<BankCard> cards) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getBindId() == bindId) {
                return i;
            }
        }
        return -1;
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

    /** Shows a post's action (bought, sold ...) in its text view. */
    public static void showActionType(String action, android.widget.TextView view) {
        view.setText(action);
        view.setVisibility(action == null || action.length() == 0 ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    /** A post's text as it is shown. */
    public static android.text.SpannableString toSpannable(String text) {
        return new android.text.SpannableString(text == null ? "" : text);
    }

    /** A picture's address in the given size (the stand-in keeps one size). */
    public static String convertImageUrl(String url, int size) {
        return url;
    }

    /** A post's text as it is quoted. */
    public static android.text.SpannableString formatContent(String text) {
        return toSpannable(text);
    }

    /** The folder of an uploaded picture's size: 0 the small copy, 1 the large, 2 the thumbnail. */
    public static String getSizeDirName(int size) {
        return new String[] { "small", "large", "thumb" }[size];
    }

    /** A post's text with its faces, as it is shown. */
    public static android.text.SpannableString parseFaceText(String text) {
        return toSpannable(text);
    }

    /** A picture's small copy in the given size. */
    public static String getThumbnailPath(String path, int size) {
        return convertImageUrl(path, size);
    }

    public static String getImageUrl(String path, int size) {
        return convertImageUrl(path, size);
    }

    /** The folder of the flag files (the root folder). */
    public static String getFileDir() {
        return getRootPath();
    }

    /** Shows a post's action by its number (1 bought, 2 sold); 0 empties and hides the view. */
    public static void setActionText(int actionType, android.widget.TextView view) {
        int[] labels = { 0, com.belvolor.stock.activity.R.string.circle_action_buy, com.belvolor.stock.activity.R.string.circle_action_sell };
        int label = actionType > 0 && actionType < labels.length ? labels[actionType] : 0;
        showActionType(label == 0 ? "" : view.getContext().getString(label), view);
    }

    /** A tap on one of the praisers' names. */
    public interface IPraiseClickListener {
        void onClick(com.torsalio.model.CircleComment praiser, int index);
    }

    /** The praisers' names, separated by "、", each one tappable. */
    public static CharSequence buildPraiseText(List<com.torsalio.model.CircleComment> praisers, final IPraiseClickListener listener) {
        android.text.SpannableStringBuilder text = new android.text.SpannableStringBuilder();
        for (int i = 0; i < praisers.size(); i++) {
            final com.torsalio.model.CircleComment praiser = praisers.get(i);
            final int index = i;
            if (i > 0) {
                text.append("、");
            }
            int start = text.length();
            text.append(praiser.getUserName());
            text.setSpan(new android.text.style.ClickableSpan() {
                @Override
                public void onClick(android.view.View widget) {
                    listener.onClick(praiser, index);
                }
            }, start, text.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
