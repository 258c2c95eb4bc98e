/*
 * Butter Knife binder for HelloActivity. bind looks up the two image buttons and the secret text
 * view in source and stores them in the activity's fields. It also routes button clicks through a
 * debouncing listener to the activity's onClick. unbind nulls the same three fields.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

public class HelloActivity$$ViewBinder<T extends HelloActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.imgBtn_first_set, "field 'btnFirstSet' and method 'onClick'");
    target.btnFirstSet = (ImageButton) finder.castView(view, R.id.imgBtn_first_set, "field 'btnFirstSet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.imgBtn_first_add, "field 'btnFirstAdd' and method 'onClick'");
    target.btnFirstAdd = (ImageButton) finder.castView(view, R.id.imgBtn_first_add, "field 'btnFirstAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // No listener is set on textViewSecret here. Its long-press handler is added in
    // HelloActivity.onCreateHook, which needs this field set first.
    view = (View) finder.findRequiredView(source, R.id.text_view_secret, "field 'textViewSecret'");
    target.textViewSecret = (TextView) finder.castView(view, R.id.text_view_secret, "field 'textViewSecret'");
  }

  @Override public void unbind(T target) {
    target.btnFirstSet = null;
    target.btnFirstAdd = null;
    target.textViewSecret = null;
  }
}
