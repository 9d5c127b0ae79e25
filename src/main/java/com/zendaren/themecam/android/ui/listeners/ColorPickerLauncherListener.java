/*
 * Opens the color picker dialog for one text bubble. OK saves the picked color in the dialog and
 * closes it. If the bubble still exists and is editable, the color becomes its font color, and the
 * multitouch view is redrawn in every case. Cancel only cancels the dialog.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.view.View;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.dialogs.ColorPickerDialog;
import com.zendaren.themecam.android.ui.views.MultitouchView;

import java.lang.ref.WeakReference;

import org.lorlatix.multitouch.controller.BubbleTextEntity;

public class ColorPickerLauncherListener implements View.OnClickListener 
{
	/**
	 * Held weakly, like the bubble below, so each is read and null-checked only when OK is
	 * pressed.
	 */
	private WeakReference<MultitouchView> multiTouchRef;
	private WeakReference<BubbleTextEntity> bubbleRef;
	
	public ColorPickerLauncherListener(MultitouchView multiTouch, BubbleTextEntity bubble) 
	{
		multiTouchRef = new WeakReference<MultitouchView>(multiTouch);
		bubbleRef = new WeakReference<BubbleTextEntity>(bubble);
	}
	
	@Override
	public void onClick(View v) 
	{
        final ColorPickerDialog colorDialog = new ColorPickerDialog(v.getContext(), R.layout.color_picker_dialog, R.style.CustomDialogTheme);
        colorDialog.show();        

        View okButton = colorDialog.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				colorDialog.saveColor();				
				colorDialog.dismiss();
				
				BubbleTextEntity bubble = bubbleRef.get();
				if(bubble != null && bubble.isEditable())
				{
					bubble.setFontColor(colorDialog.getColor());
				}				
				
				MultitouchView multitouchView = multiTouchRef.get();
				// The redraw happens even when the bubble was gone or not editable.
				if(multitouchView != null) multitouchView.postInvalidate();
			}
		});

        View cancelButton = colorDialog.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new CancelDialogListener(colorDialog));
	}
}
