/*
 * Shows the terms of use in an alert built from string resources.
 */
package com.ixlato.flu.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.ixlato.flu.R;

/**
 * Shows the terms of use with an OK button.
 */
public class DialogFragmentTerms extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The OK button has no listener, so pressing it only closes the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.about_terms)
                .setMessage(R.string.terms_of_use)
                .setPositiveButton(R.string.button_okay, null)
                .create();
    }
}
