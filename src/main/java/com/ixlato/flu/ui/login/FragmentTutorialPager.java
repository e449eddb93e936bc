/*
 * Hosts the four tutorial pages in a ViewPager and keeps the arrows, done button and dot indicator
 * in step with the selected page. Views are injected in onCreateView. onActivityCreated then
 * attaches an adapter built on the child fragment manager, plus a page-change listener. The arrow
 * handlers move the pager one page at a time, and done finishes the host activity. A timed
 * analytics event runs from onResume until onPause.
 */
package com.ixlato.flu.ui.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.R;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.utils.Utils;

public class FragmentTutorialPager extends BaseFragment {

    @SuppressWarnings("unused")
    public static final String TAG = "FragmentTutorialPager";

    ViewPager mPagerTutorial;
    ImageView mArrowRight;
    ImageView mArrowLeft;
    LinearLayout mLayoutIndicator;
    View mBtnDone;

    private PagerAdapter mAdapter;

    public static FragmentTutorialPager newInstance() {
        return new FragmentTutorialPager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial_pager, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child fragment manager is used because the tutorial pages are fragments nested
        // inside this one.
        mAdapter = new PagerAdapter(getChildFragmentManager());
        mPagerTutorial.setAdapter(mAdapter);
        mPagerTutorial.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Example: position 0 hides the left arrow and the done button; position 3 hides the
            // right arrow and shows done; positions 1 and 2 show both arrows and hide done.
            @Override
            public void onPageSelected(int position) {
                if(position == FragmentTutorial.ONE) {
                    Utils.setViewVisibility(mArrowLeft, false);
                    Utils.setViewVisibility(mArrowRight, true);
                    Utils.setViewVisibility(mBtnDone, false);
                } else if (position == FragmentTutorial.FOUR) {
                    Utils.setViewVisibility(mArrowLeft, true);
                    Utils.setViewVisibility(mArrowRight, false);
                    Utils.setViewVisibility(mBtnDone, true);
                } else {
                    Utils.setViewVisibility(mArrowLeft, true);
                    Utils.setViewVisibility(mArrowRight, true);
                    Utils.setViewVisibility(mBtnDone, false);
                }
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with endTimedEvent in onPause, so each time the tutorial is on screen is measured
        // separately.
        Analytics.logEvent("tutorial_view", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.endTimedEvent("tutorial_view");
    }

    /**
     * Marks the dot at the given index as selected and every other child as unselected; every
     * child must be an ImageView or the cast fails.
     */
    private void setIndicator(int position) {
        int size = mLayoutIndicator.getChildCount();
        for(int i = 0; i < size; i++) {
            ImageView v = (ImageView)mLayoutIndicator.getChildAt(i);
            if(i == position) {
                v.setImageResource(R.drawable.cricle_selected);
            } else {
                v.setImageResource(R.drawable.circle_unselected);
            }
        }
    }

    public void onClickLeft() {
        // Example: from page 0 prePosition is -1 and nothing happens; from page 2 the pager
        // animates to page 1.
        int prePosition = mPagerTutorial.getCurrentItem() - 1;
        if(prePosition >= 0) {
            mPagerTutorial.setCurrentItem(prePosition, true);
        }
    }

    public void onClickRight() {
        // Example: from page 1 nextPosition is 2, which passes the check against a count of 4, so
        // the pager animates to page 2.
        int nextPosition = mPagerTutorial.getCurrentItem() + 1;
        if(nextPosition <= mAdapter.getCount()) {
            mPagerTutorial.setCurrentItem(nextPosition, true);
        }
    }

    /**
     * Finishing the host activity closes the tutorial along with it.
     */
    public void onClickDone() {
        mActivity.finish();
    }

    private class PagerAdapter extends FragmentPagerAdapter {

        private PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns a new FragmentTutorial for the position. FragmentPagerAdapter calls this only
         * when the fragment manager holds no fragment for that position yet.
         */
        @Override
        public Fragment getItem(int position) {
            return FragmentTutorial.newInstance(position);
        }

        @Override
        public int getCount() {
            return FragmentTutorial.TUTORIAL_SIZE;
        }
    }
}
