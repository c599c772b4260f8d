package com.sysazo.mirror.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.sysazo.taomirror18712.R;

/**
 * Dialog that shows a list from a caller-supplied adapter and closes on an item pick, on the back
 * key or on any touch it receives. Colour, selector and adapter are only stored by their setters
 * and are applied to the list in show, so changes made after show appear on the next show. Picking
 * an item reports the view and position to the registered listener, then cancels the dialog.
 */
public class ListDialog extends Dialog implements AdapterView.OnItemClickListener {

	private ListView listView;
	private BaseAdapter adapter;

	private int backgroundColor = Color.WHITE;
	private int selector = android.R.drawable.list_selector_background;

	public ListDialog(Context context) {
		super(context);
		loadView(context);
	}

	public ListDialog(Context context, int theme) {
		super(context, theme);
		loadView(context);
	}

	public ListDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		loadView(context);
	}

	private void loadView(Context context) {
		listView = new ListView(context);
		listView.setOnItemClickListener(this);
		// A transparent cache hint keeps the list from drawing a solid colour behind the rows
		// while scrolling.
		listView.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	public void show() {
		getWindow().setWindowAnimations(R.style.dialog_scale_animation);
		listView.setBackgroundColor(backgroundColor);
		listView.setSelector(selector);
		// Without an adapter the list is never set as content, and the dialog shows whatever
		// content it already had.
		if (adapter != null) {
			listView.setAdapter(adapter);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			setContentView(listView, params);
		}
		super.show();
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setSelector(int resid) {
		selector = resid;
	}

	public int getSelector() {
		return selector;
	}

	public void setAdapter(BaseAdapter baseAdapter) {
		adapter = baseAdapter;
	}

	public BaseAdapter getAdapter() {
		return adapter;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dialog touch events reach this method only when no view in the window handled them, so a
		// touch outside the list rows cancels the dialog.
		super.cancel();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.cancel();
		}
		return super.onKeyDown(keyCode, event);
	}

	private IOnItemClickListener iOnItemClickListener;

	public interface IOnItemClickListener {
		void onIClickItem(View view, int position);
	}

	public void setIOnItemClickListener(
			IOnItemClickListener iOnItemClickListener) {
		this.iOnItemClickListener = iOnItemClickListener;
	}

	public IOnItemClickListener getIOnItemClickListener() {
		return iOnItemClickListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (iOnItemClickListener != null) {
			iOnItemClickListener.onIClickItem(view, position);
			// Cancels only when a listener is registered; with none, a pick leaves the dialog
			// open.
			cancel();
		}
	}

}
