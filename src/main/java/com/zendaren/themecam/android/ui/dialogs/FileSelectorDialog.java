/*
 * Shows a borderless dialog that browses folders at and below a root and chooses a file name to
 * save to. A folder list (FolderAdapter) and a file list (FileAdapter) both start at the default
 * directory. Clicking a folder points both adapters at that folder and updates the path label.
 * Clicking a file copies only its name into the text field. Save joins the folder adapter's
 * current directory with the typed name and passes the File to the host EditPictureActivity's
 * saveImage.
 */
package com.zendaren.themecam.android.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendaren.themecam.android.R;
import com.zendaren.themecam.android.ui.activities.EditPictureActivity;
import com.zendaren.themecam.android.ui.adapters.FileAdapter;
import com.zendaren.themecam.android.ui.adapters.FolderAdapter;

import java.io.File;

public class FileSelectorDialog extends DialogFragment {

	/**
	 * The root, directory and name are read from the arguments in onCreateView, so they are not
	 * set before the view exists.
	 */
	private File root;
	private File defaultDir;
	private String defaultFileName;

	public static FileSelectorDialog newInstance(File root, File defaultDir, String defaultFileName) {
		FileSelectorDialog instance = new FileSelectorDialog();
		Bundle arg = new Bundle();
		arg.putSerializable("root", root);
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

		root = (File) getArguments().getSerializable("root");
		defaultDir = (File) getArguments().getSerializable("defaultDir");
		defaultFileName = getArguments().getString("defaultFileName");

		View rootView = inflater.inflate(R.layout.folder_dialog, container, false);

		final ListView folders = (ListView) rootView.findViewById(R.id.list_view_folder);
		final ListView files = (ListView) rootView.findViewById(R.id.list_view_files);

		// Upward browsing stops only at a directory equal to root, so defaultDir should be root or
		// lie below it.
		final FolderAdapter folderAdapter = new FolderAdapter(root, defaultDir);
		final FileAdapter fileAdapter = new FileAdapter(defaultDir);

		final TextView tvPath = (TextView) rootView.findViewById(R.id.text_view_path);
		final EditText etFile = (EditText) rootView.findViewById(R.id.edit_text_file);

		tvPath.setText(getString(R.string.selection_prefix) + defaultDir.getAbsolutePath());
		etFile.setText(defaultFileName);

		folders.setAdapter(folderAdapter);
		folders.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View v, int position, long row) {
				// The clicked item may be the parent entry: at /a/b, position 0 yields /a and
				// browsing moves up one level.
				File selectedDir = folderAdapter.getItem(position);
				// init replaces the adapter's data first, and the notify that follows makes the
				// list view redraw from the new entries.
				folderAdapter.init(selectedDir);
				folderAdapter.notifyDataSetChanged();

				// The file list is given the same directory so both lists show one folder.
				fileAdapter.init(selectedDir);
				fileAdapter.notifyDataSetChanged();

				tvPath.setText(getString(R.string.selection_prefix) + selectedDir.getAbsolutePath());
			}
		});

		files.setAdapter(fileAdapter);
		files.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View v, int position, long row) {
				File selectedFile = fileAdapter.getItem(position);
				// Only the name is taken; the directory still comes from the folder adapter when
				// saving.
				etFile.setText(selectedFile.getName());
			}
		});

		final Button saveButton = (Button) rootView.findViewById(R.id.button_save);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the folder the user has browsed to, not defaultDir, and builds the path
				// before the dialog is dismissed.
				File file = new File(folderAdapter.getSelectedDir(), etFile.getText().toString());
				dismiss();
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

		return rootView;
	}

	/**
	 * Requires the hosting activity to be an EditPictureActivity, because the cast fails
	 * otherwise.
	 */
	public void onButtonSaveClicked(File selectedFile) {
		((EditPictureActivity) getActivity()).saveImage(selectedFile);
	}

}
