/*
 * Supplies text-view items to a wheel. Subclasses give the count and the text for each index. Any
 * index outside the count gets a blank item, which fills the wheel's slots before the first item
 * and after the last. Views passed back in are reused when they are TextViews.
 */
package com.caldenia.wm100.widget.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * A wheel adapter whose items are text views showing getItemText(index).
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    /**
     * The size is passed to setTextSize, which reads it in sp.
     */
    private static final int DEFAULT_TEXT_SIZE = 24;

    protected Context context;
    private int textSize = DEFAULT_TEXT_SIZE;
    private List<DataSetObserver> observers;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    protected abstract CharSequence getItemText(int index);

    public void setTextSize(int size) {
        this.textSize = size;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Example: with the wheel on item 0, its upper slot asks for index -1 and gets a blank
        // view.
        if (index < 0 || index >= getItemsCount()) {
            return getEmptyItem(convertView, parent);
        }
        TextView view = textView(convertView);
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView view = textView(convertView);
        view.setText("");
        return view;
    }

    private TextView textView(View convertView) {
        // The style is set again on every call, so a recycled view picks up a changed text size.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setTextSize(textSize);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created only on the first registration; unregistering before that does
        // nothing.
        if (observers == null) {
            observers = new LinkedList<>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observers != null) {
            observers.remove(observer);
        }
    }
}
