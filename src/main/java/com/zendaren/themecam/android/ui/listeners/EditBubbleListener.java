/*
 * Opens the text editor dialog for one bubble, filled with the bubble's current text. A button in
 * the dialog opens the list of stored texts through DefaultTextsButtonListener, which writes into
 * the same input field. OK copies the field into the bubble when the bubble still exists and is
 * editable, asks the multitouch view to redraw and closes the dialog; Cancel drops the edit.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.views.MultitouchView;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.lorlatix.multitouch.controller.BubbleTextEntity;

public class EditBubbleListener implements View.OnClickListener {
	
	private WeakReference<MultitouchView> multiTouchRef;
	private WeakReference<BubbleTextEntity> bubbleRef;
	/**
	 * Shared list passed unchanged to DefaultTextsButtonListener; this listener neither reads nor
	 * changes it.
	 */
	private LinkedList<String> lastUsedTexts;
	
	public EditBubbleListener(MultitouchView multiTouch, BubbleTextEntity bubble, LinkedList<String> texts)
	{		
		multiTouchRef = new WeakReference<MultitouchView>(multiTouch);
		bubbleRef = new WeakReference<BubbleTextEntity>(bubble);
		lastUsedTexts = texts;
	}
	
	@Override
	public void onClick(View v) {
		final BubbleTextEntity bubble = bubbleRef.get();
		if(bubble != null)
		{
			// Open "Edit" dialog
	        final Dialog editDialog = new Dialog(v.getContext(), R.style.CustomDialogTheme);
	        editDialog.setContentView(R.layout.edit_bubble_dialog);        
	        editDialog.show();        
			
			// Set the current text inside the EditText widget
			final EditText input = (EditText) editDialog.findViewById(R.id.input);
			// The field in the new dialog starts out empty, so after this append it holds exactly
			// the bubble's text.
			input.append(bubble.getText());
			
			// Display predefined text dialog when button has been pressed
			View defaultTextsButton = editDialog.findViewById(R.id.predefied_texts);
			defaultTextsButton.setOnClickListener(new DefaultTextsButtonListener( input, lastUsedTexts));
			
			// "OK" was pressed, handle the entered text and dismiss dialog
			View okButton = editDialog.findViewById(R.id.ok);
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Read from the weak reference again, since the bubble may be gone by the time
					// OK is pressed.
					BubbleTextEntity bubble = bubbleRef.get();
					if(bubble != null && bubble.isEditable())
					{	
						bubble.setText(input.getText().toString(), v.getContext() );
					}
					MultitouchView multitouchView = multiTouchRef.get();
					if(multitouchView != null) multitouchView.postInvalidate();
					editDialog.dismiss();					
				}
			});

			View cancelButton = editDialog.findViewById(R.id.cancel);
			cancelButton.setOnClickListener(new CancelDialogListener(editDialog));
		}		
	}
}
