/*
 * Cancels a dialog when its button is clicked; the dialog is held weakly, so a click after it has
 * been collected does nothing.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.view.View;

import java.lang.ref.WeakReference;

public class CancelDialogListener implements View.OnClickListener 
{
	private WeakReference<Dialog> dialogRef;
	
	public CancelDialogListener(Dialog dialog)
	{
		dialogRef = new WeakReference<Dialog>(dialog);
	}
	
	public void onClick(View v) 
	{
		Dialog dialog = dialogRef.get();
		if(dialog != null) dialog.cancel();
	}
}
