package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioGroup;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.views.MultitouchView;

import java.lang.ref.WeakReference;

import org.lorlatix.multitouch.controller.BubbleTextEntity;

/**
 * Opens the spike chooser for one bubble; the picked spike is applied and saved as the default for
 * later choosers.
 */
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

		// Tags each button with its spike mode so the saved mode can find its button: top left 1,
		// bottom left 2, top right 3, bottom right 4.
		setSpikeTag(spikeDialog, R.id.top_left, 1);
		setSpikeTag(spikeDialog, R.id.top_right, 3);
		setSpikeTag(spikeDialog, R.id.bottom_left, 2);
		setSpikeTag(spikeDialog, R.id.bottom_right, 4);

		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(v.getContext());
		RadioGroup group = (RadioGroup) spikeDialog.findViewById(R.id.radio_group);
		View button = group
				.findViewWithTag(preferences.getInt("spike mode", 4));
		group.check(button.getId());

		// Register for changes in the control group
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stays 4 if the checked id is none of the four buttons.
				int spikeMode = 4;
				BubbleTextEntity bubble = bubbleRef.get();

				// This mapping must agree with the tags set above.
				if (checkedId == R.id.top_left)
					spikeMode = 1;
				else if (checkedId == R.id.top_right)
					spikeMode = 3;
				else if (checkedId == R.id.bottom_left)
					spikeMode = 2;
				else if (checkedId == R.id.bottom_right)
					spikeMode = 4;

				if (bubble != null && bubble.isEditable()) {
					bubble.setSpike(spikeMode);
				}
				// Saved even when the bubble is gone or not editable, so the next chooser starts
				// on this choice.
				preferences.edit().putInt("spike mode", spikeMode).commit();

				spikeDialog.dismiss();

				MultitouchView multitouchView = multiTouchRef.get();
				if (multitouchView != null)
					multitouchView.postInvalidate();
			}
		});
	}

	private void setSpikeTag(Dialog spikeDialog, int spikeId, int spikeType) {
		View spikeTopRight = spikeDialog.findViewById(spikeId);
		spikeTopRight.setTag(spikeType);
	}
}
