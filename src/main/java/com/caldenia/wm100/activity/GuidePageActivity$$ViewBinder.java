/*
 * Connects GuidePageActivity to its layout through Butter Knife. bind looks up each view by id in
 * the given source and stores it in the matching activity field. Clickable views get a listener
 * that forwards to the activity's single onClick, which branches on the view id. unbind later
 * nulls the eight fields that bind filled. title_info is wired for clicks only, so it has no field
 * and unbind leaves it alone. The activity's view fields are therefore usable only between the two
 * calls.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

public class GuidePageActivity$$ViewBinder<T extends GuidePageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in source, and castView throws if the view is not a
    // TextView. The quoted text names the field and method in that error.
    view = (View) finder.findRequiredView(source, R.id.device_view, "field 'deviceView' and method 'onClick'");
    target.deviceView = (TextView) finder.castView(view, R.id.device_view, "field 'deviceView'");
    // DebouncingOnClickListener drops a click that arrives before the re-enable posted by the
    // previous click has run on the main thread. That gate is shared by all such listeners, so two
    // quick taps on different buttons give only one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.rooms_view, "field 'roomsView' and method 'onClick'");
    target.roomsView = (TextView) finder.castView(view, R.id.rooms_view, "field 'roomsView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.scene_view, "field 'sceneView' and method 'onClick'");
    target.sceneView = (TextView) finder.castView(view, R.id.scene_view, "field 'sceneView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.setup_view, "field 'setupView' and method 'onClick'");
    target.setupView = (TextView) finder.castView(view, R.id.setup_view, "field 'setupView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.all_right_on, "field 'allRightOn' and method 'onClick'");
    target.allRightOn = (TextView) finder.castView(view, R.id.all_right_on, "field 'allRightOn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.all_right_off, "field 'allRight_off' and method 'onClick'");
    target.allRight_off = (TextView) finder.castView(view, R.id.all_right_off, "field 'allRight_off'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.connection_ico, "field 'connectIcon'");
    target.connectIcon = (TextView) finder.castView(view, R.id.connection_ico, "field 'connectIcon'");
    view = (View) finder.findRequiredView(source, R.id.connection_info, "field 'connectionInfo'");
    target.connectionInfo = (TextView) finder.castView(view, R.id.connection_info, "field 'connectionInfo'");
    view = (View) finder.findRequiredView(source, R.id.title_info, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.deviceView = null;
    target.roomsView = null;
    target.sceneView = null;
    target.setupView = null;
    target.allRightOn = null;
    target.allRight_off = null;
    target.connectIcon = null;
    target.connectionInfo = null;
  }
}
