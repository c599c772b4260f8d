/*
 * Shows the saved items in a grid, with an edit mode in which a tap deletes an entry and a help
 * image shown when the list is empty. onResume rebuilds the controller and adapter through
 * refreshUI. onPause recycles the help bitmap, so it is decoded again the next time the list is
 * empty. The edit flag is static on CollAdapter and is toggled by the title button, the back key
 * and the last deletion. Outside edit mode, a tap checks the item with the server on a worker
 * thread before its detail page opens.
 */
package com.sysazo.taomirror18712.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.controller.CollectController;
import com.sysazo.mirror.http.GoodsRack;
import com.sysazo.mirror.util.BroadCaster;
import com.sysazo.mirror.util.NetworkState;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.TaoApp;
import com.sysazo.taomirror18712.ui.adapter.CollAdapter;

import java.lang.ref.WeakReference;

public class CollectActivity extends Activity {

	final String tag = "CollectActivity";

	private IntentFilter filter;

	private Context mContext;
	private Button rightButton;

	private GridView gridView;
	private ImageView helpView;
	private RelativeLayout gridLayout;

	private CollectController controller;

	private CollAdapter adapter;

	/**
	 * Points at helpBitmap; showHelp draws only while it still gives a bitmap that has not been
	 * recycled.
	 */
	private WeakReference<Bitmap> weakRefer = null;
	private Bitmap helpBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coll_show_grid);
		helpView = new ImageView(mContext);
		gridLayout = (RelativeLayout) findViewById(R.id.grid_layout);
		loadTitleView();
		loadContentView();

		// helpView is in the layout before onResume, so refreshUI can show or hide it.
		addHelpView();
	}

	private void addHelpView() {

		helpView = new ImageView(mContext);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		gridLayout.addView(helpView, params);

		makeHelpBitmap();

	}

	private void makeHelpBitmap() {

		BitmapFactory.Options option = new BitmapFactory.Options();
		// inSampleSize 1 decodes the help image at full size.
		option.inSampleSize = 1;
		try {
			helpBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.no_coll_history, option);

			weakRefer = new WeakReference<Bitmap>(helpBitmap);

		} catch (OutOfMemoryError e) {
			// weakRefer keeps its old value. Because this is reached only when that value is null
			// or recycled, showHelp then finds nothing to draw.
			Log.e(tag, "OutOfMemoryError" + e.toString());
		}
	}

	private void showHelp() {
		if ((weakRefer == null || weakRefer.get() == null || weakRefer.get()
				.isRecycled())) {
			return;
		}

		helpView.setImageBitmap(weakRefer.get());
		helpView.setVisibility(View.VISIBLE);
	}

	private void hideHelp() {
		helpView.setVisibility(View.GONE);

		// Recycling frees the pixels at once; refreshUI and refreshGridUI decode a fresh bitmap
		// before showing help again.
		if (helpBitmap != null && !helpBitmap.isRecycled()) {
			helpBitmap.recycle();
		}
	}

	@Override
	protected void onResume() {
		// The grid is rebuilt on each resume from a new controller, so it shows the current saved
		// items.
		refreshUI();
		MobclickAgent.onResume(this);
		filter = new IntentFilter();
		filter.addAction("");
		registerReceiver(appReceiver, filter);

		super.onResume();
	}

	// 广播接收器
	private BroadcastReceiver appReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Edit mode is a static flag on CollAdapter, so it is reset when this screen stops,
		// together with the button's label. Otherwise the next visit would open in edit mode.
		CollAdapter.editable = false;
		rightButton.setText(R.string.edit);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Paired with the registration in onResume, so each resume registers once and each pause
		// unregisters once.
		unregisterReceiver(appReceiver);
		hideHelp();
	}

	private void loadTitleView() {
		// 刷新标题信息
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText(R.string.collection);

		rightButton = (Button) findViewById(R.id.right);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CollAdapter.editable = !CollAdapter.editable;
				changeState(rightButton, CollAdapter.editable);

			}
		});

		Button button = (Button) findViewById(R.id.back);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title back button goes through BroadCaster.toHomeAction instead of finish(),
				// the same as the back key outside edit mode.
				BroadCaster.toHomeAction(mContext);
			}
		});
	}

	/**
	 * 加载内容界面
	 */
	private void loadContentView() {
		gridView = (GridView) findViewById(R.id.c_grid_view);

		// 去掉选择时候的黄色选中状态
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (!CollAdapter.editable) {

					if (!NetworkState.hasNetwork(mContext)) {
						CustomDialog.kindlyDialog(mContext, true,
								R.string.unavailable);
					} else {
						// The item's availability is checked on a worker thread before its detail
						// page opens, and the answer is handled on the main thread. Any value other
						// than 1 does nothing.
						final String num_iid = adapter.getKeyList().get(position);
						new Thread() {
							public void run() {
								final GoodsRack goodsRack = new GoodsRack(
										TaoApp.hostUrl(mContext), num_iid);
								final int value = goodsRack.httpConnection();
								runOnUiThread(new Runnable() {
									public void run() {
										if (value == 1) {// 成功
											if (goodsRack.isHave()) {
												ActivityUtil.toBabyView(mContext, num_iid);
											} else {
												CustomDialog.kindlyDialog(mContext, true,
														R.string.item_have_no);
											}
										}
									}
								});
							}
						}.start();
					}

				} else {
					// 编辑状态
					deleteDialog(position);
				}
			}
		});

	}

	// 删除确认对话框
	private void deleteDialog(final int position) {
		// The first button deletes the item at position; the second only closes the dialog.
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle(R.string.kindly_tip);
		alertDialog.setMessage(getResources().getString(R.string.delete_coll));

		alertDialog.setButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						refreshGridUI(position);
					}
				});
		alertDialog.setButton2(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		alertDialog.show();
	}

	/**
	 * 改变衣柜状态
	 * 
	 * @param button
	 * @param editable
	 */
	private void changeState(Button button, boolean editable) {
		if (editable) {
			button.setText(R.string.complete);
		} else {
			button.setText(R.string.edit);
		}

		// Redraws the cells so they reflect the new mode.
		adapter.notifyDataSetChanged();
		gridView.invalidate();
	}

	/**
	 * 刷新收藏界面
	 */
	private void refreshUI() {
		// A new controller and adapter each time, so the grid re-reads the saved items.
		controller = new CollectController(mContext);

		adapter = new CollAdapter(mContext, controller);
		gridView.setAdapter(adapter);

		// A non-empty list shows the edit button and hides help. An empty one decodes the help
		// image if needed, shows it and hides the edit button.
		if (adapter.getCount() > 0) {
			// 显示收藏表格图
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			gridView.invalidate();

			rightButton.setVisibility(View.VISIBLE);

			// 隐藏帮助
			hideHelp();

		} else {

			// 显示帮助
			if ((weakRefer == null || weakRefer.get() == null || weakRefer.get()
					.isRecycled())) {
				makeHelpBitmap();
			}

			showHelp();

			rightButton.setVisibility(View.INVISIBLE);

		}
	}

	private void refreshGridUI(final int position) {
		try {

			// position indexes the adapter's key list, and its num_iid finds the entry whose icon
			// is removed with it.
			if (adapter.getKeyList() != null && adapter.getInfoMap() != null) {
				// 刷新数据
				String num_iid = adapter.getKeyList().get(position);
				CollectController.Bean bean = adapter.getInfoMap().get(num_iid);

				if (bean != null) {
					//存在实体

					hideHelp();//移除提示

					adapter.remove(num_iid, bean.icon);
					adapter.notifyDataSetChanged();
					gridView.invalidate();

				}
			}

			if (adapter.getCount() <= 0) {// 数量为0

				if ((weakRefer == null || weakRefer.get() == null || weakRefer
						.get().isRecycled())) {
					makeHelpBitmap();
				}

				showHelp();

				// Deleting happens only in edit mode, so this toggle leaves it and resets the
				// button label.
				CollAdapter.editable = !CollAdapter.editable;
				changeState(rightButton, CollAdapter.editable);
				rightButton.setVisibility(View.INVISIBLE);
			} else {
				rightButton.setVisibility(View.VISIBLE);
			}

			IToast.showToast(this, R.string.delete_succeed);
		} catch (Exception e) {

			// Any exception above, such as a position out of range, gives the failure toast
			// instead of the success one.
			IToast.showToast(this, R.string.delete_fail);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first leaves edit mode, and only a second press goes home. Only back is consumed,
		// so the default back handling never runs and other keys keep theirs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (CollAdapter.editable) {
				CollAdapter.editable = !CollAdapter.editable;
				changeState(rightButton, CollAdapter.editable);
			} else {
				BroadCaster.toHomeAction(mContext);
			}

		}

		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
