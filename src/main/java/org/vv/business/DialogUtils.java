/*
 * Static builders for two alert dialogs on a given activity: an offline prompt that can open the
 * wireless settings, and a plain message with one dismissing button.
 */
package org.vv.business;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Dialogs shared by the screens.
 */
public class DialogUtils {
	/** Asks whether to open the wireless settings; yes opens them, no closes the dialog. */
	public static void showConfirmWebDialog(final Activity activity, String title, String message) {
		// The dialog is shown at once, so this must run on the activity's UI thread.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Request code 0, so any result comes back to the activity's
						// onActivityResult with that code.
						activity.startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
						dialog.dismiss();
					}
				}).setNegativeButton("否", null).create().show();
	}

	/** A message with one button that closes it. */
	public static void showMsgDialog(Activity activity, String title, String message) {
		// A null listener still closes the dialog, because an AlertDialog dismisses itself after
		// any button click.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).create().show();
	}
}
