/*
 * Builds an AlertDialog from resource ids stored in the fragment arguments, so they survive
 * recreation; text from setMessageString is stored there too. onCreateDialog uses the message id
 * when it is nonzero and the stored string when it is 0. It adds the negative button only for a
 * nonzero id. The positive listener is kept in a field rather than in the arguments.
 */
package com.ixlato.flu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A simple alert: title, message and up to two buttons, all string resources. A message id of 0
 * means the text set through setMessageString is shown.
 */
public class AlertDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_MESSAGE_STRING = "message_string";

    private DialogInterface.OnClickListener mPositiveListener;

    public static AlertDialogFragment newInstance(int title, int message, int positive) {
        // A negative id of 0 means the dialog gets no negative button.
        return newInstance(title, message, positive, 0);
    }

    public static AlertDialogFragment newInstance(int title, int message, int positive, int negative) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TITLE, title);
        args.putInt(ARG_MESSAGE, message);
        args.putInt(ARG_POSITIVE, positive);
        args.putInt(ARG_NEGATIVE, negative);
        fragment.setArguments(args);
        return fragment;
    }

    public void setMessageString(String message) {
        // Writes into the arguments bundle, so it needs newInstance first and must come before the
        // dialog is created.
        getArguments().putString(ARG_MESSAGE_STRING, message);
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public AlertDialogFragment setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getInt(ARG_TITLE));
        // E.g. newInstance(title, 0, ok) followed by setMessageString("text") shows "text".
        if (args.getInt(ARG_MESSAGE) != 0) {
            builder.setMessage(args.getInt(ARG_MESSAGE));
        } else {
            builder.setMessage(args.getString(ARG_MESSAGE_STRING));
        }
        // With no listener set, the button only closes the dialog.
        builder.setPositiveButton(args.getInt(ARG_POSITIVE), mPositiveListener);
        if (args.getInt(ARG_NEGATIVE) != 0) {
            // Without a listener, Cancel only closes the dialog.
            builder.setNegativeButton(args.getInt(ARG_NEGATIVE), null);
        }
        return builder.create();
    }
}
