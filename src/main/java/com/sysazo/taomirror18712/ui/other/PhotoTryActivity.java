/*
 * Shows a photo passed in as encoded bytes with a movable clothes image over it, and saves the two
 * combined as a JPEG on the storage card. onCreate decodes the photo, builds the top and bottom
 * bars and the clothes grid, then lays the help overlay on top. Picking a grid item decodes that
 * file into clothesBitmap, which MultiTouchListener moves, scales and rotates; the volume keys
 * also rotate it. Save posts to handler on the main thread, which starts a worker thread that
 * draws the photo and then the clothes through the view's image matrix, writes the file, records
 * it in the database and posts the outcome back. Changing clothes opens the camera or the system
 * picker and hands the resulting Uri to ImageEditActivity.
 */
package com.sysazo.taomirror18712.ui.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.controller.PhotoController;
import com.sysazo.mirror.listener.MultiTouchListener;
import com.sysazo.mirror.listener.OnIClickListener;
import com.sysazo.mirror.util.DeviceInfo;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.mirror.widget.ListDialog;
import com.sysazo.mirror.widget_.ChoiceView;
import com.sysazo.mirror.widget_.PhotoTopView;
import com.sysazo.mirror.widget_.PhotobarView;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityUtil;
import com.sysazo.taomirror18712.ui.CustomDialog;
import com.sysazo.taomirror18712.ui.adapter.ChoiceAdapter;
import com.sysazo.taomirror18712.ui.adapter.DialogAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 试衣UI
 */
public class PhotoTryActivity extends Activity implements OnIClickListener, AdapterView.OnItemClickListener {
	/** log **/
	final String tag = "PhotoTryUI";

	/**
	 * Positions delivered to onIClick by the top and bottom bars; no constant has value 5, so that
	 * position falls to default.
	 */
	public static final int BACK = 0;
	public static final int MORE = 1;
	public static final int ALBUM = 2;
	public static final int CHANGE = 3;
	public static final int SAVE = 4;
	public static final int HELP = 6;

	// 拍照
	private static final int CAMERA_WITH_DATA = 0;
	// 相册
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	/**
	 * The activity itself, kept so the anonymous listeners, the handler and the worker thread can
	 * reach a Context.
	 */
	private Context context;
	/**
	 * Encoded photo from the "data" extra; it is decoded only once, in loadClothesView.
	 */
	private byte[] data;

	private RelativeLayout mainLayout;
	private RelativeLayout photoLayout;
	private ImageView clothesView;

	/**
	 * Its num_iid selects the folder read by getPhotoList and is stored with each saved image; it
	 * is also forwarded to ImageEditActivity.
	 */
	private ItemEntity bean;

	// 顶部
	private PhotoTopView photoTopView;

	// 底部
	private PhotobarView bottomView;

	// 保存 衣服的图片
	private Bitmap clothesBitmap = null;
	// 保存 照片
	private Bitmap photoBitmap = null;

	// 试衣帮助
	private Bitmap helpBitmap = null;
	/**
	 * Full-screen overlay. It is added to mainLayout after the choice view, so it is drawn above
	 * it and catches taps until hidden.
	 */
	private ImageView helpView;

	// 图片缩放旋转移动
	private ImageView photoView;
	/**
	 * Holds the gesture transform of clothesView; the volume-key rotation in onKeyDown goes
	 * through it as well.
	 */
	private MultiTouchListener touchListener;

