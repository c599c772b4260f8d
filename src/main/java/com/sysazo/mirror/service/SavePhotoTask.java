/*
 * As a Runnable, writes raw camera JPEG bytes to external storage, draws a clothes bitmap over the
 * decoded photo at a position mapped from screen to photo pixels, rotates the result 90 degrees
 * and overwrites the same file. run chains saveData, compose and a database insert, and reports
 * each outcome as a broadcast. setScreen, setImageInfo and setData must be called before run:
 * compose needs the clothes bitmap, location and size, and the insert uses num_iid and wap_url.
 * photoPath is set as a side effect of getPath and is shared by every later step.
 */
package com.sysazo.mirror.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;

import com.sysazo.mirror.controller.PhotoController;
import com.sysazo.mirror.util.BroadCaster;
import com.sysazo.mirror.util.DeviceInfo;
import com.sysazo.mirror.util.ImageUtil;
import com.sysazo.mirror.util.Tools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 
 * @描述:照片保存的异步任务类，在此类中执行图片的合成功能
 */
public class SavePhotoTask implements Runnable {
	private final String tag = "SavePictureTask";
	/** 图片存储路径 */
	private String photoPath;
	/** 文件夹名称 */
	private String dirName;
	/** 照片数据 */
	private byte[] data;
	private final String prefix = "tao";
	private final String suffix = ".jpg";
	private Context mContext;
	/** 屏幕宽度 */
	private int screenW;
	/** 屏幕的高度 */
	private int screenH;
	/** 衣服图片 */
	private Bitmap clothesBitmap;
	/** 衣服定位 */
	private PointF location;
	/** 衣服的图片的尺寸 */
	private PointF imageSize;
	/** 衣服的宝贝的编号 */
	private String num_iid;
	/**宝贝的路径**/
	private String wap_url;

	/**
	 * data is dereferenced for logging, so a null array throws here.
	 */
	public SavePhotoTask(Context context, byte[] data) {
		this.mContext = context;
		this.data = data;
		Log.e(tag, "the size of data is " + data.length);
	}

	@Override
	public void run() {
		// On success, the full path is broadcast in a Bundle under photo_path and only the file
		// name goes to the database; when compose fails, the raw photo file stays on disk.
		if (saveData()) {
			if (compose(photoPath, clothesBitmap)) {
				Bundle bundle = new Bundle();
				bundle.putString("photo_path", photoPath);
				BroadCaster.sendBroadcast(mContext, "com.taomirror18712.Save_photo",
						bundle);
				//存入到数据库
				new PhotoController(mContext).insert(new File(photoPath).getName(), num_iid, wap_url);
			} else {
				Log.e(tag, "合成失败");
				BroadCaster.sendBroadcast(mContext, "com.taomirror18712.Compose_failure",
						null);
			}
		} else {
			Log.e(tag, "照相失败");
			BroadCaster.sendBroadcast(mContext, "com.taomirror18712.Take_failure", null);
		}
	}

	/**
	 * (获取照片存储路径)
	 */
	private String getPath() {
		// Returns null when DeviceInfo reports no card, which makes saveData fail; otherwise the
		// file name is prefix, the current time in milliseconds and suffix, and mkdir creates only
		// the last directory level.
		String path = null;
		DeviceInfo device = new DeviceInfo(mContext);
		if (device.isHascard()) {
			dirName = device.getSdcardPath() + Tools.getPck(mContext) + "/";
			File file = new File(dirName);
			if (!file.exists()) {
				file.mkdir();
			}
			photoPath = dirName + prefix + System.currentTimeMillis() + suffix;
			Log.e(tag, "the photot path is " + photoPath);
			path = photoPath;
		}
		return path;
	}

	/**
	 * (保存照相的数据)
	 */
	private boolean saveData() {
		boolean flag = false;
		if (getPath() != null) {
			OutputStream os = null;
			try {
				os = new FileOutputStream(photoPath);
				os.write(data);
				flag = true;
			} catch (FileNotFoundException e) {
				Log.e(tag, "FileNotFoundException：" + e.toString());
				flag = false;
			} catch (IOException e) {
				Log.e(tag, "IOException：" + e.toString());
				flag = false;
			} finally {
				try {
					if (os != null) {
						os.flush();
						os.close();
					}
					// Runs after the stream is closed: a zero-length file counts as a failure and
					// is deleted, even when the write raised no exception.
					File file = new File(photoPath);
					if (file.length() <= 0) {
						flag = false;
						file.delete();
					}
				} catch (Exception e) {
					Log.e(tag, "doInBackground2：" + e.toString());
				}
			}
		}
		return flag;
	}

