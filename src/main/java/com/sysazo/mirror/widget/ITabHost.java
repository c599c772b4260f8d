/*
 * Activity container that hosts one embedded child activity at a time, shown above, below or
 * beside a grid of tabs. Callers register a tab adapter, one intent and tag per tab, styling and
 * placement, and then call setup. setup binds the grid, places the grid and the content area by
 * gravity, wires clicks and starts the default tab. Starting a tab runs its intent through the
 * local activity manager, keyed by its tag, and puts the returned window's decor view into the
 * content frame. Highlighting is done by posting the tab index to a handler, which repaints each
 * cell's background.
 */
package com.sysazo.mirror.widget;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/** iTab 选项卡; 默认为底部选项卡 */
public class ITabHost extends ActivityGroup {
    /** 日志标签; */
    private final String            TAG               = "ITabHost";
    /** 要开启的activity的Intent做为集合; */
    private List<Intent>            intentList;
    /** 每个选项卡的标签做为集合; */
    private List<String>            titleList;
    /** 停止是否释放资源; */
    private boolean                 release           = false;
    /**
     * Obtained in onCreate from the ActivityGroup; it owns the child activities started for the
     * tabs.
     */
    private LocalActivityManager    activityManager;
    /**
     * Frame that holds the decor view of the running tab's activity. It is emptied before each new
     * tab is shown.
     */
    private FrameLayout             mContentView;
    /**
     * Supplies the tab cells. Its count sets the column count for top or bottom bars and bounds
     * the loop in changeFocus.
     */
    private ListAdapter             mAdapter;

    /** 停靠在上方 */
    public static final int         TOP               = 0x400;
    /** 停靠在下方; 默认是下方 */
    public static final int         BOTTOM            = 0x800;
    /** 停靠在左边 */
    public static final int         LEFT              = 0x1000;
    /** 停靠在右边 */
    public static final int         RIGHT             = 0x2000;
    /** 停靠标识; (上下左右), 默认是下方 */
    private int                     gravity           = BOTTOM;

    /** 默认选项卡的下标; */
    private int                     defaultIndex      = 0;
    /** 当前选项卡的下标 */
    private int                     currentIndex      = 0;
    /** 选项卡水平的间距; */
    private int                     horizontalSpacing = 0;
    /** 选项卡垂直的间距; */
    private int                     verticalSpacing   = 0;

    // 选项卡放置的布局; 相对布局; 选项卡的宽度;
    private GridView                tabBar;
    /**
     * Wrapper around the grid. RelativeLayout rules position it, and the content frame is placed
     * relative to its id.
     */
    private LinearLayout            barLayout;
    /**
     * Width for left or right bars. Zero or less means getBarWidth measures a default.
     */
    private int                     barWidth          = 0;

    // 选项卡的背景图片的Drawable; 背景的资源id; 背景的颜色;
    private Drawable                barBgIcon         = null;
    /**
     * -888888 marks an unset resource or colour; getBarBgColor and setBarBgRes test for it.
     */
    private int                     barBgRes          = -888888;
    private int                     barBgColor        = -888888;

    // itab 的背景;
    private int                     backGroundResource;

    // 选项卡的背景选择器的资源id; 焦点图片的资源id;
    private int                     tabSelector       = android.R.color.transparent;
    /**
     * Background given to the selected cell in changeFocus; all other cells get transparent.
     */
    private int                     focusImage        = android.R.color.transparent;

    // 选项卡的布局参数; 主布局; 内容的布局参数.
    private RelativeLayout.LayoutParams viewParams;
    private RelativeLayout          mainLayout;
    /**
     * Fill-parent params shared by the root layout and by each tab's decor view.
     */
    private ViewGroup.LayoutParams  mParams;

    // 三个常量
    private static final int        transparent       = android.R.color.transparent;
    static final int                WRAP              = ViewGroup.LayoutParams.WRAP_CONTENT;
    static final int                FILL              = ViewGroup.LayoutParams.FILL_PARENT;

    // 各控件的id
    private static final int        BAR_LAYOUT_ID     = 2000;
    /**
     * Fixed ids so that RelativeLayout rules can refer to the bar wrapper.
     */
    private static final int        BAR_ID            = 2001;
    private static final int        VIEW_ID           = 2002;

