/*
 * Lends the pager views from its list, one page per view, and detaches a view from any old parent
 * before adding it to the pager.
 */
package com.caldenia.wm100.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of MainActivity's pager: the window views of its child activities.
 */
public class MainPageAdapter extends PagerAdapter {

    private List<View> list;

    public MainPageAdapter(List<View> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // The list must not be null; its size is the page count.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, which instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = list.get(position);
        // A view can have only one parent, so adding it while it is still attached elsewhere would
        // throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
