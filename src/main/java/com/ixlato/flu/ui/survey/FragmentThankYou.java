/*
 * Shows the post-survey thank-you screen: a badge, header, message and participation counts
 * fetched through UserRequester, plus a refer-a-friend link and Facebook and Twitter sharing. A
 * loading view covers the screen while the message loads and again while posts are in flight.
 * Sharing sets one in-progress flag per connected network. Bus events clear those flags, and once
 * both are clear the fragment confirms and leaves for the flu map. Back and the no-share link
 * leave for the flu map directly.
 */
package com.ixlato.flu.ui.survey;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ixlato.flu.Analytics;
import com.ixlato.flu.R;
import com.ixlato.flu.api.RequestListener;
import com.ixlato.flu.api.UserRequester;
import com.ixlato.flu.api.services.DhBaseApiIntentService;
import com.ixlato.flu.data.ThankYouMessage;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.FacebookPostEvent;
import com.ixlato.flu.otto.TwitterPostEvent;
import com.ixlato.flu.social.SocialUtils;
import com.ixlato.flu.ui.ActivityFluMap;
import com.ixlato.flu.ui.ActivityReferFriend;
import com.ixlato.flu.ui.base.BaseActivity;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.utils.PreferenceUtils;
import com.ixlato.flu.utils.Utils;
import com.ixlato.flu.widget.SocialMediaView;
import com.facebook.widget.LoginButton;
import com.squareup.otto.Subscribe;

public class FragmentThankYou extends BaseFragment {

    public static final String TAG = FragmentThankYou.class.getSimpleName();

    TextView textViewHeader;
    TextView textViewMessage;
    ImageView imageViewBadge;
    TextView textViewParticipationRate;
    TextView textViewWeekEligible;
    TextView textViewWeekSinceLastReport;
    TextView textViewWeekReported;
    RelativeLayout relativeLayoutRefer;

    LoginButton buttonLogin;
    SocialMediaView buttonFacebook;
    SocialMediaView buttonTwitter;
    View viewLoading;

    private SocialUtils mSocialUtils;
    /**
     * True from the moment onShare starts a post until its completion event arrives; it blocks
     * double posting and gates onDoneSharing.
     */
    private boolean mShareInProgressFacebook;
    private boolean mShareInProgressTwitter;

    private boolean isWeekly;

    public static FragmentThankYou newInstance(boolean isWeekly) {
        FragmentThankYou fragment = new FragmentThankYou();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_weekly", isWeekly);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            isWeekly = bundle.getBoolean("is_weekly");
        }

        // Back leaves for the flu map in the same way as the no-share link.
        mActivity.setOnBackClickedListener(new BaseActivity.OnBackClickListener() {
            @Override
            public boolean onBackClick() {
                finishShare();
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_thank_you, container, false);
        ButterKnife.inject(this, view);
        // Shown until the thank-you request ends; both onError and onSuccess hide it, and on error
        // the views keep their layout defaults.
        Utils.setViewVisibility(viewLoading, true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new UserRequester(mActivity).requestThankYouMessage(new RequestListener<ThankYouMessage>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Exception ex) {
                Utils.setViewVisibility(viewLoading, false);
            }

            @Override
            public void onSuccess(ThankYouMessage response) {
                Utils.setViewVisibility(viewLoading, false);
                loadView(response);
            }
        });
    }

