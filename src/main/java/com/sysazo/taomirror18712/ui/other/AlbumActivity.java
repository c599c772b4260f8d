/*
 * Browses the saved try-on photos in a Gallery and acts on the one shown. The photos list is
 * shared by the adapter, the title counter and the bar actions, with current as the shown index
 * kept in step by onItemSelected. The top and bottom bars report codes to onIClick, which shares,
 * deletes, opens the shop page or the item's detail. Sharing goes either to MMS or mail through
 * ShareAPI, or to Sina on a new thread whose result comes back to shareHandler.
 */
package com.sysazo.taomirror18712.ui.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.bean.UserBean;
import com.sysazo.mirror.controller.PhotoController;
import com.sysazo.mirror.listener.OnIClickListener;
import com.sysazo.mirror.service.ShareTask;
import com.sysazo.mirror.share.ShareAPI;
import com.sysazo.mirror.share.SinaUtil;
import com.sysazo.mirror.sharepref.FetchShared;
import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.mirror.widget.ListDialog;
import com.sysazo.mirror.widget_.AlbumbarView;
import com.sysazo.mirror.widget_.AlbumtopView;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityUtil;
import com.sysazo.taomirror18712.ui.CustomDialog;
import com.sysazo.taomirror18712.ui.ShowActivity;
import com.sysazo.taomirror18712.ui.adapter.DialogAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * 小相册: the saved try-on photos in a gallery, opened at extra "selection". The bars share,
 * delete, shop and show the detail of the photo's item; extra "from_baby" means the detail page
 * opened it, so detail just returns there.
 */
