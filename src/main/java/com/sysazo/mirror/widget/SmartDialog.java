/*
 * Builds a dialog in two stages. The setters create the title, message, custom view and button
 * widgets and store layout settings, without arranging anything. show() assembles a vertical
 * layout: a title row with an icon and a divider, then a content row holding either the custom
 * view or the message, then a button row. It then applies the optional window location and
 * background before the platform shows the dialog. Button clicks reach one OnIClickListener
 * together with BUTTON_OK or BUTTON_CANCEL. Every show() rebuilds the layout, so settings changed
 * between calls appear the next time.
 */
package com.sysazo.mirror.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 自定义弹出框，可添加图标，标题，文本内容或自定义
 * 内容布局，通过setGravity可改变显示位置(默认为屏幕中间)，窗口背景，背景透明度。 
 * 使用时可参照:
 * <br>1、<code>SmartDialog smart = new SmartDialog(context);</code> 实例化Dialog，注意参数必须为activity类型
 * <br>2、<code>smart.setIcon(R.drawable.icon);</code>设置图标,也可为Drawable类型
 * <br>3、<code>smart.setTitle(R.string.smart);</code>设置标题，可为String类型
 * <br>4、<code>smart.setMessage("smart dialog");</code> 设置显示内容,int/String类型
 * <br>5、<code>smart.setView(view);</code>自定义内容布局
 * <br>6、<code>smart.setButton/setButton2("sure/cancel")</code>设置按钮显示
 * <br>7、<code>smart.setGravity(y, gravity, alpha, dimAmount);</code>可改变显示位置，如顶部，居中，置底
 * <br>8、<code>smart.show/cancel</code> 显示及隐藏
 */
public class SmartDialog extends Dialog {

	/**
	 * Set as the button view ids and passed to OnIClickListener, so one listener can tell the two
	 * buttons apart.
	 */
	public static final int BUTTON_OK = 2010, BUTTON_CANCEL = 2011;

	private final int FILL = ViewGroup.LayoutParams.FILL_PARENT;// 填充父窗口

	private final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;// 自适应子窗口大小

	private OnIClickListener onIClickListener = null;

	/**
	 * View ids given to the title, content and button rows.
	 */
	private static final int TOP = 100, BOTTOM = 101, CENTER = 102;

	/**
	 * Used only by setLocation(), which runs only after setGravity() has been called.
	 */
	private int y = 0, gravity = Gravity.CENTER;

	/**
	 * Window opacity and dimming for setLocation(). With the default dimAmount of 0, the area
	 * behind the dialog is not darkened.
	 */
	private float alpha = 0.88f, dimAmount = 0f;

	/**
	 * title_layout and button_layout are created by the title and button setters, and a non-null
	 * value marks that row as present. main_layout and content_layout are rebuilt in show().
	 */
	private LinearLayout main_layout = null, title_layout = null, content_layout = null, button_layout = null;

	private ImageView iconView = null;

	private TextView titleView = null, msgView = null;

	private Drawable icon = null;

	private View view = null;

	private Button button = null, button2 = null;

	/**
	 * A buttonSelector of -1 means the buttons keep their default background.
	 */
	private int buttonSelector = -1, buttonTextColor = Color.BLACK;

	private Drawable windowBackground = null;

	/**
	 * When true, onTouchEvent() cancels the dialog.
	 */
	private boolean outSideCancel = false;
	
	/**
	 * Set by setGravity() and never cleared, so every later show() reapplies the location.
	 */
	private boolean changeLocation=false;

	private Animation viewAnimation = null;

	public SmartDialog(Context context) {
		super(context);
		// The title feature must be requested before any content is set, so it happens here,
		// before show() calls setContentView().
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public SmartDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public SmartDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		// This constructor does not request FEATURE_NO_TITLE, so the window keeps the theme's
		// title area.
		super(context, cancelable, cancelListener);
	}

	public void setIcon(int id) {
		setIcon(getContext().getResources().getDrawable(id));
	}

	/**
	 * A null icon is ignored. A fresh ImageView is made on each call, and the icon is shown only
	 * when a title is also set.
	 */
	public void setIcon(Drawable icon) {
		if (icon != null) {
			this.icon = icon;
			iconView = new ImageView(getContext());
		}
	}

	@Override
	public void setTitle(int id) {
		setTitle(getContext().getResources().getString(id));
	}

	@Override
	public void setTitle(CharSequence title) {
		// A null title is ignored. Creating title_layout here is what makes show() include the
		// title row. Long titles stay on one line and are shortened in the middle.
		if (title != null) {
			titleView = new TextView(getContext());
			titleView.setText(title);
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(18);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setPadding(10, 5, 0, 5);
			titleView.setSingleLine();
			titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			title_layout = new LinearLayout(getContext());
		}
	}

