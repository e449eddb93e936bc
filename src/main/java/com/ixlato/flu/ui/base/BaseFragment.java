/*
 * Gives fragments shortcuts to their host BaseActivity for the toolbar title, toasts and API-error
 * handling. onAttach stores the host, and onViewCreated looks up an optional subtitle TextView
 * that setSubtitle uses in preference to the toolbar title.
 */
package com.ixlato.flu.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixlato.flu.R;
import com.ixlato.flu.otto.api.ApiServiceFailureEvent;

public class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    protected TextView mTvSubtitle;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity; any other activity makes this cast throw.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // The lookup yields null when the layout has no subtitle_text, which sends setSubtitle
            // to the toolbar.
            mTvSubtitle = (TextView) view.findViewById(R.id.subtitle_text);
        }
        catch (ClassCastException e) {
            Log.d("BaseFragment", "The subtitle is not a TextView in this instance of BaseFragment.");
        }
    }

    /**
     * The toolbar title is set only when the layout has no subtitle view of its own; otherwise
     * that view shows the subtitle.
     */
    public void setSubtitle(String subtitle) {
        if (mTvSubtitle == null) {
            mActivity.setToolbarTitle(subtitle);
        } else {
            mTvSubtitle.setText(subtitle);
        }
    }

    public void showToastMessage(int resId) {
        mActivity.showToastMessage(resId);
    }

    public void showToastMessage(String message) {
        mActivity.showToastMessage(message);
    }

    public boolean handleApiError(final ApiServiceFailureEvent event, final String message) {
        // A detached fragment reports the error as handled, so callers skip their own fallback and
        // the host is not touched.
        if (!isAdded()) {
            return true;
        }
        return mActivity.handleApiError(event, message);
    }

    public boolean handleApiError(final ApiServiceFailureEvent event, final int resId) {
        if (!isAdded()) {
            return true;
        }
        // getString runs only after the isAdded check, because it needs an attached activity.
        return mActivity.handleApiError(event, getString(resId));
    }
}
