/*
 * Hosts two expert-list tabs in one screen and swaps a left and a right fragment as radio buttons
 * are checked. onCreate reads the request type from the intent extras and picks the title from it.
 * It then binds the tab listener and checks the left button, so onTabChecked lazily builds
 * LeftExpertFragment and shows it through switchFragment. Each fragment is created on its first
 * selection and kept in a field. Every switch rebuilds the fragments array so that the other
 * fragment, once it exists, is hidden rather than removed. The requestType chosen at startup is
 * passed to each fragment's constructor.
 */
package com.torsalio.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvolor.stock.activity.R;
import com.torsalio.net.MessageDispatcher;
import com.torsalio.app.AppConfig;
import com.torsalio.base.BaseActivity;
import com.torsalio.base.BaseFragment;
import com.torsalio.util.Logger;
import com.torsalio.util.PrefsManager;

public class ActivityExperts extends BaseActivity {

    private static final String TAG11 = ActivityExperts.class.getSimpleName();

    RadioGroup tabGroup;

    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    RadioButton rightRadioBtn, leftRadioBtn;

    private final int defaultTab = 0;

    private TextView titleLeft, titleRight;

    private RelativeLayout switchLayout;

    /**
     * Stays 1 when there are no extras or no "request_type" key; a value outside 1 to 3 leaves the
     * title unset.
     */
    private int requestType = 1;

    private final int pageSize = 15;

    private int defaultType = 2;

    LeftExpertFragment leftFragment = null;
    RightExpertFragment rightFragment = null;
    /**
     * Built during field initialisation, while both fragment fields are still null, so it starts
     * as two nulls; onTabChecked replaces it with the current pair after each lazy creation.
     */
    BaseFragment[] fragments = new BaseFragment[]{leftFragment, rightFragment};

    @Override
    protected void setupLayout() {
        setContentView(R.layout.activity_experts);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        bindTabListener();
        updateTradeSwitch();

        // Checking the left button after the listener is bound fires onTabChecked, which is what
        // first adds a fragment to the screen; this happens even when updateTradeSwitch has hidden
        // both buttons.
        leftRadioBtn.setChecked(true);
    }

    public void initViews() {
        Bundle bundle = this.getIntent().getExtras();

        if (null != bundle) {
            requestType = bundle.getInt("request_type", 1);
        }

        switch (requestType) {
            case 1:
                setTitleText("收益王");
                break;
            case 2:
                setTitleText("翻倍王");
                break;
            case 3:
                setTitleText("人气王");
                break;
            default:
                break;
        }

        fragmentManager = getSupportFragmentManager();

        tabGroup = (RadioGroup) findViewById(R.id.tab_layout);
        rightRadioBtn = (RadioButton) findViewById(R.id.right_radio_btn);
        leftRadioBtn = (RadioButton) findViewById(R.id.left_radio_btn);
        switchLayout = (RelativeLayout) findViewById(R.id.rl_switch);
        // The switch area starts hidden, and nothing in this class makes it visible again.
        switchLayout.setVisibility(View.GONE);
    }

    /**
     * Builds an SNS request with command 5005 carrying the request type, the caller's sort type
     * and a page size of 15, then sends it through the listener path.
     */
    private void requestExpertList(int sortType) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceId = AppConfig.ServiceCode.SVC_SNS;
        request.message = sendSyncRequest(AppConfig.ServiceCode.SVC_SNS, 5005);
        request.message.addUInt32(50501, requestType);
        request.message.addUInt32(50502, sortType);
        request.message.addUInt32(50503, pageSize);
        sendRequestWithListener(request);
        Logger.log("m_tag", "==========请求:");
    }

    /**
     * Builds command 5027 for one user's records starting at offsetId; the third field is always
     * sent as 0.
     */
    private void requestUserRecords(int userId, int offsetId) {
        MessageDispatcher.ServiceRequest request = new MessageDispatcher.ServiceRequest();
        request.serviceId = AppConfig.ServiceCode.SVC_SNS;
        request.message = sendSyncRequest(AppConfig.ServiceCode.SVC_SNS, 5027);
        request.message.addUInt32(52701, userId);
        request.message.addUInt32(61, offsetId);
        request.message.addUInt32(54, 0);
        sendRequestWithListener(request);
    }

    public void bindTabListener() {
        tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
    }

    public void updateTradeSwitch() {
        // With the preference off, which is its default, both tabs are hidden; with it on, only
        // the right button is made visible and the left one keeps its layout visibility.
        boolean showTrade = PrefsManager.getInstance().getBoolean("TRADE_SWITCH_OPEN", false);
        if (!showTrade) {
            rightRadioBtn.setVisibility(View.GONE);
            leftRadioBtn.setVisibility(View.GONE);
        } else {
            rightRadioBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the target fragment to center_layout on first use and only shows it afterwards, so each
     * fragment keeps its views across tab switches.
     */
    public void switchFragment(BaseFragment toFragment, BaseFragment[] fragments) {
        transaction = fragmentManager.beginTransaction();
        if (!toFragment.isAdded()) {
            transaction.add(R.id.center_layout, toFragment);
        } else {
            transaction.show(toFragment);
        }

        // hide every other fragment that has been created
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                // Fragments are told apart by hashCode, and the null check skips a tab not yet
                // created; for example, on the first left selection the array is {left, null}, so
                // nothing is hidden.
                if (fragments[i].hashCode() != toFragment.hashCode()) {
                    transaction.hide(fragments[i]);
                }
            }
        }
        transaction.commit();
    }

    public void onTabChecked(int checkId) {
        switch (checkId) {
            case R.id.left_radio_btn:
                if (leftFragment == null) {
                    leftFragment = new LeftExpertFragment(requestType);
                }
                // Rebuilt here because the array built at field initialisation captured both
                // fragments while they were still null.
                fragments = new BaseFragment[]{leftFragment, rightFragment};
                switchFragment(leftFragment, fragments);
                break;
            case R.id.right_radio_btn:
                if (rightFragment == null) {
                    rightFragment = new RightExpertFragment(requestType);
                }
                fragments = new BaseFragment[]{leftFragment, rightFragment};
                switchFragment(rightFragment, fragments);
                break;
            default:
                break;
        }
    }
}
