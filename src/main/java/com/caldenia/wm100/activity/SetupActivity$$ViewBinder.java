/*
 * Wires the setup screen's views into a SetupActivity instance. bind finds each required view by
 * id, casts it into its field and, for the six clickable views, installs a listener that forwards
 * to the target's onClick. unbind nulls the seven fields that bind filled. Field names do not
 * always match the id they are bound to, for example btnReset holds the view with id
 * btn_reset_to_factory_settings.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;

public class SetupActivity$$ViewBinder<T extends com.caldenia.wm100.activity.SetupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method, so a failure message for a missing id
    // says which member needed it.
    view = finder.findRequiredView(source, R.id.btn_wifi_setup, "field 'btnWiFiSetup' and method 'onClick'");
    target.btnWiFiSetup = finder.castView(view, R.id.btn_wifi_setup, "field 'btnWiFiSetup'");
    // The debouncing listener ignores further clicks until this one has been handled, then calls
    // the activity's shared onClick, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_reset_to_factory_settings, "field 'btnReset' and method 'onClick'");
    target.btnReset = finder.castView(view, R.id.btn_reset_to_factory_settings, "field 'btnReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sync_data, "field 'btnSyncData' and method 'onClick'");
    target.btnSyncData = finder.castView(view, R.id.btn_sync_data, "field 'btnSyncData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_read_history, "field 'btnReadHistory' and method 'onClick'");
    target.btnReadHistory = finder.castView(view, R.id.btn_read_history, "field 'btnReadHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two indicator views are only updated by code, so they get fields but no listeners.
    view = finder.findRequiredView(source, R.id.connection_ico, "field 'connectIcon'");
    target.connectIcon = finder.castView(view, R.id.connection_ico, "field 'connectIcon'");
    view = finder.findRequiredView(source, R.id.connection_info, "field 'connectStateText'");
    target.connectStateText = finder.castView(view, R.id.connection_info, "field 'connectStateText'");
    view = finder.findRequiredView(source, R.id.btn_general_settings, "field 'btnGeneral' and method 'onClick'");
    target.btnGeneral = finder.castView(view, R.id.btn_general_settings, "field 'btnGeneral'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The second Wi-Fi setup view only needs a click handler, so nothing is stored for it and
    // unbind skips it.
    view = finder.findRequiredView(source, R.id.btn_wifi_setup2, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears the same seven fields bind assigned; after this, code that touches these buttons sees
   * null.
   */
  @Override public void unbind(T target) {
    target.btnWiFiSetup = null;
    target.btnReset = null;
    target.btnSyncData = null;
    target.btnReadHistory = null;
    target.connectIcon = null;
    target.connectStateText = null;
    target.btnGeneral = null;
  }
}
