/*
 * Shows a borderless dialog with a message and a spinning image that the user cannot dismiss. The
 * message is passed through the arguments bundle and read when the view is built. The code that
 * shows the dialog must dismiss it itself.
 */
package com.zendaren.themecam.android.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendaren.themecam.android.R;

public class WaitDialog extends DialogFragment {

	private String message;

	public static WaitDialog newInstance(String message) {
		WaitDialog instance = new WaitDialog();
		Bundle arg = new Bundle();
		arg.putString("message", message);
		instance.setArguments(arg);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Disables cancelling, so neither the back button nor a touch outside closes the dialog;
		// only an explicit dismiss does.
		setCancelable(false);
		setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A missing "message" argument yields null, and setText then shows an empty label.
		message = getArguments().getString("message");

		View rootView = inflater.inflate(R.layout.wait, container, false);

		TextView tvMessage = (TextView) rootView.findViewById(R.id.text_view_message);
		tvMessage.setText(message);

		ImageView ivProgress = (ImageView) rootView.findViewById(R.id.image_view_progress);
		// Loads the rotation animation each time the view is built and starts it at once, so it
		// also runs again after the dialog is re-created.
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
		ivProgress.startAnimation(animation);
		return rootView;
	}
}
