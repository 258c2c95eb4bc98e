/*
 * Shows each scene with its name, a run/off toggle and an edit link. The toggle flips the scene's
 * on/off state and sends the matching run or off request through the App's server. It then swaps
 * the button image and stores the new state both in the bean and in the App's database. The edit
 * link opens SceneAddActivity with the scene id.
 */
package com.caldenia.wm100.adapters;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.caldenia.wm100.R;
import com.caldenia.wm100.activity.SceneAddActivity;
import com.caldenia.wm100.app.App;
import com.caldenia.wm100.beans.SceneBean;
import com.caldenia.wm100.fragments.SceneFragment;

import java.util.List;

public class SceneAdapter extends BaseAdapter {
    /**
     * Static, so every SceneAdapter shares one list, and the most recent three-argument
     * constructor replaces it for all instances.
     */
    private static List<SceneBean> list;

    private LayoutInflater inflater;
    private Handler handler;
    private SceneFragment context;
    private App app;
    /**
     * Holds the bean of the row most recently bound or clicked; it is overwritten on each getView
     * call.
     */
    private SceneBean sceneBean;

    public SceneAdapter(SceneFragment context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public SceneAdapter(SceneFragment context, Handler handler, List<SceneBean> list) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.handler = handler;
        SceneAdapter.list = list;
        app = (App) context.getApplication();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        sceneBean = list.get(position);
        // A new row is inflated on every call, so convertView is never reused and each row gets
        // fresh listeners.
        convertView = inflater.inflate(R.layout.layout_scene_list, null);
        final Button btnRunOff = (Button) convertView.findViewById(R.id.btn_scene_run);
        TextView textViewName = (TextView) convertView.findViewById(R.id.text_view_scene_name);
        TextView textViewEdit = (TextView) convertView.findViewById(R.id.btn_device_edit);

        textViewName.setText(sceneBean.getSceneName());
        // The button image mirrors the stored state: run_ico when on, device_off when off.
        if (sceneBean.isOnOffState()) {
            btnRunOff.setBackgroundResource(R.drawable.run_ico);
        } else {
            btnRunOff.setBackgroundResource(R.drawable.device_off);
        }
        textViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is fetched again by position because the sceneBean field may by now
                // hold another row's bean.
                sceneBean = ((SceneBean) list.get(position));
                Intent intent = new Intent(context, SceneAddActivity.class);
                intent.putExtra("sceneId", sceneBean.getId());
                context.startActivity(intent);
            }
        });

        btnRunOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean runOffState;
                sceneBean = ((SceneBean) list.get(position));
                runOffState = sceneBean.isOnOffState();
                if (runOffState) {
                    runOffState = false;
                    app.getServer().offScene(sceneBean.getId());
                    btnRunOff.setBackgroundResource(R.drawable.device_off);
                } else {
                    runOffState = true;
                    btnRunOff.setBackgroundResource(R.drawable.run_ico);
                    app.getServer().runScene(sceneBean.getId());
                }
                // Saving to the bean keeps the next getView in step with the button, and the
                // database call keeps the state for later loads.
                sceneBean.setOnOffState(runOffState);
                app.getDb().setSceneStateById(sceneBean.getId(), runOffState);
            }
        });

        return convertView;
    }
}
