/*
 * Shows a two-button confirmation dialog for deleting the image at a list position. Confirming
 * passes that position to the listener and then closes the dialog; cancelling only closes it.
 */
package com.weldavik.view;

import android.app.Activity;
import android.content.DialogInterface;

import com.weldavik.R;
import com.weldavik.adapter.ImageDeleteListener;

public class ConfirmDialogs {
	public static void showDeleteConfirm(final Activity activity, final ImageDeleteListener listener, final int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity);
		builder.setTitle(activity.getResources().getString(R.string.title_useropinion_delete_selected_pic));
		builder.setMessage(activity.getResources().getString(R.string.notice_useropinion_delete_selected_pic));
		builder.setPositiveButton(activity.getResources().getString(R.string.Ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position is captured when the dialog opens, so the listener gets that index
				// even if the list changes while the dialog is visible.
				listener.onDelete(position);
				dialog.dismiss();

			}
		});
		builder.setNegativeButton(activity.getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}
}
