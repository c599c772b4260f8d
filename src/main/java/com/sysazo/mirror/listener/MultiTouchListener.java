/*
 * Turns one-finger drags and two-finger pinches on an ImageView into translate and scale
 * operations on a private Matrix, and writes that matrix to the view after every event. onTouch
 * keeps a mode (NONE, DRAG, ZOOM) and a snapshot, savedMatrix, taken when a gesture starts, so
 * each move rebuilds the transform from the snapshot rather than adding to the previous move.
 * After zoom steps, dealScale clamps the displayed size; when a finger lifts, dealTranslation
 * pulls the image back into a margin around the screen. setBitmap must be called first, because
 * onTouch does nothing without a bitmap, and getLocation and getImageSize read state cached by the
 * last event.
 */
package com.sysazo.mirror.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * 
 * @描述:支持多点触摸操作TOUCH类
 */
public class MultiTouchListener implements View.OnTouchListener {

	static final String tag = "MultiTouchListener";

	/**
	 * Transform applied to the view; it starts as identity and is written to the view at the end
	 * of every handled event and rotation.
	 */
	private Matrix matrix = new Matrix();
	/**
	 * Copy of matrix taken at ACTION_DOWN or at the start of a pinch; every ACTION_MOVE restarts
	 * from it, so offsets and scale factors are relative to the gesture start, not to the previous
	 * move.
	 */
	private Matrix savedMatrix = new Matrix();
	/** 起始点 */
	private PointF start = new PointF();
	/** 中间点 */
	private PointF mid = new PointF();
	/** 两触点之间的初始距离 */
	private float oldDist = 1f;
	/** 当前矩阵值 */
	private float[] values = new float[9];
	/** 图片实际宽度 */
	private float curWidth = 0;
	/** 图片实际高度 */
	private float curHeight = 0;
	/** 原图宽度 */
	private float originalWidth = 0;
	/** 原图高度 */
	private float originalHeight = 0;
	/** 默认最小宽度 */
	private float minWidth = 150;
	/** 默认最小高度 */
	private float minHeight = 150;
	/** 屏幕宽度 */
	private float screenWidth = 0;
	/** 屏幕高度 */
	private float screenHeight = 0;

	/**
	 * Only a non-null bitmap is stored; while this is null, onTouch skips all handling but still
	 * returns true, so touches are consumed.
	 */
	private Bitmap bitmap = null;
	// 1为不扩展
	private float virtualScale = 1.0f;
	/**
	 * When true (the default), dealTranslation leaves the position alone; when false, the image is
	 * clamped to the allowed area on finger lift.
	 */
	private boolean canUnlimitedTrans = true;
	/**
	 * When true (the default), dealScale does nothing; clockwise and anticlockwise set it back to
	 * true.
	 */
	private boolean canUnlimitedScale = true;

	private ImageView imageView;

	/**
	 * NONE ignores moves, DRAG translates relative to start, and ZOOM scales around mid.
	 */
	private final int NONE = 0;
	// 拖拽
	private final int DRAG = 1;
	// 拖拉缩放
	private final int ZOOM = 2;
	// 当前触摸模式
	private int mode = NONE;

	/**
	 * The view is cast to ImageView here, so any other View type throws ClassCastException; the
	 * screen size is read only once, in this constructor.
	 */
	public MultiTouchListener(Context context, View view) {
		imageView = (ImageView) view;
		getScreen(context);
	}

	private void getScreen(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		this.screenWidth = display.getWidth();
		this.screenHeight = display.getHeight();
	}

	/**
	 * Values at or below 1 are ignored, so virtualScale never drops below 1; at 1 the margin
	 * (screen * 1 - screen) / 2 is 0 and the bounds equal the screen.
	 */
	public void setVirtualScale(float virtualScale) {
		if (virtualScale > 1)
			this.virtualScale = virtualScale;
	}

	public float getVirtualScale() {
		return virtualScale;
	}

	public void setUnlimitedTrans(boolean isUnlimitedTrans) {
		canUnlimitedTrans = isUnlimitedTrans;
	}

	public boolean isUnlimitedTrans() {
		return canUnlimitedTrans;
	}

	public void setUnlimitedScale(boolean isUnlimitedScale) {
		canUnlimitedScale = isUnlimitedScale;
	}

	public boolean isUnlimitedScale() {
		return canUnlimitedScale;
	}

	/**
	 * Lower bounds used by dealScale only when scaling is limited; minWidth applies to landscape
	 * images, and minHeight to portrait and square ones.
	 */
	public void setMinValues(float minWidth, float minHeight) {
		this.minWidth = minWidth;
		this.minHeight = minHeight;
	}

