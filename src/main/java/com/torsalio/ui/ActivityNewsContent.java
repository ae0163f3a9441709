/*
 * Inflates the news content layout and sets the title text to 资讯, with no further behavior.
 */
package com.torsalio.ui;

import android.os.Bundle;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseActivity;

/**
 * 新闻内容展示
 */
public class ActivityNewsContent extends BaseActivity {

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_news_content);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("资讯");
    }
}
