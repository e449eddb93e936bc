/*
 * Shows the signed-out start screen and turns its three buttons into navigation: the login and
 * signup buttons call ActivityLogin's starters, and the tutorial button opens ActivityStart in its
 * tutorial mode.
 */
package com.ixlato.flu.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlato.flu.R;
import com.ixlato.flu.ui.base.BaseFragment;

/**
 * The first screen of a signed-out user: log in, sign up or see the tutorial.
 */
public class FragmentStart extends BaseFragment implements View.OnClickListener {

    public static FragmentStart newInstance() {
        return new FragmentStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_start, container, false);
        v.findViewById(R.id.start_btn_login).setOnClickListener(this);
        v.findViewById(R.id.start_btn_signup).setOnClickListener(this);
        v.findViewById(R.id.start_btn_tutorial).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Only these three ids have this fragment as their listener, so the switch needs no
        // default branch.
        switch (v.getId()) {
            case R.id.start_btn_login:
                ActivityLogin.startActivityLogin(mActivity);
                break;
            case R.id.start_btn_signup:
                ActivityLogin.startActivitySignup(mActivity);
                break;
            case R.id.start_btn_tutorial:
                // The tutorial is a separate ActivityStart launch, so going back from it returns
                // to this screen.
                startActivity(ActivityStart.getLaunchIntent(mActivity, ActivityStart.TYPE_TUTORIAL));
                break;
        }
    }
}
