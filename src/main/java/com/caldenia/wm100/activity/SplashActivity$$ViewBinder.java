/*
 * Binds the splash screen's root image view into rlRoot, failing at bind time if the layout lacks
 * it, and clears the field in unbind.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.caldenia.wm100.R;

public class SplashActivity$$ViewBinder<T extends SplashActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_img, "field 'rlRoot'");
    target.rlRoot = finder.castView(view, R.id.root_img, "field 'rlRoot'");
  }

  @Override public void unbind(T target) {
    target.rlRoot = null;
  }
}
