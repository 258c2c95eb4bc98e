/*
 * Shows a screen that creates, renames or deletes a scene through the hub and mirrors the result
 * in the local database. onCreateHook picks edit mode only when the extras name a scene the
 * database already holds. Saving runs addScene, then the hub's new-id reply, then the add-scene
 * ACK. handleReceiveData turns hub frames into AddState messages for handler, which sends the next
 * request, writes the database, shows toasts and finishes. Deleting follows the same route through
 * deleteScene and deleteSucceed. Each request starts a shared 30-second timer that posts a
 * failure, and each final handler case cancels it.
 */
package com.caldenia.wm100.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.caldenia.wm100.R;
import com.caldenia.wm100.adapters.ScenesDeviceAdapter;
import com.caldenia.wm100.app.WM100Config;
import com.caldenia.wm100.beans.SceneActionBean;
import com.caldenia.wm100.beans.SceneBean;
import com.caldenia.wm100.communication.Frame;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SceneAddActivity extends BaseActivity implements View.OnClickListener
{
    @Bind(R.id.list_items)
    ListView listView;
    @Bind(R.id.text_view_title)
    TextView textViewTitle;
    @Bind(R.id.edit_text_name)
    EditText editTextName;
    @Bind(R.id.connection_ico)
    TextView connectIcon;
    @Bind(R.id.connection_info)
    TextView connectionInfo;
    @Bind(R.id.add_device)
    TextView addDevice;
    @Bind(R.id.radio_devices)
    RadioButton radioDevices;
    @Bind(R.id.radio_rooms)
    RadioButton radioRooms;
    @Bind(R.id.radio_scenes)
    RadioButton radioScenes;
    @Bind(R.id.radio_setup)
    RadioButton radioSetup;

    /**
     * Becomes true only when the extras carry a sceneId found in the database. It chooses rename
     * over insert on save and allows deletion.
     */
    private boolean isEdit = false;
    /**
     * Bundle.getInt gives 0 when the key is absent. In new mode this value is only used by the
     * add_device button, which is hidden.
     */
    private int sceneId;
    private ScenesDeviceAdapter scenesDeviceAdapter;
    private SceneBean sceneBean;
    /**
     * Set when a save starts. While it is false, the handler writes nothing to the database and
     * ignores AddGetSceneId, though AddSucceed still closes the screen.
     */
    private boolean isClickSave = false;
    private boolean isClickDelete = false;
    /**
     * Only one timer exists at a time. A new request cancels the old one, and every success or
     * failure case in handler cancels it and sets it to null.
     */
    private Timer timeoutTask;
    /**
     * The same list object is given to the adapter in onCreateHook, and initData clears and
     * refills it in place rather than replacing it.
     */
    private List<SceneActionBean> sceneActionBeanList = new ArrayList<SceneActionBean>();
    @Override
    public void setOnlineIndicator(boolean connectionFlag)
    {
        if (connectionFlag)
        {
            connectIcon.setBackgroundResource(R.drawable.connected_ico);
            connectionInfo.setText(getResources().getString(R.string.connectioned));
        } else
        {
            connectIcon.setBackgroundResource(R.drawable.disconnect_ico);
            connectionInfo.setText(getResources().getString(R.string.disconnectioned));
        }
    }
    @Override
    public int getLayoutId()
    {
        return R.layout.layout_scene_add;
    }
    @Override
    public void onCreateHook()
    {
        // getExtras returns null when the screen starts without extras, which leaves it in new
        // mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            sceneId = bundle.getInt("sceneId");
            sceneBean = app.getDb().getSceneById(sceneId);
            // An id with no stored scene also falls through to new mode.
            if (sceneBean != null)
            {
                isEdit = true;
                textViewTitle.setText(sceneBean.getSceneName());
                editTextName.setText(sceneBean.getSceneName());
            }
        }
        if (!isEdit)
        {
            // A new scene starts with the unused id marker. Its real id is set in handler from the
            // hub's new-id reply.
            sceneBean = new SceneBean();
            sceneBean.setId(WM100Config.PLC_ID_UNUSED);
            sceneBean.setSceneName("");
            sceneBean.setOnOffState(false);
            // Actions can only be added to a scene that already has an id, so the button stays
            // hidden until the scene exists.
            addDevice.setVisibility(View.GONE);
        }
        setOnlineIndicator(app.getOnlineState());
        scenesDeviceAdapter = new ScenesDeviceAdapter(this,sceneActionBeanList);
        listView.setAdapter(scenesDeviceAdapter);
    }
    /**
     * Reloading here refreshes the action list after DeviceSelectActivity returns.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        initData();
        setOnlineIndicator(app.getOnlineState());
    }
    /**
     * In new mode the list is only cleared, since no actions are stored for it yet.
     */
    private void initData()
    {
        if (sceneActionBeanList != null)
        {
            sceneActionBeanList.clear();
        }
        if (isEdit)
        {
            List<SceneActionBean> actions = app.getDb().getSceneActionBySceneId(sceneId);
            // A null or empty result leaves the list empty.
            if (actions != null && actions.size() > 0)
            {
                sceneActionBeanList.addAll(actions);
            }
            scenesDeviceAdapter.notifyDataSetChanged();
        }
    }
    @OnClick({R.id.btn_cancel, R.id.btn_save, R.id.add_device, R.id.text_view_delete_scene, R.id.radio_rooms, R.id.radio_devices, R.id.radio_scenes, R.id.radio_setup})
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Each radio button sets MainActivity's page index (devices 0, rooms 1, scenes 2,
            // setup 3) and closes this screen.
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
                hideInput(v);
                finish();
                break;
            // Save does not close the screen itself; handler finishes it after AddSucceed.
            case R.id.btn_save:
                hideInput(v);
                addScene();
                break;
            case R.id.add_device:
                // The scene id goes under "Id"; onResume reloads the actions when the picker
                // returns.
                Intent intent = new Intent(this, DeviceSelectActivity.class);
                intent.putExtra("Id", sceneId);
                intent.putExtra("name", 1);
                intent.putExtra("cmd", 0);
                startActivity(intent);
                break;
            case R.id.text_view_delete_scene:
                hideInput(v);
                deleteScene();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    /**
     * Messages carry ordinal() in msg.what and handler maps them back with values(). The constant
     * order only has to match between those two places, both in this class.
     */
    private enum AddState{
        AddSucceed,
        AddFailed,
        AddGetSceneId,
        deleteSucceed,
        deleteFailed,
    }
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity. Timer
     * threads and handleReceiveData post here, so dialogs, toasts, database writes and finish run
     * on that thread.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // msg.what must be an AddState ordinal; any other value makes values()[...] throw
            // ArrayIndexOutOfBoundsException.
            switch (AddState.values()[msg.what])
            {
                // In edit mode only the name is updated by id; in new mode the whole bean is
                // inserted with the id from the hub. The timer cancel, dialog dismiss and finish
                // run whether or not a save was pending.
                case AddSucceed:
                    if(isClickSave)
                    {
                        if (isEdit)
                        {
                            app.getDb().setSceneNameById(sceneBean.getId(), sceneBean.getSceneName());
                            Toast.makeText(context, R.string.edit_scene_success, Toast.LENGTH_SHORT).show();
                        } else
                        {
                            app.getDb().addScene(sceneBean);
                            Toast.makeText(context, R.string.add_scene_success, Toast.LENGTH_SHORT).show();
                        }
                        isClickSave = false;
                    }
                    if (timeoutTask != null)
                    {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    finish();
                    break;
                // Posted only by the save timer. The timer repeats every 30 s, but cancelling it
                // here means it fires once.
                case AddFailed:
                    isClickSave = false;
                    if (timeoutTask != null)
                    {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    showWarningDialog(R.string.dialog_error, R.string.scene_timeout_or_fail, R.string.dialog_ok);
                    break;
                // In edit mode msg.arg1 is ignored: if the name differs from the stored one the
                // bean goes to the hub, otherwise AddSucceed is posted straight away. In new mode
                // arg1 becomes the scene id, and an id at or above MAX_SCENE_NO stops the save
                // with an error instead of sending.
                case AddGetSceneId:
                    if (isClickSave)
                    {
                        if (isEdit)
                        {
                            if (judgeSceneInfoChanged(sceneBean))//判断有无更改数据
                                app.getServer().addScene(sceneBean);
                            else //没有更改
                                handler.sendEmptyMessage(AddState.AddSucceed.ordinal());

                        } else
                        {
                            sceneBean.setId(msg.arg1);
                            if (sceneBean.getId() >= WM100Config.MAX_SCENE_NO)
                            {
                                if (timeoutTask != null)
                                {
                                    timeoutTask.cancel();
                                    timeoutTask = null;
                                }
                                dismissWaitingDialog();
                                showWarningDialog(R.string.dialog_error, R.string.scene_exceed_the_max, R.string.dialog_ok);
                            } else
                                app.getServer().addScene(sceneBean);
                        }
                    }
                    break;
                // Posted only by the delete timer when no delete ACK arrived within 30 s.
                case deleteFailed:
                    if (timeoutTask != null)
                    {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    showWarningDialog(R.string.dialog_error, R.string.scene_delete_fail, R.string.dialog_ok);
                    break;
                // The scene row and then its actions are removed by the same id. The toast and
                // finish happen even when this page did not start the delete.
                case deleteSucceed:
                    if (isClickDelete)//只有本页面发出删除时才修改本地数据库
                    {
                        if (isEdit)
                        {
                            //先数据库操作再跳转
                            app.getDb().delSceneById(sceneBean.getId());
                            app.getDb().delSceneActionBySceneId(sceneBean.getId());
                        }
                    }
                    if (timeoutTask != null)
                    {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    dismissWaitingDialog();
                    Toast.makeText(context, R.string.rem_scene_success, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * ACK and RESPOND frames only act when cmd0 is 0x01. cmd1 is masked with 0x7F so the top bit
     * is ignored: a cmd1 with 0x80 added matches the same command.
     */
    @Override
    public void handleReceiveData(Frame frame)
    {
        int dataLength = frame.getDataLength();
        byte[] payload = frame.getPayload();
        switch (frame.getType())
        {
            // ACK frames report the hub's result: an add ACK becomes AddSucceed and a delete ACK
            // becomes deleteSucceed.
            case TYPE_ACK:
                if (frame.getCmd0() == 0x01)
                {
                    switch (frame.getCmd1() & 0X7F)
                    {
                        case Frame.CmdSet.CMD1_ADD_SCENE:
                            handler.sendEmptyMessage(AddState.AddSucceed.ordinal());
                            break;
                        case Frame.CmdSet.CMD1_DELETE_SCENE:
                            handler.sendEmptyMessage(AddState.deleteSucceed.ordinal());
                            break;
                    }
                }
                break;
            case TYPE_RESPOND:
                if (frame.getCmd0() == 0x01)
                {
                    switch (frame.getCmd1() & 0x7F)
                    {
                        case Frame.CmdSet.CMD1_NEW_ID:
                            // A 3-byte reply holds the id class and a little-endian id. For bytes
                            // 0x05 and 0x01 the id is 5 + 1*256 = 261. The & 0xFF masks keep a
                            // byte such as 0xC8 as 200 rather than -56. Replies for other id
                            // classes are ignored, and any other length posts AddSucceed.
                            if (dataLength == 0x03)
                            {
                                if (payload[0] == WM100Config.IDClass.ID_SCENE.ordinal())
                                {
                                    Message msg = new Message();
                                    msg.what = AddState.AddGetSceneId.ordinal();
                                    msg.arg1 = (payload[1] & 0xFF) + (payload[2] & 0xFF) * 256;
                                    handler.sendMessage(msg);
                                }
                            } else
                                handler.sendEmptyMessage(AddState.AddSucceed.ordinal());
                            break;
                    }
                }
                break;
        }
    }
    /**
     * Reloads the action list from the database when the app reports changed data.
     */
    @Override
    public void dataChanged()
    {
        initData();
    }
    /**
     * Returns true when the database has no scene with this id or its stored name differs. It
     * returns false for a null scene or an equal name. The comparison is exact and case-sensitive,
     * so "Night" against "night" counts as a change.
     */
    private boolean judgeSceneInfoChanged(SceneBean scene)
    {
        boolean bchanged;
        if (scene == null)
            bchanged = false;
        else
        {
            SceneBean sceneBean = app.getDb().getSceneById(scene.getId());
            if (sceneBean == null)
                bchanged = true;
            else
            {
                if (scene.getSceneName().equals(sceneBean.getSceneName()))
                {
                    bchanged = false;
                } else
                    bchanged = true;
            }
        }
        return bchanged;
    }
    /**
     * Checks run in order: hub online, name not blank after trimming, then length. Only then is a
     * save started. The stored name keeps the user's untrimmed text.
     */
    public void addScene()
    {
        if (app.getOnlineState())
        {
            String name = editTextName.getText().toString();
            if (name != null && !"".equals(name.trim()))
            {
                // A name exactly MAX_NAME_LEN long is rejected; it must be strictly shorter.
                if (name.length() >= WM100Config.MAX_NAME_LEN)
                {
                    showWarningDialog(R.string.dialog_warning, R.string.scene_name_exceed_the_max, R.string.dialog_ok);
                } else
                {
                    isClickSave = true;
                    sceneBean.setSceneName(name);
                    showWaitingDialog(R.string.add_scene);
                    if (timeoutTask != null)
                    {
                        timeoutTask.cancel();
                        timeoutTask = null;
                    }
                    // The first AddFailed is posted after 30 000 ms, then every 30 000 ms until
                    // cancelled.
                    timeoutTask = new Timer();
                    timeoutTask.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            handler.sendEmptyMessage(AddState.AddFailed.ordinal());
                        }
                    }, 30 * 1000, 30 * 1000);
                    // Edit mode already has an id, so it skips the hub id request and goes
                    // straight to AddGetSceneId. New mode asks the hub for a scene id, and the
                    // reply reaches handleReceiveData.
                    if (isEdit)
                        handler.sendEmptyMessage(AddState.AddGetSceneId.ordinal());
                    else
                        app.getServer().getId(WM100Config.IDClass.ID_SCENE, 0);
                }
            } else
                showWarningDialog(R.string.dialog_warning, R.string.scene_name_cannot_blank, R.string.dialog_ok);
        } else
        {
            showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
        }
    }
    /**
     * isClickDelete is set before the online check. A scene that was never saved has nothing to
     * delete, so the screen just closes.
     */
    private void deleteScene()
    {
        isClickDelete = true;
        if (!app.getOnlineState())
        {
            showWarningDialog(R.string.dialog_warning, R.string.hub_not_connected, R.string.dialog_ok);
        } else if (isEdit)
        {
            showWaitingDialog(R.string.rem_scene);
            if (timeoutTask != null)
            {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            timeoutTask = new Timer();
            timeoutTask.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    handler.sendEmptyMessage(AddState.deleteFailed.ordinal());

                }
            }, 30 * 1000, 30 * 1000);

            // Success comes back as an ACK through handleReceiveData as deleteSucceed; silence
            // ends in deleteFailed from the timer.
            app.getServer().deleteScene(sceneBean.getId());
        } else
        {
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is handled on its down event by closing the screen and consuming the key; every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
