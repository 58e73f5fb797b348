/*
 * Shows a router admin password screen, checks the typed password locally, then logs in to the
 * router off the main thread. Successful logins store the router mode in preferences and replace
 * this fragment with RouterSettingFragment in root_frame. The ok button stays disabled and a
 * loading view shows until the result comes back on the main thread. Failed checks or logins clear
 * the field.
 */
package com.soldedex.startv.router;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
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
import com.soldedex.startv.bean.RouterMode;
import com.soldedex.startv.common.Constants;
import com.soldedex.startv.util.AppUtil;
import com.soldedex.startv.util.PreferenceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class LoginFragment extends BaseFragment {
    String TAG = getClass().getName();

    @BindView(R.id.pwd_edit)
    EditText pwdEdit;

    @BindView(R.id.ok_btn)
    Button loginBtn;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Clears any password text the system restored, so a returning user always starts from an
        // empty field.
        pwdEdit.setText("");
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_router_login, null);
        ButterKnife.bind(this, view);
        // Caps input at 16 characters, giving checkPassword an upper bound to go with its minimum
        // of 6.
        InputFilter inputFilter = new InputFilter.LengthFilter(16);
        pwdEdit.setFilters(new InputFilter[] {inputFilter});
        setTitle(R.string.activity_route_setting);

        pwdEdit.setTypeface(Typeface.DEFAULT);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtil.hideSoftInput(getContext(), pwdEdit);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @OnClick(R.id.ok_btn) public void login() {
        // Read before the async work starts, so the background login uses the text as it was at
        // click time.
        final String password = pwdEdit.getText().toString();
        // A rejected entry is wiped and no network call is made; checkPassword has already shown
        // the reason.
        if (!checkPassword()) {
            pwdEdit.getText().clear();
            return;
        }
        // Disabling the button before the request blocks repeat logins; every path in onNext and
        // onError that runs while isShowing() is true turns it back on.
        disableSaveBtn();
        showLoadingView();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                RouterManager.getAdminPassword();
                // Runs on the io scheduler; the result is sent to onNext on the main thread.
                boolean result = RouterManager.login(password);
                if (result) {
                    RouterMode routerMode = RouterManager.getRouterMode();
                    if (routerMode!= null) {
                        // Only a successful login with a non-null mode updates the stored
                        // KEY_ROUTER_MODE flag; otherwise the earlier value stays.
                        PreferenceHelper.write(getContext(), Constants.SETTING, Constants.KEY_ROUTER_MODE, routerMode.isRouterMode());
                    }
                } else {
                    // pause briefly after a failed login
                    Thread.sleep(1500);
                }
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override public void onSubscribe(Disposable d) {

            }

            @Override public void onNext(Boolean aBoolean) {
                Log.e(TAG, "onNext " + aBoolean);
                // When isShowing() is false the result is only logged, and the loading view and
                // button are left as they are.
                if (isShowing()) {
                    hideLoadingView();
                    enableSaveBtn();
                    if (aBoolean) {
                        FragmentTransaction transaction = getFragmentManager().beginTransaction();
                        RouterSettingFragment fragment = new RouterSettingFragment();
                        transaction.replace(R.id.root_frame, fragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        transaction.commit();
                    } else {
                        showMessage(R.string.router_password_error_info);
                        pwdEdit.getText().clear();

                    }
                }
            }

            // An exception ends the loading state without a message, and unlike a wrong password
            // it leaves the typed text in place.
            @Override public void onError(Throwable e) {
                if (isShowing()) {
                    hideLoadingView();
                    enableSaveBtn();
                }
            }

            @Override public void onComplete() {

            }
        });
    }

    /**
     * Checks run in order: empty text gives the empty message, and both fewer than 6 characters
     * and a disallowed character give the input-rule message. For example, "abc" fails on length
     * and "abc 12" fails the pattern.
     */
    private boolean checkPassword() {
        String pwd = pwdEdit.getText().toString();
        boolean result = false;
        if (pwd.isEmpty()) {
            showMessage(R.string.router_password_empty_info);
        } else if (pwd.length() < 6) {
            showMessage(R.string.router_password_input_rule);
        } else if (!isVaild(pwd)) {
            showMessage(R.string.router_password_input_rule);
        } else {
            result = true;
        }
        return result;
    }

    private boolean isVaild(String text) {
        // Matches zero or more ASCII letters, digits, underscores or hyphens, so "Ab_-09" passes
        // and any space or other symbol fails; length is checked separately.
        String regex = "([A-Z]|[a-z]|[0-9]|_|-){0,}";
        return text.matches(regex);
    }

    private void disableSaveBtn() {
        loginBtn.setEnabled(false);
    }

    private void enableSaveBtn() {
        loginBtn.setEnabled(true);
    }
}
