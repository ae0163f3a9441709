package com.torsalio.ui;

import android.app.AlertDialog;
import android.view.View;

import com.belvolor.stock.activity.R;

/** What coins are. */
public class TaoCoinsAboutClickListener implements View.OnClickListener {
    private final ActivityMyTaoCoinsList activity;

    public TaoCoinsAboutClickListener(ActivityMyTaoCoinsList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setTitle(R.string.my_tao_coins).setMessage(R.string.tao_coins_about)
                .setPositiveButton(R.string.ok, null).show();
    }
}
