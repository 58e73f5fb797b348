/*
 * Hosts the router settings pages in one frame and picks the page from a background lookup and
 * from connectivity changes. On creation the admin password is fetched on an IO thread; back on
 * the main thread the guide or login page replaces the frame, and a failed lookup shows the
 * network error page. While resumed, a receiver watches connectivity and swaps in the error page
 * when there is no network or a non-Wi-Fi one. Each swap checks isShowing, so a page chosen while
 * paused is parked in pendingFrag and committed in onResume.
 */
package com.soldedex.startv.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.AdminPwd;
import com.soldedex.startv.router.GuideFragment;
import com.soldedex.startv.router.LoginFragment;
import com.soldedex.startv.router.NetworkErrorFragment;
import com.soldedex.startv.router.RouterManager;
import com.soldedex.startv.router.RouterSettingFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class RouterActivity extends BaseActivity{

    String TAG = getClass().getName();

    @BindView(R.id.load_progressbar)
    FrameLayout circleProgressBar;
    /**
     * Each page is created once per activity and reused on every replace, so the isVisible checks
     * on loginFrag and networkErrorFrag refer to the instance actually placed in the frame.
     */
    LoginFragment loginFrag = new LoginFragment();
    GuideFragment guideFrag = new GuideFragment();
    NetworkErrorFragment networkErrorFrag = new NetworkErrorFragment();
    RouterSettingFragment settingFrag = new RouterSettingFragment();
    BroadcastReceiver broadcastReceiver;

    FragmentTransaction transaction;
    /**
     * Becomes true once the admin lookup succeeds; doFinish uses it to decide whether leaving the
     * error page returns to login or closes the activity.
     */
    boolean showLogin;
    /**
     * True only between onResume and onPause. Every fragment replace checks it, so no transaction
     * is committed while the activity is paused; the guide, login or error page waits in
     * pendingFrag instead.
     */
    boolean isShowing = false;
    /** The page a replace skipped while the activity was paused; onResume shows it. */
    Fragment pendingFrag;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router);
        ButterKnife.bind(this);
        setBaseTitle(R.string.activity_route_setting);
        // The lookup runs on an IO thread, so onCreate returns before any page is shown.
        loginOrGuide();
    }

    /**
     * 先显示错误页面 返回本页登录 在登录页返回 回主页
     * 错误页面 回主页
     * 详情页 返回详情 fragment
     */
    @Override
    public void doFinish(View view) {

        // With the error page visible, leaving returns to the login page if the admin lookup had
        // succeeded and closes the activity otherwise.
        if (isShowError() && showLogin) {
            showLoginFragment();
        } else if (isShowError() && !showLogin) {
            finish();
        } else {
            // The replaces in this class add nothing to the back stack, so with only those the
            // count is 0 and leaving closes the activity; any entry is popped unless the login
            // page is visible.
            int index = getSupportFragmentManager().getBackStackEntryCount();
            if (index > 0 && !loginFrag.isVisible()) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the parked page is shown, because showFragment commits only while isShowing
        // is true; the parked page is committed once and then cleared.
        isShowing = true;
        if (pendingFrag != null) {
            showFragment(pendingFrag);
            pendingFrag = null;
        }
        initBroadcastReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
        // Unregisters the receiver made by the preceding onResume; the two calls must stay paired,
        // since unregistering a receiver that is not registered throws.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        doFinish(null);
    }

    private void loginOrGuide() {
        Observable.create(new ObservableOnSubscribe<AdminPwd>() {
            @Override
            public void subscribe(ObservableEmitter<AdminPwd> e) throws Exception {
                AdminPwd admin = RouterManager.getAdminPassword();
                e.onNext(admin);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AdminPwd>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.e(TAG, "onSubscribe");
                    }

                    @Override
                    public void onNext(AdminPwd admin) {
                        Log.e(TAG, "onNext admin");
                        // Only an exact, case-sensitive match with this literal selects the guide
                        // page; any other password goes to the login page.
                        if (admin.getPassword().equals("MGadmin")) {
                            showFragment(guideFrag);
                        } else {
                            showFragment(loginFrag);
                        }
                        // Set even when showFragment left the replace to onResume because the
                        // activity was paused.
                        showLogin = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError");
                        // Any exception from the lookup ends here, so the error page is shown (or
                        // parked while paused) and showLogin stays false.
                        showErrorFragment();
                    }

                    @Override
                    public void onComplete() {
                        Log.e(TAG, "onComplete");
                    }
                });
    }

    /**
     * Replaces the frame's content, tagged with the fragment's simple class name, without adding
     * to the back stack; while paused it only records the page, and a later call before onResume
     * overwrites it.
     */
    private void showFragment(Fragment fragment) {
        if (isShowing) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_frame, fragment, fragment.getClass().getSimpleName()).commit();
        } else {
            pendingFrag = fragment;
        }
    }

    public void showLoadingView() {
        circleProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        circleProgressBar.setVisibility(View.GONE);
    }

    private void initBroadcastReceiver() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkWifiState();
            }
        };
        registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Only an active Wi-Fi network leaves the current page alone; an active network of any other
     * type, or none, hides the loading overlay and shows the error page. Example: moving from
     * Wi-Fi to mobile data reports TYPE_MOBILE and leads to the error page.
     */
    private void checkWifiState() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netWorkInfo = manager.getActiveNetworkInfo();

        if (netWorkInfo != null) {
            if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                Log.e(TAG, "WIFI CHANGE");
            } else {
                hideLoadingView();
                showErrorFragment();
            }
            Log.e(TAG, "NETWORK = " + netWorkInfo.getTypeName() + "  CONNECT STATE " + netWorkInfo.isConnected());
        } else {
            hideLoadingView();
            showErrorFragment();
            Log.e(TAG, "WIFI CONNECT STATE FALSE");
        }
    }

    private void showErrorFragment() {
        Log.e(TAG, loginFrag.isVisible() + " " + loginFrag.isHidden() + " ");
        // The login page is never covered by the error page, and an error page that is already
        // visible is not replaced again. While paused, the error page waits for onResume.
        if (isShowing && !loginFrag.isVisible() && !networkErrorFrag.isVisible()) {
            Log.e(TAG, "showErrorFragment");
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_frame, networkErrorFrag, networkErrorFrag.getClass().getSimpleName()).commit();
        } else if (!isShowing) {
            // While paused the error page overwrites any parked guide or login page, and it is
            // parked even when the login page is visible.
            pendingFrag = networkErrorFrag;
        }
    }

    /**
     * Called only from doFinish; unlike showFragment it parks nothing, so while paused the call
     * has no effect.
     */
    private void showLoginFragment() {
        if (isShowing) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_frame, loginFrag, loginFrag.getClass().getSimpleName()).commit();
        }
    }

    private boolean isShowError() {
        return networkErrorFrag.isVisible();
    }
}
