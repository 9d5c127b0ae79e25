package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.activities.EditPictureActivity;

import java.lang.ref.WeakReference;

/**
 * Opens the bubble chooser dialog and wires each choice to a BubbleChooserButtonListener with its
 * bubble type.
 */
public class BubbleChooserDialogListener implements View.OnClickListener
{
	private WeakReference<EditPictureActivity> activityRef;
	
	public BubbleChooserDialogListener(EditPictureActivity activity)
	{
		activityRef = new WeakReference<EditPictureActivity>(activity);
	}
	
	@Override
	public void onClick(View v) {
		final EditPictureActivity activity = activityRef.get();
		// Skipped while another dialog is active, so repeated taps don't stack choosers.
		if(activity != null && ! activity.hasActiveDialogs())
		{
			final Dialog bubbleChooserDialog = new Dialog(v.getContext(),
					R.style.CustomDialogTheme);
			bubbleChooserDialog.setContentView(R.layout.bubble_chooser_dialog);
			bubbleChooserDialog.show();

			View speechBubble = bubbleChooserDialog
					.findViewById(R.id.speech_bubble);
			// Types: 1 for the speech bubble, 2 for the thinking bubble, 3 for no bubble.
			speechBubble
					.setOnClickListener(new BubbleChooserButtonListener(
							activity, bubbleChooserDialog,
							1));

			View thinkBubble = bubbleChooserDialog
					.findViewById(R.id.thinking_bubble);
			thinkBubble.setOnClickListener(new BubbleChooserButtonListener(
					activity, bubbleChooserDialog,
					2));

			View noBubble = bubbleChooserDialog.findViewById(R.id.no_bubble);
			noBubble.setOnClickListener(new BubbleChooserButtonListener(activity,
					bubbleChooserDialog, 3));

			// The menu is closed only after the chooser is up and wired.
			activity.closeMenu();			
		}
	}

}
