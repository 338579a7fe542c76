/*
 * Shows a message in a progress dialog; the text travels through the fragment arguments, so it is
 * still there when the fragment is recreated.
 */
package com.milalix.youxt.syncscreen;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Progress dialog of the screen-mirroring page (scanning, connecting, disconnecting).
 */
public class MyDialogFragment extends DialogFragment {

    private static final String KEY_MSG = "msg";

    /**
     * Use this factory instead of the constructor; a fragment made without arguments gets null
     * from getArguments, and onCreateDialog then throws.
     */
    public static MyDialogFragment myDialog(String msg) {
        MyDialogFragment fragment = new MyDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MSG, msg);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        // The message is read from the arguments each time the dialog is built, so a recreated
        // dialog shows the same text.
        dialog.setMessage(getArguments().getString(KEY_MSG));
        return dialog;
    }
}
