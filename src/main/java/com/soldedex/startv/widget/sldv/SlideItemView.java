/*
 * Lays out one list row as the adapter's view over the menu's buttons. bind builds the children;
 * slideTo shifts the content sideways with offsetLeftAndRight and keeps the shift in mOffset;
 * settle snaps the row open or closed. onLayout places the content at mOffset, so a slide survives
 * a new layout. Buttons are always children 0 to n-1 in menu order and the content is added last,
 * so it draws on top and onMeasure and onLayout find a button's MenuItem by child index.
 */
package com.soldedex.startv.widget.sldv;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One row of SlideAndDragListView: the menu's buttons at the row's ends, under the adapter's view,
 * which slides aside to uncover them.
 */
class SlideItemView extends ViewGroup {

    /**
     * Package-visible so the list's click handler can read a button's direction.
     */
    Menu menu;
    private View mContent;
    /**
     * The content's current shift: negative shows the right-side buttons, positive the left-side
     * ones, 0 is closed.
     */
    private int mOffset;

    SlideItemView(Context context) {
        super(context);
    }

    /**
     * Builds the buttons when the menu is new to this row, and puts the adapter's view over them.
     */
    void bind(Menu menu, View content, OnClickListener onButtonClick) {
        // Compared by identity, so the same Menu instance keeps the existing buttons.
        if (menu != this.menu) {
            removeAllViews();
            // removeAllViews also took out the content, so it is forgotten here and the check
            // below adds it back after the new buttons.
            mContent = null;
            this.menu = menu;
            setBackground(menu == null ? null : copy(menu.background));
            for (int i = 0; menu != null && i < menu.items.size(); i++) {
                addView(createButton(menu.items.get(i), i, onButtonClick));
            }
        }
        if (content != mContent) {
            // The old content is removed so the row never holds two. The new one goes last, after
            // the buttons, keeping button indices aligned with menu.items.
            if (mContent != null) removeView(mContent);
            mContent = content;
            addView(content);
        }
    }

    View getContent() {
        return mContent;
    }

    int getOffset() {
        return mOffset;
    }

    private TextView createButton(MenuItem item, int index, OnClickListener onButtonClick) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setText(item.text);
        button.setTextColor(item.textColor);
        // The icon sits above the text.
        button.setCompoundDrawablesWithIntrinsicBounds(null, copy(item.icon), null, null);
        button.setBackground(copy(item.background));
        button.setTag(index);
        button.setOnClickListener(onButtonClick);
        return button;
    }

    /**
     * Every row gets its own copy of a drawable the menu holds once.
     */
    private static Drawable copy(Drawable drawable) {
        return drawable == null ? null : drawable.getConstantState().newDrawable();
    }

    /**
     * Moves the adapter's view offset pixels from the row's left (negative: to the left), no further
     * than the buttons of that side reach, or the row's width when the menu lets it slide over.
     */
    void slideTo(int offset) {
        // The limits come from each side's button widths: left buttons 120 wide allow up to +120,
        // and right buttons 180 wide allow down to -180. With wannaOver, a side that has buttons
        // allows the whole row width, and a side without any still allows 0.
        int left = menu == null ? 0 : menu.getWidth(MenuItem.DIRECTION_LEFT);
        int right = menu == null ? 0 : menu.getWidth(MenuItem.DIRECTION_RIGHT);
        if (menu != null && menu.wannaOver) {
            left = left > 0 ? getWidth() : 0;
            right = right > 0 ? getWidth() : 0;
        }
        offset = Math.max(-right, Math.min(left, offset));
        // The content moves by the difference from the last offset, so its position keeps matching
        // mOffset without a new layout.
        if (mContent != null) mContent.offsetLeftAndRight(offset - mOffset);
        mOffset = offset;
        invalidate();
    }

    /**
     * Opens the side the row was slid to when more than half of its buttons show, else closes the
     * row. Returns the direction of the open side, 0 when closed.
     */
    int settle() {
        // The side follows the sign of the offset. An offset of 0 counts as left, but then open is
        // false anyway.
        int direction = mOffset < 0 ? MenuItem.DIRECTION_RIGHT : MenuItem.DIRECTION_LEFT;
        int width = menu.getWidth(direction);
        // Opening needs more than half of that side's width. With 180 px of right buttons, -100
        // opens to -180, while -90 closes to 0.
        boolean open = mOffset != 0 && Math.abs(mOffset) * 2 > width;
        // width times direction gives the signed target: 180 times DIRECTION_RIGHT is -180. Even
        // with wannaOver, an open row rests at its buttons' width.
        slideTo(open ? width * direction : 0);
        return open ? direction : 0;
    }

    /**
     * While the row is closed its buttons are covered, so no touch may reach them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An open row intercepts nothing, so touches reach its buttons and its content.
        return mOffset == 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row always takes the full width it is offered and the content's height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // A hidden adapter view makes an empty row, with none of its buttons showing.
        if (mContent != null && mContent.getVisibility() != GONE) {
            // The content gets exactly the row width, and its own height rule applied against the
            // list's height spec.
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightMeasureSpec, 0, mContent.getLayoutParams().height));
            height = mContent.getMeasuredHeight();
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mContent) {
                // Buttons get their MenuItem width and the menu's itemHeight, however tall the row
                // is. Child index i is also the MenuItem index because the buttons come first.
                child.measure(MeasureSpec.makeMeasureSpec(menu.items.get(i).width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(menu.itemHeight, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Buttons of the right side are laid from the right end leftwards, those of the left side from
     * the left end, each centred on the row's height; the adapter's view lies at the offset.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int right = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mContent) continue;
            MenuItem item = menu.items.get(i);
            // top centres the button: a 100 px row with itemHeight 60 puts it at 20. A shorter row
            // gives a negative top, and the button overhangs.
            int top = (b - t - menu.itemHeight) / 2;
            if (item.direction == MenuItem.DIRECTION_RIGHT) {
                // Right-side buttons stack inwards from the right edge: on a 500 px row, widths
                // 100 then 80 take 400 to 500 and 320 to 400.
                child.layout(right - item.width, top, right, top + menu.itemHeight);
                right -= item.width;
            } else {
                child.layout(left, top, left + item.width, top + menu.itemHeight);
                left += item.width;
            }
        }
        if (mContent != null) {
            // The content spans the row's width, shifted by mOffset, and its measured height from
            // the top.
            mContent.layout(mOffset, 0, mOffset + r - l, mContent.getMeasuredHeight());
        }
    }
}
