/*
 * Lets the user drag a bitmap with one finger and pinch-zoom it with two by driving the Matrix of
 * an ImageView in MATRIX scale mode. onTouch keeps a gesture mode. DOWN and POINTER_DOWN snapshot
 * the matrix, each MOVE rebuilds the matrix from that snapshot, and UP or POINTER_UP ends the
 * gesture and pulls the image back inside its allowed area. Zoom is capped by the screen size
 * times virtualScale and floored by minWidth or minHeight. curWidth, curHeight and values carry
 * the displayed size and matrix between events. setBitmap must run before any pinch, because
 * zooming reads the bitmap's dimensions.
 */
package com.sysazo.mirror.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class ZoomView extends ImageView implements View.OnTouchListener {
	/**
	 * Every touch event hands this to the view, so the first touch replaces the view's image
	 * matrix with this one, which starts as identity.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot taken when a drag or pinch starts; each MOVE restarts from it and applies the whole
	 * offset or scale since then, so steps never compound.
	 */
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist;

	/**
	 * Entries of the matrix, refreshed at the end of every onTouch; before any touch it holds the
	 * image matrix read in setBitmap. getLocation and dealTranslation read the translation from
	 * here.
	 */
	private float[] values = new float[9];
	private float curWidth = 0;
	private float curHeight = 0;
	private float originalWidth = 0;
	private float originalHeight = 0;
	/**
	 * Zoom-out floor: landscape images are held at minWidth or more, portrait and square ones at
	 * minHeight or more.
	 */
	private float minWidth = 150;
	private float minHeight = 150;
	private float screenWidth = 0;
	private float screenHeight = 0;
	private Bitmap bitmap = null;

	/**
	 * Multiplier on the screen size that sets the zoom ceiling and how far each image edge may
	 * pass the screen; values of 1 or less are refused, so the margin (screen * virtualScale -
	 * screen) / 2 is never negative.
	 */
	private float virtualScale = 1;
	private boolean canOutside = false; // 可以滑到边界以外

	private final int NONE = 0;
	private final int DRAG = 1;
	private final int ZOOM = 2;
	private int mode = NONE;
	static final String tag = "ZoomView";

	public ZoomView(Context context) {
		super(context);
		this.setScaleType(ScaleType.MATRIX);
		this.setOnTouchListener(this);
		getScreen(context);
	}

	public ZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setScaleType(ScaleType.MATRIX);
		this.setOnTouchListener(this);
		getScreen(context);
	}

	/** 设置缩放比例，默认缩放到屏幕大小 */
	public void setVirtualScale(float scale) {
		if (scale > 1)
			virtualScale = scale;
	}

	public float getVirtualScale() {
		return virtualScale;
	}

	/** 设置最小允许缩放的大小 */
	public void setMinValues(float minWidth, float minHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	private void getScreen(Context mContext) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
	}

	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			this.setImageBitmap(bitmap);
			this.getImageMatrix().getValues(values);
			this.bitmap = bitmap;
			this.originalWidth = bitmap.getWidth();
			this.originalHeight = bitmap.getHeight();
			curWidth = bitmap.getWidth() * this.values[Matrix.MSCALE_X];
			curHeight = bitmap.getHeight() * this.values[Matrix.MSCALE_Y];
		}
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	/** 位于屏幕的位置 */
	public PointF getLocation() {
		PointF pf = new PointF();
		pf.x = this.values[Matrix.MTRANS_X];
		pf.y = this.values[Matrix.MTRANS_Y];
		return pf;
	}

	/** 当前实际显示的图片大小 */
	public PointF getImageSize() {
		PointF pf = new PointF();
		pf.x = this.curWidth;
		pf.y = this.curHeight;
		return pf;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		float currentX, currentY;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// 设置初始化点
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(this.matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 pixels do not start a zoom, which keeps oldDist away from
			// tiny divisors; the gesture then stays in drag mode.
			if (oldDist > 10f) {
				savedMatrix.set(this.matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}

			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			// 拖拽达到边缘，归回边缘
			mode = NONE;
			// Lifting any finger ends the gesture, so the finger left down after a pinch moves
			// nothing until a new DOWN; values here still holds the matrix from the last MOVE.
			dealTranslation();
			break;
		case MotionEvent.ACTION_MOVE:

			if (mode == DRAG) {
				// Example: DOWN at (100, 200), then MOVE to (130, 180), gives the snapshot
				// translated by (30, -20).
				matrix.set(savedMatrix);
				currentX = event.getX();
				currentY = event.getY();
				matrix.postTranslate(currentX - start.x, currentY - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					float scale = newDist / oldDist;
					// At the ceiling only scale <= 1 passes: with curWidth already at screenWidth
					// * virtualScale, spreading the fingers (scale 1.2) is dropped while pinching
					// in (scale 0.9) still applies.
					if ((this.canScaleOut()) || (scale <= 1)) {
						matrix.set(savedMatrix);
						matrix.postScale(scale, scale, mid.x, mid.y); // 縮放
						float[] val = new float[9];
						matrix.getValues(val);
						// Needs bitmap to be set; the size found here is then clamped by
						// dealScale.
						this.curWidth = val[Matrix.MSCALE_X]
								* this.bitmap.getWidth();
						this.curHeight = val[Matrix.MSCALE_Y]
								* this.bitmap.getHeight();
						dealScale();
					}
				}
			}

			break;
		}
		view.setImageMatrix(matrix);
		this.matrix.getValues(this.values);
		return true;
	}

	public void setCanOutside(boolean flag) {
		this.canOutside = flag;
	}

	public boolean isCanOutside() {
		return this.canOutside;
	}

	/** 是否还能继续放大 */
	private boolean canScaleOut() {
		// With a 1000 x 1600 screen and virtualScale 1, a 1000 x 800 image cannot grow, since its
		// width already meets the limit.
		if ((curWidth >= screenWidth * this.virtualScale)
				|| (curHeight >= screenHeight * this.virtualScale)) {
			return false;
		}
		return true;
	}

	/** 处理偏移超界 */
	private void dealTranslation() {
		// Example for the left edge: width 1000 and virtualScale 1.5 give a margin of 250; a left
		// edge at -400 is moved right by |-400 + 250| = 150, to -250.
		if (!this.isCanOutside()) {
			if (this.values[Matrix.MTRANS_X] <= -(screenWidth
					* this.virtualScale - screenWidth) / 2) {
				matrix.postTranslate(
						Math.abs(this.values[Matrix.MTRANS_X]
								+ (screenWidth * this.virtualScale - screenWidth)
								/ 2), 0);
			}
			if (this.values[Matrix.MTRANS_Y] <= -(screenHeight
					* this.virtualScale - screenHeight) / 2) {
				matrix.postTranslate(
						0,
						Math.abs(this.values[Matrix.MTRANS_Y]
								+ (screenHeight * this.virtualScale - screenHeight)
								/ 2));
			}
			// The right edge may reach screen + margin, 1250 in the example above, so a right edge
			// at 1400 is moved left by 150; with virtualScale 1 the margin is 0.
			if (this.values[Matrix.MTRANS_X] + this.curWidth >= screenWidth
					+ (screenWidth * this.virtualScale - screenWidth) / 2) {
				matrix.postTranslate(screenWidth
						+ (screenWidth * this.virtualScale - screenWidth) / 2
						- (this.values[Matrix.MTRANS_X] + this.curWidth), 0);
			}
			if (this.values[Matrix.MTRANS_Y] + this.curHeight >= screenHeight
					+ (screenHeight * this.virtualScale - screenHeight) / 2) {
				matrix.postTranslate(
						0,
						screenHeight
								+ (screenHeight * this.virtualScale - screenHeight)
								/ 2
								- (this.values[Matrix.MTRANS_Y] + this.curHeight));
			}
		}
	}

	/** 处理缩放 */
	private void dealScale() {
		float scale;
		// The bitmap's aspect ratio picks the clamped side: width for landscape, height for
		// portrait, and height against the smaller screen ceiling for square. The other side is
		// then recomputed from that ratio.
		if ((originalWidth / originalHeight) > 1) {
			// 横向图
			if (curWidth > screenWidth * this.virtualScale) {
				scale = screenWidth * this.virtualScale / curWidth;
				matrix.postScale(scale, scale, mid.x, mid.y);
				curWidth = screenWidth * this.virtualScale;
				curHeight = screenWidth * this.virtualScale * originalHeight
						/ originalWidth;
			}
			if (curWidth < this.minWidth) {
				// Example: minWidth 150 and curWidth 100 give scale 1.5 about the pinch midpoint,
				// so the width becomes 150.
				scale = this.minWidth / curWidth;
				matrix.postScale(scale, scale, mid.x, mid.y);
				curWidth = this.minWidth;
				curHeight = this.minWidth * originalHeight / originalWidth;
			}
		} else if ((originalWidth / originalHeight) < 1) {
			// 纵向图
			if (curHeight > screenHeight * this.virtualScale) {
				scale = screenHeight * this.virtualScale / curHeight;
				matrix.postScale(scale, scale, mid.x, mid.y);
				curHeight = screenHeight * this.virtualScale;
				curWidth = screenHeight * this.virtualScale * originalWidth
						/ originalHeight;
			}
			if (curHeight < minHeight) {
				scale = minHeight / curHeight;
				matrix.postScale(scale, scale, mid.x, mid.y);
				curHeight = minHeight;
				curWidth = minHeight * originalWidth / originalHeight;
			}
		} else if ((originalWidth / originalHeight) == 1) {
			// 等宽高图
			float maxWH = Math.min(screenWidth * this.virtualScale,
					screenHeight * this.virtualScale);
			if (curHeight > maxWH) {
				scale = maxWH / curHeight;
				matrix.postScale(scale, scale, mid.x, mid.y);
				curHeight = maxWH;
				curWidth = maxWH * originalWidth / originalHeight;
			}
			if (curHeight < minHeight) {
				scale = minHeight / curHeight;
				matrix.postScale(scale, scale, mid.x, mid.y);
				curHeight = minHeight;
				curWidth = minHeight * originalWidth / originalHeight;
			}
		}
	}

	// 触碰两点间距离
	private float spacing(MotionEvent event) {
		// Reads pointer index 1, so it needs two fingers down; onTouch calls it only on
		// POINTER_DOWN and in zoom mode.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	// 取手指中间点
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
