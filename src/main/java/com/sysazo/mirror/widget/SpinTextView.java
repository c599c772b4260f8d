package com.sysazo.mirror.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 实现文字旋转显示，先逆时针旋转90度，调用setViewSize方法，应该与View大小一致，
 * 实现垂直居中旋转方式，文字与父容器中心一致<p>
 * 示例：
 * <div style="border:1px solid #aaa" align="center">
 * <br><div>
 * <br>View:
 * <br>显示设备
 * <br>View:
 * <br>显示设备
 * <br>显示设备
 * <br>显示设备
 * <br>显示设备</div>
 * </div>
 * <p>SpinTextView可直接当成普通View使用
 * <p>使用方法：
 * <br><code>((SpinTextView)findViewById(R.id.spin)).setText("显示设备");
 * <br>((SpinTextView)findViewById(R.id.spin)).setViewSize(100,500);</code>
 * <p>若直接使用LayoutParams固定View大小可不用设置SpinTextView的ViewSize
 * <br><code>LayoutParams params=new LayoutParams(100,500);
 * <br>setLayoutParams(params);</code>
 */
public class SpinTextView extends TextView{
	
	final String tag = "SpinTextView";
	/**
	 * Defaults for both the measured size and the rotation pivot.
	 */
	private int width = 48, height = 50;
	
	
	public SpinTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SpinTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SpinTextView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		// One line keeps the rotated text in a single column.
		this.setMaxLines(1);
		this.setGravity(Gravity.CENTER);	// 居中显示
	}
	
	/**
	 * 需在显示该view的parent中实现
	 * @param width int
	 * @param height int
	 */
	public void setViewSize(int width, int height){
		// Non-positive values are ignored. No layout is requested here, so call this before the
		// view is measured.
		if(width>0)this.width=width;
		if(height>0)this.height=height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The pivot is the stored center, using integer division. For example, 100x500 rotates
		// around (50,250).
		canvas.rotate(-90, width/2, height/2);	// 逆时针旋转90度
		super.onDraw(canvas);
		canvas.restore();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Always reports the stored size, whatever the parent's measure specs allow.
		setMeasuredDimension(width, height);	// 设置View宽高。
	}
}
