/*
 * Shows image files from a list in show_item cells and decodes each one through BitmapManager.
 * When the static mBusy flag is set, a placeholder goes in instead and the tag marks it. The
 * static editable flag shows or hides each cell's small icon. The list passed in is kept, not
 * copied, so remove also shortens the caller's list along with deleting the file and its cached
 * bitmap.
 */
package com.sysazo.taomirror18712.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.taomirror18712.R;

import java.io.File;
import java.util.ArrayList;

public class ShowAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<File> pathList;
	private int count = 0;
	public static boolean mBusy = false;
	public static boolean editable = false;

	public ShowAdapter(Context context, ArrayList<File> pathList) {
		this.mContext = context;
		this.pathList = pathList;
	}

	public void remove(int id) {
		// The cache key is the file's absolute path, the same one getView decodes with.
		File file = pathList.get(id);
		BitmapManager.getInstance().removeBitmap(file.getAbsolutePath());
		if (file.exists())
			file.delete();
		pathList.remove(id);
	}

	public String getFileName(int id) {
		File file = pathList.get(id);
		// Null when the file no longer exists on disk.
		return (file.exists()) ? file.getName() : null;
	}

	@Override
	public int getCount() {
		// With a null list, the last known count is kept, which is zero if none was ever read.
		if (pathList != null)
			count = pathList.size();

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
		ViewHolder holder = null;
		if (convertView == null) {
			view = LayoutInflater.from(mContext)
					.inflate(R.layout.show_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.item);
			holder.smallIcon = (ImageView) view.findViewById(R.id.small_icon);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		if (editable)
			holder.smallIcon.setVisibility(View.VISIBLE);
		else
			holder.smallIcon.setVisibility(View.INVISIBLE);

		if (!mBusy) {
			String path = pathList.get(position).getAbsolutePath();
			holder.icon.setImageBitmap(BitmapManager.getInstance()
					.getNormalBitmap(path, 8));
			holder.icon.setTag(null);
		} else {
			holder.icon.setImageResource(R.drawable.loading_1x);
			holder.icon.setTag(this);
		}
		return view;
	}

	private final class ViewHolder {
		ImageView icon;
		ImageView smallIcon;
	}
}
