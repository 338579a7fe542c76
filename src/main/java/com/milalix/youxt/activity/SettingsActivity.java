/*
 * Shows the settings screen with three switches, for notifications, uploading today's course and a
 * playback time limit, each kept as a boolean in stored preferences. onCreate finds the views,
 * attaches listeners, reads the three flags with their defaults (notifications on, the other two
 * off) and then draws each switch. Each switch click flips its field, saves it and redraws through
 * the matching show method, which also shows or hides the views that depend on that switch. The
 * play-time radio group stores a limit type together with a matching duration in milliseconds.
 */
package com.milalix.youxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.SPUtil;
import com.milalix.youxt.view.CustomToolbar;
import com.umeng.message.PushAgent;

/**
 * 设置界面
 */
public class SettingsActivity extends BaseActivity {
    private ImageView ivShowNotifySwitch;
    private ImageView ivUploadToadyCourse,ivPlayTime;
    private TextView tvTitle,tvCourseTime;
    private ImageView ivBack;
    /**
     * In-memory copies of the stored flags; each click handler keeps them in step with the stored
     * values.
     */
    private boolean notifyState;
    private boolean uploadtodaycourseState,playTimeState;
    private RadioGroup rgPlayTime;
    private RelativeLayout rlUploadToadyCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
        initListener();
        // Listeners are attached before the flags are read, so the radio check in showPlayTimeIcon
        // can already reach the checked-change listener and store the limit again.
        notifyState = SPUtil.getInstance().getBoolean("isShowNotifyState", true);
        uploadtodaycourseState = SPUtil.getInstance().getBoolean("isUploadToadyCourse", false);
        playTimeState = SPUtil.getInstance().getBoolean("isPlayTime", false);
        showNotifyIcon();
        showUploadToadyCourseIcon();
        showPlayTimeIcon();
    }

    private void showPlayTimeIcon() {
        if (playTimeState) {
            ivPlayTime.setImageResource(R.mipmap.setting_state_open);
            rgPlayTime.setVisibility(View.VISIBLE);
            // Stored type 0, 1 or 2 selects the 30, 60 or 120 minute button; any other value falls
            // back to 30 minutes.
            int limitType = SPUtil.getInstance().getInt("limitType", 0);
            switch (limitType){
                case 0:
                    rgPlayTime.check(R.id.rb_thi);
                    break;
                case 1:
                    rgPlayTime.check(R.id.rb_six);
                    break;
                case 2:
                    rgPlayTime.check(R.id.rb_oh);
                    break;
                default:
                    rgPlayTime.check(R.id.rb_thi);
            }
        } else {
            ivPlayTime.setImageResource(R.mipmap.setting_state_close);
            rgPlayTime.setVisibility(View.GONE);
        }
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_title_left);
        ivShowNotifySwitch = (ImageView) findViewById(R.id.iv_show_notify_switch);
        ivUploadToadyCourse = (ImageView) findViewById(R.id.iv_upload_today_course);
        ivPlayTime = (ImageView) findViewById(R.id.iv_setting_max_play_time);
        rlUploadToadyCourse = (RelativeLayout) findViewById(R.id.rl_uploadcourse);
        tvCourseTime = (TextView) findViewById(R.id.tv_uploadcoursetime);
        rgPlayTime = (RadioGroup) findViewById(R.id.rg_play_time);
        // Writes the type that showPlayTimeIcon reads back and the limit in milliseconds, for
        // example 2 * 60 * 60 * 1000 = 7,200,000 for two hours. An id not listed here writes
        // nothing.
        rgPlayTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_thi:
                        SPUtil.getInstance().putInt("limitType",0);
                        SPUtil.getInstance().putInt("canPLayTime",30 * 60 * 1000);
                        break;
                    case R.id.rb_six:
                        SPUtil.getInstance().putInt("limitType",1);
                        SPUtil.getInstance().putInt("canPLayTime",60 * 60 * 1000);
                        break;
                    case R.id.rb_oh:
                        SPUtil.getInstance().putInt("limitType",2);
                        SPUtil.getInstance().putInt("canPLayTime",2 * 60 * 60 * 1000);
                        break;
                }
            }
        });

    }

    /**
     * Must run after initView, because it uses the views found there.
     */
    private void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });
        tvTitle.setText(getString(R.string.setting));
        ivShowNotifySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyState = !notifyState;
                SPUtil.getInstance().putBoolean("isShowNotifyState", notifyState);
                showNotifyIcon();
                // Turning notifications on calls the push agent's onAppStart with the application
                // held by MainStore; turning them off only stores the flag.
                if (notifyState)
                    PushAgent.getInstance(MainStore.instance().application).onAppStart();
            }
        });
        ivUploadToadyCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadtodaycourseState = !uploadtodaycourseState;
                SPUtil.getInstance().putBoolean("isUploadToadyCourse", uploadtodaycourseState);
                showUploadToadyCourseIcon();
            }
        });
        ivPlayTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playTimeState = !playTimeState;
                SPUtil.getInstance().putBoolean("isPlayTime", playTimeState);
                showPlayTimeIcon();
            }
        });
        // Opens UploadCourseTimeActivity from the upload time entry.
        tvCourseTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this,UploadCourseTimeActivity.class);
                startActivity(intent);
            }
        });
    }
    private void showNotifyIcon() {
        if (notifyState)
            ivShowNotifySwitch.setImageResource(R.mipmap.setting_state_open);
        else
            ivShowNotifySwitch.setImageResource(R.mipmap.setting_state_close);
    }

    private void showUploadToadyCourseIcon() {
        // Without a logged-in user, the whole upload row and its time entry are hidden.
        if (MainStore.instance().user == null) {
            rlUploadToadyCourse.setVisibility(View.GONE);
            tvCourseTime.setVisibility(View.GONE);
        } else {
            boolean isTeacher = MainStore.isTeacher();
            // The row stays visible only for a teacher whose bindStatus is 2, and the time entry
            // is shown only when the switch is also on.
            if (isTeacher && MainStore.instance().user.bindStatus == 2) {
                if (uploadtodaycourseState) {
                    ivUploadToadyCourse.setImageResource(R.mipmap.setting_state_open);
                    tvCourseTime.setVisibility(View.VISIBLE);
                } else {
                    ivUploadToadyCourse.setImageResource(R.mipmap.setting_state_close);
                    tvCourseTime.setVisibility(View.GONE);
                }
            } else {
                rlUploadToadyCourse.setVisibility(View.GONE);
                tvCourseTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null; this screen sets its own title and back button in initListener rather than
     * using a CustomToolbar.
     */
    @Override
    public CustomToolbar getToolbar() {
        return null;
    }
}
