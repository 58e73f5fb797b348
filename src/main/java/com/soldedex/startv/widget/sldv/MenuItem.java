/*
 * A plain settings holder for one button, filled through Builder and read directly by the
 * package's row view. The direction values double as signs: DIRECTION_RIGHT times a width gives
 * the negative offset that opens the right side.
 */
package com.soldedex.startv.widget.sldv;

import android.graphics.drawable.Drawable;

/**
 * One button of a Menu: its width, background, text or icon, and the side of the row it sits on.
 */
public class MenuItem {

    /**
     * On the row's right end, uncovered by sliding the row to the left.
     */
    public static final int DIRECTION_RIGHT = -1;
    /**
     * On the row's left end, uncovered by sliding the row to the right.
     */
    public static final int DIRECTION_LEFT = 1;

    int width;
    Drawable background;
    /**
     * The right side unless the builder sets otherwise.
     */
    int direction = DIRECTION_RIGHT;
    String text;
    int textColor;
    Drawable icon;

    public static class Builder {
        /**
         * Every setter changes this one instance and build returns that same object. Building
         * twice therefore gives one shared item, and setter calls after build still change it. A
         * width never set stays 0, which makes a button with no width.
         */
        private final MenuItem item = new MenuItem();

        public Builder setWidth(int width) {
            item.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            item.background = background;
            return this;
        }

        public Builder setDirection(int direction) {
            item.direction = direction;
            return this;
        }

        public Builder setText(String text) {
            item.text = text;
            return this;
        }

        public Builder setTextColor(int textColor) {
            item.textColor = textColor;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            item.icon = icon;
            return this;
        }

        public MenuItem build() {
            return item;
        }
    }
}
