/*
 * Contract for a wheel source of strings: item count, text per index and maximum length.
 */
package com.caldenia.wm100.widget.adapter;

public interface WheelAdapter {
    public int getItemsCount();
    public String getItem(int paramInt);
    public int getMaximumLength();
}
