/*
 * Shared base for the router pages. It tracks whether the page sits between onResume and onPause
 * in isShowing, which subclasses check before touching views from async callbacks. It forwards
 * title, loading-view and toast requests to the host activity, casting it to BaseActivity for
 * titles and to RouterActivity for the loading view.
 */
package com.soldedex.startv.router;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.soldedex.startv.R;
import com.soldedex.startv.activity.BaseActivity;
import com.soldedex.startv.activity.RouterActivity;
import com.soldedex.startv.common.Constants;
import com.soldedex.startv.dialog.CommonDialog;
import com.soldedex.startv.util.PreferenceHelper;
import com.soldedex.startv.util.ToastUtil;

public class BaseFragment extends Fragment {

    public String TAG = this.getClass().getName();


    /**
     * Set to true in onResume and to false in onPause; it is false before the first resume.
     */
    private boolean isShowing = false;


    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
    }


    @Override
    public void onPause() {
        super.onPause();
        isShowing = false;
        // Hides the loading view when the page leaves, so a result that arrives later and skips
        // its isShowing branch still leaves no loading view up.
        hideLoadingView();
    }


    public void setTitle(int resID){
        ((BaseActivity) getActivity()).setBaseTitle(resID);
    }

    public void setTitle(String title){
        ((BaseActivity) getActivity()).setBaseTitle(title);
    }

    /**
     * Replaces whatever is in root_frame and adds a back-stack entry, so Back returns to the
     * previous page.
     */
    public void showFragment(Fragment fragment){
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.root_frame, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }


    public void showMessage(int resId){
        if (!this.isDetached()){      //防止页面不存在时，弹出对话框崩溃
           // getFragmentManager returns null when the fragment is not attached, and then no dialog
           // is shown.
           if (getFragmentManager() != null){
               CommonDialog dialog  = CommonDialog.newInstance(CommonDialog.COMMON_DIALOG_CONTENT1_BUTTON1, null,
                       getString(resId), getString(R.string.dialog_confirm), null, null, null);
               dialog.show(getFragmentManager(), CommonDialog.class.getSimpleName());
           }
        }
    }


    public void showToast(int resStr){
        ToastUtil.showToast(getContext(), resStr);
    }




    public void showLoadingView(){
        ((RouterActivity)getActivity()).showLoadingView();
    }

    public void hideLoadingView(){
        ((RouterActivity)getActivity()).hideLoadingView() ;
    }

    /**
     * Reads the router-mode flag from the SETTING preferences, returning true when it has never
     * been stored.
     */
    public boolean isRouterMode(){
        return PreferenceHelper.readBoolean(getContext(), Constants.SETTING, Constants.KEY_ROUTER_MODE, true);
    }


    public boolean isShowing() {
        return isShowing;
    }
}
