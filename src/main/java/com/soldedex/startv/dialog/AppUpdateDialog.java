/*
 * Shows an update prompt as a dialog fragment, with a title and message read from its arguments
 * bundle under "title" and "content". onCreateView inflates the layout, binds the views and fills
 * in both texts. The confirm button, the cancel button and the back key all report to one
 * DialogListener stored in dialogListener. A button click never dismisses the dialog here, so
 * closing it after a click is up to the listener. The arguments must be set before the view is
 * created, because getArguments is used without a null check.
 */
package com.soldedex.startv.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldedex.startv.R;

public class AppUpdateDialog extends BaseDialog implements View.OnClickListener{

    @BindView(R.id.title)
    TextView mTxtTitle;
    @BindView(R.id.content)
    TextView mTxtContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set in onCreate because setStyle has to run before the framework builds the
        // dialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_TransparentDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        View mView = inflater.inflate(R.layout.dialog_app_new_version, null);
        ButterKnife.bind(this,mView);

        // If the arguments bundle is null this line throws. A missing key only leaves the TextView
        // empty.
        mTxtTitle.setText(bundle.getString("title"));
        mTxtContent.setText(bundle.getString("content"));
        // Logs the full content text at error level on every view creation.
        Log.e(TAG, "content = "+bundle.getString("content"));
        return mView;
    }

    @Override
    @OnClick({R.id.confirm_btn, R.id.cancel_btn})
    public void onClick(View v) {
        Log.e(TAG, "onClick");
        // A view id matching neither case is ignored. With a null listener a button click does
        // nothing at all.
        switch (v.getId()) {
            case R.id.confirm_btn:
                if(dialogListener!=null){
                    dialogListener.onDialogPositiveClick(this);
                }
                break;
            case R.id.cancel_btn:
                if(dialogListener!=null){
                    dialogListener.onDialogNegativeClick(this);
                }
                break;
        }
    }


    /**
     * This is null until setDialogListener is called, and it is shared by onClick and onKey.
     */
    DialogListener dialogListener;

    public interface DialogListener{
        void onDialogNegativeClick(DialogFragment dialog);
        void onDialogPositiveClick(DialogFragment dialog);
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // With a listener, back only notifies it, and closing is up to the listener. Key-down
        // only, so one press notifies once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (dialogListener != null) {
                dialogListener.onDialogNegativeClick(this);
            }else{
                dismiss();
            }
        }
        // Whether the key event counts as consumed is decided by BaseDialog.onKey, which runs even
        // after the listener was notified or dismiss was called.
        return super.onKey(dialog, keyCode, event);
    }
}