    /**
     * 1.创建主布局; 2.初始化主要的变量;
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1.主要的变量
        activityManager = getLocalActivityManager();

        // 2.加载布局
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above runs before setContentView, which Android requires. The root
        // is a fill-parent relative layout.
        mainLayout = new RelativeLayout(this);
        mParams = new ViewGroup.LayoutParams(FILL, FILL);
        setContentView(mainLayout, mParams);
        // 私有变量初始化
        intentList = new ArrayList<Intent>();
        titleList = new ArrayList<String>();
        // These views exist from onCreate on, so the background setters can be called any time
        // after onCreate.
        barLayout = new LinearLayout(this);
        barLayout.setGravity(Gravity.CENTER_VERTICAL);
        tabBar = new GridView(this);
        mContentView = new FrameLayout(this);
    }

    /**
     * 加载并预览ITabHost
     */
    public void setup() {
        // 1.加载GridView
        loadView();

        // 2.设置摆放
        setBarLocation();

        // 3.监听GridView
        setBarListener();

        // 4.设置默认的选项卡(包括切换内容)
        // 将默认的选项卡内容显示出来
        setCurrentTab(defaultIndex);
        // loadView throws first if no adapter was set. setCurrentTab already queues this index
        // when the tab has an intent; this extra message makes the highlight happen even when it
        // does not. Repeated messages are harmless because changeFocus just sets the same
        // backgrounds again.
        handler.sendEmptyMessage(defaultIndex);
    }

    /** 设置选项卡的位置 */
    private void setBarLocation() {
        // Ids must be set before the rules below that refer to BAR_LAYOUT_ID.
        tabBar.setId(BAR_ID);
        mContentView.setId(VIEW_ID);
        barLayout.setId(BAR_LAYOUT_ID);
        // Params for top and bottom bars are full width with the height wrapped to the grid. Left
        // and right bars replace them with a fixed width.
        viewParams = new RelativeLayout.LayoutParams(FILL, WRAP);
        // A gravity other than the four constants matches no case, so neither the bar nor the
        // content frame is added.
        switch (gravity) {
            case TOP:
                viewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                barLayout.addView(tabBar);
                mainLayout.addView(barLayout, viewParams);
                // Puts every tab in one row: an adapter with 4 items gives 4 columns.
                tabBar.setNumColumns(mAdapter.getCount());

                // 注意: 选项卡内容紧跟选项卡; 调整mContentView的位置
                viewParams = new RelativeLayout.LayoutParams(FILL, FILL);
                // The content frame fills the rest of the screen below the bar.
                viewParams.addRule(RelativeLayout.BELOW, BAR_LAYOUT_ID);
                mainLayout.addView(mContentView, viewParams);
                break;
            case BOTTOM:
                viewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                barLayout.addView(tabBar);
                mainLayout.addView(barLayout, viewParams);
                tabBar.setNumColumns(mAdapter.getCount());

                // 注意: 选项卡内容紧跟选项卡; 调整mContentView的位置
                viewParams = new RelativeLayout.LayoutParams(FILL, FILL);
                // The content frame fills the rest of the screen above the bar.
                viewParams.addRule(RelativeLayout.ABOVE, BAR_LAYOUT_ID);
                mainLayout.addView(mContentView, viewParams);
                break;
            case LEFT:
                // Side bars take their width from getBarWidth and use the full height. They have a
                // single column, so the tabs stack vertically.
                viewParams = new RelativeLayout.LayoutParams(getBarWidth(), FILL);
                viewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                barLayout.addView(tabBar);
                mainLayout.addView(barLayout, viewParams);
                tabBar.setNumColumns(1);

                viewParams = new RelativeLayout.LayoutParams(FILL, FILL);
                viewParams.addRule(RelativeLayout.RIGHT_OF, BAR_LAYOUT_ID);
                mainLayout.addView(mContentView, viewParams);
                break;
            case RIGHT:
                viewParams = new RelativeLayout.LayoutParams(getBarWidth(), FILL);
                viewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                barLayout.addView(tabBar);
                mainLayout.addView(barLayout, viewParams);
                tabBar.setNumColumns(1);

                viewParams = new RelativeLayout.LayoutParams(FILL, FILL);
                viewParams.addRule(RelativeLayout.LEFT_OF, BAR_LAYOUT_ID);
                mainLayout.addView(mContentView, viewParams);
                break;
        }
    }

    /** GridView加载 */
    private void loadView() {
        // setup needs an adapter; without one it fails here, before any view is placed.
        if (mAdapter == null) {
            throw new RuntimeException("The BarAdapter is null ");
        }
        tabBar.setHorizontalSpacing(horizontalSpacing);
        tabBar.setVerticalSpacing(verticalSpacing);
        tabBar.setAdapter(mAdapter);

        /** 图片背景优先于颜色背景 */
        if (getBarBgIcon() != null) {
            // A drawable, set directly or through setBarBgRes, takes priority over the colour.
            // Otherwise getBarBgColor supplies dark grey if no colour was set.
            tabBar.setBackgroundDrawable(getBarBgIcon());
        } else {
            tabBar.setBackgroundColor(getBarBgColor());
        }
        tabBar.setSelector(tabSelector);
        // Moves the grid selection to the default tab. The visible highlight itself is drawn by
        // changeFocus.
        tabBar.setSelection(defaultIndex);
    }

