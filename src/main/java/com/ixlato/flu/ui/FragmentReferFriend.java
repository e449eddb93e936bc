/*
 * Form for referring friends by email. Recipients are entered as chips, split by an RFC 822
 * tokenizer, with suggestions from BaseRecipientAdapter. onSend checks that there is at least one
 * recipient, then sends the name, message and addresses through UserRequester. The request
 * callback toggles the loading view; on success it clears the form and shows two toasts built from
 * the Refer reply. Time spent on the screen is logged as a timed analytics event between onResume
 * and onPause.
 */
package com.ixlato.flu.ui;

import android.os.Bundle;
import android.text.util.Rfc822Tokenizer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEditTextView;
import com.android.ex.chips.recipientchip.DrawableRecipientChip;
import com.ixlato.flu.Analytics;
import com.ixlato.flu.R;
import com.ixlato.flu.api.RequestListener;
import com.ixlato.flu.api.UserRequester;
import com.ixlato.flu.data.Refer;
import com.ixlato.flu.ui.base.BaseFragment;
import com.ixlato.flu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FragmentReferFriend extends BaseFragment {

    public static final String TAG = FragmentReferFriend.class.getSimpleName();

    public static FragmentReferFriend newInstance() {
        return new FragmentReferFriend();
    }

    RecipientEditTextView editTextViewMail;
    EditText editTextName;
    EditText editTextMessage;
    View viewLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_refer_friend, container, false);
        ButterKnife.inject(this, view);

        // The tokenizer splits typed text into separate addresses, so each recipient becomes its
        // own chip.
        editTextViewMail.setTokenizer(new Rfc822Tokenizer());
        editTextViewMail.setAdapter(new BaseRecipientAdapter(getActivity()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The event starts here and ends in onPause, so each visit to the screen is logged as one
        // timed event.
        Analytics.logEvent("refer_friend", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.endTimedEvent("refer_friend");
    }

    public void onBack() {
        getActivity().onBackPressed();
    }

    public void onSend() {
        // With no recipients, validate shows a toast and nothing is sent.
        if(validate()) {
            List<String> mailList = new ArrayList<String>();
            for(DrawableRecipientChip recipient: editTextViewMail.getRecipients()) {
                // Each chip contributes its entry's destination, the address itself rather than
                // the display name.
                mailList.add(recipient.getEntry().getDestination());
            }
            // Name and message are trimmed, and empty values are sent as empty strings, because
            // only recipients are checked.
            String name = editTextName.getText().toString().trim();
            String message = editTextMessage.getText().toString().trim();

            UserRequester userRequester = new UserRequester(getActivity());
            userRequester.requestRefer(name, message, mailList, new RequestListener<Refer>() {
                @Override
                public void onStart() {
                    // The loading view is shown from the start of the request until either
                    // outcome; on error it is only hidden, and the form keeps its input.
                    Utils.setViewVisibility(viewLoading, true);
                }
                @Override
                public void onError(Exception e) {
                    Utils.setViewVisibility(viewLoading, false);
                }
                @Override
                public void onSuccess(Refer refer) {
                    Utils.setViewVisibility(viewLoading, false);
                    editTextViewMail.setText("");
                    editTextName.setText("");
                    editTextMessage.setText("");
                    Toast.makeText(getActivity(), refer.getMessage(), Toast.LENGTH_SHORT).show();
                    // Example: text "You referred %total% friends" with getR() returning 3 becomes
                    // "You referred 3 friends"; every occurrence of %total% is replaced.
                    String message = refer.getText().replace("%total%", String.valueOf(refer.getR()));
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private boolean validate() {
        boolean valid = false;
        // Only the recipient count is checked here; the addresses themselves are not validated.
        if(editTextViewMail.getRecipients().length == 0) {
            Toast.makeText(getActivity(), R.string.refer_mail_empty, Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }
}
