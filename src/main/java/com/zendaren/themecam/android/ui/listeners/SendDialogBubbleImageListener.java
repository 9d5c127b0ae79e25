/*
 * Sends the image as SendImageListener does, then also cancels the given dialog. The cancel runs
 * even when the send was refused, since super.onClick returns normally in every case.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.zendaren.themecam.android.ui.activities.EditPictureActivity;

import java.lang.ref.WeakReference;

public class SendDialogBubbleImageListener extends SendImageListener 
{
	private WeakReference<Dialog> dialogRef;
	
	public SendDialogBubbleImageListener(EditPictureActivity activity, Dialog dialog) 
	{
		super(activity);
		dialogRef = new WeakReference<Dialog>(dialog);
	}
	
	@Override
	public void onClick(View v) 
	{		
		super.onClick(v);
		Dialog dialog = dialogRef.get();
		if(dialog != null)
		{
			dialog.cancel();
		}
	}
}
