/*
 * Shows one category as a two-column grid of items loaded a page at a time. onCreate reads the id
 * and parent_id extras, sets six items per page, gets the id list and loads the first page. The
 * parent class fills itemList and calls firstUpdate, otherUpdate or updateFail; a footer cell
 * requests the next page until the last page is reached. Item images are fetched when scrolling
 * stops, and IGridAdapter.mBusy is shared as a flag that marks the grid as moving. Back navigation
 * goes through HomeActivityGroup instead of finishing this activity.
 */
package com.sysazo.taomirror18712.ui.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.controller.DataController;
import com.sysazo.mirror.util.AsyncImageTask;
import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.mirror.util.NetworkState;
import com.sysazo.mirror.util.ThreadPool;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.FakeGridView;
import com.sysazo.mirror.widget.GridFootView;
import com.sysazo.mirror.widget.LoadtipView;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityDown;
import com.sysazo.taomirror18712.ui.ActivityUtil;
import com.sysazo.taomirror18712.ui.CustomDialog;
import com.sysazo.taomirror18712.ui.HomeActivityGroup;
import com.sysazo.taomirror18712.ui.adapter.IGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 两列宝宝标签页面
 *
 */
public class GridActivity extends ActivityDown implements IGridAdapter.ItemClickListener,
        GridFootView.OnIClickListener, FakeGridView.OnIScrollListener {

    private IGridAdapter adapter;
    private FakeGridView gridView;
    private Context mContext;
    private GridFootView footView;
    final String tag = "GridActivity";
    /**
     * Used both for the grid layout and for turning a page of items into rows when scrolling to a
     * new page.
     */
    private int colNum = 2; // the column

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        Bundle bundle = getIntent().getExtras();
        // Missing int keys read as 0.
        id_ = bundle.getInt("id");
        pid = bundle.getInt("parent_id");
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.grid_activity);
        // Six items per page gives three rows of two.
        this.per = 6;

        footView = new GridFootView(mContext);
        footView.setOnIClickListener(this);
        footView.setSelector(R.drawable.home_list_selector1);
        mController = new DataController(mContext);
        itemList = new ArrayList<>();
        numidList = this.getList();

        tipView = new LoadtipView(GridActivity.this, R.string.dealing,
                LoadtipView.CENTER);
        tipView.setTextColor(Color.BLACK);

        loadTitleView(getName());
        loadContentView(numidList);

    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onStop() {
        super.onStop();
        // Stopping the screen tears down the shared single-thread image pool and the bitmap pool.
        ThreadPool.getInstance(1).destroy();
        BitmapManager.getInstance().destroyPool();
    }

    private void loadTitleView(String text) {
        TextView view = (TextView) findViewById(R.id.title);
        view.setText(text);

        Button leftButton = (Button) findViewById(R.id.back);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                HomeActivityGroup.sendPopIntent();
            }
        });

    }

    /*
     * load the main content, colNum columns
     *
     * */

    private void loadContentView(List<String> list) {
        gridView = (FakeGridView) findViewById(R.id.igrid_view);
        gridView.setItemSelector(android.R.color.transparent);
        gridView.setOnIScrollListener(this);
        gridView.setShowDivider(true);
        gridView.setNumColumns(colNum);

        // Only a non-empty id list starts loading; an empty one leaves the grid without an
        // adapter.
        if (list != null && list.size() > 0) {
            this.total = list.size();
            pageCount = computePageCount();
            loadData(currentPage);
        }

    }

    public void onItemClick(View view, int position) {
        if (!NetworkState.hasNetwork(mContext)) {
            CustomDialog.kindlyDialog(HomeActivityGroup.context, true,
                    R.string.unavailable);
        } else {
            // The position indexes numidList, so grid order must match the order of the id list.
            ActivityUtil.toBabyView(mContext, numidList.get(position));
        }

    }

    public void onClick(View view) {
        if (!NetworkState.hasNetwork(mContext)) {
            CustomDialog.kindlyDialog(HomeActivityGroup.context, true,
                    R.string.unavailable);
        } else if (!isRunning) {
            nextPage();
            footView.showLoading(R.string.loading, 18, Color.BLACK);

        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HomeActivityGroup.sendPopIntent();
        }

        // Only back ends here. Other keys get the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

    }

    @Override
    public void firstUpdate() {
        adapter = new IGridAdapter(mContext);
        adapter.setItemClickListener(this);
        adapter.setChiefList(itemList);
        if (adapter != null) {
            gridView.setGridAdapter(adapter);

            // The footer is added only when more pages remain after the first load.
            if (currentPage < pageCount) {
                footView.showText(R.string.click_get_more, 18, Color.BLACK);
                gridView.addFooterView(footView, null, true);
            }

            gridView.show();
        }

    }

    @Override
    public void otherUpdate() {
        adapter.setChiefList(itemList);
        adapter.notifyDataSetChanged();
        gridView.setGridAdapter(adapter);
        gridView.show();

        // per / colNum is the number of rows per page, 3 here, so page 3 selects (3 - 1) * 3 = 6,
        // the first row of that page.
        gridView.setSelection((currentPage - 1) * (per / colNum));

        if (currentPage >= pageCount) {
            // After the last page the footer is removed, so no further requests can be made.
            gridView.removeFooterView(footView);
        } else {
            footView.showText(R.string.click_get_more, 18, Color.BLACK);
        }

    }

    @Override
    public void updateFail() {
        // On failure the footer returns to its get-more text so the user can try again.
        footView.showText(R.string.click_get_more, 18, Color.BLACK);

    }

    public void onScrollStateChanged(FakeGridView view, int scrollState) {
        switch (scrollState) {

            // execute when the fling event finish or the view is static
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                // Clearing mBusy marks scrolling as stopped, and the visible children are then
                // loaded here.
                IGridAdapter.mBusy = false;

                // first + i indexes itemList directly, so child positions and list positions must
                // match.
                int first = view.getFirstVisibleItem();
                int count = view.getCurrentVisibleItem();

                for (int i = 0; i < count; i++) {
                    // get the view
                    View child = view.getChildItem(first + i);
                    ImageView imgView = (ImageView) child
                            .findViewById(R.id.c_icon);
                    String imgUrl = Tools
                            .getImageUrl_220x220(itemList.get(first + i)
                                    .getPic_url());
                    String imgPath = Tools.getRoot(mContext) + "image/"
                            + Tools.getImageName(imgUrl);
                    // A non-null tag marks a cell whose image has not been loaded yet; clearing
                    // the tag afterwards keeps the same cell from loading twice.
                    if (imgView.getTag() != null) {
                        File file = new File(imgPath);
                        if (!file.exists()) {
                            AsyncImageTask task = new AsyncImageTask(imgView,
                                    imgUrl);
                            task.setFailBitmap(R.drawable.icon);
                            task.setImageDir(Tools.getRoot(mContext) + "image/");
                            task.setInSampleSize(1);
                            ThreadPool.getInstance(1).addTask(task);

                        } else {
                            Bitmap bm = BitmapManager.getInstance()
                                    .getNormalBitmap(imgPath, 1);
                            imgView.setImageBitmap(bm);
                        }
                        imgView.setTag(null);
                    } else {
                        Log.i(tag, "the tag is null !");
                    }
                }

            }
            break;

            // drag event
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                // Dragging and flinging both set mBusy so image loading can wait until the grid is
                // idle.
                IGridAdapter.mBusy = true;
            }
            break;

            // fling event
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                IGridAdapter.mBusy = true;
            }
            break;

            default:
                break;
        }
    }

    public void onScroll(FakeGridView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

}
