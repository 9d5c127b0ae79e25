/*
 * Lets the user fill a text field from a list of stored texts. On click it opens a dialog listing
 * the given texts. Picking one closes the dialog and replaces the field's whole content with that
 * text. Nothing opens if the field has been collected.
 */
package com.zendaren.themecam.android.ui.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendaren.themecam.android.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class DefaultTextsButtonListener implements View.OnClickListener 
{
	/**
	 * Held directly, not weakly; the adapter below reads this same list, so its contents at click
	 * time are what the dialog shows.
	 */
	private LinkedList<String> defaultTexts;
	private WeakReference<EditText> inputRef;
	
	public DefaultTextsButtonListener(EditText input, LinkedList<String> defaultTexts)
	{		
		this.defaultTexts = defaultTexts;
		inputRef = new WeakReference<EditText>(input);
	}
	
	@Override
	public void onClick(View v) 
	{
		final EditText input = inputRef.get();
		if(input != null)
		{
			final Dialog textsDialog = new Dialog(v.getContext(), R.style.CustomDialogTheme);
			textsDialog.setContentView(R.layout.select_text_dialog);
			textsDialog.show();
			
			ListView lvText = (ListView) textsDialog.findViewById(R.id.list_texts);
		    ListAdapter listAdapter = new ArrayAdapter<String>(v.getContext(), R.layout.default_texts_list_row, defaultTexts);
		    lvText.setAdapter(listAdapter);
		    lvText.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		    {
				@Override
				public void onItemClick(AdapterView<?> list, View item, int position, long id) 
				{
					String text = (String) list.getItemAtPosition(position);
					textsDialog.dismiss();
					// Clearing first turns the append into a full replace, so picking "Hello" over
					// "Hi" leaves exactly "Hello".
					input.setText("");
					input.append(text);
				}
			});			
		}
	}
}
