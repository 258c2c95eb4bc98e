/*
 * Supplies wheel item text from an array, one element per index, with getItemsCount giving the
 * valid index range and out-of-range indexes yielding null text.
 */
package com.caldenia.wm100.widget.adapter;

import android.content.Context;

/**
 * 类描述：带有文字的WheelAdapter
 * 类名称：ArrayWheelAdapter
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter implements WheelViewAdapter {
	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
        this.items = items;
    }

	/**
	 * A CharSequence element is returned as is, and any other element is converted through
	 * toString, so an Integer 5 becomes "5".
	 */
	@Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // The count comes directly from the array length, so the array passed to the constructor
        // must not be null.
        return items.length;
    }
}
