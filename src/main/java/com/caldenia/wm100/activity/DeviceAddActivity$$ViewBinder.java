/*
 * Connects DeviceAddActivity's annotated fields to the views of its inflated layout and sends the
 * clicks of nine of those views to the activity's single onClick handler. bind looks up each id
 * through the ButterKnife Finder, casts the view to the field's declared type and assigns it. It
 * must therefore run after the layout is in place and before the activity touches any of these
 * fields. unbind sets the same twenty-nine fields back to null, and the activity must not use them
 * again until bind runs.
 */
package com.caldenia.wm100.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

public class DeviceAddActivity$$ViewBinder<T extends com.caldenia.wm100.activity.DeviceAddActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is whatever the Finder searches, such as the activity or a root view. The one local
   * view variable is reused for every lookup, so each listener has to be attached right after its
   * field is assigned and before the next lookup overwrites view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error quoting this description when the id is absent from the
    // layout, so every id listed here must exist in activity_add_device. The description names
    // both the field and the onClick method that depend on the view.
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    // castView casts to the field's declared type, here Button, so a layout widget of another
    // class fails at this point rather than later in the activity.
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
    // DebouncingOnClickListener drops a click that arrives right after another one, so a quick
    // double tap on Save does not call onClick twice and start two requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // target is captured as final, so the listener calls onClick on the same activity
          // instance that was bound. onClick tells the nine clickable views apart by their view
          // id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.wheel_view_house_code, "field 'wheelViewHouseCode'");
    target.wheelViewHouseCode = finder.castView(view, R.id.wheel_view_house_code, "field 'wheelViewHouseCode'");
    view = finder.findRequiredView(source, R.id.wheel_view_unit_code, "field 'wheelViewUnitCode'");
    target.wheelViewUnitCode = finder.castView(view, R.id.wheel_view_unit_code, "field 'wheelViewUnitCode'");
    view = finder.findRequiredView(source, R.id.radio_group_is_light, "field 'radioGroupIsLight'");
    target.radioGroupIsLight = finder.castView(view, R.id.radio_group_is_light, "field 'radioGroupIsLight'");
    view = finder.findRequiredView(source, R.id.radio_is_light, "field 'radioIsLight'");
    target.radioIsLight = finder.castView(view, R.id.radio_is_light, "field 'radioIsLight'");
    view = finder.findRequiredView(source, R.id.radio_not_light, "field 'radioNotLight'");
    target.radioNotLight = finder.castView(view, R.id.radio_not_light, "field 'radioNotLight'");
    view = finder.findRequiredView(source, R.id.layout_is_dim, "field 'layoutIsDim'");
    target.layoutIsDim = finder.castView(view, R.id.layout_is_dim, "field 'layoutIsDim'");
    view = finder.findRequiredView(source, R.id.radio_group_is_dim, "field 'radioGroupIsDim'");
    target.radioGroupIsDim = finder.castView(view, R.id.radio_group_is_dim, "field 'radioGroupIsDim'");
    view = finder.findRequiredView(source, R.id.radio_is_dim, "field 'radioIsDim'");
    target.radioIsDim = finder.castView(view, R.id.radio_is_dim, "field 'radioIsDim'");
    view = finder.findRequiredView(source, R.id.radio_not_dim, "field 'radioNotDim'");
    target.radioNotDim = finder.castView(view, R.id.radio_not_dim, "field 'radioNotDim'");
    view = finder.findRequiredView(source, R.id.layout_dim_level, "field 'layoutDimLevel'");
    target.layoutDimLevel = finder.castView(view, R.id.layout_dim_level, "field 'layoutDimLevel'");
    view = finder.findRequiredView(source, R.id.radio_group_dim_level, "field 'radioGroupDimLevel'");
    target.radioGroupDimLevel = finder.castView(view, R.id.radio_group_dim_level, "field 'radioGroupDimLevel'");
    view = finder.findRequiredView(source, R.id.radio_dim_level_12, "field 'radioDimLevel12'");
    target.radioDimLevel12 = finder.castView(view, R.id.radio_dim_level_12, "field 'radioDimLevel12'");
    view = finder.findRequiredView(source, R.id.radio_dim_level_24, "field 'radioDimLevel24'");
    target.radioDimLevel24 = finder.castView(view, R.id.radio_dim_level_24, "field 'radioDimLevel24'");
    // The field is spelled bntCancel but bound to btn_cancel. Renaming the field needs the same
    // change here, in the description string and in unbind.
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'bntCancel' and method 'onClick'");
    target.bntCancel = finder.castView(view, R.id.btn_cancel, "field 'bntCancel'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_text_name, "field 'editName'");
    target.editName = finder.castView(view, R.id.edit_text_name, "field 'editName'");
    view = finder.findRequiredView(source, R.id.text_view_delete, "field 'textViewDelete' and method 'onClick'");
    target.textViewDelete = finder.castView(view, R.id.text_view_delete, "field 'textViewDelete'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.connection_ico, "field 'connectIcon'");
    target.connectIcon = finder.castView(view, R.id.connection_ico, "field 'connectIcon'");
    view = finder.findRequiredView(source, R.id.connection_info, "field 'connectStateText'");
    target.connectStateText = finder.castView(view, R.id.connection_info, "field 'connectStateText'");
    view = finder.findRequiredView(source, R.id.layout_delete_device, "field 'deleteDeviceLayout'");
    target.deleteDeviceLayout = finder.castView(view, R.id.layout_delete_device, "field 'deleteDeviceLayout'");
    view = finder.findRequiredView(source, R.id.text_view_add_time, "field 'textViewAddTime' and method 'onClick'");
    target.textViewAddTime = finder.castView(view, R.id.text_view_add_time, "field 'textViewAddTime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.add_info_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.add_info_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.list_view_device_timer, "field 'deviceTimerListView'");
    target.deviceTimerListView = finder.castView(view, R.id.list_view_device_timer, "field 'deviceTimerListView'");
    view = finder.findRequiredView(source, R.id.list_view_dusk_dawn_timer, "field 'dawnDuskTimerListView'");
    target.dawnDuskTimerListView = finder.castView(view, R.id.list_view_dusk_dawn_timer, "field 'dawnDuskTimerListView'");
    // The dawn/dusk image button is always bound and clickable here. Whether it responds at
    // runtime is set later through setClickable in the activity's initData.
    view = finder.findRequiredView(source, R.id.image_button_dawn_dusk, "field 'imBtnDawnDusk' and method 'onClick'");
    target.imBtnDawnDusk = finder.castView(view, R.id.image_button_dawn_dusk, "field 'imBtnDawnDusk'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // The four tab radio buttons are bound with listeners just like the other buttons. Their
    // clicks leave this screen rather than change any device data.
    view = finder.findRequiredView(source, R.id.radio_devices, "field 'radioDevices' and method 'onClick'");
    target.radioDevices = finder.castView(view, R.id.radio_devices, "field 'radioDevices'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.radio_rooms, "field 'radioRooms' and method 'onClick'");
    target.radioRooms = finder.castView(view, R.id.radio_rooms, "field 'radioRooms'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.radio_scenes, "field 'radioScenes' and method 'onClick'");
    target.radioScenes = finder.castView(view, R.id.radio_scenes, "field 'radioScenes'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.radio_setup, "field 'radioSetup' and method 'onClick'");
    target.radioSetup = finder.castView(view, R.id.radio_setup, "field 'radioSetup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears every field bind assigned, so the activity stops referencing its views. The click
   * listeners set in bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.btnSave = null;
    target.wheelViewHouseCode = null;
    target.wheelViewUnitCode = null;
    target.radioGroupIsLight = null;
    target.radioIsLight = null;
    target.radioNotLight = null;
    target.layoutIsDim = null;
    target.radioGroupIsDim = null;
    target.radioIsDim = null;
    target.radioNotDim = null;
    target.layoutDimLevel = null;
    target.radioGroupDimLevel = null;
    target.radioDimLevel12 = null;
    target.radioDimLevel24 = null;
    target.bntCancel = null;
    target.editName = null;
    target.textViewDelete = null;
    target.connectIcon = null;
    target.connectStateText = null;
    target.deleteDeviceLayout = null;
    target.textViewAddTime = null;
    target.textViewTitle = null;
    target.deviceTimerListView = null;
    target.dawnDuskTimerListView = null;
    target.imBtnDawnDusk = null;
    target.radioDevices = null;
    target.radioRooms = null;
    target.radioScenes = null;
    target.radioSetup = null;
  }
}
