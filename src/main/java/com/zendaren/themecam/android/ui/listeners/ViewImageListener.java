/*
 * Handles a click that closes a dialog, and first opens the result image in an image viewer if the
 * check box is ticked. The dialog, check box and activity are held weakly, so the listener does
 * not keep them from being collected. The image path can be replaced after construction through
 * the setter.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.zendaren.themecam.android.ui.activities.EditPictureActivity;

import java.io.File;
import java.lang.ref.WeakReference;

public class ViewImageListener implements View.OnClickListener {

	private WeakReference<CheckBox> viewCbRef;
	private WeakReference<Dialog> dialogRef;
	private WeakReference<EditPictureActivity> activityRef;
	private String resultImagePath;

	public ViewImageListener(EditPictureActivity activity, Dialog dialog,
			CheckBox viewCb, String resultImagePath) {
		this.viewCbRef = new WeakReference<CheckBox>(viewCb);
		this.dialogRef = new WeakReference<Dialog>(dialog);
		this.activityRef = new WeakReference<EditPictureActivity>(activity);
		setResultImagePath(resultImagePath);
	}

	@Override
	public void onClick(View v) {
		// With no path set, the click does nothing and the dialog stays open.
		if (resultImagePath != null) {
			Dialog dialog = dialogRef.get();
			CheckBox viewCb = viewCbRef.get();

			// If either weak reference has been cleared, the click is ignored.
			if (dialog != null && viewCb != null) {
				if (viewCb.isChecked()) {
					Intent i = new Intent();
					i.setAction(Intent.ACTION_VIEW);
					// A file URI with the wildcard image type lets any app that views images
					// handle it.
					i.setDataAndType(Uri.fromFile(new File(resultImagePath)),
							"image/*");
					dialog.getContext().startActivity(i);
				}
				dialog.dismiss();
			}
		}
	}

	public void setResultImagePath(String resultImagePath) {
		this.resultImagePath = resultImagePath;
	}

}
