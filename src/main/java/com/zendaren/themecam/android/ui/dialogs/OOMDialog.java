/*
 * Shows the shared error_dialog layout as a frameless dialog fragment, filled with the
 * out-of-memory message, whose OK button only dismisses it.
 */
package com.zendaren.themecam.android.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendaren.themecam.android.R;

/**
 * Tells the user that the picture could not be composed for lack of memory.
 */
public class OOMDialog extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no frame, the inflated layout supplies the dialog's whole look, and the fragment's
		// current theme is kept.
		setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated against the container without attaching it, because the dialog fragment adds
		// the returned view itself.
		View rootView = inflater.inflate(R.layout.error_dialog, container, false);

		((TextView) rootView.findViewById(R.id.label_message)).setText(R.string.error_oom_message);
		rootView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return rootView;
	}
}
