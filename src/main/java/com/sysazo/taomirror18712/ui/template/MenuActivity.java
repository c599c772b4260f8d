/*
 * Shows one level of a category menu, with a MenuAdapter built from the id passed in the intent
 * and a title taken from mController.getName. Tapping a row reads its id and parent id from the
 * adapter and asks mController for the template. Depending on the template it opens a detail view,
 * or pushes GridActivity, IListActivity or another MenuActivity onto HomeActivityGroup, so menus
 * can nest. Icons load only when the list comes to rest, with MenuAdapter.mBusy and each icon's
 * tag coordinating with the adapter. Back, by button or key, pops the group.
 */
package com.sysazo.taomirror18712.ui.template;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.controller.DataController;
import com.sysazo.mirror.util.AsyncImageTask;
import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.mirror.util.NetworkState;
import com.sysazo.mirror.util.ThreadPool;
import com.sysazo.mirror.util.Tools;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityUtil;
import com.sysazo.taomirror18712.ui.CustomDialog;
import com.sysazo.taomirror18712.ui.HomeActivityGroup;
import com.sysazo.taomirror18712.ui.adapter.MenuAdapter;

import java.io.File;
import java.util.List;

public class MenuActivity extends Activity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	final String tag = "MenuView";
	private Context mContext;
	private DataController mController;
	private ListView listView;
	private MenuAdapter adapter;
	private int id_;
	private int pid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when a key is absent, so a missing id or parent_id reads as 0.
		id_ = bundle.getInt("id");
		pid = bundle.getInt("parent_id");
		// setContentView comes after requestWindowFeature, which Android requires to be called
		// before content is set.
		setContentView(R.layout.list_activity);
		mController = new DataController(mContext);
		loadTitleView();
		loadContentView();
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

	private void loadTitleView() {
		TextView top = (TextView) findViewById(R.id.title);
		top.setText(getName());
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeActivityGroup.sendPopIntent();
			}
		});
	}

	private String getName() {
		// A null name becomes an empty string, so the title shows blank instead of receiving null.
		String name = mController.getName(id_, pid);
		if (null != name) {
			return name;
		} else {
			return "";
		}
	}

	private void loadContentView() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setSelector(R.drawable.home_list_selector1);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		// The adapter is built from id_ and holds the entry list. getHomeList() is read again on
		// every click and scroll, so list positions index that list directly.
		adapter = new MenuAdapter(mContext,id_);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		if (!NetworkState.hasNetwork(mContext)) {
			CustomDialog.kindlyDialog(HomeActivityGroup.context, true,
					R.string.unavailable);
			return;
		}
		int id = adapter.getHomeList().get(position).getId();
		int parent_id = adapter.getHomeList().get(position).getParentId();
		// The template comes from mController by id and the row's own parent id, and that parent
		// id is passed on to the next screen, unlike HomeActivity, which passes a fixed list
		// number.
		String template = mController.getTemplate(id,parent_id);
		// 按模板名称的哈希值分发
		switch (template.toUpperCase().hashCode()) {
		// Case labels are hash codes of the upper-cased name, so any unknown template does
		// nothing. VIEW opens the first item id whenever the id list is non-null.
		case 2634405:// "VIEW"
			List<String> idList = mController.getItemId(id,parent_id);
			if (null != idList) {
				ActivityUtil.toBabyView(mContext, idList.get(0));
			}
			break;
		case 2196294:// "GRID"
			HomeActivityGroup.pushIntentWithBundle(GridActivity.class,id,parent_id,template);
			break;
		case 2336926:// "LIST"
			HomeActivityGroup.pushIntentWithBundle(IListActivity.class, id,parent_id,template);
			break;
		case 2362719:// "MENU"
			// Pushes a new MenuActivity for the child id, giving one screen per menu level on the
			// group's stack.
			HomeActivityGroup.pushIntentWithBundle(MenuActivity.class, id,parent_id,template);
			break;
		}	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 抖动
			// mBusy is a static flag shared by every MenuAdapter. It is set while flinging or
			// dragging and cleared when the list is idle.
			MenuAdapter.mBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲
			MenuAdapter.mBusy = false;
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			// There is no footer here, so every visible child maps to adapter entry first + i.
			for (int i = 0; i < count; i++) {
				ImageView iconView = (ImageView) view.getChildAt(i)
						.findViewById(R.id.icon);
				String url = adapter.getHomeList().get(first + i).getIconUrl();
				String imagePath = Tools.getRoot(mContext) + "image/"
						+ Tools.getImageName(url);
				// A non-null tag marks an icon that has not been loaded yet. Clearing it after the
				// load starts stops later idle events from loading it again.
				if (null != iconView.getTag()) {
					if (!new File(imagePath).exists()) {
						AsyncImageTask img = new AsyncImageTask(iconView, url);
						img.setFailBitmap(R.drawable.icon);
						img.setImageDir(Tools.getRoot(mContext) + "image/");
						img.setInSampleSize(1);
						ThreadPool.getInstance(1).addTask(img);
					} else {
						iconView.setImageBitmap(BitmapManager.getInstance()
								.getNormalBitmap(imagePath, 1));
					}
					iconView.setTag(null);
				} else {
					Log.i(tag, "the tag is null !");
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滑动
			MenuAdapter.mBusy = true;
			break;
		}
	}

	/**
	 * Left empty; only scroll state changes matter here.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	// 返回键返回上一级
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and pops the group. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HomeActivityGroup.sendPopIntent();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
