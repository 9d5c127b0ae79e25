/*
 * Frameless dialog fragment built from rate_dialog with two buttons. One stores the rating flag in
 * the default preferences and opens the store page for this package; the other only dismisses the
 * dialog.
 */
package com.zendaren.themecam.android.ui.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.utils.Constants;

/**
 * Asks the user to rate the application. Rating is remembered under "rate", so the dialog does
 * not come back; later only closes it.
 */
public class RateApplicationDialog extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.rate_dialog, container, false);

		rootView.findViewById(R.id.button_rate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is committed before the store is opened, so it stays saved even if no
				// activity can handle the store link.
				PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(Constants.PREFERENCES_RATE, true).commit();
				// The link is built from the running package name, so it follows the installed
				// application id.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getActivity().getPackageName()));
				// getActivity is read above, while the fragment is still attached, and the store
				// activity is started only after the dialog is dismissed.
				dismiss();
				startActivity(intent);
			}
		});

		rootView.findViewById(R.id.button_later).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return rootView;
	}
}
