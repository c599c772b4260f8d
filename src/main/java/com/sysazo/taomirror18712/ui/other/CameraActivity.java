/*
 * A landscape try-on camera screen that lays a movable, zoomable clothing image over a live camera
 * preview and hands each captured JPEG to a background save task. The clothing images come from
 * the files in the item's "try" folder, and the choice screen's result can swap in another one.
 * The Preview surface callbacks open, configure and release the camera; if surfaceCreated fails,
 * surfaceChanged posts OPEN_ERROR and the screen closes. Save outcomes arrive as broadcasts,
 * registered in onResume and unregistered in onPause, and either open the album or close the
 * screen with an error toast.
 */
package com.sysazo.taomirror18712.ui.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.listener.OnIClickListener;
import com.sysazo.mirror.service.SavePhotoTask;
import com.sysazo.mirror.util.DeviceInfo;
import com.sysazo.mirror.util.ImageUtil;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.CameraView;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.mirror.widget.ZoomView;
import com.sysazo.mirror.widget_.CameraBottomview;
import com.sysazo.mirror.widget_.CameraTopview;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityUtil;

import java.io.File;
import java.util.ArrayList;

public class CameraActivity extends Activity implements OnIClickListener, Camera.PictureCallback {
	/**
	 * Set to this activity in onCreate; the broadcast receiver and toasts reach the context
	 * through it.
	 */
	static Context mContext;
	/**
	 * Absolute paths of the files in the item's try folder, in listFiles order; getBitmap indexes
	 * into it with 0 at start and with the choice screen's result code later.
	 */
	public static ArrayList<String> pathList;
	private RelativeLayout mainLayout;
	private ZoomView zoomView;
	private DisplayMetrics metric;
	private Preview mPreview;

	private Camera mCamera;
	/**
	 * Blocks a second takePicture while one is pending; it is cleared only in onResume and
	 * onDestroy, not after onPictureTaken.
	 */
	static boolean taking = false;

	/**
	 * True from a successful surfaceCreated until surfaceDestroyed or a failed open.
	 */
	public static boolean running = false;
	private CameraTopview topView;
	private CameraBottomview bottomView;

	private RelativeLayout.LayoutParams mParams;

