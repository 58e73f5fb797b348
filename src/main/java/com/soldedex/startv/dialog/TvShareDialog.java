/*
 * Builds a two-button CommonDialog. The message and the style travel in the arguments bundle,
 * while both listeners are set on the instance itself. onCreateView then relabels the inherited
 * buttons as accept and refuse.
 */
package com.soldedex.startv.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldedex.startv.R;

/**
 * Asks whether to play what another device pushed here. The sender waits for the answer, so the
 * dialog closes only through its buttons or Back (which is the negative answer).
 */
public class TvShareDialog extends CommonDialog {

    public static TvShareDialog newInstance(String message,
                                            DialogInterface.OnClickListener positiveListener,
                                            DialogInterface.OnClickListener negativeListener) {
        TvShareDialog dialog = new TvShareDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putInt("style", COMMON_DIALOG_CONTENT1_BUTTON2);
        dialog.setArguments(args);
        dialog.setPositiveListener(positiveListener);
        dialog.setNegativeListener(negativeListener);
        dialog.setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent inflates the layout and binds mBtnConfirm and mBtnCancel, so their labels can
        // only be changed after this call returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBtnConfirm.setText(R.string.live_share_accept);
        mBtnCancel.setText(R.string.live_share_refuse);
        return view;
    }
}
