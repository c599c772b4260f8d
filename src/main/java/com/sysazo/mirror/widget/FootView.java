/*
 * Builds a fixed-height footer row whose content is replaced by each show call. showText puts in
 * one centred label, and showLoading puts in a spinner followed by a label inside a nested row.
 * Each show call first removes all children, so only the latest call's content is shown.
 */
package com.sysazo.mirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 滚动的底部
 */
public class FootView extends LinearLayout {

	private Context context;
	private final int width = LayoutParams.FILL_PARENT;
	/**
	 * Row height in pixels, used for both the text row and the loading row.
	 */
	private final int height = 100;// 像素
	private LayoutParams params;

	/**
	 * Spinner size in pixels, used only by showLoading.
	 */
	private int barWidth = 40;
	private int barHeight = 40;

	public FootView(Context context) {
		super(context);
		this.context = context;
		super.setOrientation(HORIZONTAL);
	}

	public FootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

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
		// Clearing first keeps repeated calls from stacking labels on top of each other.
		removeAllViews();
		TextView textView = new TextView(context);
		textView.setTextSize(textSize);
		textView.setText(text);
		textView.setTextColor(textColor);
		textView.setGravity(Gravity.CENTER);

		// Full-width, 100-pixel-high slot. params is reassigned by every show call, so it only
		// holds the last layout params built.
		params = new LayoutParams(width, height);
		params.gravity = Gravity.CENTER;
		addView(textView, params);
	}

	/**
	 * Resolves the string resource through the stored context, then delegates to the String
	 * version.
	 */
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
		// Switches the footer to vertical. showText does not switch it back, so the orientation
		// set here stays for later calls.
		super.setOrientation(LinearLayout.VERTICAL);
		// 加载视图的父布局（包含进度圈和说明文字）

		LinearLayout layout = new LinearLayout(context);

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
		// Ten-pixel gap between the spinner and the label in the inner row.
		params.leftMargin = 10;
		layout.addView(textView, params);

		// 把进度圈和文本加入footView
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
		// The inner row wraps its width and is centred horizontally inside the 100-pixel-high
		// footer.
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(layout, params);
	}

	public void showLoading(int resId, float textSize, int textColor) {
		showLoading(context.getResources().getString(resId), textSize,
				textColor);
	}
}
