/*
 * Lists the visible subdirectories of one current directory for a folder browser. When the current
 * directory is not the root, an extra first entry leads to its parent. init rebuilds the list and
 * records the current directory, and getView draws the parent entry as "..". Callers that call
 * init after construction must then call notifyDataSetChanged themselves.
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

public class FolderAdapter extends BaseAdapter {

	private List<File> folders;

	private File selectedDir;

	/**
	 * Marks the top directory: the parent entry is left out only when the current directory equals
	 * this one by File.equals, which compares path strings.
	 */
	private File root;

	public FolderAdapter(File root, File defaultDir) {
		this.root = root;
		init(defaultDir);
	}

	/**
	 * Builds a new list on each call instead of clearing the old one, so an attached list view
	 * sees the change only after it is notified.
	 */
	public void init(File dir) {
		folders = new LinkedList<File>();

		File[] dirListing = dir.listFiles();

		// listFiles() returns null for unreadable directories
		if (dirListing != null) {
			for (File file : dirListing) {
				if (file.isDirectory() && !file.isHidden()) {
					folders.add(file);
				}
			}
		}

		// The first entry leads to the parent, except at the root
		if (!dir.equals(root)) {
			// For example, with dir /a/b holding c and d, the list becomes [/a, /a/b/c, /a/b/d],
			// with the parent always at index 0.
			folders.add(0, dir.getParentFile());
		}

		selectedDir = dir;
	}

	@Override
	public int getCount() {
		return folders.size();
	}

	@Override
	public File getItem(int position) {
		return folders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.folder_line, null);
		}

		TextView tvName = (TextView) convertView.findViewById(R.id.text_folder);

		// Index 0 is the parent entry only when the current directory is not the root; at the
		// root, index 0 is an ordinary folder and shows its name.
		if (position <= 0 && !selectedDir.equals(root)) {
			tvName.setText("..");
			tvName.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.folder_up_icon, 0, 0, 0);
		} else {
			tvName.setText(getItem(position).getName());
			tvName.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.folder_icon, 0, 0, 0);
		}
		return convertView;
	}

	public File getSelectedDir() {
		return selectedDir;
	}

}
