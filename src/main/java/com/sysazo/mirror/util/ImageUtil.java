/*
 * Static helpers that each take a Bitmap or Drawable and return a transformed Bitmap: scaling,
 * rounded corners, mirrored reflections, alpha and gray filters, rotation, badges and watermarks,
 * plus capture of an Activity window and JPEG encoding. Most build a new ARGB_8888 or RGB_565
 * bitmap, draw onto it through a Canvas and return it without touching the input bitmap;
 * postRotate instead recycles its input. Null required inputs mostly throw RuntimeException, while
 * an OutOfMemoryError during allocation is logged and usually answered with the unchanged input.
 * addBitmap reuses zoomImage, and setGrayAlpha reuses drawableToBitmap.
 */
package com.sysazo.mirror.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Description: :图片处理工具类
 */
public class ImageUtil {

	static final String tag = "ImageUtil";
	/**
	 * 按照宽度比例和高度比例对图片进行缩放
	 * @param bm 原始图片
	 * @param newWidth 新的宽度
	 * @param newHeight 新的高度
	 */
	public static Bitmap zoomImage(Bitmap bm,float newWidth,float newHeight){
		if ( bm == null ) {
			throw new RuntimeException( "zoomImage:the source of bm is null" );
		}
		int width = bm.getWidth();
		int height = bm.getHeight();
		Matrix matrix = new Matrix();
		// Scale factors are plain ratios, so a 200x100 bitmap zoomed to 100x100 gets 0.5
		// horizontally and 1.0 vertically; aspect ratio is not kept.
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newBitmap = bm;
		try {
			// 得到新的图片
			newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		} catch ( OutOfMemoryError e ) {
			Log.e( tag, "zoomImage()"+e.toString() );
			// On out-of-memory the original bm comes back, so the result alone does not show
			// whether scaling happened.
			return newBitmap;
		}
		return newBitmap;
	}

