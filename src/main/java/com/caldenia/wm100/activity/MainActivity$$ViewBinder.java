/*
 * Binds MainActivity's four tab radio buttons and one layout from the view tree into the
 * activity's fields, and sends each button's clicks to the activity's onClick. unbind clears those
 * fields again. Each lookup is required, so ButterKnife raises an error if any id is missing from
 * the view tree it is given.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up once and then used for both the field and the listener, so the four
   * clickable ids reach the same switch in MainActivity.onClick. The quoted strings are used only
   * in the error raised when a view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.radio_devices, "field 'radioDevices' and method 'onClick'");
    target.radioDevices = finder.castView(view, R.id.radio_devices, "field 'radioDevices'");
    // The debouncing wrapper ignores a click that arrives while an earlier click is still being
    // posted, so a rapid double tap switches the page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_rooms, "field 'radioRooms' and method 'onClick'");
    target.radioRooms = finder.castView(view, R.id.radio_rooms, "field 'radioRooms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_scenes, "field 'radioScenes' and method 'onClick'");
    target.radioScenes = finder.castView(view, R.id.radio_scenes, "field 'radioScenes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_setup, "field 'radioSetup' and method 'onClick'");
    target.radioSetup = finder.castView(view, R.id.radio_setup, "field 'radioSetup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The layout is bound as a field only and gets no listener, which matches its absence from
    // MainActivity's @OnClick list.
    view = finder.findRequiredView(source, R.id.linearLayout2, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.linearLayout2, "field 'linearLayout'");
  }

  /**
   * Only the fields are cleared here, and the listeners set in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.radioDevices = null;
    target.radioRooms = null;
    target.radioScenes = null;
    target.radioSetup = null;
    target.linearLayout = null;
  }
}
