/*
 * Shows a paged list of items for the id and parent id passed in the intent, eight per page,
 * inside HomeActivityGroup, using the paging state and helpers it inherits from ActivityDown.
 * loadContentView computes the page count from the full id list and loads the current page. The
 * firstUpdate, otherUpdate and updateFail overrides then build or refresh the adapter from
 * itemList and keep a FootView "load more" row while pages remain. Icons load only when scrolling
 * stops: IListAdapter.mBusy is a shared flag, and a non-null tag on an icon view marks it as still
 * waiting to load.
 */
package com.sysazo.taomirror18712.ui.template;

import android.content.Context;
import android.graphics.Color;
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
import com.sysazo.mirror.widget.FootView;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityDown;
import com.sysazo.taomirror18712.ui.ActivityUtil;
import com.sysazo.taomirror18712.ui.CustomDialog;
import com.sysazo.taomirror18712.ui.HomeActivityGroup;
import com.sysazo.taomirror18712.ui.adapter.IListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IListActivity extends ActivityDown implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener {
	final String tag = "IListView";
	private IListAdapter adapter;
	private ListView listView;
	private Context mContext;
	/**
	 * True while footView is attached to the list. onScrollStateChanged uses it to skip the
	 * footer, which has no icon.
	 */
	private boolean haveFoot = false;
	private FootView footView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// getInt returns 0 when a key is absent, so a missing id or parent_id reads as 0.
		this.id_ = bundle.getInt("id");
		this.pid = bundle.getInt("parent_id");
		// setContentView comes after requestWindowFeature, which Android requires to be called
		// before content is set.
		setContentView(R.layout.list_activity);
		// per is the page size used by computePageCount and by the scroll position in otherUpdate,
		// so it must be set before loadContentView runs.
		per = 8;
		footView = new FootView(mContext);
		mController = new DataController(mContext);
		// numidList holds every id and is indexed by row position on click; itemList starts empty
		// and is the list the adapter displays.
		numidList = getList();
		itemList = new ArrayList<>();
		loadTitleView(getName());
		loadContentView(numidList);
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
	
	@Override
	protected void onStop() {
		ThreadPool.getInstance(1).destroy();
		BitmapManager.getInstance().destroyPool();
		super.onStop();
	}

	/**
	 * 加载listView标题栏
	 * 
	 * @param title
	 */
	private void loadTitleView(String title) {
		TextView top = (TextView) findViewById(R.id.title);
		top.setText(title);
		Button btn_back = (Button) findViewById(R.id.back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeActivityGroup.sendPopIntent();
			}
		});
	}

	/**
	 * 加载ListView段落
	 */
	private void loadContentView(List<String> list) {
		listView = (ListView) findViewById(R.id.listview);
		listView.setSelector(R.drawable.home_list_selector1);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		
		// With a null or empty id list, nothing is loaded and no adapter is set.
		if (list != null&&list.size()>0) {
			total = list.size();
			pageCount = computePageCount();
			loadData(currentPage);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		if (!NetworkState.hasNetwork(mContext)) {
			CustomDialog.kindlyDialog(HomeActivityGroup.context, true,
					R.string.unavailable);
			return;
		}
		// Positions at or past the adapter count belong to the footer. A tap there requests the
		// next page unless a load is already running, and switches the footer to its loading text.
		if (position >= adapter.getCount()) {
			if (!isRunning) {
				nextPage();
				footView.showLoading(R.string.loading, 18, Color.BLACK);
			}
		} else {
			// 跳转到详情页
			ActivityUtil.toBabyView(this, numidList.get(position));
		}
	}

	// 返回键返回上一级
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HomeActivityGroup.sendPopIntent();
		}
		// Back is consumed here and pops the group instead of finishing the activity. Other keys
		// get the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void firstUpdate() {
		adapter = new IListAdapter(mContext);
		adapter.setChiefList(itemList);
		// The footer is added only when more pages remain, and before setAdapter, because ListView
		// before API 19 throws if addFooterView is called after an adapter is set.
		if (currentPage < pageCount) {
			footView.showText(R.string.click_get_more, 18, Color.BLACK);
			listView.addFooterView(footView, null, true);
			haveFoot = true;
		}
		listView.setAdapter(adapter);
	}

	@Override
	public void otherUpdate() {
		adapter.setChiefList(itemList);
		adapter.notifyDataSetChanged();
		// Scrolls to the last row of the previous page. With per 8 and currentPage 2, position
		// (2-1)*8-1 = 7 is selected, just above the rows that were added.
		listView.setSelection((currentPage - 1) * per - 1);
		// Once the last page is loaded, the footer is removed and haveFoot is cleared, so later
		// scroll handling counts every child as an item row.
		if (currentPage >= pageCount) {
			listView.removeFooterView(footView);
			haveFoot = false;
		} else {
			footView.showText(R.string.click_get_more, 18, Color.BLACK);
		}
	}

	@Override
	public void updateFail() {
		// On failure the footer returns to its "get more" text, so a further tap retries.
		footView.showText(R.string.click_get_more, 18, Color.BLACK);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 抖动
			// mBusy is a static flag on IListAdapter, so it is shared by every instance. It is set
			// while the list flings or is dragged.
			IListAdapter.mBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲
			IListAdapter.mBusy = false;
			// When scrolling stops, each visible child is visited, and child i holds list position
			// first + i.
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			// 当footview显示时不下载footview
			if (haveFoot && ((count + first) >= adapter.getCount())) {
				count = count - 1;
			}
			for (int i = 0; i < count; i++) {
				ImageView iconView = (ImageView) view.getChildAt(i)
						.findViewById(R.id.icon);
				// The 100x100 URL variant is used both for the download and for the cache file
				// name.
				String url = Tools.getImageUrl_100x100(itemList.get(first + i)
						.getPic_url());
				String imagePath = Tools.getRoot(mContext) + "image/"
						+ Tools.getImageName(url);
				// A non-null tag marks an icon that has not been loaded yet. The tag is cleared
				// once loading starts, so later idle events skip that icon.
				if (null != iconView.getTag()) {
					if (!new File(imagePath).exists()) {
						AsyncImageTask img = new AsyncImageTask(iconView, url);
						img.setFailBitmap(R.drawable.icon);
						img.setImageDir(Tools.getRoot(mContext) + "image/");
						img.setInSampleSize(1);
						ThreadPool.getInstance(1).addTask(img);
					} else {
						iconView.setImageBitmap(BitmapManager.getInstance()
								.getNormalBitmap(imagePath,1));
					}
					iconView.setTag(null);
				} else {
					Log.i(tag, "the tag is null !");
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 滑动
			IListAdapter.mBusy = true;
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
}
