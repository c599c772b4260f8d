/*
 * Base activity for item screens that downloads item details and then offers try-on through the
 * system camera, the photo picker or an in-app camera. startDownThread runs connectServer on a
 * worker thread. connectServer stores the parsed list in controller and itemBeans and returns a
 * status code, which is posted to handler on the main thread. For OK, handler picks bean at index
 * and calls the subclass's loadOk. downTry starts a DownImageTask with the same handler and shows
 * a loading dialog, which handleMessage closes on every message. Every try-on path reads
 * itemBeans.get(index), so the list must be loaded and index in range first.
 */
package com.sysazo.taomirror18712.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;

import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.controller.ItemController;
import com.sysazo.mirror.http.DownImageTask;
import com.sysazo.mirror.http.HttpHandler;
import com.sysazo.mirror.util.DeviceInfo;
import com.sysazo.mirror.util.NetworkState;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.mirror.widget.ListDialog;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.TaoApp;
import com.sysazo.taomirror18712.ui.adapter.DialogAdapter;
import com.sysazo.taomirror18712.ui.other.CameraActivity;
import com.sysazo.taomirror18712.ui.other.ImageEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 支持相册、相机等功能的基类（UI相关）
 */
public abstract class ActivityCantry extends Activity {

    /**
     * Message codes shared by connectServer and handler. connectServer ends with OK, INVALID or
     * FAIL, while OVER is posted by downTry when there is no network.
     */
    private static final int OK = 1;// 下载成功并且解析OK
    private static final int OVER = 2;// 下载当前页面图片成功并且解释OK
    private static final int INVALID = -1;// 网络环境故障
    private static final int FAIL = -2;// 下载失败，检查网络稍后重试

    /**
     * Request codes for startActivityForResult in doTakePhoto and doPickPhoto; the results come
     * back to onActivityResult carrying these codes.
     */
    public final static int CAMERA_WITH_DATA = 0;// 来自照相机标记
    public final static int PHOTO_PICKED_WITH_DATA = 3021;// 来自相册标记

    /**
     * Set by doTakePhoto to the file the camera writes into, so the photo can be read from it
     * after the capture returns.
     */
    public File tempFile;// 保存照片

    public ItemEntity bean;// 变量

    public List<ItemEntity> itemBeans;// 所有宝贝详细信息

    public ItemController controller = null;

    public boolean isBaby = false;// 是否从宝贝详情页面进入
    /**
     * Position of the current item in itemBeans; hasClothes, toCamera, fromLocalTotryUI and
     * downTry all read itemBeans.get(index), so it must stay in range.
     */
    public int index = 0;// 品类宝贝切换过程中的应用变量

    /**
     * 设置所有宝贝详细信息（宝贝Bean的集合）
     * 
     * @param itemBeans
     */
    private void setItemBeans(List<ItemEntity> itemBeans) {
        this.itemBeans = itemBeans;
    }

    /**
     * 获取所有宝贝详细信息
     * 
     * @return
     */
    public List<ItemEntity> getItemBeans() {
        return itemBeans;
    }

    /**
     * 获取宝贝信息并显示网络请求提示框
     * 
     * @param numIids
     * @param fields
     */
    public void startDownThread(final ArrayList<String> numIids,
            final String fields) {
        // The request runs off the main thread because connectServer does network I/O; results
        // reach the UI only through handler.
        new Thread() {
            @Override
            public void run() {

                int value = connectServer(numIids, fields);

                // OVER is never returned by connectServer, so it has no case here.
                switch (value) {
                case FAIL:
                    handler.sendEmptyMessage(FAIL);
                    break;
                case INVALID:
                    handler.sendEmptyMessage(INVALID);
                    break;
                case OK:
                    handler.sendEmptyMessage(OK);
                    break;
                }
            }
        }.start();
    }

