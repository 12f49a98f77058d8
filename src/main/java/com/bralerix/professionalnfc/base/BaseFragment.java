/*
 * Caches the host activity as both mContext and mActivity in onCreate. Offers the same status-bar
 * sizing as BaseActivity, for a TextView inside the fragment's own view.
 */
package com.bralerix.professionalnfc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bralerix.professionalnfc.util.StatusBarCompat;

public class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mActivity = getActivity();
    }

    /**
     * Must run after onCreate, because it uses the cached activity. viewId is looked up in the
     * given view, not in the activity.
     */
    protected void setStatusBarColor(View view, int viewId, int colorId) {
        StatusBarCompat.compat(mActivity, colorId);
        TextView statusBar = view.findViewById(viewId);
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = StatusBarCompat.getStatusBarHeight(mContext);
        statusBar.setLayoutParams(layoutParams);
    }
}
