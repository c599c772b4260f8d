/*
 * Shrinks an image file toward a size or pixel limit and records where the result lives. A source
 * is fixed at construction from a path, a File, or a content or file Uri resolved through
 * getAbsoluteImagePath. Either compress overload picks a BitmapFactory sample size, decodes the
 * source at that size and re-encodes it to the given path, with the format chosen from that path's
 * extension. On success destPath and destUri are updated for the getters. The shared opts object
 * keeps the last sample size set by either overload.
 */
package com.sysazo.mirror.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: 图片压缩
 */

public class ImageOptimizer {

	public static final String tag = "ImageOptimizer";

	private File imageFile;		//源文件
	/**
	 * Null unless the Uri constructor was used; handed back unchanged as destUri when no
	 * compression is needed.
	 */
	private Uri srcUri;			//源文件URI
	private Uri destUri;		//新文件URI
	private String destPath;		//新文件路径


	public String getDestPath() {
		return destPath;
	}

	/**
	 * Keeps destUri in step with the path as a file Uri, so callers that want a different Uri must
	 * call setDestUri afterwards.
	 */
	private void setDestPath(String destPath) {
		this.destPath = destPath;
		setDestUri(Uri.fromFile(new File(destPath)));
	}

	public Uri getDestUri() {
		return destUri;
	}

	private void setDestUri(Uri destUri) {
		this.destUri = destUri;
	}

	// in bytes
	public static final class Quality {
		public static final long KB_100 = 100*1024;
		public static final long KB_200 = 200*1024;
		public static final long KB_300 = 300*1024;
		public static final long KB_400 = 400*1024;
		public static final long KB_500 = 500*1024;
		public static final long KB_600 = 600*1024;
		public static final long KB_800 = 800*1024;
		public static final long MB_1 = 1024*1024;
	}

	/**
	 * Reused by both compress overloads, so each call overwrites inSampleSize before decoding.
	 */
	private final BitmapFactory.Options opts = new BitmapFactory.Options();
	/**
	 * 构造方法
	 */
	public ImageOptimizer(String imagePath) {
		this.imageFile = new File(imagePath);
	}

	public ImageOptimizer(File file) {
		this.imageFile = file;
	}

	public ImageOptimizer(Context act, Uri uri) {
		this.imageFile = new File(getAbsoluteImagePath(act, uri));
		this.srcUri = uri;
	}

