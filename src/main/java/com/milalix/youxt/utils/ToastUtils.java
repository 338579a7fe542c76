/*
 * Builds and shows centered toasts whose content is either a TextView with white text, the
 * toast_bg background and 15 dip of padding, or a view the caller supplies. The resource-id
 * overloads resolve the text with context.getString and then follow the same path as the string
 * overloads. That lookup runs outside any try block, so an unknown id throws to the caller. The
 * text overloads return null without showing anything for a null or empty message. Each method
 * turns any exception raised while building or showing into a null result, or into silence for the
 * void overload.
 */
package com.milalix.youxt.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.milalix.youxt.R;

public class ToastUtils {

    /**
     * Opaque white in ARGB form, used as the text color by both text overloads.
     */
    private static final int COLOR_TEXT = 0xffffffff;

    public static Toast show(Context context, String message) {
        return show(context, message, false);
    }

    public static Toast show(Context context, int messageId) {
        return show(context, context.getString(messageId), false);
    }

    /**
     * Returns the toast it showed so a caller can cancel it early; null means nothing was shown.
     */
    public static Toast show(Context context, String message, boolean long_length) {
        Toast toast = null;
        try {
            if (TextUtils.isEmpty(message))
                return null;
            TextView view = new TextView(context);
            // 15 is a dip value; the pixel count DeviceUtil returns is used as padding on all four
            // sides.
            int main_padding = DeviceUtil.getPixelByDip(context, 15);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setBackgroundResource(R.drawable.toast_bg);
            view.setPadding(main_padding, main_padding, main_padding, main_padding);
            view.setText(message);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(COLOR_TEXT);
            toast = new Toast(context);
            view.setText(message);
            toast.setView(view);
            toast.setDuration(long_length ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            // Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead
            // of the platform's default position.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            toast = null;
        }
        return toast;
    }

    public static Toast show(Context context, int messageId, boolean long_length) {
        return show(context, context.getString(messageId), long_length);
    }

    /**
     * With defaultGravity false the toast keeps the platform's default position; nothing is
     * returned, so callers cannot cancel this toast.
     */
    public static void show(Context context, View view, boolean long_length, boolean defaultGravity) {
        try {
            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(long_length ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if(defaultGravity){
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        } catch (Exception e) {

        }
    }

    /**
     * Follows the same result rules as the three-argument text overload, but uses 18 sp text and
     * puts the drawable named by resId on the left, 6 px from the text. An unknown resId throws
     * inside the try, so the method returns null.
     */
    public static Toast show(Context context, String message, boolean long_length, int resId) {
        Toast toast = null;
        try {
            if (TextUtils.isEmpty(message))
                return null;
            TextView view = new TextView(context);
            int main_padding = DeviceUtil.getPixelByDip(context, 15);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setBackgroundResource(R.drawable.toast_bg);
            view.setPadding(main_padding, main_padding, main_padding, main_padding);
            view.setText(message);
            view.setTextSize(18);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(COLOR_TEXT);
            view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(resId),
                    null, null, null);
            view.setCompoundDrawablePadding(6);
            toast = new Toast(context);
            view.setText(message);
            toast.setView(view);
            toast.setDuration(long_length ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            toast = null;
        }
        return toast;
    }

    /**
     * Instance method, so it needs a ToastUtils object, unlike the static overloads; the view is
     * always centered.
     */
    public Toast show(Context context, View view, boolean long_length) {
        Toast toast = null;
        try {
            toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(long_length ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            toast = null;
        }
        return toast;
    }
}
