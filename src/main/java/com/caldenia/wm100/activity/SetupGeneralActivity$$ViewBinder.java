/*
 * Binds the general setup screen's views onto its activity. The two connection-status text views
 * and the firmware-update button are cast into target fields. The update button, cancel, the four
 * navigation radios and the adjust-time button each get a debouncing listener that forwards to
 * target.onClick, which branches on view id. unbind clears the three fields.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

public class SetupGeneralActivity$$ViewBinder<T extends SetupGeneralActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.connection_ico, "field 'connectIcon'");
    target.connectIcon = finder.castView(view, R.id.connection_ico, "field 'connectIcon'");
    view = finder.findRequiredView(source, R.id.connection_info, "field 'connectStateText'");
    target.connectStateText = finder.castView(view, R.id.connection_info, "field 'connectStateText'");
    // This id serves both a field and a click handler, so the one view found is cast into
    // btnFirmwareUpdate and then given the listener; that listener is what callOnClick on the
    // field triggers.
    view = finder.findRequiredView(source, R.id.btn_firmware_update, "field 'btnFirmwareUpdate' and method 'onClick'");
    target.btnFirmwareUpdate = finder.castView(view, R.id.btn_firmware_update, "field 'btnFirmwareUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Each findRequiredView fails at bind time if the layout lacks the id, naming the field or
    // method in the error.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_devices, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_scenes, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_rooms, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_setup, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_adjust_time, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * The listeners attached in bind stay on their views; only the fields are nulled.
   */
  @Override public void unbind(T target) {
    target.connectIcon = null;
    target.connectStateText = null;
    target.btnFirmwareUpdate = null;
  }
}