    /**
     * 设置选项卡的监听事件; 先更新焦点, 再回调监听器
     */
    private void setBarListener() {
        tabBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both steps run only when a listener is registered. The highlight is queued, so
                // it runs on a later pass of the handler, after the listener returns. Starting the
                // tab's activity is left to the listener, for example through setCurrentTab.
                if (mOnItemClickListener != null) {
                    handler.sendEmptyMessage(position);
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /**
     * 开始一个新的Activity
     * 
     * @param nIndex the id of current Tab
     */
    private void startGroupActivity(final int nIndex) {
        currentIndex = nIndex;
        // The tag is the id under which the activity manager tracks this child activity.
        String id = titleList.get(nIndex).toString();
        Intent intent = intentList.get(nIndex);
        if (intent != null) {
            if (release) {
                // With release on, every child activity started earlier is destroyed before the
                // new one starts, so only the current tab's activity remains.
                activityManager.removeAllActivities();
            }
            handler.sendEmptyMessage(nIndex);
            // The previous tab's decor view is removed first, so the frame holds only one child.
            mContentView.removeAllViews();
            Window window = activityManager.startActivity(id, intent);
            mContentView.addView(window.getDecorView(), mParams);
            mContentView.requestFocus(View.FOCUS_FORWARD);
        }
    }

    /**
     * msg.what carries the tab index. The handler runs changeFocus on the thread that created the
     * activity.
     */
    private Handler handler               = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            changeFocus(msg.what);
        }
    };

    /**
     * 更改选项卡的选中状态
     * 
     * @param index int type that is the position of tab
     */
    private void changeFocus(final int index) {
        int position = index;
        int iCount = mAdapter.getCount();
        // Indexes at or past the tab count fall back to the first tab: with 3 tabs, index 5
        // highlights tab 0.
        if (index >= iCount) {
            position = 0;
        }

        for (int i = 0; i < iCount; i++) {
            // getChildAt returns null for cells the grid has not created yet. When the grid has no
            // children at all, the same index is posted again, with at most one such message
            // pending, so highlighting retries until the grid is laid out.
            View childView = tabBar.getChildAt(i);
            if (childView != null) {
                if (i != position) {
                    childView.setBackgroundResource(transparent);
                } else {
                    childView.setBackgroundResource(focusImage);
                }
            } else if (tabBar.getChildCount() == 0 && !handler.hasMessages(position)) {
                // 子视图尚未创建, 稍后再试 (one retry queued at a time, until the bar is laid out)
                handler.sendEmptyMessage(position);
            }
        }

    }

    /**
     * 添加对应的Intent及其标签
     * 
     * @param tag - String 索引
     * @param intent - Intent 对应的intent
     */
    public void addTabIntent(final String tag, final Intent intent) {
        // Tags must be non-blank because they become activity ids. Intents may be null, and
        // setCurrentTab skips such tabs.
        if (tag == null || tag.trim().length() == 0) {
            throw new RuntimeException("the tag of Intent is null or empty!");
        }

        // Both lists grow together, so the n-th call pairs with adapter position n.
        intentList.add(intent);
        titleList.add(tag);

    }

    public GridView getTabBar() {
        return tabBar;
    }

