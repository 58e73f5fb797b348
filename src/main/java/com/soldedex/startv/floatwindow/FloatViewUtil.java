/*
 * Sends show or hide commands to FloatWindowService by putting SHOW_FLOATVIEW or HIDE_FLOATVIEW in
 * the intent flags, which onStartCommand reads back. openOrcloseFloatView also stores the choice
 * under KEY_FLOATWINDOW, while showOrHideFloatView sends the command without storing it.
 * isOpenFloatView reads the stored choice and returns false if it was never set.
 */
package com.soldedex.startv.floatwindow;

import android.content.Context;
import android.content.Intent;

import com.soldedex.startv.common.Constants;
import com.soldedex.startv.util.PreferenceHelper;

/**
 * 悬浮窗口工具类
 */
public class FloatViewUtil {

    public static void openOrcloseFloatView(Context context, boolean show){
        Intent floatIntent = new Intent(context, FloatWindowService.class);
        int flag = show ? FloatWindowService.SHOW_FLOATVIEW : FloatWindowService.HIDE_FLOATVIEW;
        context.startService(floatIntent.setFlags(flag));
        PreferenceHelper.write(context, Constants.SETTING, Constants.KEY_FLOATWINDOW, show);
    }

    public static void showOrHideFloatView(Context context, boolean show){
        Intent floatIntent = new Intent(context, FloatWindowService.class);
        int flag = show ? FloatWindowService.SHOW_FLOATVIEW : FloatWindowService.HIDE_FLOATVIEW;
        context.startService(floatIntent.setFlags(flag));
    }

    public static boolean isOpenFloatView(Context context){
        return PreferenceHelper.readBoolean(context, Constants.SETTING, Constants.KEY_FLOATWINDOW, false);
    }
}
