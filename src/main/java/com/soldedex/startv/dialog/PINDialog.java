/*
 * Asks for a PIN in a dialog fragment whose title and digit count depend on pinType. CA_PIN uses 4
 * digits, and any other value uses 6. newInstance puts pinType into the arguments and the
 * listeners into fields. onCreateView then binds the views, limits the input length, focuses the
 * password view and shows the soft keyboard 200 ms later through AppUtil's handler. Unlike
 * CommonDialog, a button click never dismisses the dialog, so the listener reads getPIN and
 * decides what happens next. onKey forwards every key-down to the password view and hides the
 * keyboard on Enter.
 */
package com.soldedex.startv.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldedex.startv.R;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.widget.PasswordInputView;

public class PINDialog extends BaseDialog {

    /**
     * Any pinType other than CA_PIN is handled like DECODER_PIN, with the decoder title and 6
     * digits.
     */
    public static final int CA_PIN = 0;
    public static final int DECODER_PIN = 1;

    @BindView(R.id.confirm_btn)
    Button mBtnConfirm;
    @BindView(R.id.cancel_btn)
    Button mBtnCancel;
    @BindView(R.id.title)
    TextView mTxtTitle;
    @BindView(R.id.passwordView)
    PasswordInputView passwordView;

    /**
     * This holds CA_PIN until onCreateView copies the argument into it.
     */
    private int pinType = CA_PIN;

    private DialogInterface.OnClickListener mPositiveListener;
    private DialogInterface.OnClickListener mNegativeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_TransparentDialog);
    }

    public static PINDialog newInstance(int pinType,
                                        DialogInterface.OnClickListener mPositiveListener,
                                        DialogInterface.OnClickListener mNegativeListener) {
        PINDialog dialog = new PINDialog();
        Bundle args = new Bundle();
        args.putInt("pinType", pinType);
        dialog.setArguments(args);
        dialog.setPositiveListener(mPositiveListener);
        dialog.setNegativeListener(mNegativeListener);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View mView = inflater.inflate(R.layout.dialog_pin, null);
        ButterKnife.bind(this, mView);
        // A missing "pinType" key reads as 0, which is CA_PIN, giving 4 digits and the CA title.
        int pinType = bundle.getInt("pinType");
        mTxtTitle.setText(pinType == CA_PIN ? R.string.live_ca_pin_info : R.string.live_decoder_pin_info);
        // For example, DECODER_PIN (1) fails the CA_PIN test, so pinLength is 6. The password view
        // then draws 6 cells, and the length filter stops input after 6 characters.
        int pinLength = pinType == CA_PIN ? 4 : 6;
        passwordView.setPasswordLength(pinLength);

        // setFilters replaces the view's whole filter array, so this length filter is the only
        // filter left.
        passwordView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(pinLength)});
        setPinType(pinType);

        // The keyboard request is delayed by 200 ms, after the view has been returned and focused.
        AppUtil.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInputMethod();
            }
        }, 200);

        passwordView.requestFocus();
        return mView;
    }

    private void showInputMethod() {
        InputMethodManager imm = (InputMethodManager) AppUtil.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard state instead of forcing it on. The flags ask for
        // an implicit show and allow hiding only a keyboard that was shown implicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    public int getPinType() {
        return pinType;
    }

    /**
     * This only stores the value. The title and the PIN length set in onCreateView stay the same.
     */
    public void setPinType(int pinType) {
        this.pinType = pinType;
    }

    public String getPIN() {
        // This needs the bound view. Called before onCreateView or after unbind, passwordView is
        // null.
        return passwordView.getText().toString();
    }

    public void clearPIN() {
        // Empties the current input in place through its Editable.
        passwordView.getText().clear();
    }

    /**
     * Both title setters do nothing until the title view is bound.
     */
    public void setTitle(int textId) {
        if (mTxtTitle != null) {
            mTxtTitle.setText(textId);
        }
    }

    public void setTitle(String text) {
        if (mTxtTitle != null) {
            mTxtTitle.setText(text);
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
        mPositiveListener = listener;
    }

    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        String text = getContext().getResources().getString(textId);
        setNegativeButton(text, listener);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        if (mBtnCancel != null) {
            // This makes the cancel button visible and sets its label.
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

        // There is no dismiss after the listener, so the dialog stays open until the listener
        // closes it.
        if (listener != null) {
            listener.onClick(getDialog(), which);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        Log.e(TAG, "onKey keyCode" + keyCode + " action " + event.getAction());
        // Back only notifies the negative listener, once per press (key-down). With none set,
        // back falls through to super.onKey.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mNegativeListener != null) {
                mNegativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        }

        // The action is not checked here, so Enter hides the keyboard on both key-down and key-up.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            AppUtil.hideSoftInput(getContext(), passwordView);
        }

        // Every key-down is passed on to the password view, including Back and Enter, after the
        // handling above.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            passwordView.onKeyDown(keyCode, event);
        }
        // Whether the event counts as consumed is decided by BaseDialog.onKey.
        return super.onKey(dialog, keyCode, event);
    }
}
