/*
 * Popup offering four timed close modes, each a VideoCloseMode with its seconds and label. The
 * constructor inflates and binds the layout, tags each button with the index of its enum value,
 * checks the button for the mode stored in MainStore, and sizes the popup. A tap reports the
 * chosen mode to the callback, or NONE when the active mode is tapped again, then dismisses.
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
import com.milalix.youxt.stores.MainStore;
import com.milalix.youxt.utils.DeviceUtil;

public class VideoClosePopupWindow extends IPlayerPopupWindow {

	@Bind({R.id.tb_play_close_10, R.id.tb_play_close_20, R.id.tb_play_close_30, R.id.tb_play_close_60})
	RadioButton[] rbShutDownModes;

	CloseChangeCallback callback;

	Context mContext;

	View coreView;

	public interface CloseChangeCallback {
		void onModeChanged(VideoCloseMode mode);
	}

	public enum VideoCloseMode {
		NONE(0, -1, null), CLOSE_10(1, 60 * 10, "10分钟"), CLOSE_20(2, 60 * 20, "20分钟"), CLOSE_30(3, 60 * 30, "30分钟"),
		CLOSE_60(4, 60 * 60, "1小时");
		int index;
		int seconds;
		String desc;

		VideoCloseMode(int index, int seconds, String desc) {
			this.index = index;
			this.seconds = seconds;
			this.desc = desc;
		}

		/**
		 * Linear search by index; any index outside 0 to 4 returns null.
		 */
		public static VideoCloseMode from(int index) {
			for (VideoCloseMode popupWindows : values()) {
				if (popupWindows.getIndex() == index) {
					return popupWindows;
				}
			}
			return null;
		}

		public int getIndex() {
			return index;
		}

		public int getSeconds() {
			return seconds;
		}

		public String getDesc() {
			return desc;
		}
	}

	public VideoClosePopupWindow(Context context, ImageView stateImage, int showImgRes, int dismissImgRes, CloseChangeCallback callback) {
		super(context, stateImage, showImgRes, dismissImgRes);

		this.callback = callback;

		mContext = context;

		coreView = LayoutInflater.from(context).inflate(R.layout.popup_video_close_mode, null);

		ButterKnife.bind(this, coreView);

		this.setContentView(coreView);

		View.OnClickListener shutDownListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the 1-based position set in the loop below and equals the enum index,
				// e.g. the third button gives 3 and CLOSE_30.
				int mode = (int) v.getTag();
				RadioButton button = (RadioButton) v;
				VideoCloseMode shutDownMode = VideoCloseMode.from(mode);

				// Tapping the currently active mode turns the timer off
				if (shutDownMode == MainStore.instance().application.getVideoCloseMode()) {
					shutDownMode = VideoCloseMode.NONE;
				}

				if (callback != null) {
					callback.onModeChanged(shutDownMode);
				}
				dismiss();
			}
		};
		int radioButtonIndex = 0;
		for (RadioButton rb : rbShutDownModes) {
			rb.setOnClickListener(shutDownListener);
			// Pre-increment yields tags 1 to 4, matching the enum indices that follow NONE at 0.
			rb.setTag(++radioButtonIndex);
			rb.setChecked(false);
		}

		VideoCloseMode curMode = MainStore.instance().application.getVideoCloseMode();

		if (curMode == null) {
			curMode = VideoCloseMode.NONE;
		}
		if (curMode != VideoCloseMode.NONE) {
			// Subtracting one maps enum index 1 to 4 onto array positions 0 to 3; NONE has no
			// button, so it is skipped.
			rbShutDownModes[curMode.getIndex() - 1].setChecked(true);
		}

		// Fixed 200 dp square, converted to pixels for this device.
		this.setWidth(DeviceUtil.getPixelByDip(context, 200));
		this.setHeight(DeviceUtil.getPixelByDip(context, 200));
		ColorDrawable cdw = new ColorDrawable(80000000);
		setBackgroundDrawable(cdw);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
	}
}
