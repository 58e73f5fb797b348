/*
 * Router backup and restore page. When the view is created it loads the latest backup info on the
 * io scheduler and shows its date, or an empty notice, on the main thread; that date is kept in
 * backupDate, which gates restore. Each button opens a confirmation dialog, and confirming runs
 * the router call off the main thread while both buttons are disabled and the loading view is
 * shown. A successful backup reloads the info one second later. Views are updated only while
 * isShowing reports the page as resumed.
 */
package com.soldedex.startv.router;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soldedex.startv.R;
import com.soldedex.startv.bean.BackupInfo;
import com.soldedex.startv.bean.RouterCode;
import com.soldedex.startv.dialog.CommonDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BackupFragment extends BaseFragment {


    /**
     * Filled by the generated view binder during ButterKnife.bind and read by the async callbacks
     * below.
     */
    @BindView(R.id.backup_date)
    TextView backupDateText;
    @BindView(R.id.restore_btn)
    Button restoreBtn;
    @BindView(R.id.backup_btn)
    Button backupBtn;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent passed, the layout_* attributes on the layout's root are not applied.
        View view  = inflater.inflate(R.layout.fragment_router_backup, null);
        // Binding has to come before initBackInfo, whose callback writes to backupDateText.
        ButterKnife.bind(this, view);
        setTitle(R.string.router_restore_and_backup);
        // This load starts before onResume, so a result delivered before isShowing turns true is
        // dropped and the label is left unset.
        initBackInfo();
        return view;
    }


    private void initBackInfo() {

        Observable.create(new ObservableOnSubscribe<BackupInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BackupInfo> e) throws Exception {
                BackupInfo info = RouterManager.getBackupInfo();
                e.onNext(info);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BackupInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BackupInfo backupInfo) {
                        if (isShowing()){
                            // Only a non-null result with the SUCCESS code shows a date; any other
                            // code shows the empty notice and leaves backupDate at its previous
                            // value.
                            if (backupInfo != null && backupInfo.getCode() == RouterCode.SUCCESS){
                                backupDateText.setText(backupInfo.getDate());
                                backupDate = backupInfo.getDate();
                            }else {
                                backupDateText.setText(R.string.router_backup_empty_info);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null result ends here (RxJava refuses a null item), as does a throw.
                        if (isShowing()){
                            backupDateText.setText(R.string.router_backup_empty_info);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }


    @OnClick(R.id.restore_btn)
    void showRestoreDialog(){
        // A null, empty or blank date such as "  " means no backup is known, so restore is refused
        // with a message and no dialog is shown.
        if (backupDate == null || backupDate.trim().isEmpty()){
            showMessage(R.string.router_restore_failed_info);
            return;
        }
        // restoreToBackup runs only from this dialog's click listener, never directly from the
        // button.
        CommonDialog dialog = CommonDialog.newInstance(CommonDialog.COMMON_DIALOG_CONTENT1_BUTTON2,
                null,
                getString(R.string.router_restore_backup_info),
                getString(R.string.dialog_ok),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restoreToBackup();
                    }
                },
                null);
        // The dialog is shown through the fragment manager under this tag.
        dialog.show(getFragmentManager(), "Restore Dialog");
    }


    @OnClick(R.id.backup_btn)
    void showBackupDialog(){
        CommonDialog dialog = CommonDialog.newInstance(CommonDialog.COMMON_DIALOG_CONTENT1_BUTTON2,
                null,
                getString(R.string.router_backup_info),
                getString(R.string.dialog_ok),
                null,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backupUserData();
                    }
                },
                null);
        dialog.show(getFragmentManager(), "Backup Dialog");
    }

    /**
     * Locks both buttons and shows the loading view before the router call. The buttons are
     * unlocked on success, failure or error, also when the page has been left meanwhile; the
     * loading view is hidden while the page is visible (onPause hides it otherwise).
     */
    private void restoreToBackup() {
        disableSaveBtn();
        showLoadingView();

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean state = RouterManager.recoveryBackup();
                // Holds the result back 1.5 s after the router call returns, so the loading view
                // stays up at least that long.
                Thread.sleep(1500);
                e.onNext(state);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (isShowing()){
                            if (aBoolean){
                                showToast(R.string.router_restore_ok_info);
                            }else {
                                showToast(R.string.router_restore_failed_info);
                            }
                            hideLoadingView();
                        }
                        enableSaveBtn();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isShowing()){
                            hideLoadingView();
                        }
                        enableSaveBtn();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * Same flow as restoreToBackup: both buttons stay locked until a result or error arrives, and
     * then they are re-enabled whether or not the page is visible.
     */
    private void backupUserData() {
        disableSaveBtn();
        showLoadingView();
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                boolean state = RouterManager.backupSettings();
                // Holds the result back 6 s after the router call, so the loading view stays up at
                // least that long.
                Thread.sleep(6000);
                e.onNext(state);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (isShowing()){
                            if (aBoolean){
                                showToast(R.string.router_backup_ok_info);
                                // The info is reloaded only after a successful backup seen while
                                // the page is visible; this is what shows the new date and enables
                                // a later restore.
                                refreshBackupInfo();
                            }else {
                                showToast(R.string.router_back_failed_info);
                            }
                            hideLoadingView();
                        }
                        // Re-enabling sits outside the visibility check, so the buttons are
                        // unlocked even when the page was left; onPause has already hidden the
                        // loading view.
                        enableSaveBtn();

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (isShowing()){
                            hideLoadingView();
                        }
                        enableSaveBtn();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }



    private void refreshBackupInfo() {
        // The view's handler is null while the view is not attached to a window, and in that case
        // no reload is scheduled.
        Handler handler = getView().getHandler();
        if (handler != null){
            // After a 1000 ms delay, initBackInfo reads the info again and updates both the label
            // and backupDate.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBackInfo();
                }
            }, 1000);
        }
    }

    /**
     * Written only by a successful info load and read by showRestoreDialog to decide whether
     * restore is offered.
     */
    String backupDate;


    /**
     * Locking both buttons keeps a second backup or restore from starting while one is running.
     */
    private void disableSaveBtn(){
        restoreBtn.setEnabled(false);
        backupBtn.setEnabled(false);
    }

    private void enableSaveBtn(){
        restoreBtn.setEnabled(true);
        backupBtn.setEnabled(true);
    }


}
