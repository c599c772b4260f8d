/*
 * Makes a ListView look like a grid. Each list row is a horizontal LinearLayout that holds up to
 * numColumns item views taken from a wrapped ListAdapter. The caller sets the adapter and options,
 * then calls show(). show works out the row count, installs an inner GridAdapter, applies the
 * divider and hooks the scroll listener. Item widths come from the screen width, and built item
 * views are kept in mChildren by item index. The per-item click and long-click listeners, and the
 * scroll callback, report absolute item positions instead of row positions.
 */
package com.sysazo.mirror.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class FakeGridView extends ListView {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 用于获取屏幕宽度
     */
    private Activity activity;

    /**
     * 适配器
     */
    private ListAdapter mAdapter;

    /**
     * GridView中元素的总行数
     */
    private int lineCount = 0;

    /**
     * GridView中的列数
     */
    private int numColumns = 1;

    /**
     * GridView中的元素个数
     */
    private int number = 0;

    /**
     * 水平间距
     */
    private int horizontalSpace = 5;

    /**
     * 垂直间距
     */
    private int verticalSpace = 5;


    /**
     * Item被点击时的背景效果
     */
    private int selector = -1;

    /**
     * 是否显示分隔线
     */
    private boolean showDivider = false;

    /**
     * 分隔线ID
     */
    private int dividerId = -1;

    /**
     * 分隔线高度
     */
    private int dividerH = 2;

    /**
     * OnIScrollListener
     */
    private OnIScrollListener onIScrollListener;

    /**
     * 第一个可见view
     */
    private int firstVisibleItem = -1;

    /**
     * 当前可见的view
     */
    private int currentVisibleItem = 0;

    /**
     * 保存Item
     */
    private View[] mChildren;

    /**
     * 设置Item点击监听事件
     */
    private ItemClickListener itemClickListener = null;

    /**
     * 设置Item长按点击监听事件
     */
    private ItemLongClickListener itemLongClickListener = null;

    /**
     * Item点击事件
     */
    private OnIClickListener onIClickListener = null;

    /**
     * Item长按点击事件
     */
    private OnILongClickListener onILongClickListener = null;

    public FakeGridView(Context context) {
        super(context);
        this.init(context);
    }

    public FakeGridView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init(context);
    }

    public FakeGridView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The context must be an Activity; it is used to read the screen width.
        this.activity = (Activity)this.context;
        // A transparent list selector hides whole-row highlighting; each item gets its own
        // background in getView instead.
        this.setSelector(android.R.color.transparent);
        this.setCacheColorHint(Color.TRANSPARENT);
    }

    /**
     * Get Adapter
     */
    public ListAdapter getGridAdapter() {
        return this.mAdapter;
    }

    /**
     * Set Adapter
     */
    public void setGridAdapter(ListAdapter mAdapter) {
        // A null adapter is ignored and the previous one kept. A new adapter takes effect only on
        // the next show().
        if (mAdapter != null) {
            this.mAdapter = mAdapter;
        }
    }

    /**
     * Get First Visible Item
     */
    public int getFirstVisibleItem() {
        // Item index of the first visible item, -1 until the first scroll event. It is updated
        // only when an OnIScrollListener was set before show().
        return this.firstVisibleItem;
    }

    /**
     * Get Item Count
     */
    public int getItemCount() {
        // Counts items from the wrapped adapter, not rows.
        return this.mAdapter != null ? this.mAdapter.getCount() : 0;
    }

    /**
     * Save current visible item number
     */
    private void setCurrentVisibleItem(int number) {
        this.currentVisibleItem = number;
    }

    /**
     * Get current visible item number
     */
    public int getCurrentVisibleItem() {
        return this.currentVisibleItem;
    }

    /**
     * Get Item by number
     */
    public View getChildItem(int position) {
        // Valid only after show(). An entry stays null until the row holding that item has been
        // built.
        return this.mAdapter != null ? this.mChildren[position] : null;
    }

    /**
     * Show Grid View
     */
    public void show() {
        // show() must follow setGridAdapter with a non-null adapter.
        if (mAdapter == null) {
            throw new RuntimeException("The adapter is null !");
        }

        // Runs before setAdapter because GridAdapter.getCount returns lineCount.
        this.computeCount();
        // Each call wraps the adapter again, and the new GridAdapter allocates a new mChildren
        // array.
        this.setAdapter(new GridAdapter(this.mAdapter));
        if (this.showDivider) {
            // -1 means no custom divider was set, so the platform's horizontal divider is used.
            int divider = this.dividerId != -1 ? this.dividerId : android.R.drawable.divider_horizontal_dark;
            Bitmap img = BitmapFactory.decodeResource(getResources(), divider);
            // When the resource cannot be decoded as a bitmap, the divider and its height are left
            // unchanged.
            if (img != null) {
                this.setDivider(new BitmapDrawable(img));
                this.setDividerHeight(this.dividerH);
            }
        } else {
            // Without a divider, rows are separated only by the items' vertical margins.
            this.setDivider(null);
        }

        // The listener is wired only if setOnIScrollListener was called before show().
        this.setScrollListener();
    }

    /**
     * 设置ListView滚动监听
     */
    private void setScrollListener() {
        if (this.onIScrollListener != null) {
            this.setOnScrollListener(new OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView listView, int state) {
                    FakeGridView.this.onIScrollListener.onScrollStateChanged(FakeGridView.this, state);
                }


                @Override
                public void onScroll(AbsListView listView, int firstVisibleItems, int visibleItemCount, int totalItemCount) {
                    // ListView reports row indices; multiplying by numColumns gives an item index.
                    // For example, row 3 with 4 columns gives item 12.
                    firstVisibleItem = firstVisibleItems;
                    if (firstVisibleItem != 0) {
                        firstVisibleItem = firstVisibleItem * numColumns;
                    }
                    // 当前显示的view
                    int currentVisibleItems;
                    // While the visible rows end before the last row, visible rows times columns
                    // are counted. Otherwise, the items from firstVisibleItem to the end are
                    // counted. With 10 items in 3 columns (4 rows), first row 0 with 2 visible
                    // rows gives 6. First row 2 with 2 visible rows gives 10 - 6 = 4.
                    if ((visibleItemCount + firstVisibleItems) < lineCount) {
                        currentVisibleItems = visibleItemCount * numColumns;
                    } else {
                        currentVisibleItems = getItemCount() - firstVisibleItem;
                    }
                    setCurrentVisibleItem(currentVisibleItems);
                    // The callback gets item-based first and visible counts, with the wrapped
                    // adapter's item count as the total.
                    FakeGridView.this.onIScrollListener.onScroll(FakeGridView.this, firstVisibleItem, currentVisibleItems, getItemCount());
                }

            });
        }

    }


    /**
     * 按屏幕宽度和列数计算每个Item的宽度
     */
    private int computeWidth() {
        // Uses the full screen width, not this view's width. With a width of 1080, 3 columns and a
        // space of 5: (1080 - 4*5) / 3 = 353.
        int screenW = this.activity.getWindowManager().getDefaultDisplay().getWidth();
        int childW = (screenW - (this.numColumns + 1) * this.horizontalSpace) / this.numColumns;
        return childW;
    }

    /**
     * 设置Item背景效果
     *
     * @param id 背景ID
     */
    public void setItemSelector(int id) {
        // -1 restores the platform list selector background. A new value applies to rows built
        // afterwards.
        this.selector = id;
    }

    /**
     * 设置水平间距
     *
     * @param _space 间距
     */
    public void setHorizontalSpace(int _space) {
        this.horizontalSpace = _space;
    }

    /**
     * 获取水平间距
     */
    public int getHorizontalSpace() {
        return this.horizontalSpace;
    }

    /**
     * 设置垂直间距
     *
     * @param _space 间距
     */
    public void setVerticalSpace(int _space) {
        this.verticalSpace = _space;
    }

    /**
     * 获取垂直间距
     */
    public int getVerticalSpace() {
        return this.verticalSpace;
    }

    /**
     * 计算 个数 行数
     */
    private void computeCount() {
        // Ceiling division of items by columns: 10 items in 3 columns give 4 rows, and 0 items
        // give 0 rows. numColumns must be at least 1 here and in computeWidth, which both divide
        // by it.
        int count = this.mAdapter.getCount();
        if (count <= this.numColumns && count > 0) {
            setLineCount(1);
        } else {
            setLineCount((count % this.numColumns) == 0 ?
                    (count / this.numColumns) : (count / this.numColumns) + 1);
        }

        setNumber(count);
    }

    /**
     * 设置是否显示分隔线
     *
     * @param is true: 显示;  false: 不显示;
     */
    public void setShowDivider(boolean is) {
        this.showDivider = is;
    }

    /**
     * 获取分隔线是否显示
     */
    public boolean isShowDivider() {
        return this.showDivider;
    }

    /**
     * 设置分隔线ID
     */
    public void setDividerId(int id) {
        this.dividerId = id;
    }

    /**
     * 获取分隔线ID
     */
    public int getDividerId() {
        return this.dividerId;
    }

    /**
     * 设置分隔线高度
     */
    public void setDividerH(int h) {
        // Values of zero or below are ignored and the previous height kept.
        if (h > 0) {
            this.dividerH = h;
        }
    }

    /**
     * 获取分隔线高度
     */
    public int getDividerH() {
        return this.dividerH;
    }

    /**
     * 设置列数
     */
    public void setNumColumns(int count) {
        // Read by show(), the scroll callback and each row build, so it should be set before
        // show().
        this.numColumns = count;
    }

    /**
     * 获取列数
     */
    public int getNumColumns() {
        return this.numColumns;
    }

    /**
     * 设置行数
     */
    private void setLineCount(int _lineCount) {
        this.lineCount = _lineCount;
    }

    /**
     * 获取行数
     */
    public int getLineCount() {
        return this.lineCount;
    }

    /**
     * 设置元素个数
     */
    private void setNumber(int _count) {
        this.number = _count;
    }

    /**
     * 获取个数
     */
    public int getNumber() {
        return this.number;
    }

    /**
     * 设置Item点击监听
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 获取Item点击监听
     */
    public ItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    /**
     * 设置Item长按点击监听
     */
    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    /**
     * 获取Item长按监听
     */
    public ItemLongClickListener getItemLongClickListener() {
        return this.itemLongClickListener;
    }

    /**
     * 设置Item点击监听接口
     */
    public interface ItemClickListener {

        /**
         * @param parent   parent View
         * @param view     child View
         * @param position child position
         */
        public void onItemClick(View parent, View view, int position);

    }

    /**
     * 设置Item长按点击监听接口
     */
    public interface ItemLongClickListener {

        /**
         * @param parent   parent View
         * @param view     child View
         * @param position child position
         */
        public void onItemLongClick(View parent, View view, int position);

    }

    /**
     * GridViewAdapter
     */
    private class GridAdapter extends BaseAdapter {

        /**
         * Reassigned for every row built. setListener reads it, so each item's listeners get the
         * row it was placed in.
         */
        private LinearLayout layout;

        private LinearLayout.LayoutParams params = null;

        private int childW = 0;

        private ListAdapter adapter;

        public GridAdapter(ListAdapter _adapter) {
            this.adapter = _adapter;
            // Computed once per show(), from the screen width at that moment.
            this.childW = computeWidth();
            // One slot per item of the wrapped adapter, filled as rows are built.
            mChildren = new View[getItemCount()];
        }

        @Override
        public int getCount() {
            // The ListView sees rows, not items.
            return lineCount;
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index itself, not data from the wrapped adapter.
            return position;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // convertView is not used, so every bind builds a new row and asks the wrapped adapter
            // for new item views with a null convertView.
            layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);

            // Index of the first item in this row: row 2 with 3 columns holds items 6 to 8.
            int fCount = position * numColumns;
            for (int j = 0; j < numColumns; j++) {
                // The last row can be partial: with 10 items in 3 columns, row 3 holds only item
                // 9.
                if (fCount + j < this.adapter.getCount()) {
                    // Rebinding a row overwrites the entry, so mChildren always holds the latest
                    // view for each item.
                    mChildren[fCount + j] = this.adapter.getView(fCount + j, null, layout);

                    // Each item takes its own focus and clicks, so its listeners fire rather than
                    // a list-row click.
                    mChildren[fCount + j].setFocusable(true);

                    mChildren[fCount + j].setClickable(true);

                    params = new LinearLayout.LayoutParams(childW, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The same margins apply on both sides of every item, horizontally and
                    // vertically.
                    params.setMargins(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);

                    layout.addView(mChildren[fCount + j], j, params);

                    // Listeners are bound to the absolute item index, not the column.
                    setListener(fCount + j);

                    if (selector == -1) {
                        mChildren[fCount + j].setBackgroundResource(android.R.drawable.list_selector_background);
                    } else {
                        mChildren[fCount + j].setBackgroundResource(selector);
                    }
                }
            }

            return layout;
        }

        /**
         * Creates new listener objects for each item. The outer fields end up holding only the
         * most recently created pair.
         */
        private void setListener(int p) {
            // item单击监听事件
            onIClickListener = new OnIClickListener();
            onIClickListener.setParent(layout);
            onIClickListener.setPosition(p);
            mChildren[p].setOnClickListener(onIClickListener);

            // item长按监听事件
            onILongClickListener = new OnILongClickListener();
            onILongClickListener.setParent(layout);
            onILongClickListener.setPosition(p);
            mChildren[p].setOnLongClickListener(onILongClickListener);

        }

    }

    /**
     * Item点击事件监听
     */
    private class OnIClickListener implements View.OnClickListener {

        /**
         * 父view
         */
        private View parent = null;

        /**
         * 位置
         */
        private int position = 0;

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // parent is the row layout and position is the absolute item index.
                itemClickListener.onItemClick(this.parent, view, this.position);
            }
        }

        /**
         * 设置父View
         *
         * @param v 父view
         */
        public void setParent(View v) {
            this.parent = v;
        }

        /**
         * 设置位置
         *
         * @param position 位置
         */
        public void setPosition(int position) {
            this.position = position;
        }

    }

    /**
     * Item长按事件
     */
    private class OnILongClickListener implements View.OnLongClickListener {

        /**
         * 父view
         */
        private View parent = null;

        /**
         * 位置
         */
        private int position = 0;

        @Override
        public boolean onLongClick(View view) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(this.parent, view, this.position);
            }
            // Always returns true, which consumes the long press even with no listener set, so no
            // click follows it.
            return true;
        }

        /**
         * 设置父View
         *
         * @param viewG 父view
         */
        public void setParent(View viewG) {
            this.parent = viewG;
        }

        /**
         * 设置位置
         *
         * @param position 位置
         */
        public void setPosition(int position) {
            this.position = position;
        }

    }

    /**
     * GridView 滚动事件
     */
    public static interface OnIScrollListener {

        /**
         * These constants mirror the AbsListView.OnScrollListener states, so implementers can
         * compare scrollState against them.
         */
        int SCROLL_STATE_IDLE = OnScrollListener.SCROLL_STATE_IDLE;

        int SCROLL_STATE_TOUCH_SCROLL = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;

        int SCROLL_STATE_FLING = OnScrollListener.SCROLL_STATE_FLING;

        /**
         * @param view        ListView 当前 View
         * @param scrollState current scroll state
         */
        public void onScrollStateChanged(FakeGridView view, int scrollState);

        /**
         * @param _view               List View  View
         * @param _firstVisibleItem   第一个view
         * @param _currentVisibleItem 当前view
         * @param _totalItemCount     总共view
         */
        public void onScroll(FakeGridView _view, int _firstVisibleItem, int _currentVisibleItem, int _totalItemCount);

    }


    /**
     * Must be set before show(), which decides whether the scroll bridge is installed.
     */
    public void setOnIScrollListener(OnIScrollListener onIScrollListener){
        this.onIScrollListener = onIScrollListener;
    }


    public OnIScrollListener getOnIScrollListener(){
        return this.onIScrollListener;
    }

}
