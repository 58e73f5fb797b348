/*
 * Lets the user change the router's admin password. onCreateView caps each of the three fields at
 * 16 characters and sets them to the default typeface. saveAdminPassword reads the fields and
 * validates them with checkPassword. If they pass, it disables save, shows the loader and calls
 * RouterManager.modifyAdminPwd on an io thread, then maps the returned code to a message on the
 * main thread. onStop empties all three fields.
 */
package com.soldedex.startv.router;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.RouterCode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SecurityCenterFragment extends BaseFragment {

    @BindView(R.id.old_pwd_edit)
    EditText oldPwdEdit;
    @BindView(R.id.new_pwd_edit)
    EditText newPwdEdit;
    @BindView(R.id.confirm_pwd_edit)
    EditText confirmPwdEdit;
    @BindView(R.id.save_btn)
    Button saveBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_security_center, null);
        ButterKnife.bind(this, view);
        setTitle(R.string.router_security_center);
        // One LengthFilter instance is shared by all three fields; it only holds the maximum
        // length. That cap of 16 is the upper bound of the password length rule, since
        // checkPassword tests only the lower bound of 6.
        InputFilter lengthFilter = new InputFilter.LengthFilter(16);
        oldPwdEdit.setFilters(new InputFilter[]{lengthFilter});
        newPwdEdit.setFilters(new InputFilter[]{lengthFilter});
        confirmPwdEdit.setFilters(new InputFilter[]{lengthFilter});
        oldPwdEdit.setTypeface(Typeface.DEFAULT);
        newPwdEdit.setTypeface(Typeface.DEFAULT);
        confirmPwdEdit.setTypeface(Typeface.DEFAULT);
        return view;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Clearing the fields on stop means typed passwords are gone when the screen is shown
        // again.
        oldPwdEdit.setText("");
        newPwdEdit.setText("");
        confirmPwdEdit.setText("");
    }

    @OnClick(R.id.save_btn)
    public void saveAdminPassword() {
        final String oldPwd = oldPwdEdit.getText().toString();
        final String newPwd = newPwdEdit.getText().toString();
        final String confirmPwd = confirmPwdEdit.getText().toString();
        // checkPassword shows its own message when it rejects the input, so a failed check needs
        // nothing further here.
        if (checkPassword(oldPwd, newPwd, confirmPwd)) {
            disableSaveBtn();
            showLoadingView();
            Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    int result = RouterManager.modifyAdminPwd(oldPwd, newPwd);
                    // The 1500 ms pause after the router call keeps the loader visible at least
                    // that long before the result arrives.
                    Thread.sleep(1500);
                    e.onNext(result);
                    e.onComplete();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Integer result) {
                            Log.e(TAG, "result = " + result);
                            if (isShowing()) {
                                int message;
                                // Example: PASSWORD_ERROR shows the original-password error. Any
                                // code other than SUCCESS and PASSWORD_ERROR shows the generic
                                // save failure.
                                switch (result) {
                                    case RouterCode.SUCCESS:
                                        message = R.string.router_save_success;
                                        break;
                                    case RouterCode.PASSWORD_ERROR:
                                        message = R.string.router_original_password_error;
                                        break;
                                    default:
                                        message = R.string.router_save_failed;
                                        break;

                                }
                                // The loader, message and button updates all run only when
                                // isShowing() reports true.
                                hideLoadingView();
                                showMessage(message);
                                enableSaveBtn();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An exception shows the generic failure, restores the button and
                            // hides the loader.
                            if (isShowing()) {
                                showMessage(R.string.router_save_failed);
                                hideLoadingView();
                                enableSaveBtn();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });


        }
    }


    /**
     * The checks run in a fixed order, and the first one that fails decides the single message
     * shown; the method returns true only when every check passes. Example: old "abc" and new
     * "abc" fail the same-as-old check before length is tested. Example: "abcdef", "abc_12" and
     * "abc_13" pass every earlier check and fail only on the confirm mismatch.
     */
    private boolean checkPassword(final String oldPwd, final String newPwd, final String confirmPwd) {
        boolean result = false;
        if (!oldPwd.isEmpty() && !newPwd.isEmpty() && !confirmPwd.isEmpty()) {
            //only letters, digits, '_' and '-' are allowed
            if (isVaild(oldPwd) && isVaild(newPwd) && isVaild(confirmPwd)) {
                if (oldPwd.equals(newPwd)) {//new password must differ from the old one
                    showMessage(R.string.router_password_same_old_info);
                } else if (newPwd.equals("MGadmin")) {//new password must differ from the factory default
                    showMessage(R.string.router_password_same_original_info);
                } else if (oldPwd.length() >= 6 && newPwd.length() >= 6 && confirmPwd.length() >= 6) {//password length 6~16
                    if (!newPwd.equals(confirmPwd)) {
                        showMessage(R.string.router_passwrod_confirm_info);
                    } else {
                        result = true;
                    }
                } else {
                    showMessage(R.string.router_password_input_rule);
                }
            } else {
                showMessage(R.string.router_password_input_rule);
            }
        } else {
            showMessage(R.string.router_password_empty_info);
        }
        return result;
    }

    private boolean isVaild(String password) {
        // String.matches must match the whole string, so a single character outside the class, for
        // example the space in "pass word", fails. The empty string matches, but empty input is
        // rejected before this is called.
        String regex = "([A-Z]|[a-z]|[0-9]|_|-){0,}";
        return password.matches(regex);
    }


    private void disableSaveBtn() {
        saveBtn.setEnabled(false);
    }

    private void enableSaveBtn() {
        saveBtn.setEnabled(true);
    }


}
