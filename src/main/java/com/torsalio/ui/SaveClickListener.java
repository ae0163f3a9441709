package com.torsalio.ui;

import android.os.Environment;
import android.view.View;

import com.torsalio.util.BankIconUtil;

import java.io.File;

/**
 * "Save": the picture is copied to the pictures folder.
 */
public class SaveClickListener implements View.OnClickListener {
    private final ActivityAttention activity;

    public SaveClickListener(ActivityAttention activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        File source = new File(BankIconUtil.getRootPath() + "/config/res/weixin.jpg");
        File target = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "weixin.jpg");
        ActivityAttention.copyFile(source, target, true);
        activity.savedPath = target.getPath();
        activity.mediaScanner.connect();
        activity.showMessage("图片已保存到" + activity.savedPath);
    }
}
