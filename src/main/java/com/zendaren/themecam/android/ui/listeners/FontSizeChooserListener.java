/*
 * Opens a radio-group dialog for choosing a bubble's font size. On open, the checked button is the
 * group's child at the index equal to the bubble's font size type. A new choice is parsed from the
 * chosen button's tag and stored in the bubble if it is editable; then the dialog closes and the
 * view is redrawn.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.views.MultitouchView;

import java.lang.ref.WeakReference;

import org.lorlatix.multitouch.controller.BubbleTextEntity;

public class FontSizeChooserListener implements View.OnClickListener
{
	private WeakReference<MultitouchView> multiTouchRef;
	private WeakReference<BubbleTextEntity> bubbleRef;
	
	public FontSizeChooserListener(MultitouchView multiTouch, BubbleTextEntity bubble) 
	{
		multiTouchRef = new WeakReference<MultitouchView>(multiTouch);
		bubbleRef = new WeakReference<BubbleTextEntity>(bubble);
	}
	
	@Override
	public void onClick(View v) 
	{
		final Dialog fontSizeDialog = new Dialog(v.getContext(), R.style.CustomDialogTheme);
		fontSizeDialog.setContentView(R.layout.font_size_dialog);
		fontSizeDialog.show();

		RadioGroup group = (RadioGroup) fontSizeDialog
				.findViewById(R.id.radio_group);

		BubbleTextEntity entity = bubbleRef.get();
		if(entity != null)
		{
			// Relies on the group's children being in font size type order, so type 2 checks the
			// third child.
			View button = group.getChildAt(entity.getFontSizeType());
			// Checked before the listener is registered, so this first check neither changes the
			// bubble nor closes the dialog.
			group.check(button.getId());			

			// Register for changes in the control group
			group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton btn = (RadioButton) group
							.findViewById(checkedId);
					// The tag must hold the type as decimal text; for example, tag "1" gives type
					// 1.
					int fontSizeType = Integer.parseInt(btn.getTag().toString());

					BubbleTextEntity bubble = bubbleRef.get();
					if (bubble != null && bubble.isEditable()) {
						bubble.setFontSizeType(fontSizeType);
					}					
					fontSizeDialog.dismiss();

					MultitouchView multitouchView = multiTouchRef.get();
					if (multitouchView != null)
						multitouchView.postInvalidate();
				}
			});
		}
	}
}
