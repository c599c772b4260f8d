/*
 * Takes an image Uri, compresses the image on a worker thread to a temporary JPEG on the memory
 * card, and decodes that file. The decoded photo is shown in an ImageView that a
 * MultiTouchListener lets the user move, scale and turn, underneath a model figure shown in a
 * ModelView. Worker threads never touch views directly; they post the message codes below to the
 * handler, which does all view and screen changes on the main thread. When the user goes on, the
 * photo layout is rendered to JPEG bytes off the main thread and passed with the item bean to
 * PhotoTryActivity. The three bitmaps are then recycled by release.
 */
package com.sysazo.taomirror18712.ui.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.listener.MultiTouchListener;
import com.sysazo.mirror.util.ConfigInfo;
import com.sysazo.mirror.util.DeviceInfo;
import com.sysazo.mirror.util.DeviceMaker;
import com.sysazo.mirror.util.ImageOptimizer;
import com.sysazo.mirror.util.ImageUtil;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.mirror.widget.LoadtipView;
import com.sysazo.mirror.widget.ModelView;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.CustomDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 图片编辑界面
 * 
 */
public class ImageEditActivity extends Activity {
    static final String tag = "ImageEditView";
    private Context context;
    /**
     * Shared decode options that only setModel uses; it sets inSampleSize again on each call, so
     * no earlier value carries over.
     */
    private BitmapFactory.Options opts;
    /**
     * The image Uri from the "data" extra, read on the compressImage worker thread.
     */
    private Uri data = null;
    /**
     * Chooses whether COMPRESS_IMAGE_OK rotates the decoded photo.
     */
    private boolean fromCamera = false;
    private ImageView imageView;
    private ImageView mView;
    private MultiTouchListener touchListener;
    private RelativeLayout mainLayout;

    /**
     * helpBitmap is recycled when the help overlay is tapped or in release; modelBitmap is
     * replaced on each setModel; photoBitmap is written on the compressImage thread and read on
     * the main thread only after COMPRESS_IMAGE_OK arrives.
     */
    private Bitmap helpBitmap = null;
    private Bitmap modelBitmap = null;
    private Bitmap photoBitmap = null;

    private LoadtipView pTip;
    /**
     * Values of Message.what exchanged between the worker threads and the handler.
     */
    private final int SAVE_VIEW_IMAGE = 1;
    private final int SAVE_VIEW_FAIL = -1;
    private final int SAVE_VIEW_OVER = 2;
    private final int COMPRESS_IMAGE_OK = 3;
    private final int IMAGE_TOO_LARGE = 4;
    private final int FILE_NOT_EXIST = 5;
    private final int INSERT_SDCARD = 6;
    private ItemEntity bean;
    private ModelView modelView;

