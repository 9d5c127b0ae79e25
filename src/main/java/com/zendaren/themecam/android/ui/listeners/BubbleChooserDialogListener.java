/*
 * Opens the bubble-type chooser dialog from the editing activity's menu, unless the activity is
 * gone or already has an active dialog. Each of the three choices gets its own
 * BubbleChooserButtonListener holding the activity, the dialog and one bubble constant, so that a
 * choice both adds the bubble and closes the dialog. The menu is closed after the dialog is up.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.view.View;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.activities.EditPictureActivity;
import com.zendaren.themecam.android.utils.Constants;

import java.lang.ref.WeakReference;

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
		if(activity != null && ! activity.hasActiveDialogs())
		{
			final Dialog bubbleChooserDialog = new Dialog(v.getContext(),
					R.style.CustomDialogTheme);
			bubbleChooserDialog.setContentView(R.layout.bubble_chooser_dialog);
			bubbleChooserDialog.show();

			View speechBubble = bubbleChooserDialog
					.findViewById(R.id.speech_bubble);
			speechBubble
					.setOnClickListener(new BubbleChooserButtonListener(
							activity, bubbleChooserDialog,
							Constants.SPEECH_BUBBLE));

			View thinkBubble = bubbleChooserDialog
					.findViewById(R.id.thinking_bubble);
			thinkBubble.setOnClickListener(new BubbleChooserButtonListener(
					activity, bubbleChooserDialog,
					Constants.THINKING_BUBBLE));

			// The no-bubble choice takes the same path as the other two and passes NO_BUBBLE to
			// addBubble.
			View noBubble = bubbleChooserDialog.findViewById(R.id.no_bubble);
			noBubble.setOnClickListener(new BubbleChooserButtonListener(activity,
					bubbleChooserDialog, Constants.NO_BUBBLE));

			activity.closeMenu();			
		}
	}

}
