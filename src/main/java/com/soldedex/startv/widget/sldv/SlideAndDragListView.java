/*
 * Wraps the caller's adapter so each row is a SlideItemView, then handles horizontal drags in
 * onTouchEvent. A drag past the touch slop on a row that may slide cancels the list's own handling
 * and moves that row, and lifting the finger settles it open or closed. mOpenRow, mOpenPosition
 * and mOpenDirection record the single open row. A press on another row, a release without a
 * slide, a button answer of 1, or the row being recycled to another position closes it or drops
 * the record.
 */
package com.soldedex.startv.widget.sldv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide sideways under a horizontal drag to uncover the buttons of a Menu.
 * The OnScrollHandler says which rows may slide; the OnMenuItemClickListener hears a button and
 * answers whether its row closes again. One row is open at a time.
 */
public class SlideAndDragListView extends ListView {

    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    public interface OnMenuItemClickListener {
        /**
         * @return 1 to slide the row back, 0 to leave it open
         */
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnScrollHandler {
        boolean checkCanScroll(int position);
    }

    private Menu mMenu;
    private OnSlideListener mOnSlideListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnScrollHandler mOnScrollHandler;
    /**
     * How far a finger must move, in pixels scaled for the screen, before a move counts as a drag.
     */
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * The row under the last press. It becomes INVALID_POSITION once the gesture turns vertical,
     * which bars sliding for the rest of that gesture.
     */
    private int mDownPosition = INVALID_POSITION;
    /**
     * The row's offset when the slide began, so dragging an open row moves it from where it is and
     * not from closed.
     */
    private int mDownOffset;
    /**
     * True once the gesture has become a row slide; from then on, moves and the release are
     * consumed here.
     */
    private boolean mSliding;
    /**
     * The open row view. It is compared by identity with recycled rows in SlideAdapter.getView.
     */
    private SlideItemView mOpenRow;
    private int mOpenPosition = INVALID_POSITION;
    private int mOpenDirection;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnScrollHandler(OnScrollHandler handler) {
        mOnScrollHandler = handler;
    }

    /**
     * The adapter's views are shown inside rows that carry the menu's buttons.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // A new adapter makes the old open row meaningless, so the record is dropped before rows
        // are rebuilt.
        mOpenRow = null;
        mOpenPosition = INVALID_POSITION;
        // getAdapter therefore returns the SlideAdapter, not the adapter passed in.
        super.setAdapter(adapter == null ? null : new SlideAdapter(adapter));
    }

    private SlideItemView rowAt(int position) {
        // Children hold only the visible rows, so the position is shifted by the first visible
        // one. A position off screen gives a null child, which the cast passes through.
        return (SlideItemView) getChildAt(position - getFirstVisiblePosition());
    }

    private boolean canSlide(int position) {
        // Sliding needs a real position, a menu, a row on screen and the handler's consent.
        // Without a handler, every row may slide.
        return position != INVALID_POSITION && mMenu != null && rowAt(position) != null
                && (mOnScrollHandler == null || mOnScrollHandler.checkCanScroll(position));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // pointToPosition gives INVALID_POSITION for a press outside every row, and
                // canSlide refuses that.
                mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
                mSliding = false;
                // Pressing any other row closes the open one first. Pressing the open row keeps
                // it, so the drag can move it back.
                if (mOpenRow != null && mDownPosition != mOpenPosition) close();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // a vertical drag scrolls the list and slides no row
                if (!mSliding && Math.abs(ev.getY() - mDownY) > mTouchSlop) mDownPosition = INVALID_POSITION;
                if (!mSliding && Math.abs(dx) > mTouchSlop && canSlide(mDownPosition)) {
                    mSliding = true;
                    mDownOffset = rowAt(mDownPosition).getOffset();
                    // The list gets a copy turned into ACTION_CANCEL, so it drops its pressed
                    // state and any pending click or long press. The copy is recycled because
                    // obtain took it from the shared pool.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mSliding) {
                    // The offset is the start offset plus the drag, and slideTo clamps it. A row
                    // open at -180 dragged 50 px to the right goes to -130.
                    rowAt(mDownPosition).slideTo(mDownOffset + (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSliding) {
                    mSliding = false;
                    // The release is swallowed here; the list already saw the cancel when the
                    // slide began.
                    settle(rowAt(mDownPosition), mDownPosition);
                    return true;
                }
                // a tap on the open row closes it
                if (mOpenRow != null) close();
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void settle(SlideItemView row, int position) {
        // row.settle snaps the row and reports its side. A nonzero side records this row as open
        // and tells the listener, even when it was open before the drag.
        int direction = row.settle();
        if (direction != 0) {
            mOpenRow = row;
            mOpenPosition = position;
            mOpenDirection = direction;
            if (mOnSlideListener != null) mOnSlideListener.onSlideOpen(row.getContent(), row, position, direction);
        } else if (row == mOpenRow) {
            // onSlideClose fires only for the recorded open row, so a closed row slid a little and
            // snapped back reports nothing. mOpenDirection still holds the side it had been open
            // to.
            mOpenRow = null;
            mOpenPosition = INVALID_POSITION;
            if (mOnSlideListener != null) mOnSlideListener.onSlideClose(row.getContent(), row, position, mOpenDirection);
        }
    }

    /**
     * Needs mOpenRow set. slideTo(0) zeroes the offset, so settle then reports 0 and clears the
     * record.
     */
    private void close() {
        mOpenRow.slideTo(0);
        settle(mOpenRow, mOpenPosition);
    }

    private final OnClickListener mOnButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are direct children of the row, so the parent is the SlideItemView. The tag
            // is the button's index in menu.items, set by createButton.
            SlideItemView row = (SlideItemView) v.getParent();
            int position = getPositionForView(row);
            int index = (Integer) v.getTag();
            // The row closes only when the listener answers 1 and the clicked row is the recorded
            // open one.
            if (mOnMenuItemClickListener != null && position != INVALID_POSITION
                    && mOnMenuItemClickListener.onMenuItemClick(v, position, index, row.menu.items.get(index).direction) == 1
                    && row == mOpenRow) {
                close();
            }
        }
    };

    /**
     * Hands the wrapped adapter's data on and puts each of its views in a SlideItemView.
     */
    private class SlideAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        SlideAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        /**
         * View types pass through, so a recycled row comes back only for items of the same type.
         * Its old content then stays a valid convertView for the wrapped adapter.
         */
        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to the wrapped adapter, so its notifyDataSetChanged reaches the list
            // directly.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row this adapter hands out is a SlideItemView, so a convertView can be cast.
            // The row's old content is passed to the wrapped adapter as that adapter's own
            // convertView.
            SlideItemView row = convertView == null ? new SlideItemView(getContext()) : (SlideItemView) convertView;
            row.bind(mMenu, mAdapter.getView(position, row.getContent(), parent), mOnButtonClick);
            // a recycled row shows another item, closed
            if (row == mOpenRow && position != mOpenPosition) {
                mOpenRow = null;
                mOpenPosition = INVALID_POSITION;
            }
            // Any row other than the recorded open one is shown closed, which clears an offset a
            // recycled view still carried.
            if (row != mOpenRow) row.slideTo(0);
            return row;
        }
    }
}