	/**
	 * 从Drawable对象获取Bitmap对象
	 * @param drawable 原图
	 */
	public static Bitmap drawableToBitmap(Drawable drawable){
		Bitmap bitmap = null;
		if ( drawable == null ) {
			return bitmap;
		}else{
			int w = drawable.getIntrinsicWidth();
			int h = drawable.getIntrinsicHeight();
			try {
				// Any drawable not reporting OPAQUE gets an alpha channel; opaque ones use the
				// smaller 16-bit RGB_565.
				bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
			} catch ( OutOfMemoryError e ) {
				Log.e( tag, "drawableToBitmap()"+e.toString() );
				return bitmap;
			}

			Canvas canvas = new Canvas(bitmap);
			// Bounds are set to the intrinsic size so the drawable fills exactly the new bitmap.
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);
			return bitmap;
		}
	}

	/**
	 * 将图片变成圆角
	 * @param bitmap 原图
	 * @param pixels 弧度(像素)
	 */
	public static Bitmap toRoundedCornerBitmap(Bitmap bitmap, float pixels) {
		/*
		 * 该方法用来使一个Bitmap的显示呈圆角显示
		 * output是目标输出
		 * color是需要在输出中显示的颜色，即paint的颜色
		 */
		if ( bitmap == null ) {
			throw new RuntimeException( "toRoundedCornerBitmap:the source of bitmap is null" );
		}
		Bitmap output = null;
		try {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		} catch ( OutOfMemoryError e ) {
			Log.e( tag, "toRoundedCornerBitmap()"+e.toString() );
			// On out-of-memory the square-cornered source itself is returned.
			return bitmap;
		}
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;// 颜色
		final Paint paint = new Paint();//实例化一个paint刷子。Paint是一个样式和颜色信息块，包含了形状、坐标和颜色的一些信息
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());//rect要切成弧状的原型，一个矩型
		final RectF rectF = new RectF(rect);//rectF将rect放大到float
		paint.setAntiAlias(true);// 设置图片边缘抗锯齿
		canvas.drawARGB(0, 0, 0, 0);//画布使用指定颜色来传递整个Canvas画布
		paint.setColor(color);//刷子设置颜色
		canvas.drawRoundRect(rectF, pixels, pixels, paint);//画圆角
		// SRC_IN keeps source pixels only where the rounded rectangle was painted, so the gray
		// color acts purely as a mask and never shows.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//画圆之后，下面画入图形
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 获得带倒影的图片方法
	 * @param bitmap 原图
	 * @param gap 间隙(像素)
	 * @param multiple 倒影倍数
	 */
	public static Bitmap reflectionImage(Bitmap bitmap,int gap,int multiple){
		if ( bitmap == null ) {
			throw new RuntimeException( "toReflectionImageWithOrigin:the source of bitmap is null" );
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap reflectionImage = null;
		Bitmap bitmapWithReflection = null;
		try {
			// Output height adds height/multiple rows below the original, and multiple 0 throws
			// ArithmeticException; a 200-high bitmap with multiple 2 gets a 300-high canvas.
			bitmapWithReflection = Bitmap.createBitmap(width, (height + height / multiple), Bitmap.Config.ARGB_8888);
			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
			// The bottom half of the source, flipped vertically; it is drawn from height + gap, so
			// on the 300-high canvas above only 100 - gap of its 100 rows fit.
			reflectionImage = Bitmap.createBitmap(bitmap, 0, height / 2, width,
					height / 2, matrix, false);
		} catch ( OutOfMemoryError e ) {
			Log.e( tag,"reflectionImage()"+ e.toString()  );
			return bitmap;
		}
		Canvas canvasTemp = new Canvas(bitmapWithReflection);
		canvasTemp.drawBitmap(bitmap, 0, 0, null);
		Paint paintTemp = new Paint();
		// The gap strip uses a default Paint, which fills it opaque black.
		canvasTemp.drawRect(0, height, width, height + gap, paintTemp);
		canvasTemp.drawBitmap(reflectionImage, 0, height + gap, null);
		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, bitmap.getHeight(), 0,
				bitmapWithReflection.getHeight() + gap, 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// DST_IN multiplies the drawn reflection's alpha by the gradient, fading it from 0x70 at
		// the original's bottom edge down to 0.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvasTemp.drawRect(0, height, width, bitmapWithReflection.getHeight()
				+ gap, paint);
		return bitmapWithReflection;
	}

	/**
	 * 将Activity转成Bitmap
	 * @param screen Activity
	 */
	public static Bitmap viewToBitmap(Activity screen){

		if ( screen == null ) {
			throw new RuntimeException( "ViewToBitmap:theactivity is null" );
		}
		// The decor view covers the whole window, including any bars it draws.
		View rootView = screen.getWindow().getDecorView();

		// The drawing cache is left enabled, and the returned bitmap is that cache rather than a
		// copy.
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache();
		return rootView.getDrawingCache();
	}

	/**
	 * 将Bitmap转成Bytes数组
	 * @param bm 源
	 */
	public static byte[] bitmap2Bytes(Bitmap bm){
		if ( bm == null ) {
			throw new RuntimeException( "Bitmap2Bytes:the source of bm is null" );
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// JPEG keeps no alpha, so transparent areas lose their transparency in the bytes.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 设置透明度
	 * @param bitmap 原图
	 * @param alphaPercent 透明度百分比
	 */
	public static Bitmap setAlpha(Bitmap bitmap, int alphaPercent) {
		if ( bitmap == null ) {
			throw new RuntimeException( "setAlpha:the source of bitmap is null" );
		}
		int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(),
				bitmap.getHeight());// 获得图片的ARGB值
		// Maps a 0 to 100 percent onto 0 to 255 by integer division: 50 gives 127.
		alphaPercent = alphaPercent * 255 / 100;
		for (int i = 0; i < argb.length; i++) {
			// Alpha is replaced, not scaled, so fully transparent pixels also take the new value
			// while color bits stay.
			argb[i] = (alphaPercent << 24) | (argb[i] & 0x00FFFFFF);// 修改最高8位(alpha)的值
		}
		Bitmap result = bitmap;
		try {
			result = Bitmap.createBitmap(argb, bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);
		} catch ( OutOfMemoryError e ) {
			Log.e( tag, "setAlpha()"+e.toString() );
			return result;
		}
		return result;
	}

	/**
	 * 设置灰度透明度
	 * @param drawable 原图
	 */
	public static Bitmap setGrayAlpha(Drawable drawable) {
		if ( drawable == null ) {
			throw new RuntimeException( "setGrayAlpha:the source of drawable is null" );
		}
		// mutate keeps the filter from reaching other drawables sharing this one's state; the
		// filter stays set on the passed drawable after return.
		drawable.mutate();
		drawable.clearColorFilter();
		// Each of R, G and B becomes 0.308R + 0.609G + 0.082B, giving gray; the fourth row passes
		// alpha through unchanged.
		drawable.setColorFilter(new ColorMatrixColorFilter(new float[]{0.308f, 0.609f, 0.082f, 0, 0, 0.308f, 0.609f, 0.082f, 0, 0, 0.308f, 0.609f, 0.082f, 0, 0, 0, 0, 0, 1, 0}));
		return drawableToBitmap(drawable);
	}

	/**
	 * 根据数目给Icon添加小图标
	 * @param ctx 上下文
	 * @param oldIcon 原Icon
	 * @param count 数量(>=10时数字向左多偏移)
	 * @param color 数量数字颜色
	 */
	public static Bitmap makeIconWithCount(Context ctx, Bitmap oldIcon,
			int count, int color) {
		if (oldIcon == null)
			throw new RuntimeException("The old icon is null");

			Bitmap mutablebitmap =  null;
            // A count of zero or less returns oldIcon itself rather than a copy.
            if ( count > 0 ) {
            	int bitmapWidth = oldIcon.getWidth();
        		int bitmapHeight = oldIcon.getHeight();
    			try {
    				mutablebitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    			} catch ( OutOfMemoryError e ) {
    				Log.e( tag, "makeIconWithCount()"+e.toString() );
    				return oldIcon;
    			}
                Canvas canvas = new Canvas(mutablebitmap);
                Paint paint = new Paint();
                paint.setDither(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(oldIcon, 0, 0, paint);
                
                Paint p1 = new Paint(Paint.LINEAR_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                p1.setColor(color);
                // Text size and offsets are fixed pixels, independent of icon size: on a 64-wide
                // icon, count 12 starts at x 28 with its baseline at y 30.
                p1.setTextSize(25);
                p1.setTypeface(Typeface.DEFAULT_BOLD);
                int width = 30;
                if (count >= 10) {
                	width = 36;
				}
                canvas.drawText(count+"", bitmapWidth-width/*决定右上角的位置*/, 30, p1);

                // save all clip
                canvas.save(Canvas.ALL_SAVE_FLAG);
                // store
                canvas.restore();
                
			} else {
				return oldIcon;
			}
            return mutablebitmap;
	}
	
	/**
	 * 给Icon添加自定义的小图标
	 * @param ctx 上下文
	 * @param oldIcon 原Icon
	 * @param smallIcon 要添加的小icon
	 * @param where 小icon出现的位置
	 */
	public static Bitmap makeIconWithSmallIcon(Context ctx, Bitmap oldIcon,
			Bitmap smallIcon , int where) {
		if (oldIcon == null)
			throw new RuntimeException("The old icon is null");

			Bitmap mutablebitmap =  null;
            // No small icon means oldIcon itself is returned.
            if ( smallIcon == null ) {
				return oldIcon;
			} else {
            	int bitmapWidth = oldIcon.getWidth();
        		int bitmapHeight = oldIcon.getHeight();
    			try {
    				mutablebitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
    			} catch ( OutOfMemoryError e ) {
    				Log.e( tag, "makeIconWithSmallIcon()"+e.toString() );
    				return oldIcon;
    			}
                Canvas canvas = new Canvas(mutablebitmap);
                Paint paint = new Paint();
                paint.setDither(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(oldIcon, 0, 0, paint);
                
                int width = 0;
                int height = 0;
                // where is matched as an exact value, so other values fall to the centered
                // default; a 64x64 icon with a 16x16 badge gets offset (48, 48) for RIGHT_BOTTOM
                // and (24, 24) for CENTER.
                switch (where) {
                case LEFT_TOP:
                	width = 0;
                	height = 0;
					break;
                case RIGHT_TOP:
                	width = bitmapWidth-smallIcon.getWidth();
                	height = 0;
                	break;
                case LEFT_BOTTOM:
                	width = 0;
                	height = bitmapHeight-smallIcon.getHeight();
                	break;
                case RIGHT_BOTTOM:
                	width = bitmapWidth-smallIcon.getWidth();
                	height = bitmapHeight-smallIcon.getHeight();
                	break;
                case CENTER:
				default:
                	width = (bitmapWidth-smallIcon.getWidth())/2;
                	height = (bitmapHeight-smallIcon.getHeight())/2;
					break;
				}
                
                canvas.drawBitmap(smallIcon, width, height, paint);

                // save all clip
                canvas.save(Canvas.ALL_SAVE_FLAG);
                // store
                canvas.restore();
                
			}
            return mutablebitmap;
	}
	
	/**
	 * Positions for makeIconWithSmallIcon; though powers of two, they are compared singly, so
	 * RIGHT_TOP | RIGHT_BOTTOM, which is 12, is not a case and yields the centered position.
	 */
	public static final int LEFT_TOP = 0;
	public static final int LEFT_BOTTOM = 2;
	public static final int RIGHT_TOP = 4;
	public static final int RIGHT_BOTTOM = 8;
	public static final int CENTER = 16;
	
	/**
	 * 翻转图像
	 * @param originBmp 需要翻转的图像
	 */
	public static Bitmap postRotate(Bitmap originBmp , int initialRotate) {

		// A zero angle throws the same exception as a null bitmap.
		if (originBmp == null || initialRotate == 0)
			throw new RuntimeException("the src bitmap is null");
		Bitmap rotatedBmp = originBmp;
		try {
			Matrix matrix = new Matrix();
			// Rotation about the center; createBitmap then sizes the result to the rotated bounds,
			// so 90 degrees on a 200x100 bitmap yields 100x200.
			matrix.postRotate(initialRotate, originBmp.getWidth() / 2, originBmp.getHeight() / 2);
			rotatedBmp = Bitmap.createBitmap(originBmp, 0, 0, originBmp.getWidth(), originBmp.getHeight(), matrix, true);
			if (rotatedBmp != originBmp) {
				// When a new bitmap was produced, the input is recycled, so callers must use only
				// the result afterward.
				originBmp.recycle();
			} else {
				rotatedBmp = originBmp;
			}
			return rotatedBmp;
		} catch (OutOfMemoryError e) {
			Log.e( tag, "postRotate()"+e.toString() );
			// An out-of-memory from createBitmap happens before recycling, so the original, still
			// usable, is returned.
			return rotatedBmp;
		}
	}
	/**
	 * 使图像沿y轴旋转
	 * @param source 原图
	 * @param degrees 旋转角度
	 */
	public static Bitmap rotateImage(Bitmap source,int degrees) {
		if ( source == null ) {
			throw new RuntimeException( "rotateImage():the source of bitmap is null" );
		}
		Bitmap target = null;
		Matrix m = new Matrix();
		Camera camera = new Camera();
		camera.save();
		// Camera gives a perspective turn around the y axis.
		camera.rotateY(degrees);// 使camera沿y轴旋转degrees度
		camera.getMatrix(m); // 得到camera的matrix
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		try {
			// The camera matrix has no translation, so the turn pivots on the left edge, and
			// createBitmap moves the result into its own bounds. On out-of-memory the error is
			// swallowed and null is returned.
			target = Bitmap.createBitmap(source, 0, 0,sourceWidth, sourceHeight, m, true);
			if (null != target) {
				BitmapDrawable drawable = new BitmapDrawable(target);
				drawable.setAntiAlias(true);
			}
		}catch (OutOfMemoryError e) {}
		return target;
	}

	/**
	 * 添加水印
	 * @param originBmp 原图像
	 * @param waterMarkBmp 水印图片
	 * @param rectX 水印宽
	 * @param rectY 水印高
	 * @param x 水印左上角坐标
	 * @param y 水印左上角坐标
	 */
	public static Bitmap addBitmap(Bitmap originBmp , Bitmap waterMarkBmp ,  float rectX ,  float rectY , float x , float y) {
		Bitmap newBmp = null;
		// A null originBmp yields null rather than an exception, unlike most helpers here.
		if (null == originBmp) {
			newBmp = null;
		} else {
			try {
				// RGB_565 has no alpha, so transparent parts of either image come out opaque.
				newBmp = Bitmap.createBitmap(originBmp.getWidth(), originBmp.getHeight(), Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError e) {
				Log.e( tag, "addBitmap()"+e.toString() );
				return originBmp;
			}
			// The watermark is first stretched to rectX by rectY; a null watermark makes zoomImage
			// throw.
			waterMarkBmp = zoomImage(waterMarkBmp , rectX , rectY);
			Canvas canvas = new Canvas(newBmp);
			canvas.drawBitmap(originBmp, 0, 0, null);
			canvas.drawBitmap(waterMarkBmp, x, y, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		return newBmp;
	}
}
