/*
 * After base setup, replaces the search click handler from initViews with SearchClickListener; the
 * layout must contain titleSearchBtn.
 */
package com.torsalio.base;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.belvolor.stock.activity.R;

public abstract class BaseSecurityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        RelativeLayout searchBtn = (RelativeLayout)findViewById(R.id.titleSearchBtn);
        searchBtn.setOnClickListener(new SearchClickListener(this));
    }
}
