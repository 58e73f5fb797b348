package com.soldedex.startv.floatwindow;

/**
 * Receives a call when the floating view is finished.
 */
public interface FloatingViewListener {

    /**
     * Called when the floating view is finished.
     */

    void onFinishFloatingView();

}
