/*
 * A playback bar that mirrors the state held by AudioControllerDelegate and sends user actions
 * back to it. init inflates and binds the layout, registers this view for playback callbacks and
 * fills in the current track. The callbacks then keep the seek bar, times, title and play icon up
 * to date. Buttons open popups placed above the bar, and each new popup replaces any earlier one
 * of its kind. Hiding the bar with GONE dismisses all popups. The isDraging flag decides whether
 * progress flows from the user to the player or from the player to the seek bar.
 */
package com.milalix.youxt.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.milalix.youxt.R;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.audio.IMusicCallback;
import com.milalix.youxt.bean.ResourceData;
import com.milalix.youxt.utils.DeviceUtil;

import java.util.Locale;

public class MusicPlayerView extends FrameLayout implements IMusicCallback {

    @Bind(R.id.tv_time_cur)
    TextView tvCurTime;
    @Bind(R.id.tv_time_sum)
    TextView tvTotalTime;
    @Bind(R.id.music_name)
    TextView musicName;
    @Bind(R.id.sb_progress)
    SeekBar seekBar;
    @Bind(R.id.iv_play_set_star)
    ImageView ivStar;
    @Bind(R.id.iv_play_switch)
    ImageView ivPlaySwitch;
    @Bind(R.id.iv_play_set_shutdown)
    ImageView ivPlayShutDown;
    @Bind(R.id.iv_play_set_mode)
    ImageView ivPlayMode;
    @Bind(R.id.iv_musiclist)
    ImageView ivMusicList;

    /**
     * True between the start and end of a user drag on the seek bar. Both the seek listener and
     * the onProgressChanged callback read it.
     */
    private boolean isDraging = false;
    View coreView;

