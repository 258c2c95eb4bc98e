/*
 * Binds the views of a SceneAddActivity to its fields and routes their clicks to it. For each id,
 * bind finds the required view in source, casts it and stores it in the matching target field, and
 * it gives eight views a debouncing listener that forwards to target.onClick. Ten fields get a
 * view, and three views (save, cancel, delete) only get a listener. bind must run before the
 * activity reads any of these fields, and unbind clears the fields but leaves the listeners on the
 * views.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

public class SceneAddActivity$$ViewBinder<T extends SceneAddActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails when the id is missing from source, and the quoted
   * description only shapes that error message; castView then assigns the view to the field named
   * in the description.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_items, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_items, "field 'listView'");
    view = finder.findRequiredView(source, R.id.text_view_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.text_view_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.edit_text_name, "field 'editTextName'");
    target.editTextName = finder.castView(view, R.id.edit_text_name, "field 'editTextName'");
    view = finder.findRequiredView(source, R.id.connection_ico, "field 'connectIcon'");
    target.connectIcon = finder.castView(view, R.id.connection_ico, "field 'connectIcon'");
    view = finder.findRequiredView(source, R.id.connection_info, "field 'connectionInfo'");
    target.connectionInfo = finder.castView(view, R.id.connection_info, "field 'connectionInfo'");
    // The add_device view gets both a field and a click listener, so the same view object is cast
    // and then given its listener.
    view = finder.findRequiredView(source, R.id.add_device, "field 'addDevice' and method 'onClick'");
    target.addDevice = finder.castView(view, R.id.add_device, "field 'addDevice'");
    // The debouncing listener drops a second click that arrives before the first is handled, so a
    // quick double tap reaches onClick once; onClick tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The four radio buttons use the same pattern as add_device. Each forwards to the single
    // onClick, which switches on the view id.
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
    // Save, cancel and delete have no field in the activity, so only a listener is attached and
    // unbind has nothing to clear for them.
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
    view = finder.findRequiredView(source, R.id.text_view_delete_scene, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Nulls exactly the ten fields set in bind so the activity no longer holds these views. The
   * listeners attached in bind remain on the views.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.textViewTitle = null;
    target.editTextName = null;
    target.connectIcon = null;
    target.connectionInfo = null;
    target.addDevice = null;
    target.radioDevices = null;
    target.radioRooms = null;
    target.radioScenes = null;
    target.radioSetup = null;
  }
}