    /**
     * 解析所有详细信息
     * 
     * @param numIids
     * @param fields
     * @return
     */
    private int connectServer(ArrayList<String> numIids, String fields) {
        // OVER is only a starting value; every path below replaces it.
        int value = OVER;

        // 先判断网络连接
        if (!NetworkState.hasNetwork(ActivityCantry.this)) {
            value = INVALID;

            return value;
        }

        HttpHandler handler = new HttpHandler(ActivityCantry.this);

        StringBuilder builder = new StringBuilder();

        int len = numIids.size();

        // Joins the ids with commas and no trailing comma: [a, b, c] gives "a,b,c", and an empty
        // list gives an empty num_iids value.
        for (int i = 0; i < len; i++) {

            if (i != len - 1) {
                builder.append(numIids.get(i) + ",");
            } else {
                builder.append(numIids.get(i));
            }

        }

        int httpCode = handler.httpConnection(TaoApp
                .hostUrl(ActivityCantry.this)
                + "mirrortype="
                + "items"
                + "&num_iids="
                + builder.toString() + "&fields=" + fields, true);

        // 拿到请求返回的JSON文件对象
        File jsonFile = handler.getJsonFile();
        // 系统正正常响应
        if (httpCode != -1 && jsonFile != null
                && jsonFile.length() > 0) {
            value = OK;
            // controller and itemBeans are written here on the worker thread and read by handler
            // only after the OK message is posted.
            controller = new ItemController(jsonFile);

            setItemBeans(controller.getItemBeans());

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
            // The loading dialog is closed first for every message, including the one opened by
            // downTry.
            CustomDialog.cancelDialog();
            switch (msg.what) {

            case OVER:// 解析ok但是图片没有下载

                // If try-on images for the item are already on disk, the try-on choices open.
                // Otherwise an offline device gets a dialog and an online one a toast.
                if (hasClothes()) {// 显示穿衣对话框
                    tryDialog();
                } else {

                    if (!NetworkState.hasNetwork(ActivityCantry.this)) {
                        CustomDialog.kindlyDialog(ActivityCantry.this, true,
                                R.string.unavailable);
                    } else {
                        IToast.showToast(ActivityCantry.this, R.string.try_fail);
                    }

                }

                break;
            case OK:// 详细信息下载已经成功

                // Guards against OK arriving with no parsed result; index must still be a valid
                // position in the list.
                if (controller == null || controller.getItemBeans() == null) {
                    return;
                }

                bean = controller.getItemBeans().get(index);

                loadOk();
                break;

            case INVALID:// 网络故障

                IToast.showToast(ActivityCantry.this, R.string.unavailable);

                break;
            case FAIL:// 网络请求耗时

                IToast.showToast(ActivityCantry.this, R.string.download_fail);

                break;
            }
        }
    };

    /**
     * 加载数据和界面刷新
     */
    public abstract void loadOk();

