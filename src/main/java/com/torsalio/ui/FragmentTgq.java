package com.torsalio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseFragment;
import com.torsalio.bean.ArticleDao;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.BankIconUtil;
import com.torsalio.util.StringUtils;

/**
 * The stock-circle tab: the user's messages, publishing and the hot interaction; seeing it clears
 * the circle's unread flag.
 */
public class FragmentTgq extends BaseFragment {

    public static class Tab extends MainTab {
        public String getTabTag() {
            return "tgq";
        }

        public int getTitleRes() {
            return R.string.tab_tgq;
        }

        public int getIconRes() {
            return R.drawable.tab_tgq;
        }

        protected Fragment newFragment() {
            return new FragmentTgq();
        }
    }

    private TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        ((TextView) view.findViewById(R.id.tab_title)).setText(R.string.tab_tgq);
        status = (TextView) view.findViewById(R.id.tab_status);
        ViewGroup entries = (ViewGroup) view.findViewById(R.id.tab_entries);
        addEntry(inflater, entries, getString(R.string.entry_my_message), "ActivityMyMessage");
        addEntry(inflater, entries, getString(R.string.entry_release), "ActivityReleaseContent").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a new post: the editor needs an article, of type 0
                AccountNavigator.toPublish(getActivity(), new ArticleDao());
            }
        });
        refresh();
        return view;
    }

    /** Shows whether messages about the user wait, and marks the circle as seen. */
    public void refresh() {
        if (status == null) {
            return;
        }
        String key = getString(R.string.msg_tgq_to_me);
        boolean toMe = StringUtils.isNonZero(StringUtils.readCache(BankIconUtil.getUserKeyPrefix() + key));
        status.setText(toMe ? R.string.tgq_to_me_unread : R.string.tgq_no_unread);
        BankIconUtil.writeFile(BankIconUtil.getRootPath() + getString(R.string.msg_tgq), "0".getBytes());
    }

    /** An article screen opened from here returned. */
    public void handleActivityResult(Intent data) {
        refresh();
    }
}
