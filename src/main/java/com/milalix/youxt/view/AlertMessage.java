/*
 * Shows centered toasts the same way ToastUtils does, but converts the 15 dip padding through
 * Tools.getPixelByDip and writes android.widget.Toast in full. Resource-id overloads call
 * context.getString outside the try, so a bad id throws to the caller. The text overloads return
 * null for a null or empty message and for any exception. The two classes keep separate copies of
 * this logic, so a style change made in one does not reach toasts shown through the other.
 */
package com.milalix.youxt.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milalix.youxt.R;
import com.milalix.youxt.utils.Tools;

public class AlertMessage {

    /**
     * Full-alpha white, the only text color used by either text overload.
     */
    private static final int COLOR_TEXT = 0xffffffff;

    public static android.widget.Toast show(Context context, String message) {
        return show(context, message, false);
    }

    public static android.widget.Toast show(Context context, int messageId) {
        return show(context, context.getString(messageId), false);
    }

    /**
     * Builds a wrap-content TextView, installs it as the custom view of a new Toast, shows it, and
     * returns it so the caller can cancel it.
     */
    public static android.widget.Toast show(Context context, String message, boolean long_length) {
        android.widget.Toast toast = null;
        try {
            // TextUtils.isEmpty is true for both null and the empty string, so neither reaches the
            // Toast.
            if (TextUtils.isEmpty(message))
                return null;
            TextView view = new TextView(context);
            int main_padding = Tools.getPixelByDip(context, 15);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setBackgroundResource(R.drawable.toast_bg);
            view.setPadding(main_padding,main_padding,main_padding,main_padding);
            view.setText(message);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(COLOR_TEXT);
            toast = new android.widget.Toast(context);
            view.setText(message);
            toast.setView(view);
            toast.setDuration(long_length ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
            // Centered with no offset, regardless of where the platform would place a toast by
            // default.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            // Any exception yields null, the same result as the empty-message case.
            toast = null;
        }
        return toast;
    }

    public static android.widget.Toast show(Context context, int messageId, boolean long_length) {
        return show(context, context.getString(messageId), long_length);
    }

    /**
     * Void variant for a ready-made view. defaultGravity true centers it, false leaves the
     * platform position, and exceptions are dropped without trace.
     */
    public static void show(Context context, View view, boolean long_length, boolean defaultGravity) {
        try {
            android.widget.Toast toast = new android.widget.Toast(context);
            toast.setView(view);
            toast.setDuration(long_length ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
            if(defaultGravity){
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            toast.show();
        } catch (Exception e) {

        }
    }

    public static android.widget.Toast show(Context context, String message, boolean long_length, int resId) {
        android.widget.Toast toast = null;
        try {
            if (TextUtils.isEmpty(message))
                return null;
            TextView view = new TextView(context);
            int main_padding = Tools.getPixelByDip(context, 15);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setBackgroundResource(R.drawable.toast_bg);
            view.setPadding(main_padding,main_padding,main_padding,main_padding);
            view.setText(message);
            // The one-argument setTextSize takes scaled pixels, so 18 follows the user's font-size
            // setting; the compound drawable padding of 6 is in raw pixels.
            view.setTextSize(18);
            view.setGravity(Gravity.CENTER);
            view.setTextColor(COLOR_TEXT);
            // Resources.getDrawable throws for an id that does not exist, and the catch below
            // turns that into a null return.
            view.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(resId),
                    null, null, null);
            view.setCompoundDrawablePadding(6);
            toast = new android.widget.Toast(context);
            view.setText(message);
            toast.setView(view);
            toast.setDuration(long_length ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } catch (Exception e) {
            toast = null;
        }
        return toast;
    }

    /**
     * Non-static, so a caller needs an AlertMessage instance; it always centers the view and
     * returns null if showing fails.
     */
    public android.widget.Toast show(Context context, View view, boolean long_length) {
        android.widget.Toast toast = null;
        try{
            toast = new android.widget.Toast(context);
            toast.setView(view);
            toast.setDuration(long_length ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }catch (Exception e){
            toast = null;
        }
        return toast;
    }
}