	/**
	 * Derives the displayed size from the view's current image matrix: an 800x600 bitmap shown at
	 * scale 0.5 gives curWidth 400 and curHeight 300, which dealScale and dealTranslation then use
	 * as limits.
	 */
	public void setBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			this.bitmap = bitmap;
			imageView.getImageMatrix().getValues(values);
			originalWidth = bitmap.getWidth();
			originalHeight = bitmap.getHeight();
			curWidth = bitmap.getWidth() * values[Matrix.MSCALE_X];
			curHeight = bitmap.getHeight() * values[Matrix.MSCALE_Y];
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Returns the translation cached in values after the last handled event or rotation, not a
	 * fresh read of the matrix.
	 */
	public PointF getLocation() {
		PointF pointF = new PointF();
		pointF.x = values[Matrix.MTRANS_X];
		pointF.y = values[Matrix.MTRANS_Y];
		return pointF;
	}

	public PointF getImageSize() {
		PointF pointF = new PointF();
		pointF.x = curWidth;
		pointF.y = curHeight;
		return pointF;
	}

	/**
	 * Handles each event in one switch, then always writes matrix to the view and refreshes
	 * values, so values matches the view once each call ends.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (bitmap != null) {
			ImageView view = (ImageView) v;
			// 根据触屏事件类型进行不同处理
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			// 控制图片的移动效果
			case MotionEvent.ACTION_DOWN:// 鼠标按下事件
				// 将原始的matrix值给savedMatrix作为保留
				savedMatrix.set(matrix);
				// Records where the first finger went down; each drag move translates by the
				// difference from this point.
				start.set(event.getX(), event.getY());
				mode = DRAG;
				break;
			case MotionEvent.ACTION_UP:// 鼠标松开事件
			// Lifting any finger ends the gesture, so after a pinch the remaining finger does
			// nothing until a new ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:// 触点不为主点的末段抬起
				mode = NONE;
				// Reads values cached after the previous event; the up event has not changed
				// matrix yet, so they describe the current position.
				dealTranslation();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// 将原始的matrix作为底板赋值给新matrix
					matrix.set(savedMatrix);
					// Example: a down at (100, 200) and a move to (160, 180) add a translation of
					// (60, -20) to the saved matrix.
					matrix.postTranslate(event.getX() - start.x, event.getY()
							- start.y);
				} else if (mode == ZOOM) {
					// 触控屏两点间的距离
					float newDist = spacing(event);
					// Distances of 10 px or less are skipped so that fingers almost on top of each
					// other do not give extreme ratios.
					if (newDist > 10f) {
						// 用新的两点间的距离/原始的两点间的距离
						float scale = newDist / oldDist;

						// Shrinking is always allowed; growing is allowed only while the image is
						// smaller than the virtual screen in both dimensions. Example: fingers 200
						// px apart at the start and 300 px apart now give scale 1.5, applied to
						// the saved matrix around mid.
						if (canScaleOut() || scale <= 1.0f) {
							matrix.set(savedMatrix);
							matrix.postScale(scale, scale, mid.x, mid.y);
							float vs[] = new float[9];
							matrix.getValues(vs);
							curWidth = vs[Matrix.MSCALE_Y] * bitmap.getWidth();
							curHeight = vs[Matrix.MSCALE_Y] * bitmap.getHeight();

							// 运用缩放功能时处理
							dealScale();
						}
					}
				}
				break;
			// 当触屏的时候如果发现有两个点在屏幕上进行触屏，则开始控制处理缩放效果
			// 当屏幕上已经有一个点被按住，此时再按下其他点时触发。
			case MotionEvent.ACTION_POINTER_DOWN:
				// 触控屏两点间的距离
				oldDist = spacing(event);
				// If the fingers are too close, ZOOM is not entered and mode stays DRAG, so later
				// moves keep dragging with the first pointer.
				if (oldDist > 10f) {
					savedMatrix.set(matrix);
					midPoint(mid, event);
					mode = ZOOM;
				}
				break;
			}
			view.setImageMatrix(matrix);
			matrix.getValues(values);
			view.invalidate();
		}
		return true; // indicate event was handled
	}

	/**
	 * 判断能否继续缩小
	 * 
	 * @return
	 */
	private boolean canScaleOut() {
		// True only when curWidth and curHeight are both below the screen size times virtualScale;
		// reaching either limit blocks further enlargement.
		return (curWidth >= screenWidth * virtualScale || curHeight >= screenHeight
				* virtualScale) ? false : true;
	}

