/*
 * Takes a photo with the snapshot activity's camera when the capture button is pressed. When the
 * camera's focus mode is auto, it runs autofocus first and captures only if focusing succeeds;
 * otherwise it captures at once. The capture itself is done by takePicture, which hands the
 * activity's picture callback to the camera and shows the snapshot error dialog if that call
 * throws.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.hardware.Camera;
import android.view.View;
import android.widget.Button;

import com.zendaren.themecam.android.ui.activities.SnapshotActivity;

import java.lang.ref.WeakReference;

public class CaptureImageListener implements View.OnClickListener
{
	private WeakReference<SnapshotActivity> activityRef;
	
	public CaptureImageListener(SnapshotActivity activity)
	{
		activityRef = new WeakReference<SnapshotActivity>(activity);		
	}
	
	public void onClick(View v) 
	{
		final Button button = (Button) v;
		// Disabled first so a second tap can't start a second capture; this listener re-enables it
		// only when autofocus fails or cannot start.
		button.setEnabled(false);

		final SnapshotActivity activity = activityRef.get();
		if (activity != null && ! activity.isCameraReleased())
		{
			final Camera camera = activity.getCamera();
			if (camera != null)
			{
				final Camera.Parameters params = camera.getParameters();
				if(params != null)
				{
					// A null focus mode goes to the direct-capture branch, the same as any mode
					// other than auto.
					if (params.getFocusMode() != null && params.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
						try
						{
						// Autofocus, capture if focus was successful
						camera.autoFocus(new Camera.AutoFocusCallback() {
							public void onAutoFocus(final boolean success, final Camera camera) {
								if (success) {
									takePicture(activity);
								} else
									button.setEnabled(true);
							}
						});
						}
						catch(Exception e)
						{
							e.printStackTrace();
							button.setEnabled(true);
						}
					} else
					{
						// No autofocus, directly capture
						takePicture(activity);
					}
				}
			}
		}
	}
	
	/**
	 * Reads the camera and callback from the activity again because it may run later, inside the
	 * autofocus callback, after the camera has been released.
	 */
	private void takePicture(SnapshotActivity activity)
	{
		Camera camera = activity.getCamera();
		Camera.PictureCallback pictureCallback = activity.getPictureCallback();
		if(camera != null && pictureCallback != null && ! activity.isCameraReleased())
		{
			try
			{
				camera.takePicture(null, null, pictureCallback);
			}
			catch(Exception e)
			{
				if ( ! activity.isCameraReleased()) activity.showDialog(SnapshotActivity.DIALOG_SNAPSHOT_ERROR);
			}
		}
	}
}
