/*
 * Floats a view over the screen in a separate window managed through WindowManager. The view is
 * added on show() and removed on cancel(). The constructor fixes the window parameters once, and
 * the showing flag keeps each add paired with one remove.
 */
package com.sysazo.mirror.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class ModelView{

	static final String tag = "ModelView";

	private boolean showing = false;
	private View contentView;
	private WindowManager.LayoutParams wmParams;
	private WindowManager wManager;
	private Context context;

	public ModelView(Context context) {
		this.context = context;
		wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();
		computeFlags();
	}

	private void computeFlags() {
		// A toast-type window that takes neither touches nor focus, so input goes to whatever lies
		// beneath it.
		wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		// The size is read from the display once, at construction. For example, a 480x800 display
		// gives a 430x600 window.
		wmParams.width = wManager.getDefaultDisplay().getWidth() - 50;
		wmParams.height = wManager.getDefaultDisplay().getHeight() - 200;
		wmParams.gravity = Gravity.CLIP_VERTICAL | Gravity.CENTER_HORIZONTAL;
		wmParams.y = -20;
	}

	/**
	 * display
	 */
	public void show() {
		// Without a content view, show() and cancel() do nothing and isShowing() keeps its value.
		// show() while showing and cancel() while hidden do nothing either.
		if (contentView != null && !showing) {
			wManager.addView(getContentView(), wmParams);
			setShowing(true);
		}
	}

	/**
	 * hidden
	 */
	public void cancel() {
		if (contentView != null && showing) {
			// Removal is synchronous, so the view is already detached when cancel() returns.
			wManager.removeViewImmediate(getContentView());
			setShowing(false);
		}
	}

	public void setContentView(View view) {
		this.contentView = view;
	}

	public View getContentView() {
		return this.contentView;
	}

	public void setContentView(int id) {
		// The view is inflated with no parent, so the layout root's own parameters are not applied
		// and wmParams alone sets the size.
		setContentView(LayoutInflater.from(context).inflate(id, null));
	}

	private void setShowing(boolean booleanValue) {
		this.showing = booleanValue;
	}

	/**
	 * whether displayed
	 */
	public boolean isShowing() {
		return this.showing;
	}
}
