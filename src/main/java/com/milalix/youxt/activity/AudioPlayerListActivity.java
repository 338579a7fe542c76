/*
 * Lists the playlist held by AudioPlayerService and highlights the entry at
 * AudioPlayerService.index. The screen holds the service's own list reference rather than a copy.
 * Tapping a row starts playByIndex on a new thread and closes the screen. While open, the screen
 * is registered as a play-change listener so the highlight can be redrawn, and it unregisters in
 * onDestroy.
 */
package com.milalix.youxt.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.bean.AudioPlayerInfo;
import com.milalix.youxt.interfacecallback.AudioPlayerListnerCallback;
import com.milalix.youxt.service.AudioPlayerService;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放列表界面
 */

public class AudioPlayerListActivity extends Activity implements AudioPlayerListnerCallback {
    /**
     * The empty list is replaced in initView by the service's list reference, so the adapter reads
     * the service's playlist directly.
     */
    private List<AudioPlayerInfo> audioPlayerInfoList = new ArrayList<AudioPlayerInfo>();
    private ListView lvPlayerList;
    private ImageView ivBack;

    private PlayerListAdapter adapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_audio_player_list);

        initView();
        initListener();
        initContent();
    }

    private void initView() {
        lvPlayerList = (ListView) findViewById(R.id.lv_player_list);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // Assigns the reference without copying, so changes the service makes to its list appear
        // on the next redraw.
        audioPlayerInfoList = AudioPlayerService.palyerList;
    }

    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvPlayerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // playByIndex runs on its own thread, off the UI thread, and the screen finishes
                // without waiting for it.
                new Thread(){
                    @Override
                    public void run() {
                        AudioPlayerService.playByIndex(position);
                    }
                }.start();

                //通知AdapterView改变数据源
                adapter.notifyDataSetChanged();
                finish();
            }
        });
    }

    private void initContent() {
        adapter = new PlayerListAdapter();
        //设置适配器
        lvPlayerList.setAdapter(adapter);
        // Registered only after the adapter exists; playChangeListener also checks for null before
        // redrawing.
        AudioPlayerService.registerPlayChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        AudioPlayerService.playerListenerCallback.remove(this);
        super.onDestroy();
    }

    @Override
    public void playChangeListener() {
        if(adapter!= null ){
            // Redraws every row, so the red highlight moves to whichever position
            // AudioPlayerService.index now holds.
            adapter.notifyDataSetChanged();
        }
    }

    class PlayerListAdapter extends BaseAdapter {

        public int getCount() {
            return audioPlayerInfoList.size();
        }

        public Object getItem(int position) {
            return audioPlayerInfoList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(AudioPlayerListActivity.this, R.layout.intem_audio_player_list, null);
            }
            TextView tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
            TextView tvAudioName = (TextView) convertView.findViewById(R.id.tv_audio_name);
            TextView tvPlayState = (TextView) convertView.findViewById(R.id.tv_play_state);

            AudioPlayerInfo audioPlayerInfo = audioPlayerInfoList.get(position);
            // Numbers rows from 1, so position 0 shows "1、".
            tvIndex.setText((position + 1) + "、");
            tvAudioName.setText(audioPlayerInfo.getAudioName());

            // Both branches set colour and visibility for all three views, so a recycled row that
            // once showed the current track is reset to white with its state label hidden.
            if (position == AudioPlayerService.index) {
                tvIndex.setTextColor(Color.RED);
                tvAudioName.setTextColor(Color.RED);
                tvPlayState.setVisibility(View.VISIBLE);
            } else {
                tvIndex.setTextColor(Color.WHITE);
                tvAudioName.setTextColor(Color.WHITE);
                tvPlayState.setVisibility(View.GONE);
            }

            return convertView;
        }
    }


}
