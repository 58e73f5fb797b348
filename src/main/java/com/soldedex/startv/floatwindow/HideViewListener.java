/*
 * A single-method callback, onHideView, taking no arguments and returning nothing.
 */
package com.soldedex.startv.floatwindow;

public interface HideViewListener {
    void onHideView();
}
