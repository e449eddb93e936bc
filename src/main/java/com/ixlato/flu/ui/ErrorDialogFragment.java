/*
 * Wraps a prepared Dialog in a DialogFragment so the fragment manager can show it; the dialog is
 * supplied through setDialog and returned from onCreateDialog.
 */
package com.ixlato.flu.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ErrorDialogFragment extends DialogFragment {

    private Dialog mDialog = null;

    public ErrorDialogFragment() {
        super();
    }

    /**
     * Returns this so calls chain, as in setDialog(d).setOnCancelListener(l).
     */
    public ErrorDialogFragment setDialog(Dialog dialog) {
        mDialog = dialog;
        return this;
    }

    /**
     * setDialog must be called first, since both listener setters act on the stored dialog
     * directly.
     */
    public ErrorDialogFragment setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }

    public ErrorDialogFragment setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns whatever dialog was set. A fragment recreated by the system holds none, so it
        // shows nothing.
        if (mDialog == null) {
            setShowsDialog(false);
        }
        return mDialog;
    }
}
