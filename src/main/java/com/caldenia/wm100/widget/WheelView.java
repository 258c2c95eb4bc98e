package com.caldenia.wm100.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.caldenia.wm100.widget.adapter.WheelViewAdapter;

/**
 * A picker wheel: shows the item before, the current item and the item after. A drag scrolls by
 * whole items; a tap on the upper or lower item steps one back or forward. Each pick is also a
 * click, so listeners read getCurrentItem() in onClick.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.viewAdapter = adapter;
        // The current index is clamped again to the new adapter's count and the slots are rebuilt.
        setCurrentItem(currentItem);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * A value outside the items is taken as the nearest item.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // With 5 items, 7 becomes 4 and -2 becomes 0. With no items, min gives -1 and max brings
        // it back to 0.
        currentItem = Math.max(0, Math.min(index, count - 1));
        showItems();
    }

    private void showItems() {
        for (int i = 0; i < 3; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            // Slot i shows item currentItem - 1 + i, so at item 0 the upper slot asks for index -1
            // and gets the adapter's empty item.
            View item = viewAdapter == null ? null : viewAdapter.getItem(currentItem - 1 + i, old, this);
            // The adapter may hand back the old view refilled, and then it stays in place.
            if (item != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                if (item != null) {
                    // Height 0 with weight 1 splits the height into three equal slots, which
                    // onTouchEvent relies on.
                    addView(item, i, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
                }
            }
            if (item != null) {
                item.setAlpha(i == 1 ? 1f : 0.4f);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN must return true, or the UP that does the step is not delivered.
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // At least 1 so a view under 3 px high cannot divide by zero.
                int itemHeight = Math.max(1, getHeight() / 3);
                // Dragging up moves forward, e.g. a 300 px wheel has 100 px items, and a 160 px
                // drag rounds to 2 steps.
                int steps = Math.round((downY - event.getY()) / itemHeight);
                if (steps == 0) {
                    // Only a tap with no whole-item drag steps: the upper third goes back, the
                    // lower third forward, the middle stays.
                    if (event.getY() < itemHeight) {
                        steps = -1;
                    } else if (event.getY() > 2 * itemHeight) {
                        steps = 1;
                    }
                }
                setCurrentItem(currentItem + steps);
                // Fires on every release, even when the item did not change.
                performClick();
                return true;
            default:
                return true;
        }
    }
}