	// 相册试衣界面
	private ChoiceView choiceView;
	private GridView gridView;
	private ChoiceAdapter adapter;
	/**
	 * Grid paths in adapter order; onItemClick indexes this list by grid position.
	 */
	private ArrayList<String> pathList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.photo_try);

		// 初始化控件
		mainLayout = (RelativeLayout) findViewById(R.id.photo_try);
		photoLayout = (RelativeLayout) findViewById(R.id.photo_layout);

		// 传递过来的图片数据
		data = getIntent().getByteArrayExtra("data");
		// Read before the loaders run, because getPhotoList builds its folder path from bean.
		bean = (ItemEntity) getIntent().getExtras().getSerializable(
				"bean");

		// 加载衣服、照片、顶部、底部、部件
		try {
			loadClothesView();
		} catch (FileNotFoundException e) {
			Log.e(tag, "FileNotFoundException:" + e.toString());
		}
		loadBothendsView();

		// 添加帮助图片
		addHelpView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Redraws the photo and clothes layers on return to the foreground.
		clothesView.invalidate();
		photoLayout.invalidate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycles the help, photo and clothes bitmaps once the activity is gone.
		release();

		Log.e(tag, "onDestroy");
	}

	// 加载部分组件
	private void loadBothendsView() {
		// 1 加载顶部
		photoTopView = (PhotoTopView) findViewById(R.id.top_layout);
		photoTopView.setOnClickListener(this);

		// 2 加载底部
		bottomView = (PhotobarView) findViewById(R.id.bottom_layout);
		bottomView.setOnClickListener(this);

		// 3、相册试衣界面
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		choiceView = new ChoiceView(this);

		pathList = getPhotoList();
		adapter = new ChoiceAdapter(this, pathList);

		choiceView.setAdapter(adapter);

		gridView = choiceView.getChoiceView();
		gridView.setOnItemClickListener(this);

		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.top_layout);
		mainLayout.addView(choiceView, params);

		// The grid starts open so that clothes are chosen first.
		choiceView.show();
	}

	// 加载衣服(照片)
	private void loadClothesView() throws FileNotFoundException {
		// 照片
		photoView = (ImageView) findViewById(R.id.photo_view);

		// 衣服
		clothesView = (ImageView) findViewById(R.id.clothes_view);

		// 衣服触屏动作监听器
		touchListener = new MultiTouchListener(this, clothesView);
		touchListener.setVirtualScale(2f);
		touchListener.setUnlimitedScale(false);

		// 将触屏监听器绑定至ImageView上
		clothesView.setOnTouchListener(touchListener);

		// 照片 必须要整幅读到内存中
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Full-size decode, so photoBitmap's width and height become the size of the saved
		// composite in viewToBitmap.
		opts.inSampleSize = 1;

		// On OutOfMemoryError photoBitmap stays null, the photo view gets no background and a
		// later save reports failure.
		try {
			photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
					opts);
		} catch (OutOfMemoryError e) {
			Log.e(tag, "loadClothesView()_OutOfMemoryError:" + e.toString());
		}

		if (photoBitmap != null) {
			photoView.setBackgroundDrawable(new BitmapDrawable(photoBitmap));
		}

		// 点击衣服 切换各部件的显示
		clothesView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 选择界面
				if (choiceView.isShowing()) {
					// While the grid is open, a tap only closes it; otherwise each bar is toggled
					// on its own, so a bar hidden earlier by save can come back by itself.
					choiceView.cancel();
				} else {
					if (photoTopView.isShowing()) {
						photoTopView.cancel();
					} else {
						photoTopView.show();
					}

					if (bottomView.isShowing()) {
						bottomView.cancel();
					} else {
						bottomView.show();
					}
				}
			}
		});
	}

	/** 返回 更多 相册 更改衣服 保存 帮助 **/
	@Override
	public void onIClick(View view, int position) {
		switch (position) {
		case BACK:
			finish();
			break;
		case MORE:// 试衣选择界面
			dealChoiceView();
			break;
		case ALBUM:
			// 相册
			ActivityUtil.toAlbumView(context, 0, false);
			break;

		case CHANGE:// 更改衣服
			tryDialog();
			break;

		case SAVE:// 保存
			// 将试衣效果保存到sdcard
			if (choiceView.isShowing()) {
				choiceView.cancel();
			}
			// Both bars are hidden here and toggled back in SAVE_VIEW_OVER; the actual save runs
			// 100 ms later through handler.
			photoTopView.cancel();
			bottomView.cancel();

			// 消息
			handler.sendEmptyMessageDelayed(SAVE_VIEW_IMAGE, 100);
			break;

		case HELP:// 帮助
			showHelp();
			break;

		default:
			break;
		}
	}

	private void addHelpView() {
		// init
		helpView = new ImageView(context);

		// 添加
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		mainLayout.addView(helpView, params);

		// 隐藏
		helpView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 隐藏 帮助
				hideHelp();
			}
		});

		// make
		makeBitmap();

		// 显示帮助
		showHelp();
	}

	// 生成试衣帮助图片
	private void makeBitmap() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes the help image at half width and half height, a quarter of the pixels: for
		// example 800x1200 becomes 400x600.
		opts.inSampleSize = 2;
		try {
			// Cleared first so that an OutOfMemoryError leaves it null, in which case showHelp
			// does nothing.
			helpBitmap = null;
			helpBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.photo_try_help, opts);
		} catch (OutOfMemoryError e) {
			Log.e(tag, "OutOfMemoryError" + e.toString());
		}
	}

	// 显示如何试衣帮助
	private void showHelp() {
		// Nothing is shown when the help image failed to decode.
		if (helpBitmap != null) {
			helpView.setBackgroundDrawable(new BitmapDrawable(helpBitmap));

			Animation anim = AnimationUtils.loadAnimation(context,
					R.anim.push_left_in);
			helpView.setAnimation(anim);

			helpView.setVisibility(View.VISIBLE);
		}
	}

	// 隐藏如何试衣帮助
	private void hideHelp() {
		// Hiding runs no null check because helpView always exists after addHelpView.
		Animation anim = AnimationUtils.loadAnimation(context,
				R.anim.push_left_out);
		helpView.setAnimation(anim);

		helpView.setVisibility(View.GONE);
	}

	/**
	 * Message codes for handler: start the save, save finished, save failed.
	 */
	private final int SAVE_VIEW_IMAGE = 0x01;
	private final int SAVE_VIEW_OVER = 0x02;
	private final int SAVE_VIEW_FAIL = 0x03;
	/**
	 * Created during construction on the main thread, so its messages run there and can touch
	 * views and dialogs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_VIEW_IMAGE:
				// 显示等待对话框
				CustomDialog.loadDialog(context, R.string.saving);

				// 保存到本地
				viewToBitmap();
				// Returns at once; the worker thread posts SAVE_VIEW_OVER or SAVE_VIEW_FAIL later.
				break;

			case SAVE_VIEW_OVER:
				// 取消对话框
				CustomDialog.cancelDialog();
				IToast.showToast(PhotoTryActivity.this, "保存成功");

				// The bars were hidden in onIClick SAVE, so these toggles normally show them again
				// before the album opens.
				if (photoTopView.isShowing()) {
					photoTopView.cancel();
				} else {
					photoTopView.show();
				}

				if (bottomView.isShowing()) {
					bottomView.cancel();
				} else {
					bottomView.show();
				}

				// 跳转相册界面
				ActivityUtil.toAlbumView(context, 0, false);
				break;

			case SAVE_VIEW_FAIL:
				CustomDialog.cancelDialog();
				IToast.showToast(PhotoTryActivity.this, "保存失败");
				break;

			default:
				break;
			}
		};
	};

	private void viewToBitmap() {
		new Thread() {

			@Override
			public void run() {
				Bitmap bitmap = null;
				BufferedOutputStream bos = null;
				try {
					String prefix = "tao";
					String suffix = ".jpg";
					// The name is "tao" plus the millisecond clock plus ".jpg": a clock value of
					// 12345 gives "tao12345.jpg".
					String timeStr = System.currentTimeMillis() + "";
					// 将bitmap保存到sd卡数据目录
					String newName = prefix + timeStr + suffix;
					// The card path, then the package name from Tools, then "/" and the name; the
					// directory is not created here.
					String file = new DeviceInfo(context).getSdcardPath()
							+ Tools.getPck(context) + "/" + newName;

					// 将相片与衣服进行组合保存
					if (photoBitmap != null) {
						// The canvas is as large as the photo, using two bytes per pixel with no
						// alpha: a 1000x800 photo takes about 1.6 MB.
						bitmap = Bitmap.createBitmap(photoBitmap.getWidth(),
								photoBitmap.getHeight(),
								Bitmap.Config.RGB_565);
						Canvas canvas = new Canvas(bitmap);
						Paint paint = new Paint();
						paint.setDither(true);
						paint.setFilterBitmap(true);

						// The photo is drawn at the origin, so the clothes matrix maps straight
						// into photo coordinates.
						canvas.drawBitmap(photoBitmap, 0, 0, paint);

						// The clothes are drawn through the matrix the touch listener set on their
						// view, so the saved image follows the last gesture, rotation included.
						canvas.drawBitmap(clothesBitmap, clothesView.getImageMatrix(), paint);

						// The save and restore pair leaves the canvas state as it was.
						canvas.save(Canvas.ALL_SAVE_FLAG);
						canvas.restore();
					}

					// The composite is null only when photoBitmap was null.
					if (bitmap == null) {
						Log.e(tag, "shot screen fail ,the cache bitmap is null !!!");
						handler.sendEmptyMessage(SAVE_VIEW_FAIL);
					} else {
						Log.e(tag,
								"shot screen success,begin saving !!!");

						bos = new BufferedOutputStream(
								new FileOutputStream(file));
						// JPEG at quality 100, the highest setting.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
						// Closed here, so a write error is a failure and success is posted only
						// for a complete file.
						bos.close();

						// 插入数据库
						PhotoController controller = new PhotoController(
								context);
						// Only the bare file name is stored, not the full path, and only when an
						// item was passed in.
						if (bean != null) {
							controller.insert(newName, bean.getNum_iid(),
									bean.getWap_detail_url());
						}

						// Success is posted 300 ms later; the handler then closes the dialog,
						// restores the bars and opens the album.
						handler.sendEmptyMessageDelayed(SAVE_VIEW_OVER, 300);
					}
				} catch (Exception e) {
					Log.e(tag, "Exception:" + e.toString());
					handler.sendEmptyMessage(SAVE_VIEW_FAIL);
				} finally {
					// Runs on success and on exception: the stream is flushed and closed if the try
					// did not close it, and the composite is recycled, as it is written out by then.
					try {
						if (bos != null) {
							bos.flush();
							bos.close();
						}

						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
					} catch (IOException e) {
						Log.e(tag, "IOException:" + e.toString());
					}
				}
			}
		}.start();
	}

	// 试衣 选择UI
	private void dealChoiceView() {
		if (choiceView.isShowing()) {
			choiceView.cancel();
		} else {
			choiceView.show();
		}
	}

	// 获取 相册图片
	private ArrayList<String> getPhotoList() {
		ArrayList<String> list = null;

		// The folder is the root from Tools, then "try//", then the item's num_iid. If the folder
		// does not exist the method returns null, not an empty list.
		String path = Tools.getRoot(context) + "try" + "//"
				+ bean.getNum_iid();
		// 获取文件夹下的文件
		File file = new File(path);
		if (file.exists()) {
			list = new ArrayList<String>();
			// File.listFiles gives no guaranteed order, so grid order follows whatever the file
			// system returns.
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				list.add(files[i].getPath());
			}
		}

		return list;
	}

	/**
	 * 点击GridView，选择照片时候的监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid closes before decoding; the chosen file is decoded at full size.
		choiceView.cancel();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		// Cleared first so that a failed decode leaves it null; an OutOfMemoryError closes the
		// whole activity.
		this.clothesBitmap = null;// 清空

		try {
			clothesBitmap = BitmapFactory.decodeFile(pathList.get(position), opts);
			if (clothesBitmap != null) {
				clothesView.setImageBitmap(clothesBitmap);

				// The listener receives the new bitmap too, so that its gestures act on the
				// current clothes.
				touchListener.setBitmap(clothesBitmap);
			}
		} catch (OutOfMemoryError e) {
			Log.e(tag, "onItemClick()_OutOfMemoryError" + e.toString());
			finish();
		}
	}

	// --------------------------------------------更改衣服----------------------------------------------------//

	// 更改衣服
	private void tryDialog() {
		// 实例化Dialog
		ListDialog dialog = new ListDialog(this, R.style.dialog_style);
		String[] arr = getResources().getStringArray(R.array.photo_try);
		// Icon order must match the string array and the switch below: index 0 is camera, index 1
		// is album.
		int[] resId = { R.drawable.open_camera, R.drawable.album };
		dialog.setAdapter(new DialogAdapter(this, arr, resId));

		// 监听器
		dialog.setIOnItemClickListener(new ListDialog.IOnItemClickListener() {
			@Override
			public void onIClickItem(View view, int position) {
				switch (position) {
				case 0: // 拍照
					doTakePhoto();
					break;
				case 1:// 相册
					doPickPhoto();
					break;
				default:
					break;
				}
			}
		});

		// 显示Dialog
		dialog.show();
	}

	// 拍照
	private void doTakePhoto() {
		// getPath returns null when DeviceInfo reports no card, and the user is told to insert
		// one.
		if (getPath() == null) {
			IToast.showToast(this, R.string.insert_sdcard);
			return;
		}
		// Stored in a field because the camera writes to this file through EXTRA_OUTPUT and
		// onActivityResult reads it back.
		tempFile = new File(getPath());

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	// 使用系统图库
	private void doPickPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result is ignored for both request codes.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {
		case CAMERA_WITH_DATA: // 处理预拍图片
			// The camera returns no data; the photo is in tempFile.
			fromLocalTotryUI(Uri.fromFile(tempFile), true);
			break;
		case PHOTO_PICKED_WITH_DATA: // 处理从相册返回的图片
			// The picker returns the chosen content Uri in the result intent's data.
			fromLocalTotryUI(Uri.parse(data.getData().toString()), false);
			break;
		}
	}

	private File tempFile;

	/**
	 * Forwards the Uri, the camera flag and bean to ImageEditActivity, then finishes, so this
	 * screen is not kept underneath.
	 */
	private void fromLocalTotryUI(Uri uri, boolean fromCamera) {
		if (uri != null) {
			// 加入相机标记
			Intent intent = new Intent();
			intent.setClass(context, ImageEditActivity.class);

			// 相机拍摄
			intent.putExtra("from_camera", fromCamera);
			intent.putExtra("data", uri);
			intent.putExtra("bean", bean);
			context.startActivity(intent);

			finish();
		} else {
			IToast.showToast(context, R.string.no_image);
		}
	}

	/**
	 * Creates the temp directory if needed and always returns the same try_temp.jpg path, so each
	 * new camera shot overwrites the last.
	 */
	private String getPath() {
		DeviceInfo info = new DeviceInfo(this);
		if (!info.isHascard()) {
			return null;
		}
		// 创建目录
		String path = info.getSdcardPath() + Tools.getPck(context)
				+ "/temp/";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 创建文件
		path = path + "try_temp.jpg";// 创建图片
		return path;
	}

	// ------------------------------------------end更改衣服-----------------------------------------------//

	// 监听 Back 键与音量键(旋转衣服)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Each press rotates the clothes one step; returning true consumes the key, so the
			// volume does not change.
			touchListener.anticlockwise(1);
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			touchListener.clockwise(1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 拦截音量键
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The matching key-up events are consumed as well, so volume keys never reach the system
		// here.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// 释放图片资源
	private void release() {
		// Each bitmap is recycled only when present and not already recycled, so a decode that
		// failed earlier leaves nothing to free.
		if (helpBitmap != null && (!helpBitmap.isRecycled())) {
			helpBitmap.recycle();
		}

		if ((this.photoBitmap != null) && (!this.photoBitmap.isRecycled())) {
			this.photoBitmap.recycle();
		}

		if (this.clothesBitmap != null && (!this.clothesBitmap.isRecycled())) {
			this.clothesBitmap.recycle();
		}
	}
}
