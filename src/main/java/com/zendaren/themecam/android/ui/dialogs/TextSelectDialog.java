/*
 * Shows a borderless list of strings passed in through the arguments bundle. A tap closes the
 * dialog and hands the chosen string to onTextSelected. That method is empty here, so only a
 * subclass that overrides it receives the choice.
 */
package com.zendaren.themecam.android.ui.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendaren.themecam.android.R;

import java.util.ArrayList;

public class TextSelectDialog extends DialogFragment {

	private ArrayList<String> texts;

	public static TextSelectDialog newInstance(ArrayList<String> texts) {
		TextSelectDialog instance = new TextSelectDialog();
		Bundle arg = new Bundle();
		arg.putStringArrayList("texts", texts);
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

		texts = getArguments().getStringArrayList("texts");

		View rootView = inflater.inflate(R.layout.select_text_dialog, container, false);

		final ListView lvText = (ListView) rootView.findViewById(R.id.list_texts);
		// The three-argument ArrayAdapter needs the row layout's root to be a TextView; each
		// string is shown in it in list order.
		ListAdapter adapter = new ArrayAdapter<>(
		        getActivity(), R.layout.default_texts_list_row, texts); 
		lvText.setAdapter(adapter);
		
		lvText.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View v, int position, long row) {
				// The item comes from the adapter, so it is the string at that position in texts.
				String text = (String) list.getItemAtPosition(position);
				// Closes the dialog before the hook runs, so an override sees the dialog already
				// dismissed.
				dismiss();
				onTextSelected(text);
			}
		});

		return rootView;
	}

	/**
	 * Does nothing by default; subclasses override it to act on the tapped string.
	 */
	public void onTextSelected(String selectedText) {
		// Override to handle the selected text
	}

}
