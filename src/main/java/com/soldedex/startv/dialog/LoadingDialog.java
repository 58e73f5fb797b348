/*
 * Shows a bare spinner in a dialog drawn with the transparent theme; neither Back nor an outside
 * tap closes it.
 */
package com.soldedex.startv.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.soldedex.startv.R;

/**
 * A spinner shown while a request runs; the caller dismisses it.
 */
public class LoadingDialog extends BaseDialog {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_TransparentDialog);
        // Without this the user could close the spinner while the request is still running.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ProgressBar itself is the whole content, with no layout file.
        return new ProgressBar(getContext());
    }
}