	private final String tag = "CameraView";
	private ImageView helpView = null;
	private ItemEntity beanEntity;
	private boolean fromBaby = false;
	/**
	 * bitmap holds the last decoded clothing file before rotation, so release can recycle it.
	 */
	private Bitmap bitmap = null, helpBitmap = null;
	private IntentFilter filter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for the request started in onIClick case MORE land here. The result code
		// itself is used as the index into pathList, so RESULT_OK is skipped and any other value
		// must be a valid index.
		if (requestCode == 100) {
			if (resultCode != RESULT_OK) {
				if (getBitmap(resultCode) != null) {
					zoomView.setBitmap(getBitmap(resultCode));
					zoomView.invalidate();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		mContext = CameraActivity.this;
		// requestWindowFeature has to run before setContentView below, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The launching intent must carry extras with an ItemEntity under "bean"; getExtras
		// returns null without extras, and the chained call then throws.
		beanEntity = (ItemEntity) getIntent().getExtras().getSerializable(
				"bean");
		fromBaby = getIntent().getBooleanExtra("from_baby", false);

		mPreview = new Preview(this);

		setContentView(R.layout.camera);
		mainLayout = (RelativeLayout) findViewById(R.id.camera_layout);

		// The preview is added first because RelativeLayout draws children in the order they are
		// added, so the clothing, controls and help drawn later sit on top of it.
		mainLayout.addView(mPreview);

		// When addClothes fails it has already called finish, but onCreate still adds the
		// controls; zoomView and metric stay null in that case.
		if (addClothes()) {
			addClothesView(0);
		}

		addControllerView();
		addHelpView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// onResume registers the receiver again.
		unregisterReceiver(receiver);
	}

	@Override
	protected void onResume() {
		taking = false;
		MobclickAgent.onResume(this);
		filter = new IntentFilter();
		filter.addAction("com.taomirror18712.Save_photo");
		filter.addAction("com.taomirror18712.Take_failure");
		filter.addAction("com.taomirror18712.Compose_failure");
		registerReceiver(receiver, filter);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		taking = false;
		Log.e(tag, "onDestroy()");
		running = false;
		super.onDestroy();
	}

	// 点击事件监听
	@Override
	public void onIClick(View view, int index) {
		// The top and bottom control views report taps here with CameraView constants.
		switch (index) {
		case CameraView.MORE:
			Intent intent = new Intent();
			intent.setClass(this, ChoiceActivity.class);
			startActivityForResult(intent, 100);
			break;

		case CameraView.SELF:
			break;

		case CameraView.BACK:
			// back
			finish();
			break;

		case CameraView.HELP:
			// help
			showHelp();
			break;

		case CameraView.TAKE:
			// took photo
			if (!taking) {
				taking = true;
				// Only the JPEG callback is passed, so the captured data arrives in
				// onPictureTaken.
				mCamera.takePicture(null, null, this);
			}
			break;
		case CameraView.DETAIL:
			// The item detail page opens only when this screen was not started from it; the screen
			// closes either way.
			if (!fromBaby) {
				ActivityUtil.toBabyView(mContext, beanEntity.getNum_iid());
			}
			finish();
			break;
		default:
			Log.e(tag, "no view taped");
			break;
		}
	}

	// 添加help view
	private void addHelpView() {
		helpView = new ImageView(mContext);
		mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mainLayout.addView(helpView, mParams);
		helpView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideHelp();
			}
		});
		// The help image is decoded before showHelp, which shows nothing while helpBitmap is null,
		// for example after an OutOfMemoryError.
		makeBitmap();
		showHelp();
	}

	private void makeBitmap() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 halves each side, so an 800x480 image decodes to 400x240, a quarter
		// of the pixels.
		options.inSampleSize = 2;
		try {
			helpBitmap = null;
			helpBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.camera_help, options);
		} catch (OutOfMemoryError e) {
			Log.e(tag, "OutOfMemoryError" + e.toString());
		}
	}

	private void showHelp() {
		if (helpBitmap != null) {
			helpView.setBackgroundDrawable(new BitmapDrawable(helpBitmap));
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.push_left_in);
			helpView.setAnimation(animation);
			helpView.setVisibility(View.VISIBLE);
		}
	}

	private void hideHelp() {
		Animation animation = AnimationUtils.loadAnimation(mContext,
				R.anim.push_left_out);
		helpView.setAnimation(animation);
		// GONE takes the full-screen help view out of layout, so taps reach the controls
		// underneath again.
		helpView.setVisibility(View.GONE);
	}

	// handles the photo save / failure broadcasts
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A saved photo opens the album view; a compose or capture failure closes this screen
			// and shows the same save error toast.
			if (intent.getAction().equals("com.taomirror18712.Save_photo")) {
				ActivityUtil.toAlbumView(CameraActivity.mContext, 0, false);
			} else if (intent.getAction()
					.equals("com.taomirror18712.Compose_failure")) {
				CameraActivity.this.finish();
				IToast.showToast(CameraActivity.mContext, R.string.save_err);
			} else if (intent.getAction().equals(
					"com.taomirror18712.Take_failure")) {
				CameraActivity.this.finish();
				IToast.showToast(CameraActivity.mContext, R.string.save_err);
			}
		}
	};

	final int OPEN_ERROR = 1;
	final int INSERT_SDCARD = 2;

	/**
	 * Created on the UI thread, so its messages run there; OPEN_ERROR and INSERT_SDCARD both toast
	 * and then close the screen.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OPEN_ERROR:
				IToast.showToast(CameraActivity.this, R.string.camera_open_error);
				CameraActivity.this.finish();
				break;

			case INSERT_SDCARD:
				IToast.showToast(CameraActivity.mContext, R.string.insert_sdcard);
				CameraActivity.this.finish();
				break;

			default:
				break;
			}

		};
	};

	public void onPictureTaken(byte[] data, Camera camera) {
		// Without a storage card nothing is saved and the screen closes. Otherwise the task gets
		// the screen size, the item id and URL, and the overlay's bitmap, location and size, and
		// it runs on its own thread so the UI is not held up. metric and zoomView are set only in
		// addClothesView, so a capture needs addClothes to have succeeded.
		if (!new DeviceInfo(mContext).isHascard()) {
			handler.sendEmptyMessage(INSERT_SDCARD);
		} else {
			SavePhotoTask task = new SavePhotoTask(this, data);
			task.setScreen(metric.widthPixels,
					metric.heightPixels);
			task.setData(beanEntity.getNum_iid(),
					beanEntity.getWap_detail_url());
			task.setImageInfo(zoomView.getBitmap(),
					zoomView.getLocation(), zoomView.getImageSize());
			new Thread(task).start();
		}

	}

	// add controller view
	private void addControllerView() {
		// The two control strips fill the height and are pinned to the left and right edges of the
		// landscape screen.
		topView = new CameraTopview(this);
		topView.setOnClickListener(this);
		mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mainLayout.addView(topView, mParams);

		bottomView = new CameraBottomview(this);
		bottomView.setOnClickListener(this);
		mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mainLayout.addView(bottomView, mParams);
	}

	// add clothes view

	private void addClothesView(int index) {
		// A previous overlay is only hidden, not removed; it stays in the layout as GONE under the
		// new one.
		if (zoomView != null) {
			zoomView.setVisibility(View.GONE);
			zoomView = null;
		}
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(this.metric);
		zoomView = new ZoomView(this);
		zoomView.setVirtualScale(4.0F);
		zoomView.setBitmap(getBitmap(index));
		mParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mainLayout.addView(zoomView, mParams);
	}

	// add clothes into the list
	private boolean addClothes() {
		if (beanEntity != null) {
			pathList = new ArrayList<String>();
			// listFiles returns null when this folder is missing or is not a directory; that case
			// and an empty folder both close the screen and return false.
			String path = Tools.getRoot(mContext) + "try//"
					+ beanEntity.getNum_iid();
			File[] fileArray;
			File file = new File(path);
			fileArray = file.listFiles();
			if (fileArray != null && fileArray.length > 0) {
				for (int i = 0; i < fileArray.length; i++) {
					// Inserting at index i on a list that grows one entry per loop appends, so the
					// order matches fileArray.
					pathList.add(i, fileArray[i].getAbsolutePath());
				}
				return true;
			} else {
				finish();
				return false;
			}

		} else {
			Log.e(tag, "the bean is null");
			finish();
			return false;
		}
	}

	public void startSafelyActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	class Preview extends SurfaceView implements SurfaceHolder.Callback {
		SurfaceHolder mHolder;

		Preview(Context context) {
			super(context);
			// Install a SurfaceHolder.Callback so we get notified when the
			// underlying surface is created and destroyed.
			mHolder = getHolder();
			mHolder.addCallback(this);
			// Older Android versions need the push-buffers type for a camera preview surface;
			// newer versions ignore it.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// The Surface has been created, acquire the camera and tell it
			// where
			// to draw.
			try {
				running = true;

				// Camera.open throws when the camera is unavailable; mCamera then stays null and
				// surfaceChanged reports OPEN_ERROR.
				mCamera = Camera.open();
				mCamera.setPreviewDisplay(holder);

			} catch (Exception ex) {
				running = false;
				if (mCamera != null) {
					mCamera.release();
					mCamera = null;
				} else {
					Log.e("surfaceCreated", "the camera is null");
				}
				Log.e("surfaceCreated", ex.toString());
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mCamera != null) {
				// Call stopPreview() to stop updating the preview surface.
				mCamera.stopPreview();
				// Important: Call release() to release the camera for use by
				// other
				// applications.
				mCamera.release();
				mCamera = null;
				running = false;
			} else {
				Log.e("surfaceDestroyed", "the camera is null");
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int w,
				int h) {
			if (mCamera != null) {
				// 配置参数并开始预览
				Camera.Parameters parameters = mCamera.getParameters();
				WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display display = manager.getDefaultDisplay();
			    // The preview size is set to the display size; if the camera rejects these
			    // parameters, setParameters throws, the error is logged, and the preview starts
			    // with the camera's current settings.
			    parameters.setPreviewSize(display.getWidth(), display.getHeight());
			    parameters.setPictureFormat(PixelFormat.JPEG);
			    parameters.setPictureSize(1024, 768);
				try {
					mCamera.setParameters(parameters);
				} catch (Exception e) {
					Log.e(tag, "mCamera.setParameters():" + e.toString());
				}

				// 配置完毕，开始预览
				mCamera.startPreview();
			} else {
				// Reached when surfaceCreated could not open the camera; the handler shows an
				// error and closes the screen.
				Message message = handler.obtainMessage();
				message.what = OPEN_ERROR;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Decodes pathList entry index at half size, keeps the raw result in bitmap, and returns it
	 * through ImageUtil.postRotate with 270 degrees. On OutOfMemoryError the screen closes and a
	 * null bitmap is passed on. onActivityResult calls this twice, so the file is decoded twice.
	 */
	private Bitmap getBitmap(final int index) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(pathList.get(index), options);
		} catch (OutOfMemoryError e) {
			Log.e(tag, "onItemClick()_OutOfMemoryError" + e.toString());
			finish();
		}
		return ImageUtil.postRotate(bitmap, 270);
	}

	private void release() {
		// Frees the help and clothing bitmaps and drops the shared path list; only the back key
		// calls this.
		if (helpBitmap != null && !helpBitmap.isRecycled()) {
			helpBitmap.recycle();
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (pathList != null) {
			pathList.clear();
			pathList = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Resources are released before the default back handling closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			release();
		}
		return super.onKeyDown(keyCode, event);
	}
}
