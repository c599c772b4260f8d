/*
 * Builds the home screen from two lists that mController returns: list 1 feeds a GalleryFlow cover
 * flow through an ImageAdapter, and list 2 becomes a column of inflated rows inside itemLayout.
 * Each row's view id is viewId plus its index, and onClick subtracts viewId to find the entry
 * again. A tap on either part first checks network state. It then dispatches on the entry's
 * template name, either opening a detail view through ActivityUtil or pushing GridActivity,
 * IListActivity or MenuActivity onto HomeActivityGroup with the entry id, the list number and the
 * template.
 */
package com.sysazo.taomirror18712.ui.template;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.controller.DataController;
import com.sysazo.mirror.util.AsyncImageTask;
import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.mirror.util.NetworkState;
import com.sysazo.mirror.util.ThreadPool;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.GalleryFlow;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityUtil;
import com.sysazo.taomirror18712.ui.CustomDialog;
import com.sysazo.taomirror18712.ui.HomeActivityGroup;
import com.sysazo.taomirror18712.ui.adapter.ImageAdapter;

import java.io.File;
import java.util.List;

public class HomeActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static final String tag = "HomeView";
	private Context mContext;
	private DataController mController;
	private GalleryFlow coverFlow;
	private LinearLayout itemLayout;
	private View[] itemView;
	/**
	 * Base for row ids. Row i gets id viewId + i, so row 3 gets 103, and onClick maps 103 back to
	 * index 3.
	 */
	private final int viewId = 100;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mController = new DataController(this);
		setContentView(R.layout.home);
		// Both loaders read their data from mController, so it must be created before either of
		// them runs.
		loadCommendView();
		loadMenuView();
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
		// Tears down the pool of the shared BitmapManager singleton before the superclass stop
		// runs; the icons loaded in loadMenuView come from that same instance.
		BitmapManager.getInstance().destroyPool();
		super.onStop();
	}

	private void loadCommendView() {
		coverFlow = (GalleryFlow) findViewById(R.id.coverflow);
		coverFlow.setAnimationDuration(800);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		adapter = new ImageAdapter(mContext,dm);
		coverFlow.setOnItemClickListener(this);
		// The adapter is attached only when list 1 is non-null, otherwise the gallery stays empty.
		// With two or more items the gallery opens on index 1 instead of the first item.
		if (null != mController.getHomeList(1)) {
			coverFlow.setAdapter(adapter);
			if (adapter.getCount() > 1) {
				coverFlow.setSelection(1);
			}
		}
	}

	private void loadMenuView() {
		if (mController.getHomeList(2) != null) {
			itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
			// One view per list-2 entry. The array length fixes the id range from viewId to viewId
			// + size - 1.
			itemView = new View[mController.getHomeList(2).size()];
			for (int i = 0; i < itemView.length; i++) {
				itemView[i] = LayoutInflater.from(mContext).inflate(
						R.layout.home_item, null);
				itemView[i].setId(viewId + i);//设置标识
				itemView[i].setOnClickListener(this);
				// Odd indices get selector1 and even ones selector2, so row backgrounds alternate
				// starting with selector2 at index 0.
				if (i % 2 != 0) {
					itemView[i].setBackgroundResource(R.drawable.home_list_selector1);
				} else {
					itemView[i].setBackgroundResource(R.drawable.home_list_selector2);
				}
				ImageView iconView = (ImageView) itemView[i]
						.findViewById(R.id.icon);
				TextView titleView = (TextView) itemView[i]
						.findViewById(R.id.title);
				TextView tipView = (TextView) itemView[i].findViewById(R.id.tip);
				
				//存在图片加载图片，不存在则开始下载
				String url = mController.getHomeList(2).get(i).getIconUrl();
				// The local path joins the app root, an image/ folder and Tools.getImageName(url).
				// If a file exists there it is decoded directly; otherwise an AsyncImageTask is
				// queued on ThreadPool.getInstance(1) with the app icon as its fail bitmap.
				String imagePath = Tools.getRoot(mContext) + "image/"
						+ Tools.getImageName(url);
				// A row whose URL is null or blank keeps the layout's default icon and starts no
				// download.
				if (url != null && !url.trim().equals("")) {
					if (!new File(imagePath).exists()) {
						AsyncImageTask img = new AsyncImageTask(iconView, url);
						img.setImageDir(Tools.getRoot(mContext) + "image/");
						img.setFailBitmap(R.drawable.icon);
						img.setInSampleSize(1);
						ThreadPool.getInstance(1).addTask(img);
					} else {
						iconView.setImageBitmap(BitmapManager.getInstance()
								.getNormalBitmap(imagePath, 1));
					}
				}
				titleView.setText(mController.getHomeList(2).get(i)
						.getName());
				
				//取出主页分类对应的子分类，若存在，则设置提示信息
				int homeid = mController.getHomeList(2).get(i).getId();
				// The tip badge is filled and made visible only when the count is above zero; with
				// zero it keeps the visibility set in the layout.
				int count = mController.getChildCount(homeid);
				if(count>0){
					tipView.setText(String.valueOf(count));
					tipView.setVisibility(View.VISIBLE);
				}
				// Inserting at index i keeps the rows in list order.
				itemLayout.addView(itemView[i], i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (!NetworkState.hasNetwork(mContext)) {
			CustomDialog.kindlyDialog(HomeActivityGroup.context, true,
					R.string.unavailable);
			return;
		}
		
		// Recovers the list index from the id set in loadMenuView; for example, id 102 gives index
		// 2.
		int i = v.getId() - viewId;
		String template = mController.getHomeList(2).get(i)
				.getTemplate();
		int id = mController.getHomeList(2).get(i).getId();
		// 按模板名称的哈希值分发
		switch (template.toUpperCase().hashCode()) {
		// Case labels are hash codes of the upper-cased name, so matching ignores case, and any
		// other template leaves the tap without effect. VIEW opens the detail view only when the
		// entry has exactly one item id; an entry with two or more ids does nothing.
		case 2634405:// "VIEW"
			List<String> idList = mController.getHomeList(2).get(i).getItemsList();
			if (null != idList&&idList.size() > 0) {
				if(idList.size()==1){
					ActivityUtil.toBabyView(mContext, idList.get(0));
				}
			}
			break;
		case 2196294:// "GRID"
			// Passes 2 as the list number, where the cover-flow handler passes 1, so it matches
			// the list the entry came from.
			HomeActivityGroup.pushIntentWithBundle(GridActivity.class, id, 2,
					template);
			break;
		case 2336926:// "LIST"
			HomeActivityGroup.pushIntentWithBundle(IListActivity.class, id, 2,
					template);
			break;
		case 2362719:// "MENU"
			HomeActivityGroup.pushIntentWithBundle(MenuActivity.class, id, 2,
					template);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only a tap on the currently selected gallery item is acted on; taps on other items are
		// ignored here.
		if (position == coverFlow.getSelectedItemPosition()) {
			if (!NetworkState.hasNetwork(mContext)) {
				CustomDialog.kindlyDialog(HomeActivityGroup.context, true,
						R.string.unavailable);
				return;
			}
			
			int homeid = mController.getHomeList(1).get(position).getId();
			// Unlike onClick, the template and item ids are looked up through mController by id
			// and list 1 rather than read from the entry, and there is no MENU case.
			String template = mController.getTemplate(homeid,1);
			switch (template.toUpperCase().hashCode()) {
			case 2634405:// "VIEW"
				List<String> idList = mController.getItemId(homeid, 1);
				if (null != idList) {
					ActivityUtil.toBabyView(mContext, idList.get(0));
				}
				break;
			case 2196294:// "GRID"
				HomeActivityGroup.pushIntentWithBundle(GridActivity.class,
						homeid, 1, template);
				break;
			case 2336926:// "LIST"
				HomeActivityGroup.pushIntentWithBundle(IListActivity.class,
						homeid, 1, template);
				break;
			}
		}
	}
}
