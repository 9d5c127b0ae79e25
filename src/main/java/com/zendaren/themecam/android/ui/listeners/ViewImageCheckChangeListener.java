/*
 * Saves a check box's state as a boolean in the default shared preferences, under the key given at
 * construction, each time the box is toggled.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;

public class ViewImageCheckChangeListener implements CompoundButton.OnCheckedChangeListener {

	private String key;

	public ViewImageCheckChangeListener(String key) {
		this.key = key;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(buttonView.getContext());
		// commit() writes synchronously, so the value is stored before the callback returns.
		sp.edit().putBoolean(key, isChecked).commit();
	}

}