    private View photoView;
    /**
     * Created while the activity is constructed, so its messages run on the main thread. Every
     * message first cancels pTip, including messages that arrive after it is already closed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pTip.cancel();
            switch (msg.what) {
                case SAVE_VIEW_IMAGE:
                    CustomDialog.loadDialog(ImageEditActivity.this, R.string.saving);
                    viewToBitmap();
                    break;

                case SAVE_VIEW_OVER:
                    CustomDialog.cancelDialog();
                    // msg.obj is the stream viewToBitmap sent; it is already closed, but a
                    // ByteArrayOutputStream still returns its bytes after close.
                    ByteArrayOutputStream out = (ByteArrayOutputStream) msg.obj;
                    byte[] imageBtArray = out.toByteArray();
                    // With no bytes the next screen is not opened, and this screen stays open with
                    // the failure message.
                    if (imageBtArray != null && imageBtArray.length > 0) {
                        modelView.cancel();
                        Intent nextIntent = new Intent();
                        nextIntent.putExtra("data", imageBtArray);
                        nextIntent.putExtra("bean", bean);
                        nextIntent.setClass(ImageEditActivity.this, PhotoTryActivity.class);
                        startActivity(nextIntent);
                        // The bytes are already copied into the intent, so the bitmaps can be
                        // recycled here. onDestroy calls release again, and the isRecycled checks
                        // there make that second call do nothing.
                        release();
                        finish();
                    } else {
                        IToast.showToast(context, "保存失败");
                    }
                    break;
                case SAVE_VIEW_FAIL:
                    IToast.showToast(context, "保存失败");
                    break;
                case COMPRESS_IMAGE_OK:
                    // Camera photos go through ImageUtil.postRotate with 90, except when the maker
                    // is HTC.
                    String maker = DeviceMaker.getMaker(context);
                    boolean isHtc = false;
                    if (maker.equalsIgnoreCase(DeviceMaker.HTC)) {
                        isHtc = true;
                    }
                    if (fromCamera && !isHtc) {
                        // postRotate hands back a bitmap that replaces photoBitmap, so the null
                        // check below also covers a failed rotation.
                        photoBitmap = ImageUtil.postRotate(photoBitmap, 90);
                    }
                    if (photoBitmap != null) {
                        imageView.setImageBitmap(photoBitmap);
                        touchListener.setBitmap(photoBitmap);
                        addHelpView();
                    } else {
                        finish();
                    }
                    break;
                case IMAGE_TOO_LARGE:
                    // The screen stays open with no photo; the user can only go back.
                    IToast.showToast(context, R.string.out_of_memery);
                    break;
                case FILE_NOT_EXIST:
                    IToast.showToast(context, R.string.no_image);
                    finish();
                    break;
                case INSERT_SDCARD:
                    IToast.showToast(context, R.string.insert_sdcard);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // The window feature has to be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.edit_view);
        mainLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        opts = new BitmapFactory.Options();
        photoView = findViewById(R.id.image_layout);
        if (getIntent().getBooleanExtra("from_camera", false)) {
            fromCamera = true;
        }
        data = getIntent().getParcelableExtra("data");
        // bean may be null; setModel allows for a null bean or title.
        bean = (ItemEntity) getIntent().getExtras().getSerializable("bean");
        // Starts the asynchronous photo load; onResume, which runs after onCreate, then shows the
        // model.
        loadEditView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so each resume builds a new ModelView and decodes the model
        // bitmap again. setModel first closes the earlier one and recycles its bitmap, so
        // modelView always holds the only one.
        setModel();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    // 加载带触摸事件的编辑ImageView
    private void loadEditView() {

        imageView = (ImageView) findViewById(R.id.to_edit_photo);
        touchListener = new MultiTouchListener(this, imageView);
        touchListener.setVirtualScale(6f);
        touchListener.setUnlimitedScale(false);

        imageView.setOnTouchListener(touchListener);
        // Stays on screen until the first handler message cancels it.
        pTip = new LoadtipView(this, R.string.dealing, LoadtipView.CENTER);
        pTip.setTextColor(Color.WHITE);
        pTip.show();
        compressImage();
    }

    private void addHelpView() {
        // This local opts hides the field, so setModel's shared options are left unchanged. A
        // sample size of 2 halves both sides; for example an 800x1200 image decodes to 400x600, a
        // quarter of the pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        try {
            // Cleared first, so a failed decode leaves null rather than a bitmap that may already
            // be recycled.
            helpBitmap = null;
            helpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_help, opts);
        } catch (OutOfMemoryError e) {
            Log.e(tag, "OutOfMemoryError" + e.toString());
        }
        if (null != helpBitmap) {
            final ImageView helpView = new ImageView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            // Added last, it sits above the other children and covers the whole layout until it is
            // tapped.
            mainLayout.addView(helpView, lp);
            helpView.setBackgroundDrawable(new BitmapDrawable(helpBitmap));
            helpView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The view is removed before its bitmap is recycled, so nothing draws the
                    // recycled bitmap.
                    mainLayout.removeView(helpView);
                    if (helpBitmap != null && !helpBitmap.isRecycled()) {
                        helpBitmap.recycle();
                    }
                }
            });
            helpView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
        }

    }

    private void compressImage() {
        new Thread() {
            public void run() {

                // Runs on a new thread so that the file work and decoding stay off the main
                // thread; results come back only as handler messages.
                String path = ImageOptimizer.getAbsoluteImagePath(context, data);
                try {
                    File file = new File(path);
                    if (!file.exists()) {
                        handler.sendEmptyMessage(FILE_NOT_EXIST);
                    } else {

                        ImageOptimizer optimizer = new ImageOptimizer(context, data);
                        // With no memory card, getPath posts INSERT_SDCARD and returns null, so
                        // nothing else is sent and the handler closes the screen.
                        if (getPath() != null) {
                            // Only when compress reports success is the file at getDestPath
                            // decoded; otherwise photoBitmap stays null and IMAGE_TOO_LARGE is
                            // sent.
                            if (optimizer.compress(getPath(), 1024))
                            {
                                // Decoded at full size without opts, which setModel changes on
                                // the main thread.
                                photoBitmap = BitmapFactory.decodeFile(optimizer.getDestPath());
                            }

                            if (photoBitmap != null) {
                                Message msg = handler.obtainMessage(COMPRESS_IMAGE_OK);
                                handler.sendMessageDelayed(msg, 100);
                            } else
                                handler.sendEmptyMessage(IMAGE_TOO_LARGE);
                        }
                    }
                } catch (OutOfMemoryError e) {
                    handler.sendEmptyMessage(IMAGE_TOO_LARGE);
                    Log.e(tag, "loadEditView()_OutOfMemoryError" + e.toString());
                }

            }
        }.start();
    }

    /**
     * Builds the destination file path and creates its folder, for example sdcard path "/sd/" and
     * package "p" give "/sd/p/temp/compress.jpg". Every call yields the same file name, so each
     * compression overwrites the last one. It returns null, and posts INSERT_SDCARD, when
     * DeviceInfo reports no card.
     */
    private String getPath() {
        String path = null;
        DeviceInfo device = new DeviceInfo(this);
        if (!device.isHascard()) {
            handler.sendEmptyMessage(INSERT_SDCARD);
        } else {
            path = device.getSdcardPath() + Tools.getPck(context) + "/temp/";
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            path = path + "compress.jpg";
        }
        return path;
    }

