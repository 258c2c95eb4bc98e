/*
 * Screen for creating a room, or for renaming or deleting an existing one, on the hub through
 * app.getServer(), with the local database updated only after the hub confirms. onCreateHook
 * enters edit mode when the extras name a room that exists in the database. A save runs addRoom,
 * which checks the name and starts a 30 s timeout. In edit mode it goes straight to AddGetRoomId;
 * otherwise it first asks the hub for a new room id. handleReceiveData turns the hub's ACK and
 * RESPOND frames into handler messages, and handleMessage then sends the room, writes the database
 * and closes the screen. Delete follows the same pattern, and the timer, flags and roomBean are
 * shared among these steps.
 */
package com.caldenia.wm100.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.RoomBean;
import com.caldenia.wm100.communication.Frame;

import java.util.Timer;
import java.util.TimerTask;

public class RoomAddActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.edit_text_name)
    EditText editName;
    @Bind(R.id.add_info_title)
    TextView titleInfo;
    @Bind(R.id.connection_ico)
    TextView connectIcon;
    @Bind(R.id.connection_info)
    TextView connectionInfo;
    @Bind(R.id.text_view_room_delete)
    TextView deleteRoom;

    @Bind(R.id.radio_devices)
    RadioButton radioDevices;
    @Bind(R.id.radio_rooms)
    RadioButton radioRooms;
    @Bind(R.id.radio_scenes)
    RadioButton radioScenes;
    @Bind(R.id.radio_setup)
    RadioButton radioSetup;

    /**
     * True only when onCreateHook found the requested room in the database. It switches save to
     * rename and enables delete.
     */
    private boolean isEdit = false;
    /**
     * Either the stored room being edited, or a blank room holding PLC_ID_UNUSED until the hub
     * assigns an id.
     */
    private RoomBean roomBean;
    /**
     * Set when a valid save starts and cleared on success or timeout. AddSucceed and AddGetRoomId
     * touch the database or the hub only while it is set.
     */
    private boolean isClickSave = false;
    /**
     * Set on every delete tap, even when offline. deleteSucceed removes local rows only when it is
     * set and the screen is in edit mode.
     */
    private boolean isClickDelete = false;

    /**
     * The single pending request timeout. Each new request cancels the old timer before
     * scheduling, and each final state cancels it.
     */
    private Timer timeoutTask;

    /**
     * Handler message codes. Messages carry a constant's ordinal in what, and handleMessage maps
     * it back with values()[what].
     */
    private enum AddState{
        AddSucceed,
        AddFailed,
        AddGetRoomId,
        deleteSucceed,
        deleteFailed
    }

    @Override
    public void setOnlineIndicator(boolean connectionFlag){
        if(connectionFlag){
            connectIcon.setBackgroundResource(R.drawable.connected_ico);
            connectionInfo.setText(getResources().getString(R.string.connectioned));
        }else{
            connectIcon.setBackgroundResource(R.drawable.disconnect_ico);
            connectionInfo.setText(getResources().getString(R.string.disconnectioned));
        }
    }

    public int getLayoutId(){
        return R.layout.layout_room_add;
    }
    public void onCreateHook(){
        // If the extras lack roomId, getInt yields 0. Edit mode still depends only on whether the
        // database returns a room for that id.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            int id = bundle.getInt("roomId");
            roomBean = app.getDb().getRoomById(id);
            if(roomBean != null){
                isEdit = true;
                titleInfo.setText(roomBean.getRoomName());
                editName.setText(roomBean.getRoomName());
            }
        }

        // Reached both when no extras were given and when the id matched no stored room. Either
        // way the screen creates a room, and the delete entry is hidden.
        if(!isEdit){
            roomBean = new RoomBean();
            roomBean.setRoomName("");
            roomBean.setId(WM100Config.PLC_ID_UNUSED);
            deleteRoom.setVisibility(View.GONE);
        }

        setOnlineIndicator(app.getOnlineState());
    }

    @OnClick({R.id.btn_save,R.id.btn_cancel,R.id.text_view_room_delete,R.id.radio_devices,R.id.radio_rooms,R.id.radio_scenes,
            R.id.radio_setup})
    public void onClick(View v){
        switch (v.getId()){
            // The radio buttons select MainActivity page 0 to 3 and close this screen, without
            // saving.
            case R.id.radio_devices:
                MainActivity.setPageIndex(0);
                finish();
                break;
            case R.id.radio_rooms:
                MainActivity.setPageIndex(1);
                finish();
                break;
            case R.id.radio_scenes:
                MainActivity.setPageIndex(2);
                finish();
                break;
            case R.id.radio_setup:
                MainActivity.setPageIndex(3);
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_save:
                hideInput(v);
                addRoom();
                break;
            case R.id.text_view_room_delete:
                deleteRoom();
                break;
        }
    }

    /**
     * Acts only on frames whose cmd0 is 1, with bit 7 of cmd1 masked off. An ACK for add or delete
     * becomes a success message. A RESPOND carrying a new id becomes AddGetRoomId, but only when
     * the payload has exactly 3 bytes and its first byte is the room id class.
     */
    public void handleReceiveData(Frame frame){
        int len = frame.getDataLength();
        byte payload[] = frame.getPayload();
        switch (frame.getType()){
            case TYPE_ACK:
                if(frame.getCmd0() == 0x01){
                    switch (frame.getCmd1() & 0x7F){
                        case Frame.CmdSet.CMD1_ADD_ROOM:
                            handler.sendEmptyMessage(AddState.AddSucceed.ordinal());
                            break;
                        case Frame.CmdSet.CMD1_DELETE_ROOM:
                            handler.sendEmptyMessage(AddState.deleteSucceed.ordinal());
                            break;
                    }
                }
                break;
            case TYPE_RESPOND:
                if(frame.getCmd0() == 1){
                    switch (frame.getCmd1() & 0x7F){
                        case Frame.CmdSet.CMD1_NEW_ID:
                            if(len == 3){
                                if(payload[0] == WM100Config.IDClass.ID_ROOM.ordinal()){
                                    Message message = new Message();
                                    message.what = AddState.AddGetRoomId.ordinal();
                                    // The id is little-endian across two bytes, and & 0xFF keeps
                                    // bytes of 0x80 and above positive. For example, payload[1] =
                                    // 0x05 and payload[2] = 0x01 give 5 + 1*256 = 261.
                                    message.arg1 = (payload[1] & 0xFF) + (payload[2] & 0xFF) * 256;
                                    handler.sendMessage(message);
                                }
                            }
                            break;
                    }
                }
                break;
        }
    }

    public void dataChanged(){}

    /**
     * Returns true when the database has no room with the bean's id, or the stored name differs,
     * and false for a null bean. For example, a stored "Kitchen" and a bean named "Kitchen" give
     * false, so an edit with an unchanged name skips the hub.
     */
    private boolean judgeRoomInfoChanged(RoomBean roomBean){
        boolean result = false;
        if(roomBean == null){
            result = false;
        }else{
            RoomBean dateClass = app.getDb().getRoomById(roomBean.getId());
            if(dateClass == null){
                result = true;
            }else{
                if(roomBean.getRoomName().equals(dateClass.getRoomName())){
                    result = false;
                }else{
                    result = true;
                }
            }
        }
        return result;
    }

    private void addRoom(){
        boolean isOnline = app.getOnlineState();
        // When offline, a warning is shown and no flag, timer or request is started.
        if(isOnline){
            String name = editName.getText().toString();
            // A name of only spaces trims to "" and is rejected.
            if(name == null || "".equals(name.trim())){
                showWarningDialog(R.string.dialog_warning,R.string.room_name_cannot_blank,
                        R.string.dialog_ok);
            }else{
                // The length must be strictly below MAX_NAME_LEN, so a name of exactly that length
                // is refused.
                if(name.length() >= WM100Config.MAX_NAME_LEN){
                    showWarningDialog(R.string.dialog_warning,R.string.room_name_exceed_the_max,
                            R.string.dialog_ok);
                }else{
                    isClickSave = true;
                    roomBean.setRoomName(name);
                    showWaitingDialog(R.string.add_room);
                    // Cancels any earlier timer first, so two timeouts never run for one screen.
                    if(timeoutTask != null){
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    timeoutTask = new Timer();
                    // The timer first fires after 30 s and then every 30 s. The first AddFailed
                    // cancels it, so in practice it reports once.
                    timeoutTask.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(AddState.AddFailed.ordinal());
                        }
                    }, 30000,30000);

                    if(isEdit){
                        // Editing keeps the existing room id, no need to request one.
                        handler.sendEmptyMessage(AddState.AddGetRoomId.ordinal());
                    }else{
                        // The hub's answer comes back through handleReceiveData as AddGetRoomId,
                        // carrying the new id in arg1.
                        app.getServer().getId(WM100Config.IDClass.ID_ROOM,0);
                    }
                }
            }
        }else{
            showWarningDialog(R.string.dialog_warning,R.string.hub_not_connected,
                    R.string.dialog_ok);
        }
    }

    private void deleteRoom(){
        isClickDelete = true;
        boolean isOnline = app.getOnlineState();
        if(!isOnline){
            showWarningDialog(R.string.dialog_warning,R.string.hub_not_connected,
                    R.string.dialog_ok);
        }else{
            // Outside edit mode there is no room on the hub to delete, so the screen simply
            // closes.
            if(isEdit){
                showWaitingDialog(R.string.rem_room);
                if(timeoutTask != null){
                    timeoutTask.cancel();
                    timeoutTask = null;
                }
                timeoutTask = new Timer();
                timeoutTask.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(AddState.deleteFailed.ordinal());
                    }
                }, 30000,30000);

                // The result comes back as deleteSucceed from the hub's ACK, or as deleteFailed
                // from the timer after 30 s.
                app.getServer().deleteRoom(roomBean.getId());
            }else{
                finish();
            }
        }
    }

    /**
     * Timer callbacks and handleReceiveData post here, so all dialog, toast and finish calls run
     * in handleMessage on this Handler's thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what value outside the AddState ordinals would throw here, so every sender uses
            // ordinal().
            switch (AddState.values()[msg.what]){
                case AddSucceed:
                    // A rename updates only the stored name. A new room is inserted whole, with
                    // the id the hub assigned.
                    if(isClickSave){
                        if(isEdit){
                            app.getDb().setRoomNameById(roomBean.getId(),roomBean.getRoomName());
                            Toast.makeText(context,R.string.edit_room_success,Toast.LENGTH_SHORT).show();
                        }else{
                            app.getDb().addRoom(roomBean);
                            Toast.makeText(context,R.string.add_room_success,Toast.LENGTH_SHORT).show();
                        }
                        isClickSave = false;
                    }

                    // Runs whether or not a save was pending, so any add ACK ends the wait and
                    // closes the screen.
                    if(timeoutTask != null){
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    RoomAddActivity.this.finish();
                    break;
                case AddFailed:
                    isClickSave = false;
                    if(timeoutTask != null){
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    showWarningDialog(R.string.dialog_error,R.string.room_timeout_or_fail,
                            R.string.dialog_ok);
                    break;
                case AddGetRoomId:
                    if(isClickSave){
                        // An edit with an unchanged name posts AddSucceed at once. A changed name
                        // is sent with addRoom under the existing id, and the hub's ACK later
                        // yields AddSucceed.
                        if(isEdit){
                            // set room name
                            boolean isChange = judgeRoomInfoChanged(roomBean);
                            if(isChange){
                                //set room name
                                app.getServer().addRoom(roomBean);
                            }else{
                                handler.sendEmptyMessage(AddState.AddSucceed.ordinal());
                            }
                        }else{
                            // Ids at or above MAX_ROOM_NO are refused, including an id equal to
                            // the maximum. The wait ends here without sending anything to the hub,
                            // while isClickSave stays set.
                            roomBean.setId(msg.arg1);
                            if(roomBean.getId() >= WM100Config.MAX_ROOM_NO){
                                if(timeoutTask != null){
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                dismissWaitingDialog();
                                showWarningDialog(R.string.dialog_error,
                                        R.string.room_exceed_the_max,R.string.dialog_ok);
                            }else{
                                // add room
                                app.getServer().addRoom(roomBean);
                            }
                        }
                    }
                    break;
                case deleteSucceed:
                    if(isClickDelete){
                        if(isEdit){
                            // The room row is removed first, then delRoomDeviceRoomId runs with
                            // the same id.
                            app.getDb().delRoomById(roomBean.getId());
                            app.getDb().delRoomDeviceRoomId(roomBean.getId());
                        }
                    }
                    if(timeoutTask != null){
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    Toast.makeText(context,R.string.rem_room_success,Toast.LENGTH_SHORT).show();
                    // RoomDeviceActivity is closed as well, since the room it may be showing no
                    // longer exists.
                    app.finishActivity(RoomDeviceActivity.class);
                    RoomAddActivity.this.finish();
                    break;
                case deleteFailed:
                    if(timeoutTask != null){
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    showWarningDialog(R.string.dialog_error,R.string.room_delete_fail,
                            R.string.dialog_ok);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a request still waiting for the hub is given up with the screen
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    /**
     * Back closes the screen on key down and consumes the event. Other keys fall through to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    finish();
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }
}
