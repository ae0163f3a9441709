package com.torsalio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.base.BaseFragment;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.PrefsManager;

/**
 * The account tab: signed in, the user's name and the account screens; else the way to the login
 * (4097: the main screen takes the login over).
 */
public class FragmentAccount extends BaseFragment {

    public static class Tab extends MainTab {
        public String getTabTag() {
            return "account";
        }

        public int getTitleRes() {
            return R.string.tab_account;
        }

        public int getIconRes() {
            return R.drawable.tab_account;
        }

        protected Fragment newFragment() {
            return new FragmentAccount();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        ((TextView) view.findViewById(R.id.tab_title)).setText(R.string.tab_account);
        return view;
    }

    /** The rows follow the login each time the tab shows again, e.g. back from the login or the profile's logout. */
    @Override
    public void onResume() {
        super.onResume();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        TextView status = (TextView) getView().findViewById(R.id.tab_status);
        ViewGroup entries = (ViewGroup) getView().findViewById(R.id.tab_entries);
        entries.removeAllViews();
        if (PrefsManager.getInstance().getBoolean("IS_LOGIN", false)) {
            status.setText(PrefsManager.getInstance().getString("LOGIN_USER_NAME", ""));
            addEntry(inflater, entries, getString(R.string.entry_my_account), "ActivityMyAccount");
            addEntry(inflater, entries, getString(R.string.entry_moni_trade), "ActivityMoNiTrade");
            addEntry(inflater, entries, getString(R.string.entry_self_info), "ActivitySelfInfo");
            addEntry(inflater, entries, getString(R.string.entry_more_set), "ActivityMoreSet");
        } else {
            status.setText(R.string.not_logged_in);
            TextView login = addEntry(inflater, entries, getString(R.string.entry_login), "ActivityLoginAndRegister");
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountNavigator.startLogin(getActivity(), 4097);
                }
            });
        }
    }
}