    /**
     * 显示试穿对话框
     */
    private void tryDialog() {
        final ListDialog dialog = new ListDialog(this, R.style.dialog_style);
        String[] titles = getResources().getStringArray(R.array.try_clothes);
        // ids must line up with the try_clothes titles and with the positions handled below: 0
        // system camera, 1 album, 2 in-app camera.
        int[] ids = new int[] { R.drawable.open_camera, R.drawable.album,
                R.drawable.real_person };

        dialog.setAdapter(new DialogAdapter(this, titles, ids));
        dialog.setIOnItemClickListener(new ListDialog.IOnItemClickListener() {

            @Override
            public void onIClickItem(View v, int position) {
                switch (position) {
                case 0:// 拍照
                    doTakePhoto();
                    break;
                case 1:// 相册
                    doPickPhoto();
                    break;
                case 2:// 真人试穿
                    toCamera();
                    break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 调用系统摄像头试衣
     */
    private void doTakePhoto() {

        // getPath returns null when there is no storage card; the early return leaves tempFile
        // unchanged.
        if (getPath() == null) {
            IToast.showToast(ActivityCantry.this, R.string.insert_sdcard);
            return;
        }

        tempFile = new File(getPath());

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera write the full image into tempFile instead of returning a
        // thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, ActivityCantry.CAMERA_WITH_DATA);
    }

    /**
     * 调用系统相册试衣
     */
    private void doPickPhoto() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, ActivityCantry.PHOTO_PICKED_WITH_DATA);

    }

    /*
     * 利用自己相机
     */
    private void toCamera() {

        bean = itemBeans.get(index);// 得到实际宝贝信息

        Bundle bundle = new Bundle();
        // putSerializable compiles only because ItemEntity is Serializable; CameraActivity
        // receives the item under "bean".
        bundle.putSerializable("bean", bean);
        Intent i = new Intent();
        i.putExtra("from_baby", isBaby);
        i.setClass(ActivityCantry.this, CameraActivity.class);
        i.putExtras(bundle);
        startActivity(i);

    }

    /**
     * 到自定义试穿界面
     * 
     * @param uri
     *            本地图片返回的Uri
     * @param fromCamera
     *            true 来自系统相机，false来自相册
     */
    public void fromLocalTotryUI(Uri uri, boolean fromCamera) {

        // A null Uri means the camera or picker gave back nothing to edit.
        if (uri == null) {
            IToast.showToast(ActivityCantry.this, R.string.handle_err);
            return;
        }
        bean = itemBeans.get(index);// 实际的宝贝信息

        Intent i = new Intent();
        // 来自哪里的标示
        i.setClass(ActivityCantry.this, ImageEditActivity.class);
        i.putExtra("from_camera", fromCamera);
        i.putExtra("data", uri);
        i.putExtra("bean", bean);
        startActivity(i);

    }

    /**
     * 获取保存图片的路径
     * 
     * @return 路径
     */
    private String getPath() {
        // Returns null without a storage card. Otherwise it returns the fixed name try_temp.jpg
        // under the package's temp folder, so each capture overwrites the previous one.
        String realPath = null;
        DeviceInfo info = new DeviceInfo(ActivityCantry.this);
        boolean isHas = info.isHascard();

        // 1. 有无存储卡
        if (!isHas) {
            return realPath;
        }

        // 2.创建存储路径
        String root = info.getSdcardPath() + Tools.getPck(this) + "/temp/";

        File rootFile = new File(root);

        if (!rootFile.exists()) {
            // mkdirs creates every missing parent folder of the temp path.
            rootFile.mkdirs();
        }

        // 文件名称
        realPath = root + "try_temp.jpg";

        return realPath;
    }

    /**
     * 穿衣，联网获取试穿信息
     */
    public void downTry(ItemEntity itemEntity) {

        // 首先判断是否联网
        if (!NetworkState.hasNetwork(this)) {
            // Offline, OVER lets handler still offer the try-on dialog when images for the item
            // are already downloaded.
            handler.sendEmptyMessage(OVER);
            return;
        }

        ItemEntity itemBean = itemBeans.get(index);

        // An item without try-on entries cannot be worn, so no download starts.
        if (itemBean.getTryBeans() == null || itemBean.getTryBeans().size() <= 0) {
            CustomDialog.kindlyDialog(this, true, R.string.cant_try);
            return;
        }

        // 开始下载
        DownImageTask downImage = new DownImageTask(this, handler, itemBean,
                TaoApp.hostUrl(this));

        // DownImageTask reports through handler, which also closes the loading dialog shown next.
        new Thread(downImage).start();// 开启下载图片

        CustomDialog.loadDialog(this, R.string.downloading);
    }

    /**
     * 查询是否试穿了衣服
     * 
     * @return 有，true；否，false
     */
    public boolean hasClothes() {
        // Also updates bean as a side effect, which handler and the try-on paths then use.
        bean = itemBeans.get(index);

        if (bean == null) {
            return false;
        }

        // 点击进入试穿界面，查询有木有衣服
        File dir = new File(Tools.getRoot(this) + "try//"
                + bean.getNum_iid());

        File[] files = dir.listFiles();

        if (files == null || files.length <= 0) {
            return false;
        }

        return true;
    }

}