    /**
     * 设置选项卡的适配器
     * 
     * @param adapter
     */
    public void setBarAdapter(final ListAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 获取选项卡的适配器
     * 
     * @return ListAdapter
     */
    public ListAdapter getBarAdapter() {
        if (mAdapter == null) {
            throw new RuntimeException("The BarAdapter is null ");
        }
        return mAdapter;
    }

    public int getBarBgColor() {
        // Lazily defaults to dark grey when no colour was set.
        if (barBgColor == -888888) {
            barBgColor = Color.DKGRAY;
        }
        return barBgColor;
    }

    /**
     * 设置选项卡的背景色(图片的优先级高)
     * 
     * @param color
     */
    public void setBarBgColor(final int color) {
        barBgColor = color;
    }

    public Drawable getBarBgIcon() {
        return barBgIcon;
    }

    /**
     * 设置选项卡的Icon
     * 
     * @param icon
     */
    public void setBarBgIcon(final Drawable icon) {
        barBgIcon = icon;
    }

    public int getBarBgRes() {
        return barBgRes;
    }

    public void setBarBgRes(final int resource) {
        barBgRes = resource;
        // The sentinel value is skipped. A real resource is loaded and stored as the bar drawable,
        // which loadView prefers over the colour, so this only matters if it is called before
        // setup.
        if (barBgRes != -888888) {
            if (getResources().getDrawable(barBgRes) != null) {
                setBarBgIcon(getResources().getDrawable(barBgRes));
            }
        }
    }

    public int getBackGroundResource() {
        return backGroundResource;
    }

    /**
     * 设置背景图的资源id
     * 
     * @param backGroundResource
     */
    public void setBackGroundResource(final int backGroundResource) {
        this.backGroundResource = backGroundResource;
        // Applies at once to the content frame, which requires onCreate to have run.
        mContentView.setBackgroundResource(this.backGroundResource);
    }

    private Drawable backGroundDrawable;

    public Drawable getBackGroundDrawable() {
        return backGroundDrawable;
    }

    /**
     * 设置选项卡的背景图片;
     * 
     * @param drawable
     */
    public void setBackGroundDrawable(final Drawable drawable) {
        backGroundDrawable = drawable;
        mContentView.setBackgroundDrawable(backGroundDrawable);
    }

    private int backGroundColor;

    public int getBackGroundColor() {
        return backGroundColor;
    }

    /**
     * 设置Tab布局内容的背景色
     * 
     * @param backGroundColor
     */
    public void setBackGroundColor(final int backGroundColor) {
        this.backGroundColor = backGroundColor;
        mContentView.setBackgroundColor(this.backGroundColor);
    }

    public int getTabSelector() {
        return tabSelector;
    }

    /**
     * 选项卡的背景选择器的属性id; 请做上资源id的约束
     * 
     * @param resource
     */
    public void setTabSelector(final int resource) {
        tabSelector = resource;
    }

    public int getFocusImage() {
        return focusImage;
    }

    /**
     * 设置选项卡选中时的背景资源id; 请做上资源id的约束
     * 
     * @param resource
     */
    public void setFocusImage(final int resource) {
        focusImage = resource;
    }

    public int getGravity() {
        return gravity;
    }

    /**
     * 设置选项卡的位置 <br>
     * Possible values are {@link #TOP}, {@link #BOTTOM}, {@link #LEFT}, and
     * {@link #RIGHT}. <br>
     * Default value is bottom.
     * 
     * @param gravity - position
     */
    public void setGravity(final int gravity) {
        this.gravity = gravity;
    }

    public int getBarWidth() {
        if (barWidth <= 0) {
            // Measures a fixed sample label with the default Paint text size to get a pixel width.
            // The result is cached in barWidth.
            barWidth = (int) new Paint().measureText("自定义的选项卡");
        }
        return barWidth;
    }

    /**
     * 设置选项卡的宽度
     * 
     * @param width - 宽度
     */
    public void setBarWidth(final int width) {
        // Non-positive widths are ignored, which keeps the previous or measured width.
        if (width > 0) {
            this.barWidth = width;
        }
    }

    public int getHorizontalSpace() {
        return horizontalSpacing;
    }

    /**
     * 选项卡的水平间距
     * 
     * @param space
     */
    public void setHorizontalSpace(final int space) {
        horizontalSpacing = space;
    }

    public int getVerticalSpacing() {
        return verticalSpacing;
    }

    /**
     * 选项卡的垂直间距
     * 
     * @param space
     */
    public void setVerticalSpacing(final int space) {
        verticalSpacing = space;
    }

    /**
     * 设置当前选项卡的下标位置
     * 
     * @param position
     */
    public void setCurrentTab(final int position) {
        // Indexes at or past the number of added intents are only logged. A tab with a null intent
        // is skipped, and nothing changes.
        if (position >= intentList.size()) {
            Log.e(TAG, "setCurrentTab():下标越界");
        } else {
            if (intentList.get(position) != null) {
                startGroupActivity(position);
            }
        }
    }

    public void setRelease(final boolean release) {
        this.release = release;
    }

    public boolean isRelease() {
        return release;
    }

    /**
     * 获取当前选项卡的下标位置 <br>
     * The default value is 0.
     */
    public int getCurrentTab() {
        return currentIndex;
    }

    /**
     * 设置默认选项卡的下标位置
     * 
     * @param index
     */
    public void setDefaultIndex(final int index) {
        // Read only by setup, so it has an effect only when set before setup.
        defaultIndex = index;
    }

    public void setOnTabItemClickListener(final OnTabItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public final OnTabItemClickListener getOnTabItemClickListener() {
        return this.mOnItemClickListener;
    }

    private OnTabItemClickListener mOnItemClickListener;

    public interface OnTabItemClickListener {
        void onItemClick(AdapterView<?> parent, View v, int position, long id);
    }
}
