/*
 * Runs the bottom tab bar and the try-on flow started from it. The five tab slots map to the cls
 * array, but slot 2 does not switch tabs. Instead it picks a random item id from
 * HotitemController, fetches that item's data on a worker thread, and then downloads its try-on
 * images. Results come back on handler as OK, OVER, INVALID or FAIL messages. Once image files
 * exist for the item, a list dialog offers camera, gallery or a live camera view, and the chosen
 * picture goes with the first fetched item to ImageEditActivity. The receiver, registered in
 * onResume and dropped in onStop, switches to tab 0 on the home action and finishes on the quit
 * action.
 */
package com.sysazo.taomirror18712.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.controller.HotitemController;
import com.sysazo.mirror.controller.ItemController;
import com.sysazo.mirror.http.DownImageTask;
import com.sysazo.mirror.http.HttpHandler;
import com.sysazo.mirror.util.BroadCaster;
import com.sysazo.mirror.util.DeviceInfo;
import com.sysazo.mirror.util.NetworkState;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.ITabHost;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.mirror.widget.ListDialog;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.TaoApp;
import com.sysazo.taomirror18712.ui.adapter.DialogAdapter;
import com.sysazo.taomirror18712.ui.adapter.TabbarAdapter;
import com.sysazo.taomirror18712.ui.other.CameraActivity;
import com.sysazo.taomirror18712.ui.other.ImageEditActivity;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends ITabHost {
	static final String tag="MainView";
	private TabbarAdapter mAdapter;
	private TaoApp app;
	private IntentFilter filter;
	private Context mContext;
	/**
	 * The index matches the tab position. Slot 2 repeats HomeActivityGroup, but a tap on it is
	 * handled by the click listener instead of opening that tab.
	 */
	private final static Class<?>[] cls={HomeActivityGroup.class,ShowActivity.class,HomeActivityGroup.class,
		CollectActivity.class,MoreActivity.class};
	/**
	 * The last tab chosen through the bar, used to tell a second tap on the home tab apart from a
	 * switch to it.
	 */
	private int pos=0;
	private HotitemController controller;
	private int count;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/** 拍照所得到的图片 */
	private static final int CAMERA_WITH_DATA = 0;
	/**
	 * 8 * 1024 * 1024 = 8388608 bytes, passed to VMRuntime as the minimum heap size in onCreate.
	 */
	private static final int CWJ_HEAP_SIZE = 8 * 1024 * 1024 ;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private BroadcastReceiver appReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(BroadCaster.HOME_ACTION)) {
				MainActivity.this.setCurrentTab(0);
			} else if (intent.getAction().equals("com.sysazo.taomirror18712.Quit_app")) {
				MainActivity.this.finish();
			}
		}
	};
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Filled by connectServer on the worker thread and read on the UI thread. Index 0 is the item
	 * that the whole try-on flow uses.
	 */
	private List<ItemEntity> itemBeans;
	/**
	 * Message codes for handler: connectServer returns OK, INVALID or FAIL, and downTry sends
	 * OVER.
	 */
	private final int OK=1,OVER=2,INVALID=-1,FAIL=-2;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tag, "onCreate");
		try {
			// A failure in these VMRuntime calls is only logged and does not stop startup.
			VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
			VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		} catch (Exception e) {
			Log.e(tag, "the Exception is "+e.toString());
		}
		mContext=this;
		app=(TaoApp)getApplication();
		mAdapter=new TabbarAdapter(mContext);
		controller=new HotitemController(this);
		setBarAdapter(mAdapter);
		count=cls.length;
		// Adds one tab intent per cls entry, titled "title+0" through "title+4".
		for(int i=0;i<count;i++){
			addTabIntent("title+"+i,makeIntent(i));
		}
		setOnTabItemClickListener(new OnTabItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 2 never calls setCurrentTab or updates pos. It starts a download only
				// when a network is present, and otherwise shows the unavailable tip.
				if (position==2) {
					if (!NetworkState.hasNetwork(mContext)) {
						CustomDialog.kindlyDialog(mContext, true, R.string.unavailable);
					} else {
						downTryClothes();
					}
				} else {
					// Tapping home while already on home broadcasts FIRST_INTENT_ACTION, which
					// makes HomeActivityGroup pop back to its root.
					if (position==0&&pos==0) {
						BroadCaster.sendBroadcast(mContext,  HomeActivityGroup.FIRST_INTENT_ACTION, null);
					} else {
						setCurrentTab(position);
					}
					pos=position;
				}
			}
		});
		setBarBgRes(R.drawable.bottom);
		setFocusImage(R.drawable.hover);
		setBackGroundResource(R.drawable.bg);
		setRelease(false);
		setup();
	}
	/**
	 * 在下载的试穿图中随机选择一张图片
	 */
	private void downTryClothes() {
		// Chooses uniformly among the ids; for example, 5 ids give nextInt(5) in the range 0 to 4.
		// A null or empty list shows the no_try tip instead.
		List<String> ids=controller.getNumiidList();
		if (ids!=null&&ids.size()>0) {
			int totalSize=ids.size();
			Random random=new Random();
			int position=random.nextInt(totalSize);
			String id=ids.get(position);
			// This progress dialog stays up until handler receives the connectServer result.
			CustomDialog.loadDialog(this, R.string.downloading);
			startDownThread(id);
		} else {
			CustomDialog.kindlyDialog(mContext, true, R.string.no_try);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		filter=new IntentFilter();
		filter.addAction(BroadCaster.HOME_ACTION);
		filter.addAction("com.sysazo.taomirror18712.Quit_app");
		registerReceiver(appReceiver, filter);
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(appReceiver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.restore();
		app.clearCache();
	}
	private Intent makeIntent(int position){
		Intent intent=new Intent();
		intent.setClass(mContext, cls[position]);
		return intent;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		if (keyCode==KeyEvent.KEYCODE_MENU) {
			BroadCaster.sendBroadcast(mContext, "com.taomirror18712.Press_menu", null);
		}
		// Back is always consumed here. On a tab other than home it sends the home action; on home
		// with a stack deeper than 1 it pops; otherwise it opens the quit dialog.
		if (keyCode!=KeyEvent.KEYCODE_BACK) {
			result=super.onKeyDown(keyCode, event);
		}else {
			int position=getCurrentTab();
			if (position!=0) {
				BroadCaster.toHomeAction(mContext);//回到主页
			}else if (HomeActivityGroup.viewStack.size()>1) {
				HomeActivityGroup.sendPopIntent();//返回上一级
			}else{
				CustomDialog.quitDialog(this);
			}
			result=true;
		}
		return result;
	}

	private void tryDialog() {
		final ListDialog dialog=new ListDialog(this,R.style.dialog_style);
		String contents[]=getResources().getStringArray(R.array.try_clothes);
		dialog.setAdapter(new DialogAdapter(this, contents, 
				new int[]{R.drawable.open_camera,R.drawable.album,R.drawable.real_person}));
		dialog.setIOnItemClickListener(new ListDialog.IOnItemClickListener() {
			@Override
			public void onIClickItem(View v, int position) {
				switch (position) {
				case 0:
					doTakePhoto();
					break;
				case 1:
					doPickPhoto();
					break;
				case 2:
					toCameraView();
					break;

				default:
					break;
				}
			}
		});
		dialog.show();
	}
	private File tempFile;
	/**
	 * 照相获取图片
	 */
	private void doTakePhoto() {
		// A null path means there is no SD card, so a toast is shown and the camera is not opened.
		String path=getPath();
		if (path==null) {
			IToast.showToast(mContext, R.string.insert_sdcard);
		} else {
			tempFile=new File(path);
			Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the image to tempFile rather than returning it in the result
			// Intent, and onActivityResult reads it back from there.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		}
	}
	/**
	 * 选择图片库图片
	 */
	private void doPickPhoto() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancel, is ignored.
		if (resultCode==RESULT_OK){
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				// tempFile is set by doTakePhoto in this same instance. A recreated instance has
				// none, and fromLocalTotryUI then reports the error.
				Uri uri=tempFile==null ? null : Uri.fromFile(tempFile);
				fromLocalTotryUI(uri, true);
				break;
			case PHOTO_PICKED_WITH_DATA:
				// The gallery's content Uri is rebuilt from its string form and passed on as a
				// reference, without reading the image here.
				fromLocalTotryUI(Uri.parse(data.getData().toString()),false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 从本地或者拍照跳转到试穿编辑界面
	 * @param uri
	 * @param fromCamera 是否为拍照
	 */
	private void fromLocalTotryUI(Uri uri,boolean fromCamera) {
		if (uri!=null) {
			Intent intent=new Intent();
			intent.setClass(mContext, ImageEditActivity.class);
			intent.putExtra("from_camera", fromCamera);
			intent.putExtra("data", uri);
			// Uses the item fetched by connectServer. This method is reached only through pictures
			// picked after tryDialog, which handler opens once that item has files.
			intent.putExtra("bean", itemBeans.get(0));
			mContext.startActivity(intent);
		} else {
			IToast.showToast(mContext, R.string.handle_err);
		}
		
	}
	/**
	 * 获取sdcard上的拍照临时图片路径,无sdcard时返回null
	 * @return
	 */
	private String getPath() {
		DeviceInfo deviceInfo=new DeviceInfo(mContext);
		if (deviceInfo.isHascard()) {
			// The directory is created on demand. Every capture reuses the same try_temp.jpg and
			// overwrites the previous one.
			String dirPath=deviceInfo.getSdcardPath()+Tools.getPck(mContext)+"/temp/";
			File dir=new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			return dirPath+"try_temp.jpg";
		} else {
			return null;
		}
	}
	private void toCameraView() {
		Bundle bundle=new Bundle();
		bundle.putSerializable("bean", itemBeans.get(0));
		Intent intent=new Intent();
		intent.setClass(this, CameraActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	/**
	 * Runs on the UI thread from handler. With no network it sends OVER. When the item has try-on
	 * entries, DownImageTask downloads them on a new thread that reports to the same handler, and
	 * a new progress dialog is shown. Otherwise the dialog is closed and the no_try tip is shown.
	 */
	private void downTry(ItemEntity itemBean){
		if (!NetworkState.hasNetwork(mContext)) {
			handler.sendEmptyMessage(OVER);
		} else {
			if (itemBean.getTryBeans()!=null&&itemBean.getTryBeans().size()>0) {
				String hostUrl=TaoApp.hostUrl(this);
				DownImageTask imageTask=new DownImageTask(this, handler, itemBean, hostUrl);
				new Thread(imageTask).start();
				CustomDialog.loadDialog(this, R.string.downloading);
			} else {
				CustomDialog.cancelDialog();
				CustomDialog.kindlyDialog(mContext, true, R.string.no_try);
			}

		}
	}
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Every message first dismisses the progress dialog, so a step that keeps working must
			// show a new one.
			CustomDialog.cancelDialog();
			switch (msg.what) {
			case OK:
				// OK means the item data was fetched, so the flow goes on to download its images.
				if (itemBeans.get(0)!=null) {
					downTry(itemBeans.get(0));
				}
				break;
			case OVER:
				// OVER opens the try-on dialog only if the item's image folder now holds files.
				// Otherwise the message shown depends on whether the network is down.
				if (hasClothes(itemBeans.get(0))) {
					tryDialog();
				} else {
					if (!NetworkState.hasNetwork(mContext)) {
						CustomDialog.kindlyDialog(mContext, true, R.string.unavailable);
					} else {
						IToast.showToast(mContext, R.string.try_fail);
					}
				}
				break;
			case INVALID:
				IToast.showToast(mContext, R.string.unavailable);
				break;
			case FAIL:
				IToast.showToast(mContext, R.string.download_fail);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Wraps the single id in a list for connectServer and posts the returned code to handler.
	 * Codes other than OK, INVALID and FAIL post nothing.
	 */
	private void startDownThread(final String id){
		final ArrayList<String> ids=new ArrayList<String>();
		ids.add(id);
		new Thread(){
			public void run() {
				switch (connectServer(ids)) {
				case OK:
					handler.sendEmptyMessage(OK);
					break;
				case INVALID:
					handler.sendEmptyMessage(INVALID);
					break;
				case FAIL:
					handler.sendEmptyMessage(FAIL);
					break;
					

				default:
					break;
				}
			}; 
		}.start();
	}
	private int connectServer(ArrayList<String> ids){
		if (NetworkState.hasNetwork(this)) {
			HttpHandler httpHandler=new HttpHandler(this);
			StringBuilder numiids=new StringBuilder();
			int size=ids.size();
			// Joins the ids with commas and no trailing comma; for example, [a, b, c] gives
			// "a,b,c".
			for(int i=0;i<size;i++){
				if (i!=(size-1)) {
					numiids.append(ids.get(i)+",");
				} else {
					numiids.append(ids.get(i));
				}
			}
			String url=TaoApp.hostUrl(this)+"mirrortype=items&num_iids="
					+numiids.toString()+"&fields=num_iid,wap_detail_url,png_images";
			// A code of -1, a missing file or an empty file all count as FAIL.
			int code=httpHandler.httpConnection(url, true);
			File file=httpHandler.getJsonFile();
			if (code!=-1&&file!=null&&file.length()>0) {
				ItemController itemController=new ItemController(file);
				itemBeans=itemController.getItemBeans();
				// A reply without items, for an item the shop no longer has, is a failure.
				return itemBeans.isEmpty() ? FAIL : OK;
			} else {
				return FAIL;
			}
		} else {
			return INVALID;
		}
	}
	private boolean hasClothes(ItemEntity itemBean) {
		if (itemBean==null) {
			return false;
		} else {
			// Looks in the item's folder under the app root's try directory. listFiles returns
			// null when the folder is absent or unreadable, and that counts as no clothes, the
			// same as an empty folder.
			String dirPath=Tools.getRoot(mContext)+"try//"+itemBean.getNum_iid();
			File dir=new File(dirPath);
			File[] filelist=dir.listFiles();
			if (filelist==null||filelist.length<=0) {
				return false;
			}else {
				return true;
			}
		}
	}
}