    private void loadView(ThankYouMessage message) {
        textViewHeader.setText(message.getHeader());
        textViewMessage.setText(message.getText());
        textViewWeekEligible.setText(String.valueOf(message.getWeeksEligible()));
        textViewWeekSinceLastReport.setText(String.valueOf(message.getWeeksSinceLastReport()));
        textViewWeekReported.setText(String.valueOf(message.getWeeksReported()));
        textViewParticipationRate.setText(getString(R.string.number_percentage, message.getParticipationRate()));
        loadImage(message.getImage());
        // Only a message of kind zip shows the refer block; any other kind hides it with
        // INVISIBLE, which keeps its space in the layout.
        relativeLayoutRefer.setVisibility(!message.getKind().equals("zip") ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Matches the image value by substring, testing in this order and taking the first hit; for
     * example a value ending in badge_medal.svg selects the medal drawable, and a value matching
     * none leaves the badge as the layout set it.
     */
    private void loadImage(String image) {
        if (image.contains("badge_pin.svg")) {
            imageViewBadge.setImageResource(R.drawable.icon_badge_pin);
        } else if (image.contains("badge_medal.svg")) {
            imageViewBadge.setImageResource(R.drawable.icon_bagde_medal);
        } else if (image.contains("icon-logo-fny.png")) {
            imageViewBadge.setImageResource(R.drawable.icon_badge_fny);
        } else if (image.contains("badge_raf.svg")) {
            imageViewBadge.setImageResource(R.drawable.icon_badge_refer);
        } else if (image.contains("badge_trophy.svg")) {
            imageViewBadge.setImageResource(R.drawable.icon_badge_trophy);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // SocialUtils is built here, after the views exist, because it is handed the bound login
        // and social buttons; the later lifecycle callbacks all call into it.
        mSocialUtils = SocialUtils.newInstance(getActivity(), this);
        SocialUtils.setNecessaryNames(mSocialUtils);
        mSocialUtils.getUiHelper().onCreate(savedInstanceState);
        mSocialUtils.setSocialButtons(buttonFacebook, buttonTwitter);
        mSocialUtils.setFacebookLoginButton(buttonLogin);
        mSocialUtils.setupInitialUi();

        // A toggle is restored only if its preference is on and the network is still connected;
        // otherwise the preference is reset to false, so a stored true for a disconnected account
        // does not linger.
        boolean isFacebookToggled = PreferenceUtils.isSocialShareFacebookToggled(getActivity().getApplicationContext());
        if (isFacebookToggled && mSocialUtils.isFacebookConnected()) {
            buttonFacebook.setChecked(true);
        } else {
            PreferenceUtils.setSocialShareFacebookToggled(mActivity.getApplicationContext(), false);
        }

        boolean isTwitterToggled = PreferenceUtils.isSocialShareTwitterToggled(getActivity().getApplicationContext());
        if (isTwitterToggled && mSocialUtils.isTwitterConnected()) {
            buttonTwitter.setChecked(true);
        } else {
            PreferenceUtils.setSocialShareTwitterToggled(mActivity.getApplicationContext(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BusProvider.register(this);
        mSocialUtils.setFragment(this);
        mSocialUtils.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
        mSocialUtils.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSocialUtils.getUiHelper().onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mSocialUtils.getUiHelper().onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isAdded()) {
            mSocialUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRefer() {
        // addNextIntentWithParentStack places the refer activity's declared parents beneath it, so
        // back from the refer screen walks up that parent chain.
        TaskStackBuilder.create(getActivity())
                .addNextIntentWithParentStack(new Intent(getActivity(), ActivityReferFriend.class))
                .startActivities();
    }

    public void onNoShare() {
        finishShare();
    }

    public void onShare() {
        // Stops early when there is no network or no connected account; in both cases the
        // preferences and loading view are left untouched.
        if (!DhBaseApiIntentService.hasNetworkConnection(mActivity.getApplicationContext(), true)) {
            return;
        }

        if (!mSocialUtils.isFacebookConnected() && !mSocialUtils.isTwitterConnected()) {
            showToastMessage(R.string.social_share_connection_required);
            return;
        }

        // Posting depends only on the connection and the in-progress flag, so a second tap while a
        // post is pending does not post again; the toggles' checked states are saved afterwards
        // and do not decide which networks receive the post.
        final String shareText = SocialUtils.getSurveyShareText(getActivity().getApplicationContext());
        if (mSocialUtils.isFacebookConnected() && !mShareInProgressFacebook) {
            mShareInProgressFacebook = true;
            SocialUtils.postToFacebook(getActivity().getApplicationContext(), shareText, true);
            Analytics.logEvent("report_share_facebook", Analytics.getReportTypeParams(isWeekly));
        }
        if (mSocialUtils.isTwitterConnected() && !mShareInProgressTwitter) {
            mShareInProgressTwitter = true;
            SocialUtils.postToTwitter(mActivity.getApplicationContext(), shareText, null);
            Analytics.logEvent("report_share_twitter", Analytics.getReportTypeParams(isWeekly));
        }
        PreferenceUtils.setSocialShareTwitterToggled(mActivity.getApplicationContext(),
                buttonTwitter.isChecked());
        PreferenceUtils.setSocialShareFacebookToggled(mActivity.getApplicationContext(),
                buttonFacebook.isChecked());
        Utils.setViewVisibility(viewLoading, true);
    }

    @Subscribe
    public void onFacebookPostEvent(FacebookPostEvent event) {
        // Events that are null or not yet complete leave the flag set, so the fragment keeps
        // waiting.
        if (event == null || !event.isComplete()) {
            return;
        }
        mShareInProgressFacebook = false;
        onDoneSharing();
    }

    @Subscribe
    public void onTwitterPostEvent(TwitterPostEvent event) {
        if (event == null || !event.isComplete()) {
            return;
        }
        mShareInProgressTwitter = false;
        onDoneSharing();
    }

    private void onDoneSharing() {
        // Example: with both networks connected, both flags are set; the Facebook event clears one
        // and this returns, then the Twitter event clears the other and the toast and exit follow.
        // With only Facebook connected the Twitter flag was never set, so the first Facebook event
        // finishes.
        if (mShareInProgressFacebook || mShareInProgressTwitter) {
            return;
        }
        showToastMessage(R.string.social_share_confirmation);
        finishShare();
    }

    private void finishShare() {
        TaskStackBuilder.create(getActivity())
                .addNextIntentWithParentStack(new Intent(getActivity(), ActivityFluMap.class))
                .startActivities();
    }
}
