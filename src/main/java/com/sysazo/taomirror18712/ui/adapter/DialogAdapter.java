/*
 * Backs a dialog list whose rows pair array[n] as the title with drawable res[n] as the icon in a
 * dialog_item layout, reusing convertView when given.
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

public class DialogAdapter extends BaseAdapter {

	private Context context;
	private String[] array;
	private int[] res;

	public DialogAdapter(Context context, String[] array, int[] res) {
		this.context = context;
		this.array = array;
		this.res = res;
	}

	@Override
	public int getCount() {
		// Rows follow array, so res must be at least as long or getView fails.
		return array.length;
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
			view = LayoutInflater.from(context).inflate(R.layout.dialog_item,
					null);
		} else
			view = convertView;
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView title = (TextView) view.findViewById(R.id.title);
		// setImageResource sets the image itself, unlike BabybarAdapter, which sets the
		// background.
		icon.setImageResource(res[position]);
		title.setText(array[position]);
		return view;
	}

}
