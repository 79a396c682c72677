package com.velvora.watchanime.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Shows one message at a time with an OK button. Callers may be on any thread.
 */
public class AlertUtils {

	private static AlertDialog alertDialog;

	/**
	 * exitOnOk finishes the activity when OK is pressed; cancelable lets the user dismiss the
	 * message without OK.
	 */
	public static void showAlertDialog(final Activity activity, final String message, final boolean exitOnOk,
			final boolean cancelable) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideAlertDialog();
				alertDialog = new AlertDialog.Builder(activity).setMessage(message).setCancelable(cancelable)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (exitOnOk)
									activity.finish();
							}
						}).show();
			}
		});
	}

	public static void hideAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing())
			alertDialog.dismiss();
		alertDialog = null;
	}
}