    /**
     * Each field holds the last popup of its kind, or null before the first one is shown. They are
     * kept so that a new popup, or hiding the bar, can dismiss the old one.
     */
    PopupWindow starPop;
    PopupWindow modePop;
    PopupWindow shutDownPop;
    PopupWindow musicListPop;

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE dismisses the popups; INVISIBLE leaves them open.
        if (visibility == View.GONE) {
            if (starPop != null)
                starPop.dismiss();
            if (modePop != null)
                modePop.dismiss();
            if (musicListPop != null)
                musicListPop.dismiss();
            if (shutDownPop != null)
                shutDownPop.dismiss();
        }
    }

    public MusicPlayerView(Context context) {
        this(context, null);
    }

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        coreView = LayoutInflater.from(context).inflate(R.layout.layout_music_player, this, true);
        // Views must be bound before onUpdateMusicInfo and the seek bar setup below, because both
        // use them.
        ButterKnife.bind(coreView, this);
        // 监听播放回调事件
        AudioControllerDelegate.getInstance().registMusicCallback(this);

        // Fills in the title and icons from the delegate's current state, so the bar is correct
        // before any callback arrives.
        onUpdateMusicInfo();
        seekBar.setPadding(DeviceUtil.getPixelByDip(context, 5), 0, DeviceUtil.getPixelByDip(context, 5), 0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags made by the user seek; progress set from playback callbacks is
                // ignored because fromUser is false then.
                if (isDraging && fromUser)
                    AudioControllerDelegate.getInstance().seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isDraging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDraging = false;
            }
        });
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, and shows hours only when they are
     * above zero. For example, 3725000 ms is 3725 s, which gives 5 s, 62 % 60 = 2 min and 1 h, so
     * "01:02:05". 65000 ms gives "01:05".
     */
    private String generateTime(int ms) {
        int seconds = (ms / 1000) % 60;
        int minute = (ms / 1000 / 60) % 60;
        int hour = (ms / 1000 / 60 / 60);
        String time;
        if (hour > 0) {
            time = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, seconds);
        } else {
            time = String.format(Locale.CHINA, "%02d:%02d", minute, seconds);
        }
        return time;
    }

    @OnClick(R.id.iv_play_next)
    void playNext() {
        AudioControllerDelegate.getInstance().next();
    }

    @OnClick(R.id.iv_play_switch)
    void actResumeOrStop() {
        AudioControllerDelegate.getInstance().actResumeOrStop();
    }

    @OnClick(R.id.iv_musiclist)
    void showMusicList() {
        if (musicListPop != null) {
            musicListPop.dismiss();
        }

        // A new popup is built on every tap, so its constructor reloads the list and the selected
        // entry.
        musicListPop = new MusicListPopupWindow(getContext(), ivMusicList, R.mipmap.ting_play_list, R.mipmap.ting_play_list_white);
        int[] location = new int[2];
        getLocationOnScreen(location);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // x is the bar's left edge plus the screen width minus the popup width, and y is the bar's
        // top minus the popup height. For a bar at (0, 1500), screen width 1080 and a 600 x 900
        // popup, the popup lands at (480, 600), against the right edge just above the bar.
        musicListPop.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + (width - musicListPop.getWidth()), location[1] - musicListPop.getHeight());
    }

    @OnClick(R.id.iv_play_set_shutdown)
    void showShutDownPop() {
        if (shutDownPop != null) {
            shutDownPop.dismiss();
        }

        shutDownPop = new MusicShutDownPopupWindow(getContext(), ivPlayShutDown, R.mipmap.ting_play_time_setting, R.mipmap.ting_play_time_setting);
        int[] location = new int[2];
        getLocationOnScreen(location);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // Same placement as the list popup, shifted 30 dp further left.
        shutDownPop.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + (width - shutDownPop.getWidth() - DeviceUtil.getPixelByDip(getContext(), 30)), location[1] - shutDownPop.getHeight());
    }

    @OnClick(R.id.iv_play_set_mode)
    void showModeChangePop() {
        if (modePop != null) {
            modePop.dismiss();
        }

        // 播放模式 0 为顺序循环
        boolean isAllMode = (AudioControllerDelegate.getInstance().getPlayingMode() == 0);
        // The icons passed to the popup follow the current mode: all-loop icons for mode 0,
        // single-track icons for any other value.
        if (isAllMode)
            modePop = new MusicModePopupWindow(getContext(), ivPlayMode, R.mipmap.ting_cycle_all_checked, R.mipmap.ting_cycle_all_normal);
        else
            modePop = new MusicModePopupWindow(getContext(), ivPlayMode, R.mipmap.ting_cycle_one_checked, R.mipmap.ting_cycle_one_normal);

        int[] location = new int[2];
        getLocationOnScreen(location);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        modePop.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + (width - modePop.getWidth() - DeviceUtil.getPixelByDip(getContext(), 30)), location[1] - modePop.getHeight());
    }

    @OnClick(R.id.iv_play_set_star)
    void showStarDownloadPop() {
        if (starPop != null) {
            starPop.dismiss();
        }

        // 播放器中音频信息不为空时
        ResourceData data = AudioControllerDelegate.getInstance().getCurrentAudioInfo();
        // With no current track the tap shows nothing; any earlier star popup was already
        // dismissed above.
        if (data != null) {
            starPop = new MusicStarPopupWindow(getContext(), ivStar, R.drawable.ting_star_checked, R.drawable.ting_star);
            int[] location = new int[2];
            getLocationOnScreen(location);

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();

            // x is the bar's left edge plus half the screen width minus 30 dp. For example, width
            // 1080 at density 3 gives 540 - 90 = 450 px.
            starPop.showAtLocation(this, Gravity.NO_GRAVITY, location[0] + (width / 2 - DeviceUtil.getPixelByDip(getContext(), 30)), location[1] - starPop.getHeight());
        }
    }

    @Override
    public void onMusicPrepared(int totalProgress) {
        // A newly prepared track starts at position 0, with its full length as the seek bar
        // maximum.
        updateCurView(totalProgress, 0);
        onUpdateMusicInfo();
    }

    @Override
    public void onProgressChanged(int totalProgress, int currentProgress) {
        // Skipped while the user drags, so playback updates do not pull the thumb away from the
        // finger.
        if (!isDraging)
            updateCurView(totalProgress, currentProgress);
    }

    @Override
    public void onSecondaryProgress(int percent) {
        // Scales the buffering percentage to the seek bar range, multiplying before dividing. For
        // example, max 240000 and 37 percent gives 88800, while dividing first would give 0.
        seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
    }

    @Override
    public void onMusicPause() {
        ivPlaySwitch.setImageResource(R.mipmap.ting_play_play);
        postInvalidate();
    }

    @Override
    public void onMusicStop() {
        ivPlaySwitch.setImageResource(R.mipmap.ting_play_play);

        updateCurView(0, 0);

        musicName.setText("");
        // This goes through the setVisibility override above, so all open popups close as well.
        setVisibility(View.GONE);
        postInvalidate();
    }

    private void updateCurView(int totalProgress, int currentProgress) {
        // The max is set before the progress, because SeekBar clamps progress to the current max.
        seekBar.setMax(totalProgress);
        seekBar.setProgress(currentProgress);
        tvTotalTime.setText(generateTime(totalProgress));
        tvCurTime.setText(generateTime(currentProgress));
        postInvalidate();
    }

    @Override
    public void onUpdateMusicInfo() {
        // Any exception from the delegate or the view updates is only printed, so the views may be
        // left partly updated.
        try {
            ResourceData data = AudioControllerDelegate.getInstance().getCurrentAudioInfo();
            // A null track and an empty name both show a blank title.
            if (data == null || TextUtils.isEmpty(data.resourceName)) {
                musicName.setText("");
            } else {
                musicName.setText(data.resourceName);
            }
            // The switch shows the pause icon while playing and the play icon otherwise.
            ivPlaySwitch.setImageResource(AudioControllerDelegate.getInstance().isMusicPlaying() ? R.mipmap.ting_play_pause : R.mipmap.ting_play_play);
            ivPlayMode.setImageResource(AudioControllerDelegate.getInstance().getPlayingMode() == 0 ? R.mipmap.ting_cycle_all_checked : R.mipmap.ting_cycle_one_checked);

            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
