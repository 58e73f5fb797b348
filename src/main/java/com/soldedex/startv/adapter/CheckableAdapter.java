/*
 * Abstract contract for list adapters with an edit mode. Subclasses keep each row's checked state
 * and check-box visibility, and answer with counts and the checked items.
 */
package com.soldedex.startv.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter whose rows can show check boxes and be checked, for editing (selecting and
 * deleting) the items.
 */
public abstract class CheckableAdapter extends BaseAdapter {

    public abstract void setAllItemsChecked(boolean checked);

    /**
     * A raw ArrayList; its element type is whatever items the subclass holds.
     */
    public abstract ArrayList getCheckedItems();

    public abstract int getCheckedItemCount();

    public abstract boolean isItemChecked(int position);

    public abstract boolean isCheckedItemVisible(int position);

    public abstract void toogleAllCheckedItemsVisible();

    public abstract void toogleItemChecked(int position);

    public abstract void setAllCheckedItemVisible(boolean visible);
}
