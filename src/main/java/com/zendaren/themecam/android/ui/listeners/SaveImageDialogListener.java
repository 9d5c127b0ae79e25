/*
 * Starts saving the edited picture from the activity's menu, provided the activity exists and has
 * no active dialog. When the multitouch view holds an empty bubble, a warning dialog comes first:
 * its OK goes on to the save dialog and its Cancel drops the save. Otherwise the save dialog opens
 * directly.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.activities.EditPictureActivity;

import java.lang.ref.WeakReference;

public class SaveImageDialogListener implements View.OnClickListener 
{
	private WeakReference<EditPictureActivity> activityRef; 

	public SaveImageDialogListener(EditPictureActivity activity)
	{
		activityRef = new WeakReference<EditPictureActivity>(activity);
	}
	
	@Override
	public void onClick(View v) 
	{
		final EditPictureActivity activity = activityRef.get();
		if(activity != null && ! activity.hasActiveDialogs())
		{
			if (activity.getMultitouch().hasEmptyBubble()) {
				activity.closeMenu();
				final Dialog alert = new Dialog(activity,
						R.style.CustomDialogTheme);
				alert.setContentView(R.layout.warning_dialog);

				View buttonOK = alert.findViewById(R.id.ok);
				buttonOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The menu was already closed before the warning was shown, so only the
						// save dialog is left to open.
						alert.cancel();
						activity.openSaveDialog();
					}
				});

				View cancelButton = alert.findViewById(R.id.cancel);
				cancelButton.setOnClickListener(new CancelDialogListener(alert));
				alert.show();
			} else {
				activity.openSaveDialog();
				activity.closeMenu();
			}
		}
	}
}
