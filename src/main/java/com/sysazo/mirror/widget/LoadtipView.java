/*
 * Shows a horizontal row with a spinning progress bar and a text hint, placed over the hosting
 * Activity's content. A constructor attaches the view to the Activity but leaves it hidden, with
 * an empty inner row. show() fills that row using the current color, text size and bar size, then
 * makes it visible, while cancel() only hides it. Clicks on the text are passed to the listener
 * set through setOnClickListener(IOnClickListener).
 */
package com.sysazo.mirror.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示框，自带进度条和提示语，实现IOnClickListener接口，可自定义提示语点击事件
 * 使用时可参照:
 * <br>1、<code>LoadtipView tip=new LoadtipView(context,"text",LoadtipView.BOTTOM);</code> 实例化，参数为显示文本和显示位置，如居中，置下置顶
 * <br>2、<code>tip.show();</code> 显示出来
 * <br>3、<code>tip.cancel();</code> 取消隐藏
 * <br>4、<code>tip.setTextColor(Color.RED);</code> 设置提示语颜色
 * <br>5、<code>tip.setTextSize(18)</code> 设置提示语大小
 * <br>6、<code>tip.setOnClickListener()</code> 重写IOnClickListener.onClick(View v)方法，加入响应程序
 * 
 */
public class LoadtipView extends FrameLayout implements View.OnClickListener {

	/**
	 * Set by loadView() and used once, to attach this view to the Activity's content.
	 */
	private Activity activity = null;

	private LinearLayout layout;

	private TextView textView;

	private ProgressBar bar;

	// 提示语位置，居中，置下，置顶
	public static final int CENTER = 1, BOTTOM = 2, TOP = 3;

	// 提示语颜色
	private int color = Color.WHITE;

	// 字体大小
	private float size = 18;

	private final int width = ViewGroup.LayoutParams.WRAP_CONTENT;

	// 加载图标的大小
	private int barWidth = 40, barHeight = 40;

	/**
	 * Receives clicks on the text; while null, those clicks are ignored.
	 */
	private IOnClickListener onClickListener;

	/**
	 * 创建提示框并设置显示文本和显示位置
	 * 
	 * @param context
	 *            当前Activity
	 * @param text
	 *            提示文本
	 * @param where
	 *            文字显示位置
	 */
	public LoadtipView(Context context, int text, int where) {
		super(context);
		// loadView() must run first, because it creates layout and textView, which the next lines
		// use.
		loadView(context);
		textView.setText(text);
		// These params carry the position gravity chosen by where. They are used both for the
		// inner row and for attaching this view to the Activity.
		params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		params.gravity = computeParams(where);
		this.addView(layout, params);
		// Adds this view on top of the Activity's current content. It is set to GONE right after,
		// so nothing shows until show().
		activity.addContentView(this, params);
		setVisibility(GONE);
	}

	/**
	 * 创建提示框并设置显示文本和显示位置
	 * 
	 * @param context
	 *            当前Activity
	 * @param text
	 *            提示文本
	 * @param where
	 *            文字显示位置
	 */
	public LoadtipView(Context context, String text, int where) {
		super(context);
		// Same steps as the resource-id constructor, with the text given directly.
		loadView(context);
		textView.setText(text);
		params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
		params.gravity = computeParams(where);
		this.addView(layout, params);
		activity.addContentView(this, params);
		setVisibility(GONE);
	}

	private FrameLayout.LayoutParams params;

	private void loadView(Context context) {
		// The cast means the context must be an Activity, or construction throws
		// ClassCastException.
		activity = (Activity) context;
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		textView = new TextView(context);
		// This view listens to clicks on the text, so onClick() below can relay them.
		textView.setOnClickListener(this);
		textView.setPadding(15, 0, 0, 0);
		// The bar and text are not added to layout here; show() adds them on every call.
		bar = new ProgressBar(context);
	}

	/**
	 * Maps TOP, BOTTOM and CENTER to frame gravity, and any other value falls back to centered:
	 * where = 5 gives Gravity.CENTER.
	 */
	private int computeParams(int where) {
		int num;
		switch (where) {
		case TOP:
			num = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			break;
		case BOTTOM:
			num = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			break;
		case CENTER:
			num = Gravity.CENTER | Gravity.CENTER;
			break;
		default:
			num = Gravity.CENTER;
			break;
		}
		return num;
	}

	/**
	 * Only values above 40 are taken, so the bar can grow but never drops below 40 pixels.
	 * setSize(30, 60) keeps the width at 40 and sets the height to 60. The new size appears on the
	 * next show().
	 */
	public void setSize(int bar_width, int bar_height) {
		if (bar_width > 40)
			this.barWidth = bar_width;
		if (bar_height > 40)
			this.barHeight = bar_height;
	}

	/**
	 * 显示内容
	 */
	public void show() {
		// Clearing first stops a repeated show() from adding bar and textView again while they
		// already have a parent, which would throw.
		layout.removeAllViews();
		// Color and size are read here, so setTextColor() and setTextSize() take effect only on
		// the next show().
		textView.setTextColor(getTextColor());
		textView.setTextSize(size);
		LinearLayout.LayoutParams bar_params = new LinearLayout.LayoutParams(barWidth, barHeight);
		bar_params.gravity = Gravity.CENTER;
		layout.addView(bar, bar_params);

		LinearLayout.LayoutParams linear_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layout.addView(textView, linear_params);
		setVisibility(VISIBLE);
	}

	/**
	 * 取消操作
	 */
	public void cancel() {
		// Hides the view but leaves it attached, so show() can be called again.
		setVisibility(GONE);
	}

	/**
	 * 提示语颜色 getter
	 */
	public int getTextColor() {
		return color;
	}

	/**
	 * 提示语颜色 setter
	 */
	public void setTextColor(int color) {
		this.color = color;
	}

	/**
	 * 提示语字体大小 getter
	 */
	public float getTextSize() {
		return size;
	}

	/**
	 * 提示语字体大小 setter
	 */
	public void setTextSize(float size) {
		this.size = size;
	}

	@Override
	public void onClick(View v) {
		if (onClickListener != null) {
			onClickListener.onClick(v);
		}
	}

	/**
	 * This overload takes an IOnClickListener. It only sets the relay for text clicks and does not
	 * replace View's own click listener.
	 */
	public void setOnClickListener(IOnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public IOnClickListener getOnClickListener() {
		return onClickListener;
	}

	public interface IOnClickListener {
		void onClick(View v);
	}
}
