/*
 * Lets the user switch between sequential loop and single-track play. The constructor inflates and
 * binds the radio layout, checks the button that matches AudioControllerDelegate's current mode,
 * then registers a listener. The listener writes the new mode back, shows a toast and closes the
 * popup.
 */
package com.milalix.youxt.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.utils.DeviceUtil;

public class MusicModePopupWindow extends IPlayerPopupWindow {

    @Bind(R.id.rg_play_modes)
    RadioGroup modeRadioGroup;
    @Bind(R.id.tb_play_mode_single)
    RadioButton rbSingleMode;
    @Bind(R.id.tb_play_mode_all)
    RadioButton rbAllMode;
    Context mContext;
    View coreView;

    public MusicModePopupWindow(Context context, ImageView imageView, int resIchecked, int resIuncheck) {
        super(context, imageView, resIchecked, resIuncheck);

        this.mContext = context;

        coreView = LayoutInflater.from(context).inflate(R.layout.popup_player_mode, null);
        ButterKnife.bind(this, coreView);
        setContentView(coreView);

        // 播放模式：0 为顺序循环，1 为单曲模式
        int playMode = AudioControllerDelegate.getInstance().getPlayingMode();
        // Any mode other than 0 is shown as single-track; for example, mode 1 checks rbSingleMode.
        boolean isAllMode = (playMode == 0);
        rbAllMode.setChecked(isAllMode);
        rbSingleMode.setChecked(!isAllMode);
        // The listener is attached only after the initial setChecked calls, so opening the popup
        // does not change the mode or show a toast by itself.
        modeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any checked id other than the single-track button stores mode 0.
                if (i == rbSingleMode.getId()) {
                    Toast.makeText(mContext, "单曲模式", Toast.LENGTH_SHORT).show();
                    AudioControllerDelegate.getInstance().updatePlayingMode(1);

                    dismiss();
                } else {
                    AudioControllerDelegate.getInstance().updatePlayingMode(0);
                    Toast.makeText(mContext, "顺序循环", Toast.LENGTH_SHORT).show();

                    dismiss();
                }
            }
        });

        // The 200 x 350 dp size is converted to pixels for the screen density.
        setWidth(DeviceUtil.getPixelByDip(context, 200));
        setHeight(DeviceUtil.getPixelByDip(context, 350));
        ColorDrawable cdw = new ColorDrawable(80000000);
        setBackgroundDrawable(cdw);
        setFocusable(true);
        setOutsideTouchable(true);
    }
}