    // 设置模特
    private void setModel() {
        // If any HAIR_KEY entry appears in the trimmed item title, the head model is decoded at
        // full size and set as the image. Otherwise the women model is decoded at half size and
        // set as the background. A null bean or title leaves the title empty.
        if (modelView != null) {
            modelView.cancel();
        }
        if (modelBitmap != null && !modelBitmap.isRecycled()) {
            modelBitmap.recycle();
        }
        modelView = new ModelView(this);

        mView = (ImageView) LayoutInflater.from(this).inflate(R.layout.model_view, null);

        opts.inSampleSize = 2;
        int resource = R.drawable.model_women;

        String title = "";
        if (bean != null && bean.getTitle() != null) {
            title = bean.getTitle().trim();
        }
        boolean is_scale = false;
        for (int i = 0; i < ConfigInfo.HAIR_KEY.length; i++) {
            if (title.indexOf(ConfigInfo.HAIR_KEY[i]) != -1) {
                is_scale = true;
                resource = R.drawable.model_header;
                opts.inSampleSize = 1;
                break;
            }
        }
        try {
            modelBitmap = null;
            modelBitmap = BitmapFactory.decodeResource(getResources(), resource, opts);
        } catch (OutOfMemoryError e) {
            Log.e(tag, "setModel()_OutOfMemoryError:" + e.toString());
        }
        // When decoding fails, the new ModelView is kept but never shown, so no model appears.
        if (modelBitmap != null && !modelBitmap.isRecycled()) {
            BitmapDrawable bm = new BitmapDrawable(modelBitmap);
            // A background drawable is stretched to the view's bounds, while setImageBitmap
            // follows the ImageView's scale type.
            if (!is_scale) {
                mView.setBackgroundDrawable(bm);
            } else {
                mView.setImageBitmap(modelBitmap);
            }
            modelView.setContentView(mView);
            modelView.show();
        }
    }

    public void onNextHandle(View v) {
        // With no delay this still goes through the message queue, so the handler shows the saving
        // dialog and then starts viewToBitmap.
        handler.sendEmptyMessageDelayed(SAVE_VIEW_IMAGE, 0);
    }

    // 图片逆向旋转
    public void antiClockWise(View view) {
        // Takes a View so it can serve as a click handler; it turns the photo through the touch
        // listener.
        touchListener.anticlockwise(15);
    }

    // 图片正向旋转
    public void clockWise(View view) {
        touchListener.clockwise(15);
    }

    private void viewToBitmap() {
        new Thread() {
            public void run() {
                ByteArrayOutputStream out = null;
                try {
                    // Renders photoView, which holds the photo as the user placed it, into its
                    // drawing cache and writes that as JPEG at quality 100 into out. The cache is
                    // freed afterwards.
                    photoView.setDrawingCacheEnabled(true);
                    photoView.buildDrawingCache();
                    out = new ByteArrayOutputStream();
                    photoView.getDrawingCache().compress(CompressFormat.JPEG, 100, out);
                    photoView.destroyDrawingCache();
                } catch (Exception e) {
                    Log.e(tag, "viewToBitmap():" + e.toString());
                } finally {

                    if (null != out) {
                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            Log.e(tag, "viewToBitmap()_IOException:" + e.toString());
                        }
                    }
                }
                // out is sent even when rendering threw after it was created; the handler then
                // finds no bytes and shows the failure message.
                Message msg = handler.obtainMessage(SAVE_VIEW_OVER, out);
                handler.sendMessageDelayed(msg, 200);
            }
        }.start();
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The model dialog is closed before the default back handling runs. The bitmaps are
        // recycled in onDestroy, once no view draws them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            modelView.cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Recycles each bitmap that is still live. Because of the isRecycled checks, repeated calls
     * (after the handoff and again in onDestroy) do nothing more.
     */
    private void release() {
        if (helpBitmap != null && !helpBitmap.isRecycled()) {
            helpBitmap.recycle();
        }
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
            photoBitmap.recycle();
        }
        if (modelBitmap != null && !modelBitmap.isRecycled()) {
            modelBitmap.recycle();
        }
    }

}
