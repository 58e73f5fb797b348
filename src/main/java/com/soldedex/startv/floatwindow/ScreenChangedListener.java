/*
 * A package-private single-method callback that takes one boolean, isScreenLocked.
 */
package com.soldedex.startv.floatwindow;

interface ScreenChangedListener {

    void onScreenChanged(boolean isScreenLocked);
}
