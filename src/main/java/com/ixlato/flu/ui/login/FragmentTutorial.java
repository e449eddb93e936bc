/*
 * Shows one page of a four-page tutorial. newInstance stores a page index in the arguments,
 * onCreate reads it back, and onCreateView picks the title, content text and image for that index.
 * The first page hides the image and shows the tag line; the other three show an image and hide
 * the tag line.
 */
package com.ixlato.flu.ui.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.R;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.utils.Utils;

public class FragmentTutorial extends BaseFragment {

    @SuppressWarnings("unused")
    public static final String TAG = "FragmentTutorial1";

    /**
     * Page indices 0 to 3 as used by the pager's adapter and its page-change listener;
     * TUTORIAL_SIZE is the page count the adapter reports.
     */
    public static final int ONE = 0;
    public static final int TWO = 1;
    public static final int THREE = 2;
    public static final int FOUR = 3;
    public static final int TUTORIAL_SIZE = 4;

    private static final String EXTRA_POSITION = "extra_position";

    ImageView mTutorialIv;
    TextView mTvTitle;
    TextView mTvContent;
    View mLayoutTagLine;

    /**
     * Defaults to 0 (ONE) both when there are no arguments and when the bundle lacks the key.
     */
    private int mPosition;

    public static FragmentTutorial newInstance(int position) {
        FragmentTutorial fragment = new FragmentTutorial();
        Bundle args = new Bundle();
        args.putInt(EXTRA_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            mPosition = args.getInt(EXTRA_POSITION, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ButterKnife.inject(this, v);
        // Ids start at 0 and keep that value unless a branch below assigns them; page ONE assigns
        // no image id.
        int titleResId = 0;
        int contentResId = 0;
        int imageResId = 0;
        if(mPosition == ONE) {
            titleResId = R.string.tutorial_one_title;
            contentResId = R.string.tutorial_one_content;
            Utils.setViewVisibility(mTutorialIv, false);
            Utils.setViewVisibility(mLayoutTagLine, true);
        } else if(mPosition == TWO) {
            titleResId = R.string.tutorial_two_title;
            contentResId = R.string.tutorial_two_content;
            imageResId = R.drawable.img_login_droid_2;
            Utils.setViewVisibility(mTutorialIv, true);
            Utils.setViewVisibility(mLayoutTagLine, false);
        } else if (mPosition == THREE) {
            titleResId = R.string.tutorial_three_title;
            contentResId = R.string.tutorial_three_content;
            imageResId = R.drawable.img_login_droid_3;
            Utils.setViewVisibility(mTutorialIv, true);
            Utils.setViewVisibility(mLayoutTagLine, false);
        } else if (mPosition == FOUR) {
            titleResId = R.string.tutorial_four_title;
            contentResId = R.string.tutorial_four_content;
            imageResId = R.drawable.img_login_droid_4;
            Utils.setViewVisibility(mTutorialIv, true);
            Utils.setViewVisibility(mLayoutTagLine, false);
        }
        // Example: position 2 (THREE) sets the third title and content strings and the third droid
        // drawable, with the image shown and the tag line hidden.
        mTvTitle.setText(titleResId);
        mTvContent.setText(contentResId);
        mTutorialIv.setImageResource(imageResId);
        return v;
    }
}
