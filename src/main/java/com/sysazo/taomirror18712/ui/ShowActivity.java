/*
 * Lists the saved photos in a grid that switches between viewing and deleting.
 * ShowAdapter.editable is a static flag shared with the adapter; the right button and the back key
 * toggle it, and onStop clears it. onResume reloads the file list and rebuilds the adapter, then
 * refreshUI matches the empty-state picture and the edit button to the count. A tap opens the
 * album view in view mode or a delete confirmation in edit mode.
 */
package com.sysazo.taomirror18712.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.controller.PhotoController;
import com.sysazo.mirror.util.BroadCaster;
import com.sysazo.mirror.util.DeviceInfo;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.adapter.ShowAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 试衣秀: the saved try-on photos of the card folder, in the manner of CollectActivity.
 */
public class ShowActivity extends Activity {
	static final String tag = "ShowActivity";
	private Context mContext;
	private GridView gridView;
	private Button rightButton;
	private ImageView helpView;
	private ShowAdapter adapter;

	/**
	 * The tao*.jpg photos that SavePhotoTask and PhotoTryActivity write to the card folder, newest
	 * first; empty without a card.
	 */
	public static ArrayList<File> getPhotos(Context context) {
		ArrayList<File> list = new ArrayList<File>();
		// listFiles returns null when the folder is missing or cannot be read, which leaves the
		// list empty.
		File[] files = new File(new DeviceInfo(context).getSdcardPath() + Tools.getPck(context))
				.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().startsWith("tao") && file.getName().endsWith(".jpg")) {
					list.add(file);
				}
			}
			// File ordering compares full path strings, so this sorts by name in descending order,
			// for example tao2.jpg before tao1.jpg.
			Collections.sort(list, Collections.reverseOrder());
		}
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coll_show_grid);

		((TextView) findViewById(R.id.title)).setText(R.string.album);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BroadCaster.toHomeAction(mContext);
			}
		});
		rightButton = (Button) findViewById(R.id.right);
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeState(!ShowAdapter.editable);
			}
		});

		// Added last to grid_layout, so RelativeLayout draws it over that layout's earlier
		// children while the list is empty.
		helpView = new ImageView(mContext);
		helpView.setImageResource(R.drawable.no_try_history);
		((RelativeLayout) findViewById(R.id.grid_layout)).addView(helpView,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));

		gridView = (GridView) findViewById(R.id.c_grid_view);
		// A transparent selector hides the press highlight on grid cells.
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ShowAdapter.editable) {
					deleteDialog(position);
				} else {
					ActivityUtil.toAlbumView(mContext, position, false);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The photos are read again on every resume, so photos saved or deleted elsewhere show.
		adapter = new ShowAdapter(mContext, getPhotos(mContext));
		gridView.setAdapter(adapter);
		refreshUI();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The flag is static, so it is cleared here to make the next visit start in view mode.
		ShowAdapter.editable = false;
	}

	private void refreshUI() {
		boolean empty = adapter.getCount() == 0;
		// Deleting the last photo while editing turns edit mode off, since nothing is left to
		// edit.
		if (empty && ShowAdapter.editable) {
			changeState(false);
		}
		helpView.setVisibility(empty ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps the button's space in the title bar.
		rightButton.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
	}

	private void changeState(boolean editable) {
		ShowAdapter.editable = editable;
		rightButton.setText(editable ? R.string.complete : R.string.edit);
		// Makes the grid ask the adapter for its views again, so the cells follow the new flag.
		adapter.notifyDataSetChanged();
	}

	// 删除确认对话框
	private void deleteDialog(final int position) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.kindly_tip);
		alertDialog.setMessage(getResources().getString(R.string.delete_photo));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The name is read before remove, because afterwards that position no
						// longer refers to this photo.
						String name = adapter.getFileName(position);
						adapter.remove(position);
						new PhotoController(mContext).remove(name);
						adapter.notifyDataSetChanged();
						refreshUI();
						IToast.showToast(mContext, R.string.delete_succeed);
					}
				});
		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getResources().getString(R.string.cancel), (DialogInterface.OnClickListener) null);
		alertDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves edit mode, then goes home, as in CollectActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ShowAdapter.editable) {
				changeState(false);
			} else {
				BroadCaster.toHomeAction(mContext);
			}
		}
		// Back is always consumed, so the activity never finishes on it; other keys get the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
