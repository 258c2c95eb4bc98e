/*
 * Connects the activity's view fields to its layout. bind looks up each view by id in the source
 * through the finder and casts it into the matching field of the target. On eight of those views
 * it also installs a click listener that forwards to the target's single onClick. unbind clears
 * the same seventeen fields so the activity stops holding its views. It undoes only the field
 * assignments; the listeners stay on the views.
 */
package com.caldenia.wm100.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

public class SceneActionEditActivity$$ViewBinder<T extends com.caldenia.wm100.activity.SceneActionEditActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for every lookup. Each listener is attached right after its
   * cast, while view still points at that widget, so moving a setOnClickListener below the next
   * findRequiredView would attach it to the wrong view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is absent from the source. The
    // quoted text names the field and method in that error, so it should be kept in step when a
    // field is renamed.
    view = finder.findRequiredView(source, R.id.text_view_back, "field 'textViewBack' and method 'onClick'");
    target.textViewBack = finder.castView(view, R.id.text_view_back, "field 'textViewBack'");
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap on back reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // All eight listeners call the same onClick, which tells the views apart by getId, so a
        // new clickable view needs both a listener here and a case there.
        target.onClick(p0);
      }
    });
    // Title, device name, unit code and the connection views only get a field and no listener; the
    // activity writes into them itself.
    view = finder.findRequiredView(source, R.id.text_view_title, "field 'textViewTitle'");
    target.textViewTitle = finder.castView(view, R.id.text_view_title, "field 'textViewTitle'");
    view = finder.findRequiredView(source, R.id.text_view_save, "field 'textViewSave' and method 'onClick'");
    target.textViewSave = finder.castView(view, R.id.text_view_save, "field 'textViewSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_view_on_off_view, "field 'imageViewOnOff' and method 'onClick'");
    target.imageViewOnOff = finder.castView(view, R.id.image_view_on_off_view, "field 'imageViewOnOff'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_view_device_name, "field 'textViewDeviceName'");
    target.textViewDeviceName = finder.castView(view, R.id.text_view_device_name, "field 'textViewDeviceName'");
    view = finder.findRequiredView(source, R.id.text_view_house_unit_code, "field 'textViewUnitCode'");
    target.textViewUnitCode = finder.castView(view, R.id.text_view_house_unit_code, "field 'textViewUnitCode'");
    view = finder.findRequiredView(source, R.id.text_view_delete, "field 'textViewDelete' and method 'onClick'");
    target.textViewDelete = finder.castView(view, R.id.text_view_delete, "field 'textViewDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two wheels, the seek bar and the dim label get no click listener: the activity reads the
    // wheel positions when saving and watches the seek bar through its own change listener.
    view = finder.findRequiredView(source, R.id.wheel_view_min, "field 'wheelViewMin'");
    target.wheelViewMin = finder.castView(view, R.id.wheel_view_min, "field 'wheelViewMin'");
    view = finder.findRequiredView(source, R.id.wheel_view_hour, "field 'wheelViewHour'");
    target.wheelViewHour = finder.castView(view, R.id.wheel_view_hour, "field 'wheelViewHour'");
    view = finder.findRequiredView(source, R.id.seek_bar_dim, "field 'seekBar'");
    target.seekBar = finder.castView(view, R.id.seek_bar_dim, "field 'seekBar'");
    view = finder.findRequiredView(source, R.id.text_view_dim_value, "field 'textViewDim'");
    target.textViewDim = finder.castView(view, R.id.text_view_dim_value, "field 'textViewDim'");
    view = finder.findRequiredView(source, R.id.connection_ico, "field 'connectIcon'");
    target.connectIcon = finder.castView(view, R.id.connection_ico, "field 'connectIcon'");
    view = finder.findRequiredView(source, R.id.connection_info, "field 'connectStateText'");
    target.connectStateText = finder.castView(view, R.id.connection_info, "field 'connectStateText'");
    // The four radio buttons share the same forwarding; onClick maps each of them to a tab index
    // before closing the screen.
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
   * Nulls every field that bind filled, the same seventeen. A field added to bind must be cleared
   * here too, or the target keeps a reference to a view of a layout that is gone.
   */
  @Override public void unbind(T target) {
    target.textViewBack = null;
    target.textViewTitle = null;
    target.textViewSave = null;
    target.imageViewOnOff = null;
    target.textViewDeviceName = null;
    target.textViewUnitCode = null;
    target.textViewDelete = null;
    target.wheelViewMin = null;
    target.wheelViewHour = null;
    target.seekBar = null;
    target.textViewDim = null;
    target.connectIcon = null;
    target.connectStateText = null;
    target.radioDevices = null;
    target.radioRooms = null;
    target.radioScenes = null;
    target.radioSetup = null;
  }
}
