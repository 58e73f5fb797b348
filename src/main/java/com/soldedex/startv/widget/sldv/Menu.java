/*
 * Holds what every row of a SlideAndDragListView shares: the button height, a background each row
 * copies, the over-slide switch and the buttons in adding order. Rows read the fields directly. An
 * item's index in items is its button's child index in each row.
 */
package com.soldedex.startv.widget.sldv;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row of SlideAndDragListView uncovers when it slides: their height, the background
 * behind them and the buttons themselves.
 */
public class Menu {

    final int itemHeight;
    final Drawable background;
    /**
     * Whether the row may slide past its buttons; when false it stops where the last button ends.
     */
    final boolean wannaOver;
    /**
     * A row builds its buttons only when handed a different Menu instance, so items added after
     * rows were bound do not appear in those rows.
     */
    final List<MenuItem> items = new ArrayList<>();

    public Menu(int itemHeight, Drawable background, boolean wannaOver) {
        this.itemHeight = itemHeight;
        this.background = background;
        this.wannaOver = wannaOver;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    /**
     * The width of the buttons on one side: MenuItem.DIRECTION_RIGHT or DIRECTION_LEFT.
     */
    int getWidth(int direction) {
        int width = 0;
        for (MenuItem item : items) {
            // Only items of the asked side count: widths 100 and 80 on the right and 60 on the
            // left give 180 for DIRECTION_RIGHT.
            if (item.direction == direction) width += item.width;
        }
        return width;
    }
}
