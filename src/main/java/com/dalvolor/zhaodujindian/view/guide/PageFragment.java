/*
 * One page of a first-run guide. It inflates the layout id passed in its arguments. On the last
 * page it wires the id_ok view to clear the first_install preference, open SplashActivity and
 * finish the host activity.
 */
package com.dalvolor.zhaodujindian.view.guide;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvolor.zhaodujindian.R;
import com.dalvolor.zhaodujindian.ui.activity.SplashActivity;
import com.dalvolor.zhaodujindian.util.PreferenceUtils;

public class PageFragment extends Fragment {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The arguments come from PageFrameLayout.init; index is zero-based, so with count 3 only
        // index 2 is the last page.
        int index = arguments.getInt("index");
        int layoutId = arguments.getInt("layoutId");
        int count = arguments.getInt("count");
        rootView = inflater.inflate(layoutId, null);
        if (index == count - 1) {
            // Only the last page's layout needs an id_ok view; the other pages skip this lookup.
            View okView = rootView.findViewById(R.id.id_ok);
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceUtils.setPrefBoolean(getActivity(), "first_install", false);
                    SplashActivity.openActivity(getActivity(), SplashActivity.class);
                    getActivity().finish();
                }
            });
        }
        return rootView;
    }
}
