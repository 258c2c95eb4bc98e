/*
 * Wires RoomDeviceActivity's sixteen view fields to the views of its inflated layout and sends
 * clicks on eleven of them to the activity's single onClick handler. bind looks up each view by
 * id, casts it to the field's declared type and stores it on the target. Clickable views also get
 * a debouncing listener that forwards the clicked view, so onClick tells them apart by id. unbind
 * clears every field again, so the fields are only usable between a bind and the next unbind.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

/**
 * Generic over T so the same binder serves RoomDeviceActivity and any subclass; it only touches
 * fields declared on RoomDeviceActivity.
 */
public class RoomDeviceActivity$$ViewBinder<T extends RoomDeviceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from source, using the description string to name
   * the field and method. Binding then stops at that view, and fields bound before it stay set.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each listener captures target rather than view, so
    // reusing it is harmless.
    View view;
    view = finder.findRequiredView(source, R.id.radio_devices, "field 'radioDevices' and method 'onClick'");
    target.radioDevices = finder.castView(view, R.id.radio_devices, "field 'radioDevices'");
    // DebouncingOnClickListener drops a click that arrives while an earlier click from any
    // debounced view is still pending in the same frame. A double tap therefore cannot finish the
    // activity twice or start two intents.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_rooms, "field 'radioRooms' and method 'onClick'");
    target.radioRooms = finder.castView(view, R.id.radio_rooms, "field 'radioRooms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_scenes, "field 'radioScenes' and method 'onClick'");
    target.radioScenes = finder.castView(view, R.id.radio_scenes, "field 'radioScenes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.radio_setup, "field 'radioSetup' and method 'onClick'");
    target.radioSetup = finder.castView(view, R.id.radio_setup, "field 'radioSetup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list and the search field are bound without listeners; nothing here reacts to typing in
    // the search field.
    view = finder.findRequiredView(source, R.id.list_items, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_items, "field 'listView'");
    view = finder.findRequiredView(source, R.id.search_name, "field 'searchEdit'");
    target.searchEdit = finder.castView(view, R.id.search_name, "field 'searchEdit'");
    // The room on/off views share the same onClick; the activity separates them by R.id.room_on
    // and R.id.room_off.
    view = finder.findRequiredView(source, R.id.room_on, "field 'roomOnView' and method 'onClick'");
    target.roomOnView = finder.castView(view, R.id.room_on, "field 'roomOnView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.room_off, "field 'roomOffView' and method 'onClick'");
    target.roomOffView = finder.castView(view, R.id.room_off, "field 'roomOffView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.find_cancel, "field 'findCancel' and method 'onClick'");
    target.findCancel = finder.castView(view, R.id.find_cancel, "field 'findCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_delete_device, "field 'deleteDevice' and method 'onClick'");
    target.deleteDevice = finder.castView(view, R.id.text_view_delete_device, "field 'deleteDevice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.add_device, "field 'addDevice' and method 'onClick'");
    target.addDevice = finder.castView(view, R.id.add_device, "field 'addDevice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The room name view is display only; the activity sets its text from the intent extra and
    // from the database.
    view = finder.findRequiredView(source, R.id.room_name, "field 'roomNameView'");
    target.roomNameView = finder.castView(view, R.id.room_name, "field 'roomNameView'");
    // The btn_cancel id binds to the field named backView, and onClick matches it as
    // R.id.btn_cancel.
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'backView' and method 'onClick'");
    target.backView = finder.castView(view, R.id.btn_cancel, "field 'backView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setup_option, "field 'setupOption' and method 'onClick'");
    target.setupOption = finder.castView(view, R.id.setup_option, "field 'setupOption'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The connection icon and text are display only; setOnlineIndicator updates them on each
    // resume.
    view = finder.findRequiredView(source, R.id.connection_ico, "field 'connectIcon'");
    target.connectIcon = finder.castView(view, R.id.connection_ico, "field 'connectIcon'");
    view = finder.findRequiredView(source, R.id.connection_info, "field 'connectionInfo'");
    target.connectionInfo = finder.castView(view, R.id.connection_info, "field 'connectionInfo'");
  }

  /**
   * Nulls all sixteen fields but leaves the click listeners attached to the views, and those
   * listeners still hold target.
   */
  @Override
  public void unbind(T target) {
    target.radioDevices = null;
    target.radioRooms = null;
    target.radioScenes = null;
    target.radioSetup = null;
    target.listView = null;
    target.searchEdit = null;
    target.roomOnView = null;
    target.roomOffView = null;
    target.findCancel = null;
    target.deleteDevice = null;
    target.addDevice = null;
    target.roomNameView = null;
    target.backView = null;
    target.setupOption = null;
    target.connectIcon = null;
    target.connectionInfo = null;
  }
}
