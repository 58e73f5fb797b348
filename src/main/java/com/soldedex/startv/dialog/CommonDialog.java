/*
 * Builds a general-purpose dialog fragment from an int style and four strings that newInstance
 * stores in its arguments, plus positive and negative listeners that are kept only in instance
 * fields. onCreateView binds the layout, sets the message and then uses the style to set the
 * title, the text size, the gravity and which buttons are visible. A button click passes
 * getDialog() and BUTTON_POSITIVE or BUTTON_NEGATIVE to the matching listener, then dismisses the
 * dialog. The setters update a view only once it is bound. Before that, they just store the
 * listener and drop the text.
 */
package com.soldedex.startv.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldedex.startv.R;

public class CommonDialog extends BaseDialog {

    /**
     * These four values are the choices for the "style" argument that onCreateView switches on.
     */
    public static final int COMMON_DIALOG_TITLE1_CONTENT1 = 0;
    /**
     * Style 1 has no case in onCreateView, so the layout stays as inflated, with only the message
     * set.
     */
    public static final int COMMON_DIALOG_CONTENT1_BUTTON0 = 1;
    public static final int COMMON_DIALOG_CONTENT1_BUTTON1 = 2;
    public static final int COMMON_DIALOG_CONTENT1_BUTTON2 = 3;

    @BindView(R.id.confirm_btn)
    Button mBtnConfirm;
    @BindView(R.id.cancel_btn)
    Button mBtnCancel;
    @BindView(R.id.content_text)
    TextView mTxtContent;
    @BindView(R.id.title)
    TextView mTxtTitle;
    @BindView(R.id.confirm_layout)
    RelativeLayout mConfirmLayout;
    @BindView(R.id.divider)
    View divider;

    /**
     * The listeners are held outside the arguments bundle and are read by onClick and onKey.
     */
    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_TransparentDialog);
    }

    public static CommonDialog newInstance(int style,
                                           String title,
                                           String message,
                                           String positiveText,
                                           String negativeText,
                                           DialogInterface.OnClickListener mPositiveListener,
                                           DialogInterface.OnClickListener mNegativeListener) {
        CommonDialog dialog = new CommonDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveText", positiveText);
        args.putString("negativeText", negativeText);
        args.putInt("style", style);
        dialog.setArguments(args);
        // The listeners are set straight on the instance after setArguments. Either one may be
        // null.
        dialog.setPositiveListener(mPositiveListener);
        dialog.setNegativeListener(mNegativeListener);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View mView = inflater.inflate(R.layout.dialog_common, null);
        ButterKnife.bind(this, mView);

        mTxtContent.setText(bundle.getString("message"));

        // getInt returns 0 when "style" is missing, so a bundle without it gets the
        // title-and-content layout.
        switch (bundle.getInt("style")) {
            case COMMON_DIALOG_TITLE1_CONTENT1:
                mTxtTitle.setText(bundle.getString("title"));
                // setTextSize with a float uses sp units, so this sets 12sp.
                mTxtContent.setTextSize(12);
                mTxtTitle.setVisibility(View.VISIBLE);
                mTxtContent.setGravity(Gravity.LEFT);
                // The confirm layout is hidden in this style, and the title takes its place at the
                // top.
                mConfirmLayout.setVisibility(View.GONE);
                break;
            case COMMON_DIALOG_CONTENT1_BUTTON1:
                // Style 2 shows only the confirm button, with positiveText as its label.
                mBtnConfirm.setText(bundle.getString("positiveText"));
                mBtnCancel.setVisibility(View.GONE);
                break;
            case COMMON_DIALOG_CONTENT1_BUTTON2:
                mBtnConfirm.setText(bundle.getString("positiveText"));
                String cancel = bundle.getString("negativeText");
                // A null negativeText leaves the cancel label as the layout defines it.
                if (cancel != null) {
                    mBtnCancel.setText(cancel);
                }
                mBtnCancel.setVisibility(View.VISIBLE);
                // The divider is made visible only in the two-button style.
                divider.setVisibility(View.VISIBLE);
                break;
        }

        return mView;
    }

    public void setContent(int msgId) {
        // getContext() is null when the fragment is not attached, so both int-id setters need an
        // attached dialog.
        String text = getContext().getResources().getString(msgId);
        setContent(text);
    }

    public void setContent(String msg) {
        // Before onCreateView the field is null and the message is dropped. The "message" argument
        // is not updated either.
        if (mTxtContent != null) {
            mTxtContent.setText(msg);
        }
    }

    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        String text = getContext().getResources().getString(textId);
        setPositiveButton(text, listener);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        if (mBtnConfirm != null) {
            mBtnConfirm.setText(text);
        }
        // The listener is stored even when the button is not bound yet, so a click later still
        // reaches it.
        mPositiveListener = listener;
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        String text = getContext().getResources().getString(textId);
        setNegativeButton(text, listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        if (mBtnCancel != null) {
            // This shows the cancel button even under a style that hid it, such as style 2.
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnCancel.setText(text);
        }
        mNegativeListener = listener;
    }

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        mPositiveListener = listener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
    }

    @OnClick({R.id.confirm_btn, R.id.cancel_btn})
    public void onClick(View view) {
        DialogInterface.OnClickListener listener = null;
        // For an unknown id, which stays 0 and listener stays null, so onClick only dismisses.
        int which = 0;
        switch (view.getId()) {
            case R.id.confirm_btn:
                listener = mPositiveListener;
                which = DialogInterface.BUTTON_POSITIVE;
                break;
            case R.id.cancel_btn:
                listener = mNegativeListener;
                which = DialogInterface.BUTTON_NEGATIVE;
                break;
        }

        if (listener != null) {
            // The listener runs before dismiss, so getDialog() still returns the shown dialog.
            listener.onClick(getDialog(), which);
        }

        // Every button click ends the dialog, whether or not a listener was set.
        dismiss();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // With a negative listener, back only calls it, once per press (key-down), and the
            // dialog stays open unless the listener dismisses it.
            if (mNegativeListener != null) {
                mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }else{
                dismiss();
            }
        }
        // Whether the event counts as consumed is left to BaseDialog.onKey.
        return super.onKey(dialog, keyCode, event);
    }
}
