/*
 * Builds, without showing, a Holo-light alert dialog with a title, a message and two buttons,
 * leaving the caller to call show().
 */
package com.milalix.youxt.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	public static AlertDialog.Builder createDialog1(Context context, 
			String title, String message, String btnOk, String btnCancel,
			DialogInterface.OnClickListener listener) {

		AlertDialog.Builder normalDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		normalDialog.setTitle(title);
		normalDialog.setMessage(message);
		// Both buttons share one listener, which tells them apart by its which argument.
		normalDialog.setPositiveButton(btnOk, listener);
		normalDialog.setNegativeButton(btnCancel, listener);
		return normalDialog;
	}

}
