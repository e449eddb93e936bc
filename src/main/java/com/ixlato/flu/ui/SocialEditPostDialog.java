/*
 * Shows an editable copy of the share text. OK posts StartEditSocialShareEvent on the main bus
 * with whatever the field holds. Cancel posts nothing.
 */
package com.ixlato.flu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.ixlato.flu.R;
import com.ixlato.flu.otto.BusProvider;
import com.ixlato.flu.otto.StartEditSocialShareEvent;

/**
 * Lets the user edit the text before it is shared; OK posts StartEditSocialShareEvent with it.
 */
public class SocialEditPostDialog extends DialogFragment {

    /**
     * The starting text is kept in the arguments, so it comes back when the dialog is rebuilt.
     */
    private static final String ARG_TEXT = "text";

    public static SocialEditPostDialog newInstance(String shareText) {
        SocialEditPostDialog dialog = new SocialEditPostDialog();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, shareText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is built in code rather than from a layout and is prefilled from the arguments
        // on each creation.
        final EditText editText = new EditText(getActivity());
        editText.setText(getArguments().getString(ARG_TEXT));
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.share)
                .setView(editText)
                .setPositiveButton(R.string.button_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the field when OK is pressed, so the user's edits are what gets
                        // shared.
                        BusProvider.post(new StartEditSocialShareEvent(editText.getText().toString()));
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
    }
}
