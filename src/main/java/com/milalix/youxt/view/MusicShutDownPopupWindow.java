/*
 * Shows a popup with four shutdown-timer choices for the audio player, driven by the mode that
 * AudioControllerDelegate holds. The constructor inflates and binds the layout and gives each
 * radio button its 1-based mode as a tag. It then checks the button for the current mode and sizes
 * the window. A click reads the tag, switches the delegate's mode between that value and 0, and
 * then dismisses the popup.
 */
package com.milalix.youxt.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.milalix.youxt.R;
import com.milalix.youxt.audio.AudioControllerDelegate;
import com.milalix.youxt.utils.DeviceUtil;

public class MusicShutDownPopupWindow extends IPlayerPopupWindow {

    /**
     * This order fixes the mode numbers: position i gets tag i + 1, so tb_play_close_30 is mode 3.
     */
    @Bind({R.id.tb_play_close_10 ,R.id.tb_play_close_20 ,R.id.tb_play_close_30
            ,R.id.tb_play_close_60}) RadioButton[] rbShutDownModes;

    Context mContext;
    View coreView;
    public MusicShutDownPopupWindow(Context context, ImageView stateImage, int showImgRes, int dismissImgRes) {
        super(context, stateImage, showImgRes, dismissImgRes);
        mContext = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        coreView = inflater.inflate(R.layout.popup_video_close_mode, null);
        ButterKnife.bind(this, coreView);
        setContentView(coreView);

        View.OnClickListener shutDownListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Integer stored by the loop below. If the current mode is 2, a
                // click on mode 2 sets 0 and a click on mode 4 sets 4.
                int mode = (Integer)v.getTag();
                int dur = AudioControllerDelegate.getInstance().getShutDownMode();
                // clicking the active mode again turns the timer off
                if (dur == mode) {
                    AudioControllerDelegate.getInstance().updateShutDownMode(0);
                }else {
                    AudioControllerDelegate.getInstance().updateShutDownMode(mode);
                }
                MusicShutDownPopupWindow.this.dismiss();
            }
        };
        // modes are 1-based; 0 means no shutdown timer
        int index = 0;
        for (RadioButton rb:rbShutDownModes) {
            rb.setOnClickListener(shutDownListener);
            rb.setTag(++index);
            rb.setChecked(false);
        }
        // getShutDownMode must stay within 0 to 4 here. Mode 3 checks rbShutDownModes[2], and 0
        // leaves every button unchecked.
        int dur = AudioControllerDelegate.getInstance().getShutDownMode();
        if (dur != 0) {
            rbShutDownModes[dur - 1].setChecked(true);
        }

        this.setWidth(DeviceUtil.getPixelByDip(context, 200));
        this.setHeight(DeviceUtil.getPixelByDip(context, 350));
        ColorDrawable cdw = new ColorDrawable(80000000);
        this.setBackgroundDrawable(cdw);
        // With a background set, focusable plus outside-touchable lets a tap outside the window
        // dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
    }

}
