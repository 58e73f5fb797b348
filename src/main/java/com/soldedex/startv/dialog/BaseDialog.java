/*
 * Dialog fragments whose key presses reach an overridable onKey, hooked up once the activity
 * exists and the dialog is built.
 */
package com.soldedex.startv.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

/**
 * Base of the app's dialogs: subclasses get the dialog's key events through onKey.
 */
public class BaseDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    protected static final String TAG = "BaseDialog";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is null when the fragment is shown as an embedded view, so there is no
        // dialog to listen on.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(this);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key to the dialog's normal handling, Back included.
        return false;
    }
}
