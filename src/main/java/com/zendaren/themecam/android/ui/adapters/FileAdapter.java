/*
 * Backs a list view with the regular, non-hidden files directly inside one directory, each row
 * showing the file's name in the folder_line layout. The list is built when init runs, from the
 * constructor and on any later call, and a row's position doubles as its item id.
 */
package com.zendaren.themecam.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendaren.themecam.android.R;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the plain, visible files of a directory.
 */
public class FileAdapter extends BaseAdapter {

	/**
	 * Replaced by a fresh list on each init, and left empty when the directory can't be read or
	 * holds only folders and hidden files.
	 */
	private List<File> files;

	public FileAdapter(File dir) {
		init(dir);
	}

	/**
	 * Rebuilds the list for dir, so callers must follow it with notifyDataSetChanged.
	 */
	public void init(File dir) {
		files = new LinkedList<File>();

		File[] dirListing = dir.listFiles();

		// listFiles() returns null for unreadable directories
		if (dirListing != null) {
			for (File file : dirListing) {
				// Subdirectories and hidden entries are skipped, and the order is whatever
				// listFiles returned, with no sorting.
				if (file.isFile() && !file.isHidden()) {
					files.add(file);
				}
			}
		}
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public File getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever init rebuilds the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as it is and only gets its text replaced. Inflating with a null
		// parent means the layout root's own layout parameters are not applied.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.folder_line, null);
		}

		TextView tvName = (TextView) convertView.findViewById(R.id.text_folder);
		tvName.setText(getItem(position).getName());
		return convertView;
	}

}
