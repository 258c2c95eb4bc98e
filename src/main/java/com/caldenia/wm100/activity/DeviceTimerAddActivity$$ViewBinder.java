/*
 * Connects the timer add/edit screen's layout views to the fields of DeviceTimerAddActivity and
 * sends their clicks to its single onClick handler. bind looks up each view by id, casts it to the
 * field's type, stores it on the target and, for views that take clicks, attaches a listener that
 * forwards to target.onClick. unbind clears the same fields afterwards. Each field set here has to
 * exist and be reachable from this package in the activity, and each id has to be present in the
 * layout passed as source.
 */
package com.caldenia.wm100.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

/**
 * Binder for any DeviceTimerAddActivity or subclass; the type parameter lets bind write the
 * activity's package-private view fields directly.
 */
public class DeviceTimerAddActivity$$ViewBinder<T extends DeviceTimerAddActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Does one lookup per view in a fixed order, so a single missing id fails the whole bind with
   * the description string naming the field, and possibly the method, that needed it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; it only holds the current view long enough to cast it and attach its
    // listener.
    View view;
    // findRequiredView fails with this description if the id is absent from source, and castView
    // fails if the view can't be cast to the field's type.
    view = finder.findRequiredView(source, R.id.text_view_on, "field 'textViewOnState' and method 'onClick'");
    target.textViewOnState = finder.castView(view, R.id.text_view_on, "field 'textViewOnState'");
    // ButterKnife's DebouncingOnClickListener drops rapid repeated clicks, so a double tap on Save
    // or a day toggle reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_off, "field 'textViewOffState' and method 'onClick'");
    target.textViewOffState = finder.castView(view, R.id.text_view_off, "field 'textViewOffState'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wheel_view_hour, "field 'wheelViewHour' and method 'onClick'");
    target.wheelViewHour = finder.castView(view, R.id.wheel_view_hour, "field 'wheelViewHour'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.wheel_view_minute, "field 'wheelViewMinute' and method 'onClick'");
    target.wheelViewMinute = finder.castView(view, R.id.wheel_view_minute, "field 'wheelViewMinute'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The dim label is only written to by the activity, so it gets no click forwarding.
    view = finder.findRequiredView(source, R.id.text_view_dim, "field 'textViewDim'");
    target.textViewDim = finder.castView(view, R.id.text_view_dim, "field 'textViewDim'");
    view = finder.findRequiredView(source, R.id.wheel_view_am_pm, "field 'wheelViewAmPm' and method 'onClick'");
    target.wheelViewAmPm = finder.castView(view, R.id.wheel_view_am_pm, "field 'wheelViewAmPm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The field name keeps its odd "get" prefix; the activity must declare exactly
    // getTextViewDelete for this assignment to compile.
    view = finder.findRequiredView(source, R.id.text_view_delete, "field 'getTextViewDelete' and method 'onClick'");
    target.getTextViewDelete = finder.castView(view, R.id.text_view_delete, "field 'getTextViewDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The seven weekday views all share onClick, which tells them apart by view id and flips the
    // matching bit of the timer's weekday mask.
    view = finder.findRequiredView(source, R.id.text_view_sunday, "field 'textViewSun' and method 'onClick'");
    target.textViewSun = finder.castView(view, R.id.text_view_sunday, "field 'textViewSun'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_monday, "field 'textViewMon' and method 'onClick'");
    target.textViewMon = finder.castView(view, R.id.text_view_monday, "field 'textViewMon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_tuesday, "field 'textViewTur' and method 'onClick'");
    target.textViewTur = finder.castView(view, R.id.text_view_tuesday, "field 'textViewTur'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_wednesday, "field 'textViewWed' and method 'onClick'");
    target.textViewWed = finder.castView(view, R.id.text_view_wednesday, "field 'textViewWed'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_thursday, "field 'textViewThur' and method 'onClick'");
    target.textViewThur = finder.castView(view, R.id.text_view_thursday, "field 'textViewThur'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_friday, "field 'textViewFri' and method 'onClick'");
    target.textViewFri = finder.castView(view, R.id.text_view_friday, "field 'textViewFri'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_saturday, "field 'textViewSat' and method 'onClick'");
    target.textViewSat = finder.castView(view, R.id.text_view_saturday, "field 'textViewSat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view also goes to onClick, where it opens another add screen for the same device.
    view = finder.findRequiredView(source, R.id.text_view_add_time, "field 'textViewAddTime' and method 'onClick'");
    target.textViewAddTime = finder.castView(view, R.id.text_view_add_time, "field 'textViewAddTime'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The time label is filled from the hub's time reply and takes no clicks.
    view = finder.findRequiredView(source, R.id.text_view_time, "field 'textViewTime'");
    target.textViewTime = finder.castView(view, R.id.text_view_time, "field 'textViewTime'");
    // Both checkboxes are forwarded to onClick, which sets their checked states itself so that the
    // pair always shows opposite values.
    view = finder.findRequiredView(source, R.id.chk_repeat, "field 'checkBoxRepeat' and method 'onClick'");
    target.checkBoxRepeat = finder.castView(view, R.id.chk_repeat, "field 'checkBoxRepeat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chk_once, "field 'checkBoxOnce' and method 'onClick'");
    target.checkBoxOnce = finder.castView(view, R.id.chk_once, "field 'checkBoxOnce'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chk_security, "field 'checkBoxSecurity' and method 'onClick'");
    target.checkBoxSecurity = finder.castView(view, R.id.chk_security, "field 'checkBoxSecurity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The plus and minus dim buttons and the seek bar get no listener here; the activity's
    // initView gives them their own listeners.
    view = finder.findRequiredView(source, R.id.deiceBtn_subtract, "field 'deiceBtnSubtract'");
    target.deiceBtnSubtract = finder.castView(view, R.id.deiceBtn_subtract, "field 'deiceBtnSubtract'");
    view = finder.findRequiredView(source, R.id.deviceBtn_add, "field 'deviceBtnAdd'");
    target.deviceBtnAdd = finder.castView(view, R.id.deviceBtn_add, "field 'deviceBtnAdd'");
    view = finder.findRequiredView(source, R.id.seekBar, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seekBar, "field 'seekBar'");
    // The connection icon and text are only written to by setOnlineIndicator.
    view = finder.findRequiredView(source, R.id.connection_ico, "field 'connectIcon'");
    target.connectIcon = finder.castView(view, R.id.connection_ico, "field 'connectIcon'");
    // Bound to btn_cancel but stored as btnBack; onClick closes the screen when it is tapped.
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnBack' and method 'onClick'");
    target.btnBack = finder.castView(view, R.id.btn_cancel, "field 'btnBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Save is debounced here, which adds to the activity's own checks against starting two save
    // requests.
    view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
    target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.connection_info, "field 'connectStateText'");
    target.connectStateText = finder.castView(view, R.id.connection_info, "field 'connectStateText'");
    view = finder.findRequiredView(source, R.id.add_info_title, "field 'textViewAddTimeTitle'");
    target.textViewAddTimeTitle = finder.castView(view, R.id.add_info_title, "field 'textViewAddTimeTitle'");
    // The four tab radio buttons go to onClick, which picks a MainActivity page index and closes
    // this screen.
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
  }

  /**
   * Sets to null every field that bind assigned, so the activity no longer holds its views after
   * unbinding; any field added to bind must be added here too.
   */
  @Override public void unbind(T target) {
    target.textViewOnState = null;
    target.textViewOffState = null;
    target.wheelViewHour = null;
    target.wheelViewMinute = null;
    target.textViewDim = null;
    target.wheelViewAmPm = null;
    target.getTextViewDelete = null;
    target.textViewSun = null;
    target.textViewMon = null;
    target.textViewTur = null;
    target.textViewWed = null;
    target.textViewThur = null;
    target.textViewFri = null;
    target.textViewSat = null;
    target.textViewAddTime = null;
    target.textViewTime = null;
    target.checkBoxRepeat = null;
    target.checkBoxOnce = null;
    target.checkBoxSecurity = null;
    target.deiceBtnSubtract = null;
    target.deviceBtnAdd = null;
    target.seekBar = null;
    target.connectIcon = null;
    target.btnBack = null;
    target.btnSave = null;
    target.connectStateText = null;
    target.textViewAddTimeTitle = null;
    target.radioDevices = null;
    target.radioRooms = null;
    target.radioScenes = null;
    target.radioSetup = null;
  }
}
