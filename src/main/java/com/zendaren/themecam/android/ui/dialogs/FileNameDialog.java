/*
 * Shows a borderless dialog that asks for a file name inside one fixed directory, with Save,
 * Cancel and Browse buttons. The directory and suggested name travel in the arguments bundle and
 * are read when the view is built. Save joins the directory with the typed name and passes that
 * File to the host activity's saveImage. Browse passes the typed name to the host's
 * openFileSelectorDialog so a folder can be chosen. Both callbacks cast the host to
 * EditPictureActivity, so any other host throws ClassCastException.
 */
package com.zendaren.themecam.android.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.activities.EditPictureActivity;

import java.io.File;

public class FileNameDialog extends DialogFragment {

	private File defaultDir;
	private String defaultFileName;

	/**
	 * Stores the inputs as fragment arguments, which Android keeps when it re-creates the fragment
	 * through its no-argument constructor; the fields are filled only in onCreateView.
	 */
	public static FileNameDialog newInstance(File defaultDir, String defaultFileName) {
		FileNameDialog instance = new FileNameDialog();
		Bundle arg = new Bundle();
		arg.putSerializable("defaultDir", defaultDir);
		arg.putString("defaultFileName", defaultFileName);
		instance.setArguments(arg);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		defaultDir = (File) getArguments().getSerializable("defaultDir");
		defaultFileName = getArguments().getString("defaultFileName");

		View rootView = inflater.inflate(R.layout.file_dialog, container, false);

		final TextView tvPath = (TextView) rootView.findViewById(R.id.text_view_path);
		final EditText etFile = (EditText) rootView.findViewById(R.id.edit_text_file);

		tvPath.setText(defaultDir.getAbsolutePath());
		etFile.setText(defaultFileName);

		final Button saveButton = (Button) rootView.findViewById(R.id.button_save);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				// The directory cannot change in this dialog, so the path is always defaultDir
				// plus whatever text is typed.
				File file = new File(defaultDir, etFile.getText().toString());
				onButtonSaveClicked(file);
				
			}
		});
		
		final Button cancelButton = (Button) rootView.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});


		final Button browseButton = (Button) rootView.findViewById(R.id.button_browse);
		browseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the text as typed, not the original default, so edits carry over into the
				// selector dialog.
				onButtonBrowseClicked(etFile.getText().toString());
				dismiss();

			}
		});

		return rootView;
	}

	/**
	 * Requires the hosting activity to be an EditPictureActivity, because the cast fails
	 * otherwise.
	 */
	public void onButtonSaveClicked(File selectedFile) {
		((EditPictureActivity) getActivity()).saveImage(selectedFile);
	}

	public void onButtonBrowseClicked(String defaultFileName) {
		((EditPictureActivity) getActivity()).openFileSelectorDialog(defaultFileName);
	}

}
