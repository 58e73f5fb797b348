/*
 * First-run page that sets the router's admin password. Both edit fields are capped at 16
 * characters, and save first runs the local checks in checkPassword. It then works on the io
 * scheduler: it reads the current admin password, falling back to the factory default, changes it,
 * and confirms the guide state. A success shows a toast and replaces this page with the settings
 * page, and a failure shows a message. The save button is disabled and the loading view shown
 * while this runs.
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.AdminPwd;
import com.soldedex.startv.bean.RouterCode;
import com.soldedex.startv.util.AppUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class GuideFragment extends BaseFragment {

    // factory default admin password of the router
    private static final String DEFAULT_ADMIN_PASSWORD = "<default-admin-password>";

    /**
     * Hides BaseFragment's TAG with the same class-name value and is used only for logging here.
     */
    String TAG = this.getClass().getName();


    @BindView(R.id.new_pwd_edit)
    EditText newPwdWdit;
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
        View view  = inflater.inflate(R.layout.fragment_router_guide, null);
        ButterKnife.bind(this, view);

        new MyInputFilter();
        // A single length filter is shared by both fields; with the minimum of 6 in checkPassword,
        // accepted passwords have 6 to 16 characters.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(16);
        newPwdWdit.setFilters(new InputFilter[]{lengthFilter});
        confirmPwdEdit.setFilters(new InputFilter[]{lengthFilter});

        newPwdWdit.setTypeface(Typeface.DEFAULT);
        confirmPwdEdit.setTypeface(Typeface.DEFAULT);

        setTitle(R.string.activity_route_setting);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard tied to the confirm field when the page leaves.
        AppUtil.hideSoftInput(getContext(), confirmPwdEdit);
    }

    @OnClick(R.id.save_btn)
    void saveAdminPassword(){
        String newPwd = newPwdWdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        if (checkPassword(newPwd, confirmPwd)){
            saveAdminPasswrd(newPwd);
        }
    }


    private void saveAdminPasswrd(final String password) {

        disableSaveBtn();
        showLoadingView();

       final  Observable<Boolean> saveSQ = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                // A null result means the current password is unknown, so the factory default is
                // passed as the old password.
                AdminPwd oldAdminPwd = RouterManager.getAdminPassword();
                String oldPwd;
                if (oldAdminPwd != null){
                     oldPwd = oldAdminPwd.getPassword();
                }else oldPwd = DEFAULT_ADMIN_PASSWORD;
                int result = RouterManager.modifyAdminPwd(oldPwd, password);
                // Waits 2 s after the change before the guide state is read.
                Thread.sleep(2000);
                // Success needs both the SUCCESS code and a guide state of 1; anything else ends
                // in onError with a plain Throwable.
                if (result == RouterCode.SUCCESS && RouterManager.getGuideInfo().getState() == 1){
                    e.onNext(true);
                    e.onComplete();
                }else e.onError(new Throwable("error"));
            }
        });

        saveSQ.
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean success) {
                        Log.e(TAG, "onNext " + success);
                        // When the page is not visible nothing below runs, so the button stays
                        // disabled; onPause has already hidden the loading view.
                        if (isShowing()){

                            if (success){
                                Toast.makeText(getContext(), R.string.router_save_success, Toast.LENGTH_SHORT).show();
                            }else showMessage(R.string.router_save_failed);
                            hideLoadingView();
                            enableSaveBtn();
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, e.toString());
                        // The failure message, the hidden loading view and the unlocked button all
                        // depend on the page being visible.
                        if (isShowing()){
                            showMessage(R.string.router_save_failed);
                            hideLoadingView();
                            enableSaveBtn();
                        }

                    }

                    // Called only after a successful save. The settings page replaces this one
                    // without a back-stack entry, so Back does not return to the guide. A page
                    // that has left its activity replaces nothing; one whose activity is stopped
                    // still does, so the settings page shows on return.
                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onComplete");
                        if (!isAdded()) return;
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.root_frame, new RouterSettingFragment());
                        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                        ft.commitAllowingStateLoss();
                    }
                });

    }




    /**
     * Checks run in order and the first failure picks the message. For example, "abc"/"abc" gets
     * the input rule, "abcdef"/"abcdeg" gets the confirm message, and "abc def"/"abc def" passes
     * length and match but fails isVaild with the input rule. The empty check comes first, so a
     * blank field never reaches the length rule.
     */
    private boolean checkPassword(String newPwd, String confirmPwd) {
        boolean state = false;
       if (newPwd.isEmpty() || confirmPwd.isEmpty()){
           showMessage(R.string.router_password_empty_info);
       }else if (newPwd.equals(DEFAULT_ADMIN_PASSWORD)){
           showMessage(R.string.router_password_same_original_info);
       }else if (newPwd.length() < 6 || confirmPwd.length() < 6){
           showMessage(R.string.router_password_input_rule);
       }else if (!newPwd.equals(confirmPwd)){
           showMessage(R.string.router_passwrod_confirm_info);
       }else if (!isVaild(newPwd)){
           showMessage(R.string.router_password_input_rule);
       }else state = true;
       return state;
    }


    private boolean isVaild(String input){
        // matches needs the whole string to fit, so only ASCII letters, digits, "_" and "-" are
        // allowed: "pass_word-1" passes and "pass word" fails.
        String regex = "([A-Z]|[a-z]|[0-9]|_|-){0,}";
        return input.matches(regex);
    }




    /**
     * Only one button exists on this page, so it alone is locked during a save.
     */
    private void disableSaveBtn(){
        saveBtn.setEnabled(false);
    }

    private void enableSaveBtn(){
        saveBtn.setEnabled(true);
    }
}
