/*
 * Connects the views of RoomAddActivity's layout to its fields and sends their taps to its
 * onClick. bind looks up each view in source by resource id, casts it into the matching field, and
 * attaches a listener to each clickable view that calls target.onClick with the tapped view.
 * unbind clears every field that bind filled. bind must run before the activity reads these
 * fields, and unbind only after it stops using them.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

public class RoomAddActivity$$ViewBinder<T extends RoomAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if source has no view with this id. The quoted text names the field
    // or method in that error message, so a layout that lacks an id fails at bind time, not on
    // first use.
    view = finder.findRequiredView(source, R.id.edit_text_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_text_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.add_info_title, "field 'titleInfo'");
    target.titleInfo = finder.castView(view, R.id.add_info_title, "field 'titleInfo'");
    view = finder.findRequiredView(source, R.id.connection_ico, "field 'connectIcon'");
    target.connectIcon = finder.castView(view, R.id.connection_ico, "field 'connectIcon'");
    view = finder.findRequiredView(source, R.id.connection_info, "field 'connectionInfo'");
    target.connectionInfo = finder.castView(view, R.id.connection_info, "field 'connectionInfo'");
    view = finder.findRequiredView(source, R.id.text_view_room_delete, "field 'deleteRoom' and method 'onClick'");
    target.deleteRoom = finder.castView(view, R.id.text_view_room_delete, "field 'deleteRoom'");
    // DebouncingOnClickListener filters out rapid repeat taps, so one burst of taps reaches
    // onClick once. Every clickable view shares the single onClick, which tells them apart by view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_devices, "field 'radioDevices' and method 'onClick'");
    target.radioDevices = finder.castView(view, R.id.radio_devices, "field 'radioDevices'");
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
    // The save and cancel buttons only get a click listener. No field keeps them, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_save, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the field references are set to null. The listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.editName = null;
    target.titleInfo = null;
    target.connectIcon = null;
    target.connectionInfo = null;
    target.deleteRoom = null;
    target.radioDevices = null;
    target.radioRooms = null;
    target.radioScenes = null;
    target.radioSetup = null;
  }
}
