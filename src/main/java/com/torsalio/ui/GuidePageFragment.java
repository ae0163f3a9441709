package com.torsalio.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvolor.stock.activity.R;
import com.torsalio.constant.AppConstants;
import com.torsalio.navigation.AccountNavigator;
import com.torsalio.util.PrefsManager;

/**
 * One guide page: its picture; the last page's button ends the guide for good and opens the main
 * screen.
 */
public class GuidePageFragment extends Fragment {

    private int imageRes;

    public GuidePageFragment() {
    }

    public GuidePageFragment(int imageRes) {
        this.imageRes = imageRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageRes = savedInstanceState.getInt("image");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("image", imageRes);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide_page, container, false);
        ((ImageView) view.findViewById(R.id.guide_image)).setImageResource(imageRes);
        View enter = view.findViewById(R.id.guide_enter);
        if (imageRes == AppConstants.GUIDE_IMAGES[AppConstants.GUIDE_IMAGES.length - 1]) {
            enter.setVisibility(View.VISIBLE);
            enter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefsManager.getInstance().putBoolean("TAG_FIRST_OPEN_APP", false);
                    AccountNavigator.openMain(getActivity(), null);
                    getActivity().finish();
                }
            });
        }
        return view;
    }
}
