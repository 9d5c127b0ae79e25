/*
 * Opens a dialog for choosing the corner a bubble's spike points from. The four radio buttons are
 * tagged with their spike constants, so the mode remembered in the default shared preferences can
 * select the matching button on open. A new choice is mapped from button id to constant and
 * applied to the bubble if it is editable. It is then stored as the remembered mode, and the
 * dialog closes with a redraw.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.views.MultitouchView;
import com.zendaren.themecam.android.utils.Constants;

import java.lang.ref.WeakReference;

import org.lorlatix.multitouch.controller.BubbleTextEntity;

public class SpikeChooserListener implements View.OnClickListener {
	private WeakReference<MultitouchView> multiTouchRef;
	private WeakReference<BubbleTextEntity> bubbleRef;

	public SpikeChooserListener(MultitouchView multiTouch, BubbleTextEntity bubble) {
		multiTouchRef = new WeakReference<MultitouchView>(multiTouch);
		bubbleRef = new WeakReference<BubbleTextEntity>(bubble);
	}

	@Override
	public void onClick(View v) {
		final Dialog spikeDialog = new Dialog(v.getContext(), R.style.CustomDialogTheme);
		spikeDialog.setContentView(R.layout.spike_chooser);
		spikeDialog.show();

		// Tags each button with its spike mode so the saved mode can find its button.
		setSpikeTag(spikeDialog, R.id.top_left, Constants.TOP_LEFT);
		setSpikeTag(spikeDialog, R.id.top_right, Constants.TOP_RIGHT);
		setSpikeTag(spikeDialog, R.id.bottom_left, Constants.BOTTOM_LEFT);
		setSpikeTag(spikeDialog, R.id.bottom_right, Constants.BOTTOM_RIGHT);

		// The mode is kept under SPIKE_MODE_KEY and defaults to BOTTOM_RIGHT when absent.
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(v.getContext());
		RadioGroup group = (RadioGroup) spikeDialog.findViewById(R.id.radio_group);
		// findViewWithTag compares tags with equals, so the boxed int from getInt matches the
		// boxed int that setSpikeTag stored.
		View button = group
				.findViewWithTag(preferences.getInt(Constants.SPIKE_MODE_KEY, Constants.BOTTOM_RIGHT));
		// Checked before the listener is set, so opening neither rewrites the preference nor
		// closes the dialog.
		group.check(button.getId());

		// Register for changes in the control group
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stays BOTTOM_RIGHT if the checked id is none of the four buttons.
				int spikeMode = Constants.BOTTOM_RIGHT;
				BubbleTextEntity bubble = bubbleRef.get();

				if (checkedId == R.id.top_left)
					spikeMode = Constants.TOP_LEFT;
				else if (checkedId == R.id.top_right)
					spikeMode = Constants.TOP_RIGHT;
				else if (checkedId == R.id.bottom_left)
					spikeMode = Constants.BOTTOM_LEFT;
				else if (checkedId == R.id.bottom_right)
					spikeMode = Constants.BOTTOM_RIGHT;

				if (bubble != null && bubble.isEditable()) {
					bubble.setSpike(spikeMode);
				}
				// Saved even when the bubble is gone or not editable, so it becomes the
				// preselected choice the next time the dialog opens.
				preferences.edit().putInt(Constants.SPIKE_MODE_KEY, spikeMode).commit();

				spikeDialog.dismiss();

				MultitouchView multitouchView = multiTouchRef.get();
				if (multitouchView != null)
					multitouchView.postInvalidate();
			}
		});
	}

	/**
	 * Boxes spikeType into an Integer tag on the button with the given id.
	 */
	private void setSpikeTag(Dialog spikeDialog, int spikeId, int spikeType) {
		View spikeButton = spikeDialog.findViewById(spikeId);
		spikeButton.setTag(spikeType);
	}
}
