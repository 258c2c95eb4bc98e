/*
 * Wires the history screen's views into a SetHistoryActivity instance. bind looks up each required
 * view by id in the given source and stores it, cast, in the matching field. Clickable views get a
 * listener that forwards to the target's single onClick, which dispatches on the view id. unbind
 * nulls the same ten fields, so bind must run before any code reads them.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

public class SetHistoryActivity$$ViewBinder<T extends com.caldenia.wm100.activity.SetHistoryActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method that need this id, so a failure message
    // says what was missing from the layout.
    view = finder.findRequiredView(source, R.id.radio_devices, "field 'radioDevices' and method 'onClick'");
    target.radioDevices = finder.castView(view, R.id.radio_devices, "field 'radioDevices'");
    // The debouncing listener drops extra clicks until the current one has been handled, then
    // passes the clicked view on to target.onClick.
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
    // The list and the status labels are only read or filled by the activity, so they get a field
    // but no listener.
    view = finder.findRequiredView(source, R.id.list_view, "field 'historyBeanListView'");
    target.historyBeanListView = finder.castView(view, R.id.list_view, "field 'historyBeanListView'");
    view = finder.findRequiredView(source, R.id.connection_ico, "field 'connectIcon'");
    target.connectIcon = finder.castView(view, R.id.connection_ico, "field 'connectIcon'");
    view = finder.findRequiredView(source, R.id.connection_info, "field 'connectStateText'");
    target.connectStateText = finder.castView(view, R.id.connection_info, "field 'connectStateText'");
    view = finder.findRequiredView(source, R.id.text_view_x10_version, "field 'textViewX10Version'");
    target.textViewX10Version = finder.castView(view, R.id.text_view_x10_version, "field 'textViewX10Version'");
    view = finder.findRequiredView(source, R.id.text_view_x10_id_address, "field 'textViewX10Ip'");
    target.textViewX10Ip = finder.castView(view, R.id.text_view_x10_id_address, "field 'textViewX10Ip'");
    view = finder.findRequiredView(source, R.id.text_view_x10_port, "field 'textViewX10Port'");
    target.textViewX10Port = finder.castView(view, R.id.text_view_x10_port, "field 'textViewX10Port'");
    // Cancel and clear-history are only clicked, never read, so they get a listener but no field,
    // and unbind has nothing of theirs to clear.
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_clear_history, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields bind assigned, so the activity no longer holds the bound views; any
   * use of these fields after this point sees null.
   */
  @Override public void unbind(T target) {
    target.radioDevices = null;
    target.radioRooms = null;
    target.radioScenes = null;
    target.radioSetup = null;
    target.historyBeanListView = null;
    target.connectIcon = null;
    target.connectStateText = null;
    target.textViewX10Version = null;
    target.textViewX10Ip = null;
    target.textViewX10Port = null;
  }
}
