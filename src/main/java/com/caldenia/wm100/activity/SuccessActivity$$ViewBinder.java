/*
 * Connects SuccessActivity's annotated fields to views in its layout. bind looks up each id, casts
 * the view into the matching field, and for the three buttons installs a click listener that
 * forwards to the target's single onClick method. unbind clears the same five fields, so the
 * activity no longer holds those views.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

public class SuccessActivity$$ViewBinder<T extends SuccessActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout.
    // The same view object is then cast and given the listener, so lookup, cast and listener all
    // concern one id.
    view = finder.findRequiredView(source, R.id.btn_add_devices, "field 'btnAddDevice' and method 'onClick'");
    target.btnAddDevice = finder.castView(view, R.id.btn_add_devices, "field 'btnAddDevice'");
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling doClick, so onClick
    // sees one click at a time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_exit_setup, "field 'btnExitUp' and method 'onClick'");
    target.btnExitUp = finder.castView(view, R.id.btn_exit_setup, "field 'btnExitUp'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_success_line2, "field 'success_line2'");
    target.success_line2 = finder.castView(view, R.id.tv_success_line2, "field 'success_line2'");
    view = finder.findRequiredView(source, R.id.tv_success_line3, "field 'success_line3'");
    target.success_line3 = finder.castView(view, R.id.tv_success_line3, "field 'success_line3'");
    view = finder.findRequiredView(source, R.id.btn_control_devices, "field 'ibtConDevice' and method 'onClick'");
    target.ibtConDevice = finder.castView(view, R.id.btn_control_devices, "field 'ibtConDevice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Sets to null exactly the fields bind assigned; the listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.btnAddDevice = null;
    target.btnExitUp = null;
    target.success_line2 = null;
    target.success_line3 = null;
    target.ibtConDevice = null;
  }
}