	/**
	 * 处理平移
	 */
	private void dealTranslation() {

		// Each edge is checked separately against the cached values and corrected with
		// postTranslate on matrix; onTouch then writes the corrected matrix to the view.
		if (!isUnlimitedTrans()) {
			// The allowed area reaches (screenWidth * virtualScale - screenWidth) / 2 past each
			// screen edge. A 1080 px screen with virtualScale 1.5 gives 270 px, so the left edge
			// may not pass -270 and the right edge may not pass 1350.
			if (values[Matrix.MTRANS_X] <= -(screenWidth * virtualScale - screenWidth) / 2) {
				// Shifts right by exactly the overshoot: with a margin of 270 and MTRANS_X at
				// -400, the image moves 130 px so that its left edge lands on -270.
				matrix.postTranslate(
						Math.abs(values[Matrix.MTRANS_X]
								+ (screenWidth * virtualScale - screenWidth) / 2),
						0);
			}

			if (values[Matrix.MTRANS_Y] <= -(screenHeight * virtualScale - screenHeight) / 2) {
				matrix.postTranslate(
						0,
						Math.abs(values[Matrix.MTRANS_Y]
								+ (screenHeight * virtualScale - screenHeight) / 2));
			}

			// The right and bottom checks use curWidth and curHeight as the displayed size, so
			// they rely on setBitmap and dealScale keeping those current.
			if (values[Matrix.MTRANS_X] + curWidth >= screenWidth
					+ (screenWidth * virtualScale - screenWidth) / 2) {
				matrix.postTranslate(
						screenWidth
								+ (screenWidth * virtualScale - screenWidth)
								/ 2 - (values[Matrix.MTRANS_X] + curWidth), 0);
			}

			if (values[Matrix.MTRANS_Y] + curHeight >= screenHeight
					+ (screenHeight * virtualScale - screenHeight) / 2) {
				matrix.postTranslate(
						0,
						screenHeight
								+ (screenHeight * virtualScale - screenHeight)
								/ 2 - (values[Matrix.MTRANS_Y] + curHeight));
			}
		}
	}

	/**
	 * 处理缩放
	 */
	private void dealScale() {
		// The original aspect ratio picks the branch: landscape limits width, portrait limits
		// height, and square limits height against the smaller screen side. Example: a 1080 px
		// screen, virtualScale 1.5 and a landscape curWidth of 2000 give an extra scale of 1620 /
		// 2000 = 0.81 around mid, and curWidth becomes 1620.
		if (!isUnlimitedScale()) {
			// 限制图片的最大和最小尺寸
			if (originalWidth / originalHeight > 1) {
				if (curWidth > screenWidth * virtualScale) {
					matrix.postScale(
							(screenWidth * virtualScale / curWidth),
							(screenWidth * virtualScale / curWidth), mid.x,
							mid.y);
					curWidth = screenWidth * virtualScale;
					// The other dimension is recomputed from the original aspect ratio instead of
					// being read back from the matrix.
					curHeight = (curWidth * originalHeight / originalWidth);
				}

				if (curWidth < minWidth) {
					matrix.postScale((minWidth / curWidth),
							(minWidth / curWidth), mid.x, mid.y);
					curWidth = minWidth;
					curHeight = (minWidth * originalHeight / originalWidth);
				}
			} else if (originalWidth / originalHeight < 1) {
				if (curHeight > screenHeight * virtualScale) {
					matrix.postScale((screenHeight * virtualScale / curHeight),
							(screenHeight * virtualScale / curHeight), mid.x,
							mid.y);
					curHeight = screenHeight * virtualScale;
					curWidth = (curHeight * originalWidth / originalHeight);
				}

				if (curHeight < minHeight) {
					matrix.postScale((minHeight / curHeight),
							(minHeight / curHeight), mid.x, mid.y);
					curHeight = minHeight;
					curWidth = (minHeight * originalWidth / originalHeight);
				}
			} else if (originalWidth / originalHeight == 1) {
				// A square image must fit both scaled screen sides, so the smaller of the two is
				// the upper bound.
				float max = Math.min(screenWidth * virtualScale, screenHeight
						* virtualScale);
				if (curHeight > max) {
					matrix.postScale(max / curHeight, max / curHeight, mid.x,
							mid.y);
					curHeight = max;
					curWidth = (max * originalWidth / originalHeight);
				}

				if (curHeight < minHeight) {
					matrix.postScale((minHeight / curHeight),
							(minHeight / curHeight), mid.x, mid.y);
					curHeight = minHeight;
					curWidth = (minHeight * originalWidth / originalHeight);
				}
			}
		}
	}

	/**
	 * 触屏两点间距离
	 * 
	 * @param event
	 * @return
	 */
	private float spacing(MotionEvent event) {
		// Reads pointer indexes 0 and 1, so it is called only while at least two pointers are
		// down, as in ACTION_POINTER_DOWN and ZOOM moves.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 计算两点之间的中心点
	 * 
	 * @param point
	 * @param event
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * 顺时针旋转指定角度。
	 */
	public void clockwise(int degree) {
		// Rotates around the screen centre, not the image centre, and then turns off scale
		// limiting, so dealScale stops clamping until setUnlimitedScale(false) is called.
		matrix.postRotate(degree, screenWidth / 2, screenHeight / 2);
		imageView.setImageMatrix(matrix);
		matrix.getValues(values);
		imageView.invalidate();
		this.setUnlimitedScale(true);
	}

	/**
	 * 逆时针旋转指定角度。
	 */
	public void anticlockwise(int degree) {
		matrix.postRotate(-degree, screenWidth / 2, screenHeight / 2);
		imageView.setImageMatrix(matrix);
		matrix.getValues(values);
		imageView.invalidate();
		this.setUnlimitedScale(true);
	}
}
