/*
 * Shares the edited picture through a send intent. A click first passes the same active-dialog
 * guard and empty-bubble warning as the save listener. Then execute picks an output file in the
 * activity's cache, and a SaveImageAsyncTask writes the image there. When the task finishes, it
 * builds an ACTION_SEND intent with the app name as subject, a body text and the file as stream,
 * and shows it through a chooser. The task's hooks let the activity free and restore its bitmaps
 * around the save.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.tasks.SaveImageAsyncTask;
import com.zendaren.themecam.android.ui.activities.EditPictureActivity;
import com.zendaren.themecam.android.utils.CameraUtil;
import com.zendaren.themecam.android.utils.Constants;

import java.io.File;
import java.lang.ref.WeakReference;

public class SendImageListener implements View.OnClickListener 
{
	private WeakReference<EditPictureActivity> activityRef;
	
	public SendImageListener(EditPictureActivity activity)
	{
		activityRef = new WeakReference<EditPictureActivity>(activity);
	}
	
	@Override
	public void onClick(View v) 
	{
		final EditPictureActivity activity = activityRef.get();
		if(activity != null && ! activity.hasActiveDialogs())
		{
			if (activity.getMultitouch().hasEmptyBubble()) 
			{
				activity.closeMenu();
				final Dialog alert = new Dialog(activity, R.style.CustomDialogTheme);
				alert.setContentView(R.layout.warning_dialog);

				View buttonOK = alert.findViewById(R.id.ok);
				buttonOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						alert.cancel();
						execute(activity);
					}
				});

				View cancelButton = alert.findViewById(R.id.cancel);
				cancelButton.setOnClickListener(new CancelDialogListener(alert));
				alert.show();
			} 
			else 
			{
				execute(activity);				
			}
		}
	}	
	
	/**
	 * Does no guard or empty-bubble check of its own; both callers here run it only after
	 * onClick's checks have passed.
	 */
	public void execute(final EditPictureActivity activity) 
	{
		CameraUtil cameraUtil = new CameraUtil();
		File pictureFile = cameraUtil.getOutputMediaFile(CameraUtil.MEDIA_TYPE_IMAGE, activity.getCache(), "SentImage.jpg");
		// A null file means there is nowhere to save, so the user gets the no-SD dialog and
		// nothing is sent.
		if (pictureFile == null) 
		{
			activity.closeMenu();
			activity.showDialog(EditPictureActivity.DIALOG_NO_SD);
		} 
		else
		{
			SaveImageAsyncTask task = new SaveImageAsyncTask(activity) {
				@Override
				public void postExecute(String imageFile) {
					final Intent emailIntent = new Intent(
							Intent.ACTION_SEND);
					emailIntent.setType("image/jpeg");
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							activity.getString(R.string.app_name));
					emailIntent.putExtra(Intent.EXTRA_TEXT,
							activity.getString(R.string.email_body));
					Log.v(getClass().getSimpleName(), "sPhotoUri="
							+ Uri.parse("file://" + imageFile));
					emailIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("file://" + imageFile));
					activity.startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
					activity.trackUserAction(Constants.ANALYTICS_EVENT_SEND_IMAGE, activity.getFrameName());
				}

				@Override
				public void destroyBitmaps() {
					activity.destroyImages();
				}

				@Override
				public void restoreBitmaps() {
					activity.restoreImages();
				}
			};
			activity.closeMenu();
			task.execute(pictureFile);			
		}		
	}

}
