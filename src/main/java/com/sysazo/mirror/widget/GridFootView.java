/*
 * Footer for a grid that shows either a centred label or a spinner with a label, always inside one
 * reused inner row. That inner row carries the optional selector background and the click
 * handling. init creates the inner row and attaches its click listener once. Every show call
 * empties both the footer and the inner row, refills the inner row, re-adds it and then applies
 * the selector. Clicks on the inner row are forwarded to the registered OnIClickListener, if there
 * is one.
 */
package com.sysazo.mirror.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 滚动的底部(显示在GridView的底部)
 */
public class GridFootView extends LinearLayout {

	private Context context;
	private final int width = LayoutParams.FILL_PARENT;
	private final int height = 100;// 像素
	private LayoutParams params;
	/**
	 * Created once in init and reused across show calls, so its click listener survives content
	 * changes.
	 */
	private LinearLayout layout;

	private int barWidth = 40;
	private int barHeight = 40;

	public GridFootView(Context context) {
		super(context);
		init(context);
	}

	public GridFootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		super.setOrientation(HORIZONTAL);
		layout = new LinearLayout(context);
		// The listener is attached here rather than in the show calls, so it is set once per
		// instance.
		layout.setOnClickListener(new IClickListener());

	}

	/**
	 * Only read in selector(), so a new selector takes effect on the next show call.
	 */
	private Drawable selector = null;

	public void setSelector(final int resid) {
		setSelector(context.getResources().getDrawable(resid));
	}

	public void setSelector(Drawable selector) {
		this.selector = selector;
	}

	public Drawable getSelector() {
		return selector;
	}



	/**
	 * 显示 footview
	 * 
	 * @param text
	 *            文本
	 * @param textSize
	 *            字体大小
	 * @param textColor
	 *            字体颜色
	 */
	public void showText(String text, float textSize, int textColor) {
		removeAllViews();
		// The inner row must be detached from the footer and emptied before it is refilled,
		// because a view can have only one parent.
		layout.removeAllViews();
		TextView textView = new TextView(context);
		textView.setTextSize(textSize);
		textView.setText(text);
		textView.setTextColor(textColor);
		textView.setGravity(Gravity.CENTER);

		params = new LayoutParams(width, height);
		params.gravity = Gravity.CENTER;
		layout.addView(textView, params);
		// The same params object is used for the label and for the inner row, so both get full
		// width, 100-pixel height and centred gravity.
		addView(layout, params);
		selector();
	}

	public void showText(int resId, float textSize, int textColor) {
		showText(context.getResources().getString(resId), textSize, textColor);
	}

	/**
	 * 显示 footview
	 * 
	 * @param text
	 *            文本
	 * @param textSize
	 *            字体大小
	 * @param textColor
	 *            字体颜色
	 */
	public void showLoading(String text, float textSize, int textColor) {
		removeAllViews();
		layout.removeAllViews();
		super.setOrientation(LinearLayout.VERTICAL);
		// 加载视图的父布局（包含进度圈和说明文字）
		// 显示进度
		ProgressBar loading = new ProgressBar(context);
		params = new android.widget.LinearLayout.LayoutParams(barWidth, barHeight);
		params.gravity = Gravity.CENTER;
		layout.addView(loading, params);

		// 显示文本
		TextView textView = new TextView(context);
		textView.setTextSize(textSize);
		textView.setText(text);
		textView.setTextColor(textColor);
		textView.setGravity(Gravity.CENTER);

		params = new android.widget.LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		params.leftMargin = 10;
		layout.addView(textView, params);

		// 把进度圈和文本加入footView
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(layout, params);
		selector();
	}

	public void showLoading(int resId, float textSize, int textColor) {
		showLoading(context.getResources().getString(resId), textSize,
				textColor);
	}

	/**
	 * 设置selector drawable为背景
	 */
	private void selector() {
		// With no selector set, the inner row keeps whatever background it already had.
		if (selector != null) {
			layout.setBackgroundDrawable(selector);
		}
	}

	private OnIClickListener onIClickListener = null;

	public interface OnIClickListener {
		void onClick(View v);
	}

	public void setOnIClickListener(OnIClickListener onIClickListener) {
		this.onIClickListener = onIClickListener;
	}

	public OnIClickListener getOnIClickListener() {
		return onIClickListener;
	}

	private class IClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (onIClickListener != null) {
				// Passes the inner row, not the clicked view argument, to the callback.
				onIClickListener.onClick(layout);
			}
		}
	}
}
