/*
 * Shows the more_array strings as more_item rows, each with the same right_arrow image beside the
 * text at position n, reusing convertView when given.
 */
package com.sysazo.taomirror18712.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.taomirror18712.R;

public class MoreAdapter extends BaseAdapter {

	private Context context;
	private String[] array;
	private int count;

	public MoreAdapter(Context context) {
		this.context = context;
		// Read once; the count is the array length and is not recomputed later.
		array = context.getResources().getStringArray(R.array.more_array);
		count = array.length;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.more_item,
					null);
		} else
			view = convertView;
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView text = (TextView) view.findViewById(R.id.text);
		// Set on every bind even though it is the same for every row.
		icon.setImageResource(R.drawable.right_arrow);
		text.setText(array[position]);
		return view;
	}

}