	public void setMessage(int id) {
		setMessage(getContext().getResources().getString(id));
	}

	/**
	 * A null message is ignored. The message is shown only when no custom view has been set.
	 */
	public void setMessage(String msg) {
		if (msg != null) {
			msgView = new TextView(getContext());
			msgView.setText(msg);
			msgView.setTextColor(Color.WHITE);
			msgView.setTextSize(16);
		}
	}

	public void setView(int id) {
		setView(LayoutInflater.from(getContext()).inflate(id, null));
	}

	public void setView(View view) {
		// A null view is ignored, so a custom view, once set, cannot be cleared through this
		// method.
		if (view != null) {
			this.view = view;
		}
	}

	public void setButton(int id) {
		setButton(getContext().getResources().getString(id));
	}

	public void setButton(String text) {
		// Each call replaces the button and creates a new button row. The click is forwarded with
		// BUTTON_OK, or dropped while no listener is set. A null text gives the built-in default
		// label.
		button = new Button(getContext());
		button.setId(BUTTON_OK);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onIClickListener != null) {
					onIClickListener.onIClick(button, BUTTON_OK);
				}
			}
		});
		if (text != null) {
			button.setText(text);
		} else {
			button.setText("确定");
		}
		button_layout = new LinearLayout(getContext());
	}

	public void setButton2(int id) {
		setButton2(getContext().getResources().getString(id));
	}

	public void setButton2(String text) {
		// Mirrors setButton() for the second button, reporting BUTTON_CANCEL and using its own
		// default label.
		button2 = new Button(getContext());
		button2.setId(BUTTON_CANCEL);
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onIClickListener != null) {
					onIClickListener.onIClick(button2, BUTTON_CANCEL);
				}
			}
		});
		if (text != null) {
			button2.setText(text);
		} else {
			button2.setText("取消");
		}
		button_layout = new LinearLayout(getContext());
	}

	public void setButtonSelector(int selector) {
		this.buttonSelector = selector;
	}

	public void setButtonTextColor(int color) {
		this.buttonTextColor = color;
	}

	public int getButtonTextColor() {
		return buttonTextColor;
	}

	public void setOutSideCancel(boolean cancel) {
		this.outSideCancel = cancel;
	}

	public boolean isOutSideCancel() {
		return outSideCancel;
	}

	public void setWindowBackground(int id) {
		setWindowBackground(getContext().getResources().getDrawable(id));
	}

	public void setWindowBackground(Drawable background) {
		this.windowBackground = background;
	}

	public Drawable getWindowBackground() {
		return this.windowBackground;
	}

	public void setViewAnimation(Animation animation) {
		this.viewAnimation = animation;
	}

	public void setViewAnimation(int id) {
		setViewAnimation(AnimationUtils.loadAnimation(getContext(), id));
	}
	
	private void setChangeLocation(boolean location){
		this.changeLocation=location;
	}
	
	private boolean isChangeLocation(){
		return changeLocation;
	}

	@Override
	public void show() {
		// A second show() builds new rows, so the earlier ones let go of the reused views first.
		if (main_layout != null) main_layout.removeAllViews();
		main_layout = new LinearLayout(getContext());
		main_layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FILL, WRAP);
		// Without an icon, the system alert drawable is used. Because setIcon() stores it, later
		// shows keep it.
		if (icon == null) {
			setIcon(android.R.drawable.ic_dialog_alert);
		}
		// The rows are filled before they are added below, and each init clears its row first so
		// widgets kept from an earlier show() can be re-added without a parent conflict.
		initTitle();
		initCenter();
		initButton();
		if (title_layout != null) {
			main_layout.addView(title_layout, params);

			// A divider one pixel high separates the title row from the content.
			ImageView img = new ImageView(getContext());
			img.setBackgroundResource(android.R.drawable.divider_horizontal_bright);
			LinearLayout.LayoutParams img_params = new LinearLayout.LayoutParams(FILL, 1);
			main_layout.addView(img, img_params);
		} else {
			Log.e("show", "the title is null");
		}
		if (content_layout != null) {
			LinearLayout.LayoutParams view_param = new LinearLayout.LayoutParams(FILL, WRAP);
			view_param.setMargins(0, 5, 0, 5);
			main_layout.addView(content_layout, view_param);
			// Attaching the animation to the content row makes it run when the row is first drawn.
			if (viewAnimation != null) {
				content_layout.setAnimation(viewAnimation);
			}
		}
		if (button_layout != null) {
			LinearLayout.LayoutParams button_param = new LinearLayout.LayoutParams(FILL, WRAP);
			main_layout.addView(button_layout, button_param);
		}
		// Replaces any content from an earlier show() with the freshly built layout.
		setContentView(main_layout);
		// Location changes are written into the window attributes before super.show(), so the
		// window appears already in place.
		if(isChangeLocation()){
			setLocation();
		}
		if (windowBackground != null) {
			getWindow().setBackgroundDrawable(windowBackground);
		}
		super.show();
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	private void initTitle() {
		if (title_layout != null) {
			// Only one view is added next to the icon: the title. Without a titleView the row
			// stays empty, though show() still adds it and its divider. The icon is 60x60 pixels.
			title_layout.removeAllViews();
			title_layout.setId(TOP);
			title_layout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams img_param = new LinearLayout.LayoutParams(60, 60);
			img_param.gravity = Gravity.CENTER_VERTICAL;
			if (titleView != null) {
				if (icon != null) {
					iconView.setImageDrawable(icon);
					title_layout.addView(iconView, img_param);
				}
				LinearLayout.LayoutParams title_param = new LinearLayout.LayoutParams(FILL, WRAP);
				title_param.gravity = Gravity.CENTER_VERTICAL;
				title_layout.addView(titleView, title_param);
			}
		}
	}

	private void initButton() {
		if (button_layout != null) {
			// Both buttons share one params object with weight 1, so two buttons split the row
			// width equally.
			button_layout.removeAllViews();
			button_layout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams button_param = new LinearLayout.LayoutParams(WRAP, WRAP);
			button_param.gravity = Gravity.CENTER;
			button_param.weight = 1;
			button_param.setMargins(0, 5, 0, 5);
			if (button != null) {
				button_layout.addView(button, button_param);
				button.setTextColor(buttonTextColor);
				button.setTextSize(16);
				// The minimum height depends on the display height; see minSize().
				button.setMinHeight(minSize());
				if (buttonSelector != -1)
					button.setBackgroundResource(buttonSelector);
			}
			if (button2 != null) {
				button_layout.addView(button2, button_param);
				button2.setTextColor(buttonTextColor);
				button2.setTextSize(16);
				button2.setMinHeight(minSize());
				if (buttonSelector != -1)
					button2.setBackgroundResource(buttonSelector);
			}
			button_layout.setId(BOTTOM);
		}
	}

	private void initCenter() {
		// A new content row is made on each show(). The old one is emptied first so view or
		// msgView can join the new row.
		if (content_layout != null) content_layout.removeAllViews();
		// A custom view takes precedence over the message, and only one of the two is shown.
		if (view != null) {
			content_layout = new LinearLayout(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FILL, WRAP);
			params.setMargins(0, 5, 0, 5);
			content_layout.addView(view, params);
			content_layout.setId(CENTER);
		} else if (msgView != null) {
			content_layout = new LinearLayout(getContext());
			FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FILL, WRAP);
			layoutParam.setMargins(0, 20, 0, 15);
			content_layout.addView(msgView, layoutParam);
			content_layout.setId(CENTER);
		}
	}

	/**
	 * applied on the next call of show()
	 * 
	 * @param y
	 *            窗口相对于给定边的距离。
	 * @param gravity
	 *            对齐方式，如Gravity中的CENTER、TOP、BOTTOM等常量
	 * @param alpha
	 *            透明度
	 * @param dimAmount
	 *            背景变暗程度
	 */
	public void setGravity(int y, int gravity, float alpha, float dimAmount) {
		// Nothing is checked here. gravity takes Gravity constants, and y is an offset in pixels
		// from the edge that gravity picks.
		this.y = y;
		this.gravity = gravity;
		this.alpha = alpha;
		this.dimAmount = dimAmount;
		setChangeLocation(true); // 进行修改
	}

	private void setLocation() {
		// The window spans the full width and wraps its content height. For example,
		// setGravity(20, Gravity.BOTTOM, 1f, 0.5f) puts the window 20 pixels above the bottom
		// edge, fully opaque, with the area behind dimmed by half.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = gravity;
		params.y = y;
		params.alpha = alpha;
		params.dimAmount = dimAmount;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 用于背景变暗，若需使用，需放这里
		getWindow().setAttributes(params);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Dialog receives touches here that none of its views consumed, including touches outside
		// the window. Each one cancels the dialog while outSideCancel is true, and the event still
		// goes to Dialog.
		if (isOutSideCancel()) {
			cancel(); // 点击外部取消
		}
		return super.onTouchEvent(event);
	}

	public void setOnIClickListener(OnIClickListener listener) {
		this.onIClickListener = listener;
	}

	public OnIClickListener getOnIClickListener() {
		return this.onIClickListener;
	}

	public interface OnIClickListener {
		public void onIClick(View v, int id);
	}

	private int minSize() {
		// Worked through: a height of 1280 gives 90, 800 gives 70, and 400 gives 50. A height of
		// 320 or less falls to the last branch and gives 70.
		int height=getWindow().getWindowManager().getDefaultDisplay().getHeight();
		return height > 855 ? 90 : height > 480 ? 70 : height > 320 ? 50 : 70;
	}
}