	/**
	 * 按质量降采样
	 * @param quality 压缩后文件大小(字节)<br/> 取值参考(Quality.xxx)
	 * @param path 文件路径
	 */
	public boolean compress(String path,long quality) {
		// Limits outside Quality.KB_100 to Quality.MB_1 throw rather than return false.
		if ( quality < Quality.KB_100 || quality > Quality.MB_1 ) {
			throw new RuntimeException( "The quality must be between 100~1024KB !!!" );
		}
		boolean compress = false;
		if ( imageFile.exists() ) {

			long fileSize = imageFile.length();

			// A file already at or under the limit is not rewritten: the destination becomes the
			// source path, and destUri is then reset to srcUri, overriding the file Uri that
			// setDestPath just built.
			if ( fileSize <= quality ) {
				setDestPath(imageFile.getAbsolutePath());
				setDestUri(srcUri);
				compress = true;
			}else{

				// Ceiling of size over limit, rounded up to even: a 250 KB file at KB_100 gives 2
				// remainder 50 KB, so 3, then 4. BitmapFactory subsamples each side by this, so
				// the pixel count drops by roughly its square.
				int inSampleSize = (int) (fileSize % quality > 0 ? ( fileSize/quality + 1 ) : (fileSize/quality));
				if ( inSampleSize % 2 != 0 ) {
					inSampleSize ++;
				}

				OutputStream outstream = null;
				try {
					this.opts.inSampleSize = inSampleSize;

					Bitmap source = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), this.opts);

					// A failed decode throws out of the method; only OutOfMemoryError and
					// FileNotFoundException are caught and turned into false.
					if ( source == null ) {
						throw new RuntimeException( "The source file is not image !!!" );
					}

					outstream = new FileOutputStream(path);
					// Quality 100 is passed; PNG is lossless and ignores it.
					source.compress(this.getFormat(path),100, outstream);
					setDestPath(path);
					compress = true;

				} catch (OutOfMemoryError e) {
					Log.e(tag,"compress(String destPath, long quality)_OutOfMemoryError:"+e.toString());
				} catch (FileNotFoundException e) {
					Log.e(tag,"compress(String destPath, long quality)_FileNotFoundException:"+e.toString());
				} finally {
					// Closing runs whether or not writing succeeded, and a close failure is only
					// logged without changing the returned flag.
					if ( outstream != null ) {
						try {
							outstream.flush();
							outstream.close();
						} catch (IOException e) {
							Log.e(tag,"compress(String destPath, long quality)_IOException:"+e.toString());
						}
					}
				}
			}
		}else{
			Log.e(tag,"compress()The source file is not exists !!!");
		}

		return compress;
	}

	/**
	 * 按照降采样
	 * @param inSampleSize 降采样基数(像素),用于计算降采样倍数
	 * @param path 文件路径
	 */
	public boolean compress(String path,int inSampleSize) {
		boolean compress = false;
		if ( imageFile.exists() ) {
			OutputStream outstream = null;
			try {
				// Here the sample size comes from pixel dimensions against the given limit rather
				// than from file size.
				this.opts.inSampleSize = computeSampleSize(imageFile.getAbsolutePath(),inSampleSize);

				Bitmap source = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), this.opts);

				if ( source == null ) {
					throw new RuntimeException( "The source file is not image !!!" );
				}

				outstream = new FileOutputStream(path);
				source.compress(this.getFormat(path),100, outstream);
				setDestPath(path);
				compress = true;

			} catch (OutOfMemoryError e) {
				Log.e(tag,"compress(String destPath, int inSampleSize)_OutOfMemoryError:"+e.toString());
			} catch (FileNotFoundException e) {
				Log.e(tag,"compress(String destPath, int inSampleSize)_FileNotFoundException:"+e.toString());
			} finally {
				if ( outstream != null ) {
					try {
						outstream.flush();
						outstream.close();
					} catch (IOException e) {
						Log.e(tag,"compress(String destPath, int inSampleSize)_IOException:"+e.toString());
					}
				}
			}
		}else{
			Log.e(tag,"compress(String destPath, int inSampleSize)The source file is not exists !!!");
		}
		return compress;
	}

	/**
	 * 获取文件压缩格式(PNG|JPEG)
	 * @param path 文件路径
	 */
	private Bitmap.CompressFormat getFormat(String path) {
		// Case-insensitive: "photo.Png" gives PNG, while any other ending, including none, gives
		// JPEG.
		if( path.toUpperCase().endsWith(".PNG") ) {
			return Bitmap.CompressFormat.PNG;
		}else{
			return Bitmap.CompressFormat.JPEG;
		}
	}

	/**
	 * 根据系统存储文件的方式(系统文件存储与其他文件区分)提取物理文件路径
	 * @param act 活动
	 * @param uri 文件URI
	 */
	public static String getAbsoluteImagePath(Context act, Uri uri) {

		String imagePath = "";
		// Any Uri whose text starts with "file" is taken as a plain path; others are looked up
		// through the content resolver.
		if ( !uri.toString().toLowerCase().startsWith("file") ) {
			String[] projection = {MediaStore.Images.Media.DATA};
			// Only the first row's DATA column is read. No row, column or value leaves "".
			Cursor cursor = act.getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if ( column_index != -1 && cursor.moveToFirst() && cursor.getString(column_index) != null ) {
				imagePath = cursor.getString(column_index);
			}
			if ( cursor != null ) cursor.close();
		}else{
			// The URI's decoded path, so "a%20b.jpg" is read as "a b.jpg".
			imagePath = uri.getPath();
		}
		return imagePath;
	}

	/**
	 * 计算降采样倍数
	 * @param path 文件路径
	 * @param constant 降采样基数(如要定义像素高、宽都为640的降采样,则此处传入640)
	 */
	private int computeSampleSize(String path,int constant){

		// Limits outside 1 to 1024 fall back to 960.
		int initialScale = 960;
		if ( constant <= 0 || constant > 1024 ) {
			constant = initialScale;
		}

		int scale = 1;
		// A separate Options with inJustDecodeBounds reads only width and height, leaving the
		// shared opts untouched.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		int imageWidth = opts.outWidth;
		int imageHeight = opts.outHeight;
		int srcMax = Math.max(imageWidth,imageHeight);

		if ( srcMax > constant ) {
			// Ceiling of the longer side over the limit, then made even when above 2: 2000x1500 at
			// 640 gives 3 remainder 80, so 4; 1300 at 640 gives 3, raised to 4; 1000 at 640 gives
			// 2 and stays 2.
			scale = ( srcMax % constant == 0 ? (srcMax/constant) : (srcMax/constant + 1) );
		}

		if ( scale > 2 &&  scale % 2 != 0 ) {
			scale ++;
		}
		return scale;
	}
}
