package com.belbelio.market.common;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Fragment that keeps its host activity as context.
 */
public class CommonFragment extends Fragment {
    protected Activity context;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }
}
