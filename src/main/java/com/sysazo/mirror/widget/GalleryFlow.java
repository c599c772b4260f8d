package com.sysazo.mirror.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public class GalleryFlow extends Gallery {
	/**
	 * Static, so every instance shares this vertical camera offset. It is applied to each child
	 * before zoom and rotation.
	 */
	public static float Y = 0;
	/** Graphics Camera used for transforming the matrix of ImageViews */
	private Camera mCamera = new Camera();

	/**
	 * The maximum angle the Child ImageView will be rotated by
	 */
	private int mMaxRotationAngle = 60;

	/**
	 * The maximum zoom on the centre Child
	 */
	private int mMaxZoom = -120;

	/**
	 * The Centre of the Coverflow
	 */
	private int mCoverflowCenter;

	public GalleryFlow(Context context) {
		super(context);
		this.setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 将静态转换设置为true，之后会对每个子view调用getChildStaticTransformation，从而可以进行3D变换
		this.setStaticTransformationsEnabled(true);
	}

	/**
	 * Get the Max rotation angle
	 * 
	 * @return
	 */
	public int getMaxRotationAngle() {
		return mMaxRotationAngle;
	}

	/**
	 * Set the max rotation angle of each image
	 * 
	 * @param maxRotationAngle
	 */
	public void setMaxRotationAngle(int maxRotationAngle) {
		mMaxRotationAngle = maxRotationAngle;
	}

	/**
	 * Get the Max zoom of the centre image
	 * 
	 * @return
	 */
	public int getMaxZoom() {
		return mMaxZoom;
	}

	/**
	 * Set the max zoom of the centre image
	 * 
	 * @param maxZoom
	 */
	public void setMaxZoom(int maxZoom) {
		mMaxZoom = maxZoom;
	}

	/**
	 * Get the Centre of the Coverflow
	 * 
	 * @return The centre of this Coverflow.
	 */
	private int getCenterOfCoverflow() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	/**
	 * Get the Centre of the View
	 * 
	 * @return The centre of the given view.
	 */
	private static int getCenterOfView(View view) {
		return view.getLeft() + view.getWidth() / 2;
	}

	/**
	 * 这是重载的方法，对屏幕内的每个元素view，进行按3D位置取样，相当于关键帧，取样处的3D效果矩阵
	 * 
	 */
	@Override
	protected boolean getChildStaticTransformation(View child,
			Transformation t) {
		final int childCenter = getCenterOfView(child); // 该元素的中心坐标
		final int childWidth = child.getWidth();
		int rotationAngle = 0;

		t.clear(); // Transformation初始化
		t.setTransformationType(Transformation.TYPE_MATRIX); // 取样的Transformation设置为矩阵类型

		// Only an exact pixel match counts as centred. mCoverflowCenter stays 0 until the first
		// onSizeChanged.
		if (childCenter == mCoverflowCenter) // 如果是处于围绕中心点的元素
		{
			// Children must be ImageViews, or this cast throws.
			transformImageBitmap((ImageView) child, t, 0); // 围绕轴的旋转角度为0度，在方法中进行图形的变形（变形矩阵为取样项矩阵）
		} else {
			// 约定以屏幕中心为原点，按其偏离中心的位置，进行按比例的旋转
			rotationAngle = (int) (((float) (mCoverflowCenter - childCenter) / childWidth) * mMaxRotationAngle);

			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = (rotationAngle < 0) ? -mMaxRotationAngle
						: mMaxRotationAngle;
			}
			// The compound assignment truncates back to int and can exceed the clamp: 60 becomes
			// 66, 30 becomes 33, 25 becomes 27.
			rotationAngle *= 1.1;
			transformImageBitmap((ImageView) child, t, rotationAngle);
		}

		return true;
	}

	/**
	 * This is called during layout when the size of this view has changed. If
	 * you were just added to the view hierarchy, you're called with the old
	 * values of 0.
	 * 
	 * @param w
	 *            Current width of this view.
	 * @param h
	 *            Current height of this view.
	 * @param oldw
	 *            Old width of this view.
	 * @param oldh
	 *            Old height of this view.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mCoverflowCenter = getCenterOfCoverflow(); // 每一个屏幕中点
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Transform the Image Bitmap by the Angle passed
	 * 
	 * @param child
	 *            ImageView the ImageView whose bitmap we want to rotate
	 * @param t
	 *            transformation
	 * @param rotationAngle
	 *            the Angle by which to rotate the Bitmap
	 */
	private void transformImageBitmap(ImageView child, Transformation t,
			int rotationAngle) {
		mCamera.save(); // 保存Camera当前状态，变换结束后再恢复
		final Matrix imageMatrix = t.getMatrix();
		// The pivot uses the child's layout-param sizes, so children need explicit pixel sizes.
		// WRAP_CONTENT or FILL_PARENT would give negative values here.
		final int imageHeight = child.getLayoutParams().height;
		final int imageWidth = child.getLayoutParams().width;
		final int rotation = Math.abs(rotationAngle);

		// restore at the end undoes this shift, so it does not add up across children.
		mCamera.translate(0.0f, Y, 0.0f);

		// 这里是按在中心点时的比例按序放大旋转
		if (rotation < mMaxRotationAngle) {
			// The zoom shrinks with the angle: at 0 degrees z is -120, at 33 it is -70.5, and at
			// 66 there is no z shift at all.
			float zoomAmount = (float) (mMaxZoom + (rotation * 1.5));

			// Camera沿着z轴平移，目标矩阵M加一个shift动作，图形才会沿Z轴缩小效果
			mCamera.translate(0.0f, 0.0f, zoomAmount);
		}

		// Camera沿着y轴旋转rotateAngle的角度，目标矩阵M也相应加一个Rotate动作
		mCamera.rotateY(rotationAngle);

		// 相机转换的数据传入矩阵中，此时mCamera里的数据保存了对变换取样得到的Transformation中的Matrix
		mCamera.getMatrix(imageMatrix);

		// 在旋转前移动到左上角，目标矩阵M再前乘一个基本矩阵M1，M1只对之前一次的效果做左上方的平移，有理由认为M的系数为M*M1
		imageMatrix.preTranslate(-(imageWidth / 2), -(imageHeight / 2));

		// 在旋转后平移回去
		imageMatrix.postTranslate(imageWidth / 2, imageHeight / 2);

		// The drawable must be a BitmapDrawable or null; any other type throws here.
		BitmapDrawable drawable = (BitmapDrawable) child.getDrawable();
		if (drawable != null) // 进行抗锯齿处理
		{
			drawable.setAntiAlias(true);
		}

		mCamera.restore(); // 恢复Camera之前保存的状态
	}

}
