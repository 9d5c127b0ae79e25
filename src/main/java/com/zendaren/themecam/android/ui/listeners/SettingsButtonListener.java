/*
 * Opens the settings dialog, unless the activity is gone or already has an active dialog. The
 * dialog has two check boxes bound to the activity's preferences. The first toggles the scale
 * button flag and applies it at once to every entity in the multitouch view; the second turns all
 * three hint flags on or off together. Each change is committed as soon as its box is toggled, and
 * the close button only dismisses the dialog.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.activities.EditPictureActivity;
import com.zendaren.themecam.android.ui.views.MultitouchView;
import com.zendaren.themecam.android.utils.Constants;

import java.lang.ref.WeakReference;

public class SettingsButtonListener implements View.OnClickListener {

	private WeakReference<EditPictureActivity> activityRef;

	public SettingsButtonListener(EditPictureActivity activity) {
		activityRef = new WeakReference<EditPictureActivity>(activity);
	}

	@Override
	public void onClick(View v) {
		final EditPictureActivity activity = activityRef.get();
		if (activity != null && !activity.hasActiveDialogs()) {
			// Open "Settings" dialog
			final Dialog settingsDialog = new Dialog(v.getContext(), R.style.CustomDialogTheme);
			settingsDialog.setContentView(R.layout.settings_dialog);
			settingsDialog.show();

			final MultitouchView multiTouch = activity.getMultitouch();
			// Without a multitouch view the dialog still opens, but its boxes are left unbound and
			// the close button is not wired.
			if (multiTouch != null) {
				final SharedPreferences preferences = activity.getPreferences();
				CheckBox scaleButtonCb = (CheckBox) settingsDialog.findViewById(R.id.overlay);
				// When the key is absent, the box starts checked.
				scaleButtonCb.setChecked(preferences.getBoolean(Constants.SCALE_BUTTON_KEY, true));
				scaleButtonCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						preferences.edit().putBoolean(Constants.SCALE_BUTTON_KEY, isChecked).commit();
						for (int i = 0; i < multiTouch.getEntitiesCount(); i++) {
							multiTouch.getEntity(i).setButtonResizeable(isChecked);
						}
						// A direct invalidate works here because check-change callbacks run on the
						// UI thread.
						multiTouch.invalidate();
					}
				});

				CheckBox hintCb = (CheckBox) settingsDialog.findViewById(R.id.hints);
				final boolean hintDefault = false;
				// Hints are enabled while any of them has not been dismissed yet
				hintCb.setChecked(!preferences.getBoolean(Constants.PREFERENCES_HINT_BUBBLE, hintDefault)
						|| !preferences.getBoolean(Constants.PREFERENCES_HINT_FRAME, hintDefault)
						|| !preferences.getBoolean(Constants.PREFERENCES_HINT_GENERAL, hintDefault));
				hintCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Each stored flag is the inverse of the box: checking it sets all three
						// flags to false, which the initial check above reads as hints enabled.
						preferences.edit().putBoolean(Constants.PREFERENCES_HINT_BUBBLE, !isChecked)
								.putBoolean(Constants.PREFERENCES_HINT_FRAME, !isChecked)
								.putBoolean(Constants.PREFERENCES_HINT_GENERAL, !isChecked).commit();
					}
				});

				settingsDialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						settingsDialog.dismiss();
					}
				});
			}
			activity.closeMenu();
		}
	}
}