public class AlbumActivity extends Activity implements OnIClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	static final String tag = "AlbumActivity";
	private Context mContext;
	/**
	 * The same list the adapter reads, so removing from it and notifying the adapter is all a
	 * delete needs to refresh the gallery.
	 */
	private ArrayList<File> photos;
	private int current;
	private boolean fromBaby;
	private Gallery gallery;
	private PhotoAdapter adapter;
	private AlbumtopView topView;
	private AlbumbarView barView;
	private PhotoController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.album_view);
		controller = new PhotoController(this);
		photos = ShowActivity.getPhotos(this);
		fromBaby = getIntent().getBooleanExtra("from_baby", false);

		topView = (AlbumtopView) findViewById(R.id.top_layout);
		topView.setOnClickListener(this);
		barView = (AlbumbarView) findViewById(R.id.bottom_layout);
		barView.setOnClickListener(this);

		gallery = (Gallery) findViewById(R.id.photo_preview);
		adapter = new PhotoAdapter();
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
		// The requested index is clamped to the last photo: selection 5 with 3 photos gives min(5,
		// 2) = 2; with no photos max(-1, 0) keeps it at 0.
		current = Math.min(getIntent().getIntExtra("selection", 0), Math.max(photos.size() - 1, 0));
		gallery.setSelection(current);
		showTitle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Shows a one-based counter, e.g. "2/3" when current is 1 of 3 photos; blank when there are
	 * none.
	 */
	private void showTitle() {
		topView.getTitleView().setText(
				photos.isEmpty() ? "" : (current + 1) + "/" + photos.size());
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		current = position;
		showTitle();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	// A tap on the photo shows or hides both bars.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (topView.isShowing()) {
			topView.cancel();
			barView.cancel();
		} else {
			topView.show();
			barView.show();
		}
	}

	@Override
	public void onIClick(View view, int position) {
		// Back is handled before the empty check, so the screen can still be left when no photos
		// remain.
		if (position == AlbumtopView.BACK) {
			finish();
			return;
		}
		if (photos.isEmpty()) {
			return;
		}
		// The photo's file name is the key PhotoController uses to find its item link and item id.
		String name = photos.get(current).getName();
		switch (position) {
		case AlbumtopView.SHARE:
			shareDialog(photos.get(current), controller.getWapUrl(name));
			break;
		case AlbumtopView.DELETE:
			delete();
			break;
		case AlbumtopView.SHOP:
			ActivityUtil.toBuyView(mContext, controller.getWapUrl(name));
			break;
		case AlbumtopView.DETAIL:
			// When the detail page opened the album, finishing returns to it instead of stacking a
			// second detail page.
			if (fromBaby) {
				finish();
			} else {
				ActivityUtil.toBabyView(mContext, controller.getItemId(name));
			}
			break;
		default:
			break;
		}
	}

	// Deletes the photo's file, its photo row and its cached bitmap.
	private void delete() {
		// The photo is taken out of the list before the cache, the photo row and the file, and the
		// toast reports only whether the file itself was deleted.
		File file = photos.remove(current);
		BitmapManager.getInstance().removeBitmap(file.getAbsolutePath());
		controller.remove(file.getName());
		if (file.delete()) {
			IToast.showToast(mContext, R.string.delete_succeed);
		} else {
			IToast.showToast(mContext, R.string.delete_fail);
		}
		// With the last photo gone there is nothing to show, so the screen closes.
		if (photos.isEmpty()) {
			finish();
			return;
		}
		// Keeps the index in range: deleting index 2 of 3 leaves 2 photos and current becomes
		// min(2, 1) = 1.
		current = Math.min(current, photos.size() - 1);
		// The adapter must learn the new count before setSelection, or the gallery could select a
		// position it no longer has.
		adapter.notifyDataSetChanged();
		gallery.setSelection(current);
		showTitle();
	}

	/**
	 * Share dialog, as the detail page shares: 0 MMS, 1 mail, 2 Sina.
	 */
	private void shareDialog(final File file, final String wapUrl) {
		ListDialog dialog = new ListDialog(this, R.style.dialog_style);
		dialog.setAdapter(new DialogAdapter(this, getResources().getStringArray(R.array.share_array),
				new int[] { R.drawable.mms, R.drawable.mail, R.drawable.sina }));
		dialog.setIOnItemClickListener(new ListDialog.IOnItemClickListener() {
			public void onIClickItem(View view, int position) {
				share(position, file, wapUrl);
			}
		});
		dialog.show();
	}

	/**
	 * Position 2 shares to Sina; any other position attaches the photo file to MMS (0) or mail.
	 */
	private void share(int position, File file, String wapUrl) {
		Resources res = getResources();
		String title = res.getString(R.string.share_title);
		String content = res.getString(R.string.share_content) + wapUrl;
		if (position == 2) {
			// Token, secret and screen name must all be stored; if any is missing the user is sent
			// to sign in and nothing is shared.
			if (FetchShared.getToken(mContext) == null || FetchShared.getTokenSecret(mContext) == null
					|| FetchShared.getScreenName(mContext) == null) {
				startActivity(new Intent(mContext, LoginActivity.class));
				return;
			}
			// The full file is decoded for upload; a null result means the file can't be read, so
			// the share stops with a toast.
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if (bitmap == null) {
				IToast.showToast(mContext, R.string.no_image);
				return;
			}
			UserBean bean = new UserBean();
			bean.setBitmap(bitmap);
			bean.setUserId(FetchShared.getUserId(mContext));
			bean.setToken(FetchShared.getToken(mContext));
			bean.setSecret(FetchShared.getTokenSecret(mContext));
			bean.setContent(title + content);
			bean.setContext(mContext);
			// The upload runs on its own thread; the dialog opened next stays until shareHandler
			// cancels it.
			new Thread(new ShareTask(shareHandler, bean)).start();
			CustomDialog.loadDialog(mContext, R.string.sharing);
			return;
		}
		ArrayList<Parcelable> uris = new ArrayList<Parcelable>();
		uris.add(Uri.fromFile(file));
		// A failure to launch the MMS or mail screen is caught and shown as a toast instead of
		// ending the screen.
		try {
			if (position == 0) {
				ShareAPI.getShareAPI(mContext).shareToMMS(title, content, uris);
			} else {
				ShareAPI.getShareAPI(mContext).shareToEmail(title, content, uris);
			}
		} catch (Exception e) {
			Log.e(tag, "share():" + e.toString());
			IToast.showToast(mContext, R.string.no_activity);
		}
	}

	// The upload's result code, as SinaUtil gives it.
	private Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed first; codes other than success, repeat and password error all
			// show the generic failure toast.
			CustomDialog.cancelDialog();
			switch (msg.what) {
			case SinaUtil.SUCCESS:
				IToast.showToast(mContext, R.string.update_success);
				break;
			case SinaUtil.REPEAT:
				IToast.showToast(mContext, R.string.update_repeat);
				break;
			case SinaUtil.PASS_ERROR:
				IToast.showToast(mContext, R.string.auth_error);
				break;
			default:
				IToast.showToast(mContext, R.string.update_fail);
				break;
			}
		}
	};

	/**
	 * Reads photos directly, so its count and items always match the shared list.
	 */
	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused and only its picture replaced, saving an inflate for each
			// scroll.
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(mContext).inflate(R.layout.album_item, null);
			}
			((ImageView) view.findViewById(R.id.photo_item)).setImageBitmap(BitmapManager
					.getInstance().getNormalBitmap(photos.get(position).getAbsolutePath(), 2));
			return view;
		}
	}
}
