/*
 * Shows messages through one shared platform toast whose custom view is inflated once and restyled
 * on each call. Every makeText overload funnels into getInstance, which rewrites the cached
 * TextView's text, size, colour and background, creates the underlying toast only on the first
 * call, and then resets its gravity, duration and view before returning that same instance. All
 * state is static, so the first Context passed is the one the layout and toast keep, and each new
 * call replaces whatever message an earlier caller showed.
 */
package com.milalix.youxt.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalix.youxt.R;

@SuppressWarnings("deprecation")
public class Toast extends android.widget.Toast {

	private static android.widget.Toast superToast;
	private static TextView toastMsg;
	/**
	 * default toast show time
	 */
	final static int toastShowTime = 1000;
	final static int hideToastCommand = 100;
	/**
	 * Timestamp of the latest getInstance call; a hide message cancels the toast only when it
	 * carries this exact value.
	 */
	static long newToastFlagValue = 0;
	private static LinearLayout toastLayout;

	private static int mDefaultIconId = 0;
	private static int mDefaultLocation = Gravity.CENTER;
	private static float mDefaultToastTextSize = 15;
	private static int mDefaultToastTextcolor = Color.WHITE;
	private static int mMefaultToastBackGround = R.drawable.gradient_box;

	public Toast(Context context) {
		super(context);
	}

	/**
	 * Bound to the looper of the thread that first loads this class; other message codes, and any
	 * message arriving before a toast exists, are ignored.
	 */
	static Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what != hideToastCommand || superToast == null) {
				return;
			}
			// The message must carry a Long flag; an older flag means a newer toast was made
			// since, so that toast is left showing.
			long curFlag = (Long) msg.obj;
			if (curFlag == newToastFlagValue) {
				superToast.cancel();
			}
		};
	};

	@SuppressWarnings("deprecation")
	public static android.widget.Toast makeText(Context context, CharSequence msg, int duration) {
		return getInstance(context, msg, duration, mDefaultIconId, mDefaultLocation);
	}

	@SuppressWarnings("deprecation")
	public static android.widget.Toast makeText(Context context, CharSequence msg, int duration,
			int id) {
		return getInstance(context, msg, duration, id, mDefaultLocation);
	}

	public static android.widget.Toast makeText(Context context, CharSequence msg, int duration,
			int id, int location) {
		return getInstance(context, msg, duration, id, location);
	}

	@SuppressWarnings("deprecation")
	public static android.widget.Toast makeText(Context context, CharSequence msg, int duration,
			int location, Object obj) {
		// The extra Object parameter only selects this overload, which passes icon id 0.
		return getInstance(context, msg, duration, 0, location);
	}

	@SuppressLint("ShowToast")
	public static android.widget.Toast getInstance(final Context context, CharSequence msg,
			int duration, int id, int location) {
		initToastView(context, msg);
		// Built once, so the duration and Context of the first call stick; later calls only
		// restyle and reconfigure it.
		if (superToast == null) {
			superToast = android.widget.Toast.makeText(context, msg, duration);
		}
		initToastproperty(superToast, location);
		return superToast;
	}

	@SuppressWarnings("deprecation")
	private static void initToastproperty(android.widget.Toast toast, int location) {
		// Position is fixed at centre, 200 px down, and duration 0 equals LENGTH_SHORT, whatever
		// duration makeText received.
		toast.setGravity(Gravity.CENTER, 0, 200);
		toast.setDuration(0);
		toast.setView(toastLayout);
		final Message msg = new Message();
		msg.what = hideToastCommand;
		newToastFlagValue = System.currentTimeMillis();
		msg.obj = newToastFlagValue;
	}

	private static void initToastView(Context context, CharSequence msg) {
		// Layout and TextView are looked up once and cached, with match-parent width and
		// wrap-content height.
		if (toastLayout == null) {
			toastLayout = (LinearLayout) View.inflate(context, R.layout.toast_view, null)
					.findViewById(R.id.toast_layout_root);
			toastLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		if (toastMsg == null) {
			toastMsg = (TextView) toastLayout.findViewById(R.id.tv_toast_msg);
		}
		toastMsg.setText(msg);
		toastMsg.setTextSize(mDefaultToastTextSize);
		toastMsg.setTextColor(mDefaultToastTextcolor);
		toastLayout.setBackgroundResource(mMefaultToastBackGround);
	}
}
