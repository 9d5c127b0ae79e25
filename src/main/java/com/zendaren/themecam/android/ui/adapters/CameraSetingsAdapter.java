/*
 * Supplies a list view with one row per camera setting, filling each row from a name list and a
 * value list that are read at the same index. The row count comes from the name list alone, so the
 * value list must be at least as long.
 */
package com.zendaren.themecam.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendaren.themecam.android.R;

import java.util.List;

public class CameraSetingsAdapter extends BaseAdapter {

	/**
	 * Holds the setting names, which are also the adapter's items; values are paired by position,
	 * so the names at index 0 and the value at index 0 form one row.
	 */
	private List<String> settingsName;
	private List<String> settingsValue;
	
	public CameraSetingsAdapter(List<String> settingsName, List<String> settingsValue) {
		this.settingsName = settingsName;
		this.settingsValue = settingsValue;
	}

	@Override
	public int getCount() {
		return settingsName.size();
	}

	@Override
	public String getItem(int position) {
		return settingsName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Android passes back a row it already built when one can be reused, so inflating is
		// needed only the first time.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.settings_line, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.text_view_name);
		tvName.setText(getItem(position));
		TextView tvValue = (TextView) convertView.findViewById(R.id.text_view_value);
		// This throws IndexOutOfBoundsException if the value list is shorter than the name list.
		tvValue.setText(settingsValue.get(position));

     return convertView;
	}

}
