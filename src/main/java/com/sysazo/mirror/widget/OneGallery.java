/*
 * A Gallery whose fling handling is switched off, leaving only drag scrolling.
 */
package com.sysazo.mirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 解决Android Gallery中横向滚动事件
 * 
 */
public class OneGallery extends Gallery {

	public OneGallery(Context context) {
		super(context);
	}

	public OneGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OneGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning false without calling the superclass skips Gallery's fling, so a fast swipe starts
	 * no momentum scroll.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

}