	/**
	 * (合成照片)
	 */
	private boolean compose(String path, Bitmap bitmap) {
		boolean flag = false;
		File file = new File(path);
		if (file.exists() && bitmap != null) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// 图片大小适配
			opt.inSampleSize = computeSampleSize(path);
			try {
				Bitmap photoBitmap = BitmapFactory
						.decodeFile(path, opt);
				Log.e(tag, "the width is " + photoBitmap.getWidth());
				Log.e(tag, "the height is " + photoBitmap.getHeight());
				// 合成后的图片宽度，高度
				int cw, ch;
				// Zero sizes make createBitmap throw, and the Exception catch below turns that
				// into a false result.
				if (photoBitmap != null) {
					cw = photoBitmap.getWidth();
					ch = photoBitmap.getHeight();
				} else {
					cw = 0;
					ch = 0;
				}
				// 合成后的图片
				Bitmap composedBitmap = Bitmap.createBitmap(cw, ch, Bitmap.Config.RGB_565);
				// flags里面的参数值为,衣服距离合成图片左边，上边的距离，图片的宽度，高度
				float[] flags = computeFlag(cw, ch);
				// 创建以合成后图片大小的面板
				Canvas myCanvas = new Canvas(composedBitmap);
				Paint photoPaint = new Paint();
				// 去除画廊采用锯齿的形式
				photoPaint.setDither(true);
				photoPaint.setFilterBitmap(true);
				// 先放置背景图片
				myCanvas.drawBitmap(photoBitmap, 0, 0, photoPaint);
				// 按合成比例缩放衣服图片
				Bitmap zoomedClothes = ImageUtil.zoomImage(bitmap, flags[2],
						flags[3]);
				// The clothes are drawn after the photo so that they appear on top, at the offset
				// and size from computeFlag.
				myCanvas.drawBitmap(zoomedClothes, flags[0], flags[1], photoPaint);
				myCanvas.save(Canvas.ALL_SAVE_FLAG);
				myCanvas.restore();
				if (!zoomedClothes.isRecycled()) {
					zoomedClothes.recycle();
				}
				// 将保存的文件旋转90度
				Matrix m = new Matrix();
				// The rotation comes after drawing, so computeFlag works in unrotated photo
				// coordinates.
				m.postRotate(90);// 顺时针旋转90度
				Bitmap rotatedBitmap = Bitmap.createBitmap(composedBitmap, 0, 0, composedBitmap.getWidth(),
						composedBitmap.getHeight(), m, true);
				// Overwrites photoPath, the raw photo that saveData wrote, with the composed JPEG.
				flag = saveCompose(photoPath, rotatedBitmap);// 保存图片、释放内存
			} catch (OutOfMemoryError e) {
				Log.e(tag, "compose():" + e.toString());
				flag = false;
			} catch (Exception e) {
				Log.e(tag, "compose()_Exception:" + e.toString());
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * (计算定位以及拉伸比例)
	 */
	private float[] computeFlag(float photoWidth, float photoHeight) {
		//特定坐标点的x,y,宽,高
		float[] flag = new float[4];
		//宽的缩放
		float scaleW = photoWidth / screenW;
		//高的缩放
		float scaleH = photoHeight / screenH;
		//特定的坐标点
		flag[0] = location.x * scaleW;
		// Screen coordinates are scaled per axis to photo pixels: a 1632x1224 photo and a
		// 1080x1920 screen give scaleW 1.511 and scaleH 0.6375, so a location of (100, 400) maps
		// to (151.1, 255).
		flag[1] = location.y * scaleH;
		//需要合成的图片
		flag[2] = imageSize.x * scaleW;
		flag[3] = imageSize.y * scaleH;
		return flag;
	}

	/**
	 * (计算图片合成的时候采样倍数)
	 */
	private int computeSampleSize(String photoPath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		//采样率
		opt.inSampleSize = 1;
		opt.inJustDecodeBounds = true;
		// Only the bounds are decoded to read the size; a photo whose longer side is 1024 px or
		// more is decoded at half size, so 3264x2448 becomes 1632x1224.
		BitmapFactory.decodeFile(photoPath, opt);
		int height = opt.outHeight;
		int width = opt.outWidth;
		return (Math.max(height, width) >= 1024) ? 2 : 1;
	}

	/**
	 * (保存合成照片)
	 */
	private boolean saveCompose(String filename, Bitmap bitmap) {
		boolean flag = false;
		if (bitmap != null) {
			BufferedOutputStream stream = null;
			try {
				stream = new BufferedOutputStream(new FileOutputStream(filename));
				// Quality 100 is the highest JPEG setting; the bitmap is recycled straight after
				// compressing, so the caller must not use it afterwards.
				flag = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				flag = false;
			} finally {
				if (stream != null) {
					try {
						stream.flush();
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
						flag = false;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 屏幕尺寸
	 * 
	 * @param w
	 * @param h
	 */
	public void setScreen(int w, int h) {
		// Must be in the same coordinate space as the location and size given to setImageInfo,
		// because computeFlag divides the photo size by these values.
		screenW = w;
		screenH = h;
	}

	/**
	 * 合成图片的信息
	 * 
	 * @param bitmap
	 * @param imgLocation
	 * @param imgSize
	 */
	public void setImageInfo(Bitmap bitmap, PointF imgLocation, PointF imgSize) {
		// The references are stored as given, so the caller must not recycle the bitmap or change
		// the points before run finishes.
		clothesBitmap = bitmap;
		location = imgLocation;
		imageSize = imgSize;
	}
	/**
	 * 包含宝贝的编号num_iid，和url
	 * @param num_iid
	 * @param wap_url
	 */
	public void setData(String num_iid,String wap_url){
		this.num_iid = num_iid;
		this.wap_url = wap_url;
	}
}
