/*
 * Base activity for paged item lists that loads item details one page of ids at a time. loadData
 * cuts page ids out of numidList, joins them with commas and passes them to startDownThread.
 * connectServer fetches and parses that page on a worker thread and appends the items to itemList.
 * The main-thread handler then calls firstUpdate for page 1, otherUpdate for later pages, or steps
 * currentPage back and calls updateFail. Subclasses must set mController, id_, pid, numidList,
 * itemList, total and pageCount before loading.
 */
package com.sysazo.taomirror18712.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.controller.DataController;
import com.sysazo.mirror.controller.ItemController;
import com.sysazo.mirror.http.HttpHandler;
import com.sysazo.mirror.util.NetworkState;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.mirror.widget.LoadtipView;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.TaoApp;

import java.io.File;
import java.util.List;

/**
 * 服务器第一次、第二次请求返回，更新应用参数
 */
public abstract class ActivityDown extends Activity {
    public List<String> numidList;// 所有宝贝ID
    public List<ItemEntity> itemList;// 所有宝贝
    public LoadtipView tipView;
    public boolean isRunning = false;
    // 数据管理控制器
    public DataController mController = null;

    // 宝贝信息管理控制器
    public ItemController itemController = null;

    public int id_;
    public int pid;
    /**
     * Shared buffer for the joined ids; loadData empties it after each request.
     */
    public StringBuilder builder = new StringBuilder();// 添完ID

    private final int OK = 1;// 获取数据成功
    /**
     * OK_ tells the handler that a later page arrived, so the list is extended rather than set up.
     */
    private final int OK_ = 2;// 获取数据成功2

    private final int INVALID = -1;// 网络环境故障
    private final int FAIL = -2;// 下载失败，检查网络稍后重试

    public int pageCount;// 页数
    public int total;// 数量

    /**
     * Page size used by both loadData and computePageCount.
     */
    public int per = 10;// 当前请求个数
    public int currentPage = 1;// 当前页面

    /**
     * 获取某页模块下面的所有宝贝
     * 
     * @return null表示没有服务器没有此类型的信息
     */
    public List<String> getList() {
        // Ids for the category picked by id_ and pid; mController must be set before this is
        // called.
        return mController.getItemId(id_, pid);
    }

    /**
     * 获取品类名称
     * 
     * return 品类名称
     */
    public String getName() {
        String name = mController.getName(id_, pid);
        return (name == null ? "" : name);
    }

    /**
     * 根据宝贝总数计算页码
     */
    public int computePageCount() {
        // Ceiling of total / per, never below 1. Examples: total=25 with per=10 gives 3, total=20 gives
        // 2, and total=0 gives 1.
        int page = 1;
        if (total <= per) {
            page = 1;
        } else {// 同步，取余数前先计算出页数
            page = total % per > 0 ? (total / per >= 1 ? (total / per + 1)
                    : total / per) : total / per;
        }
        return page;
    }

    /**
     * 更新界面，初始化参数，每页信息
     */
    public abstract void firstUpdate();

    /**
     * 下一页更新界面
     */
    public abstract void otherUpdate();

    /**
     * 获取宝贝信息并显示网络请求提示框
     * 
     */
    public void startDownThread(final String numIids) {
        new Thread() {
            @Override
            public void run() {

                int value = connectServer(numIids);

                switch (value) {
                case FAIL:
                    handler.sendEmptyMessage(FAIL);
                    break;
                case INVALID:
                    handler.sendEmptyMessage(INVALID);
                    break;
                case OK:
                    // currentPage is read on the worker thread to decide between the first-page
                    // and later-page message.
                    if (currentPage == 1) {
                        handler.sendEmptyMessage(OK);
                    } else {
                        handler.sendEmptyMessage(OK_);
                    }
                    break;
                }
            }
        }.start();
    }

    /**
     * 解析所有详细信息
     * 
     * @param
     * @return
     */
    private int connectServer(String numIids) {
        int value = 0;

        // 先判断网络连接
        if (!NetworkState.hasNetwork(ActivityDown.this)) {
            value = INVALID;

            return value;
        }

        HttpHandler handler = new HttpHandler(ActivityDown.this);

        // The field list is fixed here, unlike the caller-supplied fields used elsewhere.
        int httpCode = handler.httpConnection(TaoApp.hostUrl(this)
                + "mirrortype=" + "items" + "&num_iids=" + numIids
                + "&fields=pic_url,png_images,title,price", true);

        // 拿到请求返回的JSON文件对象
        File jsonFile = handler.getJsonFile();
        // 系统正正常响应
        if (httpCode != -1 && jsonFile != null
                && jsonFile.length() > 0) {
            value = OK;
            itemController = new ItemController(jsonFile);

            // itemList must already exist; pages accumulate, so after page 2 it holds the items of
            // pages 1 and 2.
            itemList.addAll(itemController.getItemBeans());

        } else {
            value = FAIL;
        }

        return value;
    }

    /**
     * 消息处理机制
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // tipView is created only by page 1, so it can still be null when this runs.
            if (tipView != null) {
                tipView.cancel();
            }
            isRunning = false;
            switch (msg.what) {
            case OK:
                firstUpdate();
                break;
            case OK_:
                otherUpdate();
                break;
            case INVALID:// 网络故障
                IToast.showToast(ActivityDown.this, R.string.unavailable);
                // Undoing the failed page lets the next nextPage call retry the same page; page 1
                // is never lowered.
                if (currentPage > 1) {
                    currentPage--;
                }
                updateFail();
                break;
            case FAIL:// 网络请求耗时
                IToast.showToast(ActivityDown.this, R.string.download_fail);
                if (currentPage > 1) {
                    currentPage--;
                }
                updateFail();
                break;
            }
        }
    };

    /**
     * Requests the 1-based page; page 1 also shows the centred loading tip. Returns without a
     * request when there are no ids.
     */
    public void loadData(int page) {
        if (page == 1) {
            makeTipView(1);
        }

        if (numidList == null || numidList.size() <= 0) {
            return;
        }
        List<String> list = null;
        if (page < pageCount) {
            // With per=10, total=25 and pageCount=3, page 2 takes [10,20) and page 3 takes [20,25).
            // total must not exceed numidList.size(), or subList throws.
            list = numidList.subList((page - 1) * per, per * page);
        } else {
            // The last page, or any page at or past pageCount, runs from (pageCount - 1) * per up
            // to total.
            list = numidList.subList((pageCount - 1) * per, total);
        }
        int len = list.size();

        for (int i = 0; i < len; i++) {

            if (i < len - 1) {
                builder.append(list.get(i) + ",");
            } else {
                builder.append(list.get(i));
            }

        }
        startDownThread(builder.toString());

        // delete clamps its end to the current length, so this empties builder for the next page.
        builder.delete(0, builder.capacity());

        isRunning = true;
    }

    /**
     * 到下一页
     */
    public void nextPage() {
        // currentPage is advanced before loading, so a failure can step it back; past the last
        // page nothing happens.
        if (currentPage < pageCount) {
            currentPage++;
            loadData(currentPage);
        }
    }

    /**
     * 初始加载进度
     */
    private void makeTipView(int i) {
        // Only 1 gives a centred tip and any other value a bottom one; loadData passes only 1.
        if (i == 1) {
            tipView = new LoadtipView(this, R.string.dealing, LoadtipView.CENTER);
        } else {

            tipView = new LoadtipView(this, R.string.dealing, LoadtipView.BOTTOM);

        }
        tipView.setTextColor(Color.BLACK);
        tipView.show();
    }

    public abstract void updateFail();
}
