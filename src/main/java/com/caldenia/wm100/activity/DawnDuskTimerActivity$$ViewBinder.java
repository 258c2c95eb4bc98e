/*
 * Connects the timer screen's annotated view fields to the views in its layout and sends their
 * clicks to the activity's single onClick method. bind looks up each id in source through the
 * ButterKnife Finder, casts the view to the field's type and stores it on the target. 23 of the 29
 * views also get a DebouncingOnClickListener that forwards to target.onClick. unbind clears the
 * same 29 fields, so bind must run after the layout is inflated and before any field is read, and
 * no field may be used after unbind.
 */
package com.caldenia.wm100.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.caldenia.wm100.R;
import com.caldenia.wm100.widget.WheelView;

/**
 * T may be DawnDuskTimerActivity or a subclass of it. The binder writes the activity's
 * package-private fields directly, which the language allows because both classes are in the same
 * package.
 */
public class DawnDuskTimerActivity$$ViewBinder<T extends DawnDuskTimerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each listener calls target and never reads this
        // variable, so later reassignments do not change which view earlier listeners belong to.
        View view;
        view = finder.findRequiredView(source, R.id.text_view_on, "field 'textViewOnState' and method 'onClick'");

        target.textViewOnState = finder.castView(view, R.id.text_view_on, "field 'textViewOnState'");
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick. Here
        // doClick hands the view to onClick, which sets the timer to the on state and redraws both
        // state buttons.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_view_off, "field 'textViewOffState' and method 'onClick'");

        target.textViewOffState = finder.castView(view, R.id.text_view_off, "field 'textViewOffState'");
        // A click here makes onClick set the timer to the off state and swap both state drawables.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.wheel_view_delay, "field 'wheelViewDelay' and method 'onClick'");

        target.wheelViewDelay = finder.castView(view, R.id.wheel_view_delay, "field 'wheelViewDelay'");
        // A click on the delay wheel makes onClick copy the wheel's current item into the timer's
        // delay.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.add_info_title, "field 'textViewTile' and method 'onClick'");

        target.textViewTile = finder.castView(view, R.id.add_info_title, "field 'textViewTile'");
        // Title taps are counted in onClick; the seventh tap reveals the manual latitude and
        // longitude fields.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The four tab radios (devices, rooms, scenes, setup) each make onClick set MainActivity's
        // page index to 0, 1, 2 or 3 and then finish the activity.
        view = finder.findRequiredView(source, R.id.radio_devices, "field 'radioDevices' and method 'onClick'");

        target.radioDevices = finder.castView(view, R.id.radio_devices, "field 'radioDevices'");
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
        // The connection icon and text get no listener; only setOnlineIndicator changes their
        // background and text.
        view = finder.findRequiredView(source, R.id.connection_ico, "field 'connectIcon'");

        target.connectIcon = finder.castView(view, R.id.connection_ico, "field 'connectIcon'");
        view = finder.findRequiredView(source, R.id.connection_info, "field 'connectStateText'");

        target.connectStateText = finder.castView(view, R.id.connection_info, "field 'connectStateText'");
        view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnBack' and method 'onClick'");

        target.btnBack = finder.castView(view, R.id.btn_cancel, "field 'btnBack'");
        // Cancel simply finishes the activity through onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");

        target.btnSave = finder.castView(view, R.id.btn_save, "field 'btnSave'");
        // Save reaches addDawnDuskTimer through onClick, but only when at least one weekday is
        // selected.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_view_delete, "field 'textViewDelete' and method 'onClick'");

        target.textViewDelete = finder.castView(view, R.id.text_view_delete, "field 'textViewDelete'");
        // Delete reaches deleteDawnDuskTimer through onClick; the view is made visible only when
        // an existing timer is being edited.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // There are seven day views, Sunday through Saturday. In onClick each one toggles a single
        // bit of the timer's repeatWeek, from Sunday 0x01 up to Saturday 0x40.
        view = finder.findRequiredView(source, R.id.text_view_sunday, "field 'textViewSun' and method 'onClick'");

        target.textViewSun = finder.castView(view, R.id.text_view_sunday, "field 'textViewSun'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_view_monday, "field 'textViewMon' and method 'onClick'");

        target.textViewMon = finder.castView(view, R.id.text_view_monday, "field 'textViewMon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_view_tuesday, "field 'textViewTur' and method 'onClick'");

        target.textViewTur = finder.castView(view, R.id.text_view_tuesday, "field 'textViewTur'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_view_wednesday, "field 'textViewWed' and method 'onClick'");

        target.textViewWed = finder.castView(view, R.id.text_view_wednesday, "field 'textViewWed'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_view_thursday, "field 'textViewThur' and method 'onClick'");

        target.textViewThur = finder.castView(view, R.id.text_view_thursday, "field 'textViewThur'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_view_friday, "field 'textViewFri' and method 'onClick'");

        target.textViewFri = finder.castView(view, R.id.text_view_friday, "field 'textViewFri'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.text_view_saturday, "field 'textViewSat' and method 'onClick'");

        target.textViewSat = finder.castView(view, R.id.text_view_saturday, "field 'textViewSat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The repeat and once boxes are handled identically in onClick: either one flips bit 0x80
        // of repeatWeek and sets the two boxes to opposite checked states.
        view = finder.findRequiredView(source, R.id.chk_repeat, "field 'checkBoxRepeat' and method 'onClick'");

        target.checkBoxRepeat = finder.castView(view, R.id.chk_repeat, "field 'checkBoxRepeat'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.chk_once, "field 'checkBoxOnce' and method 'onClick'");

        target.checkBoxOnce = finder.castView(view, R.id.chk_once, "field 'checkBoxOnce'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This box mirrors the timer's AmPm flag, and onClick flips the flag on each click.
        view = finder.findRequiredView(source, R.id.chk_dts_region, "field 'checkBoxDtsRegion' and method 'onClick'");

        target.checkBoxDtsRegion = finder.castView(view, R.id.chk_dts_region, "field 'checkBoxDtsRegion'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The dawn/dusk group itself has no listener; clicks are taken on its two buttons instead,
        // and initView hides the group when an existing timer is edited.
        view = finder.findRequiredView(source, R.id.radio_group_dusk_dawn, "field 'radioGroupDawnDusk'");

        target.radioGroupDawnDusk = finder.castView(view, R.id.radio_group_dusk_dawn, "field 'radioGroupDawnDusk'");
        view = finder.findRequiredView(source, R.id.radio_btn_dawn, "field 'radioBtnDawn' and method 'onClick'");

        target.radioBtnDawn = finder.castView(view, R.id.radio_btn_dawn, "field 'radioBtnDawn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.radio_btn_dusk, "field 'radioBtnDusk' and method 'onClick'");

        target.radioBtnDusk = finder.castView(view, R.id.radio_btn_dusk, "field 'radioBtnDusk'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The debug layout and its two text fields are bound without listeners.
        // locationDataConvert reads the fields only while this layout is visible.
        view = finder.findRequiredView(source, R.id.layout_pos_debug, "field 'layoutPosDebug'");

        target.layoutPosDebug = finder.castView(view, R.id.layout_pos_debug, "field 'layoutPosDebug'");
        view = finder.findRequiredView(source, R.id.edit_text_longitude, "field 'etLongitude'");

        target.etLongitude = finder.castView(view, R.id.edit_text_longitude, "field 'etLongitude'");
        view = finder.findRequiredView(source, R.id.edit_text_latitude, "field 'etLatitude'");

        target.etLatitude = finder.castView(view, R.id.edit_text_latitude, "field 'etLatitude'");
    }

    @Override
    public void unbind(T target) {
        target.textViewOnState = null;
        target.textViewOffState = null;
        target.wheelViewDelay = null;
        target.textViewTile = null;
        target.radioDevices = null;
        target.radioRooms = null;
        target.radioScenes = null;
        target.radioSetup = null;
        target.connectIcon = null;
        target.connectStateText = null;
        target.btnBack = null;
        target.btnSave = null;
        target.textViewDelete = null;
        target.textViewSun = null;
        target.textViewMon = null;
        target.textViewTur = null;
        target.textViewWed = null;
        target.textViewThur = null;
        target.textViewFri = null;
        target.textViewSat = null;
        target.checkBoxRepeat = null;
        target.checkBoxOnce = null;
        target.checkBoxDtsRegion = null;
        target.radioGroupDawnDusk = null;
        target.radioBtnDawn = null;
        target.radioBtnDusk = null;
        target.layoutPosDebug = null;
        target.etLongitude = null;
        target.etLatitude = null;
    }
}
