/*
 * Handles one choice button in the bubble-type dialog: on click it asks the editing activity to
 * add a bubble of its fixed type and then dismisses the dialog, doing nothing if either is gone.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.zendaren.themecam.android.ui.activities.EditPictureActivity;

import java.lang.ref.WeakReference;

public class BubbleChooserButtonListener implements View.OnClickListener 
{
	private WeakReference<EditPictureActivity> activityRef;
	private WeakReference<Dialog> dialogRef;
	/**
	 * One of the bubble constants given by the chooser dialog, passed unchanged to addBubble.
	 */
	private int bubbleType;
	
	public BubbleChooserButtonListener(EditPictureActivity activity, Dialog dialog, int bubbleType)
	{
		activityRef = new WeakReference<EditPictureActivity>(activity);
		dialogRef = new WeakReference<Dialog>(dialog);
		this.bubbleType = bubbleType;		
	}
	
	@Override
	public void onClick(View v) 
	{
		EditPictureActivity activity = activityRef.get();
		Dialog dialog = dialogRef.get();
		if(activity != null && dialog != null)
		{
			activity.addBubble(bubbleType);
			dialog.dismiss();
		}
	}
}
