package com.torsalio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseFragment;

/**
 * The home tab: the experts, their interaction and the contests.
 */
public class FragmentHome extends BaseFragment {

    public static class Tab extends MainTab {
        public String getTabTag() {
            return "home";
        }

        public int getTitleRes() {
            return R.string.tab_home;
        }

        public int getIconRes() {
            return R.drawable.tab_home;
        }

        protected Fragment newFragment() {
            return new FragmentHome();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        ((TextView) view.findViewById(R.id.tab_title)).setText(R.string.tab_home);
        ViewGroup entries = (ViewGroup) view.findViewById(R.id.tab_entries);
        addEntry(inflater, entries, getString(R.string.entry_ranking), "ActivityRanking");
        addEntry(inflater, entries, getString(R.string.entry_hot_interact), "ActivityHotInteract");
        addEntry(inflater, entries, getString(R.string.entry_big_contest), "ActivityBigContest");
        return view;
    }
}
