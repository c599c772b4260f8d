/*
 * Shows one item's detail page. onCreate puts the num_iid extra into numidList, opens a loading
 * dialog and starts a download of that item's fields. loadOk then builds a large-image gallery and
 * a thumbnail grid over the same image list, and fills in title, price and freight from bean.
 * Selecting an image in either view posts its position to mHandler, which records cur_index and
 * highlights the matching thumbnail; share results come back through the same handler as other
 * message codes. A bottom bar offers buy, album, try, collect and share, and its collect cell is
 * redrawn from CollectController whenever the collect state may have changed.
 */
package com.sysazo.taomirror18712.ui.template;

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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.bean.UserBean;
import com.sysazo.mirror.controller.CollectController;
import com.sysazo.mirror.service.ShareTask;
import com.sysazo.mirror.share.ShareAPI;
import com.sysazo.mirror.share.SinaUtil;
import com.sysazo.mirror.sharepref.FetchShared;
import com.sysazo.mirror.util.AsyncImageTask;
import com.sysazo.mirror.util.BitmapManager;
import com.sysazo.mirror.util.NetworkState;
import com.sysazo.mirror.util.ThreadPool;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.IToast;
import com.sysazo.mirror.widget.ListDialog;
import com.sysazo.mirror.widget.OneGallery;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.ActivityCantry;
import com.sysazo.taomirror18712.ui.ActivityUtil;
import com.sysazo.taomirror18712.ui.CustomDialog;
import com.sysazo.taomirror18712.ui.adapter.BabybarAdapter;
import com.sysazo.taomirror18712.ui.adapter.DialogAdapter;
import com.sysazo.taomirror18712.ui.other.LoginActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 宝宝详情页面
 */
public class BabyActivity extends ActivityCantry implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    /**
     * Two instances of one adapter class over bean's image list: BIG mode feeds the gallery and
     * SMALL mode feeds the grid. Both are replaced on each refreshUI.
     */
    private GalleryAdapter bAdapter;
    private GalleryAdapter sAdapter;
    private Context mContext;
    private OneGallery mGallery;
    private GridView gridView;
    private TextView nameView;
    private TextView priceView;
    private TextView freightView;
    private GridView barView;
    /**
     * Holds exactly the one num_iid from the launching intent; refreshBar reads element 0 and
     * startDownThread takes the whole list.
     */
    private ArrayList<String> numidList;
    private CollectController colController;
    final static String tag = "BabyView";
    /**
     * Mode values for GalleryAdapter, which choose the layout and the image size in getView.
     */
    private final int BIG = 1;
    private final int SMALL = 2;
    /**
     * Index into bean's item images of the picture last selected, which upload shares. Starts at 0
     * and is set only by mHandler, for message codes under 10.
     */
    private int cur_index = 0;


    /**
     * CAMERA_WITH_DATA reads the photo from tempFile; PHOTO_PICKED_WITH_DATA reads the URI
     * returned in the intent.
     * The boolean passed on tells the two sources apart.
     */
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnIntent) {
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // The camera result is read from tempFile, so the returned intent is not used
                    // in this case.
                    fromLocalTotryUI(Uri.fromFile(tempFile), true);
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    fromLocalTotryUI(
                            Uri.parse(imageReturnIntent.getData().toString()), false);
                    break;
            }
        }

    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.baby_activity);
        isBaby = true;
        numidList = new ArrayList<String>();
        // If the extra is absent, null is added, the list still has size 1, and the download is
        // still started.
        String num_iid = getIntent().getStringExtra("num_iid");
        numidList.add(num_iid);

        loadTitleView();
        loadBarView();
        loadClothesView();

    }

    protected void onResume() {

        // The controller is recreated on every resume and must exist before refreshBar, which
        // queries it; handleCollect also uses this instance.
        colController = new CollectController(mContext);
        // Redraws the collect cell so it matches the store again after returning from another
        // screen.
        refreshBar();

        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void loadTitleView() {
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.baby_detail);

        Button leftButton = (Button) findViewById(R.id.back);
        leftButton.setOnClickListener(this);

    }

    /*
     * load the bar view
     *
     * */
    private void loadBarView() {
        barView = (GridView) findViewById(R.id.bar_gird_view);
        barView.setAdapter(new BabybarAdapter(mContext));
        barView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                onBarItemClick(position);

            }
        });

    }

    /* load the content view */
    private void loadClothesView() {

        mGallery = (OneGallery) findViewById(R.id.mGallery);
        mGallery.setOnItemSelectedListener(this);

        gridView = (GridView) findViewById(R.id.detail_grid);
        // A transparent selector leaves the backgrounds set by changeFocus as the only mark of the
        // chosen thumbnail.
        gridView.setSelector(android.R.color.transparent);
        gridView.setOnItemClickListener(this);
        nameView = (TextView) findViewById(R.id.baby_name);
        priceView = (TextView) findViewById(R.id.detail_price);
        freightView = (TextView) findViewById(R.id.detail_freight);


        // Always true here, since onCreate adds one element before calling this method.
        if (this.numidList != null && numidList.size() > 0) {
            CustomDialog.loadDialog(this, R.string.downloading);
            // Comma-separated item fields passed to the download thread together with the id list.
            String fields = "num_iid,title,price,pic_url,png_images,wap_detail_url,item_img,post_fee";

            startDownThread(numidList, fields);
        }

    }

    // bar view click
    private void onBarItemClick(int position) {
        // Positions follow the bar adapter: 0 buy, 1 album, 2 try, 3 collect, 4 share. All but
        // the album read bean, so they do nothing until the item has loaded.
        if (bean == null && position != 1) {
            return;
        }
        switch (position) {
            case 0:
                // Buying and sharing need a connection; without one a notice dialog is shown
                // instead.
                if (!NetworkState.hasNetwork(mContext)) {
                    CustomDialog.kindlyDialog(mContext, true,
                            R.string.unavailable);
                } else {
                    ActivityUtil.toBuyView(mContext, bean
                            .getWap_detail_url());
                }

                break;
            case 1:
                ActivityUtil.toAlbumView(mContext, 0, true);

                break;
            case 2:
                downTry(bean);
                break;
            case 3:
                // Passes the loaded title; handleCollect reads the other fields from bean itself.
                handleCollect(bean.getTitle());
                break;
            case 4:
                if (!NetworkState.hasNetwork(mContext)) {
                    CustomDialog.kindlyDialog(mContext, true,
                            R.string.unavailable);
                } else {
                    shareDialog();
                }

                break;
            default:
                break;
        }

    }

    private void handleCollect(String title) {
        String num_iid = bean.getNum_iid();
        String price = bean.getPrice();
        // Only the file name derived from the 310x310 URL of the main picture is stored, not the
        // full URL.
        String pic_url = Tools.getImageUrl_310x310(bean.getPic_url());
        pic_url = Tools.getImageName(pic_url);

        // Collect works as a toggle: an existing entry is removed, otherwise one is added. A toast
        // appears only when the controller reports success.
        if (this.colController.exist(num_iid)) {

            if (colController.remove(num_iid, pic_url)) {
                IToast.showToast(this, R.string.remove_ok);
            }

        } else {

            if (colController.add(num_iid, title, price, pic_url)) {
                IToast.showToast(this, R.string.coll_ok);
            }

        }

        // Redraws the bar cell whether or not the add or remove succeeded.
        refreshBar();

    }

    /**
     * 分享对话框
     */
    private void shareDialog() {
        ListDialog d = new ListDialog(this, R.style.dialog_style);

        Resources res = this.getResources();

        String[] names = res.getStringArray(R.array.share_array);
        // Icons pair by index with the share_array names, and upload maps positions 0, 1 and 2 to
        // SMS, mail and Sina. All three orders must stay aligned.
        int[] resItems = {R.drawable.mms, R.drawable.mail, R.drawable.sina};
        DialogAdapter adapter = new DialogAdapter(this, names, resItems);

        d.setAdapter(adapter);
        d.setIOnItemClickListener(new ListDialog.IOnItemClickListener() {
            public void onIClickItem(View view, int position) {
                upload(position);

            }

        });

        d.show();

    }

    /**
     * 上传图片，通过短信，邮箱以及新浪微博方式
     *
     * @param position
     */
    private void upload(int position) {
        String root = Tools.getRoot(mContext) + "image/";
        // The image shared is the cached 310x310 copy of the selected picture, found under the
        // image directory by its derived file name. The Sina path shows no_image if that file
        // cannot be decoded.
        String imgUrl = this.bean.getItem_image().get(this.cur_index);
        imgUrl = Tools.getImageUrl_310x310(imgUrl);
        imgUrl = Tools.getImageName(imgUrl);
        File file = new File(root + imgUrl);
        String detailUrl = this.bean.getWap_detail_url();

        switch (position) {
            case 0: {
                mmsShare(file, detailUrl);
            }
            break;
            case 1: {
                mailShare(file, detailUrl);
            }
            break;
            case 2: {
                sinaShare(file, detailUrl);
            }
            break;

            default:
                break;
        }
    }

    private void mmsShare(File file, String detailUrl) {
        try {
            // Any exception while building or sending the share is logged and reported with the
            // no_activity toast.
            ShareAPI api = ShareAPI.getShareAPI(mContext);
            Resources res = getResources();
            String title = res.getString(R.string.share_title);
            // The body is share_content with the item's wap_detail_url appended; mailShare and
            // sinaShare build the same text.
            String content = res.getString(R.string.share_content)
                    + detailUrl;
            ArrayList<Parcelable> uris = new ArrayList<Parcelable>();
            uris.add(Uri.fromFile(file));
            api.shareToMMS(title, content, uris);
        } catch (Exception e) {
            Log.e(BabyActivity.tag, "mmsShare():" + e.toString());
            IToast.showToast(this, R.string.no_activity);
        }
    }

    private void mailShare(File file, String detailUrl) {
        try {
            ShareAPI api = ShareAPI.getShareAPI(mContext);
            Resources res = getResources();
            String title = res.getString(R.string.share_title);
            String content = res.getString(R.string.share_content)
                    + detailUrl;
            ArrayList<Parcelable> uris = new ArrayList<Parcelable>();
            uris.add(Uri.fromFile(file));
            api.shareToEmail(title, content, uris);
        } catch (Exception e) {
            Log.e(BabyActivity.tag, "mailShare():" + e.toString());
            IToast.showToast(this, R.string.no_activity);
        }
    }

    private void sinaShare(File file, String detailUrl) {
        String token = FetchShared.getToken(mContext);
        String secret = FetchShared.getTokenSecret(mContext);
        String screenName = FetchShared.getScreenName(mContext);

        // If any of the three stored credentials is missing, the user is sent to LoginActivity;
        // nothing here retries the share after login.
        if (token == null || secret == null || screenName == null) {
            Intent sina = new Intent();
            sina.setClass(mContext, LoginActivity.class);
            startActivity(sina);
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A sample size of 1 decodes the image at full resolution.
            opts.inSampleSize = 1;
            Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);

            if (b != null) {
                // A local UserBean carries the bitmap, credentials and text to ShareTask; inside
                // this block it hides the activity's bean field.
                UserBean bean = new UserBean();
                bean.setBitmap(b);
                bean.setUserId(FetchShared.getUserId(mContext));
                bean.setToken(FetchShared.getToken(mContext));
                bean.setSecret(FetchShared.getTokenSecret(mContext));
                Resources res = getResources();
                String title = res.getString(R.string.share_title);
                String content = res.getString(R.string.share_content)
                        + detailUrl;
                bean.setContent(title + content);
                bean.setContext(mContext);

                // ShareTask runs on its own thread and reports through mHandler; the loading
                // dialog opened next is closed by shareTip.
                ShareTask t = new ShareTask(mHandler, bean);
                new Thread(t).start();
                CustomDialog.loadDialog(mContext, R.string.sharing);

            } else {
                IToast.showToast(this, R.string.no_image);
            }

        }
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Selection goes through mHandler, which stores cur_index and redraws the thumbnail
        // highlight.
        mHandler.sendEmptyMessage(position);

    }

    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a thumbnail highlights it and moves the gallery to the same position, which can
        // fire onItemSelected and post the position again.
        mHandler.sendEmptyMessage(position);
        mGallery.setSelection(position);

    }

    private void changeFocus(int curPosition) {
        // Positions past the last thumbnail fall back to 0; with 4 images, position 5 highlights
        // the first thumbnail.
        int count = sAdapter.getCount();

        if (curPosition >= count) {
            curPosition = 0;
        }

        // While the grid has no children laid out, one retry of the position is queued at a time.
        // Children that are never laid out, such as those off screen, are skipped.
        for (int i = 0; i < count; i++) {
            View item = gridView.getChildAt(i);

            if (item != null) {
                if (i != curPosition) {
                    item.setBackgroundResource(R.drawable.details_normal);
                } else {
                    item.setBackgroundResource(R.drawable.details_selected);
                }

            } else if (gridView.getChildCount() == 0 && !mHandler.hasMessages(curPosition)) {
                // grid children not laid out yet, retry later
                mHandler.sendEmptyMessage(curPosition);
            }

        }

    }

    /**
     * Codes below 10 are treated as image positions and all others go to shareTip as share
     * results. For example, what 3 sets cur_index to 3 and highlights the fourth thumbnail.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what < 10) {
                cur_index = msg.what;
                changeFocus(msg.what);
            } else {
                shareTip(msg.what);
            }

        }

    };

    /**
     * 异步分享图片通知
     */
    private void shareTip(int what) {
        CustomDialog.cancelDialog();

        // Every code closes the loading dialog; unknown codes show no toast. FAILED and FORBIDDEN
        // count as failures.
        switch (what) {
            case SinaUtil.SUCCESS:
                IToast.showToast(mContext, R.string.update_success);
                break;
            case SinaUtil.BAD_REQUEST:
                IToast.showToast(mContext, R.string.update_fail);
                break;
            case SinaUtil.FAILED:
                IToast.showToast(mContext, R.string.update_fail);

                break;
            case SinaUtil.FORBIDDEN:
                IToast.showToast(mContext, R.string.update_fail);

                break;
            case SinaUtil.REPEAT:
                IToast.showToast(mContext, R.string.update_repeat);

                break;
            case SinaUtil.PASS_ERROR:
                IToast.showToast(mContext, R.string.auth_error);

                break;

            default:
                break;
        }

    }

    public void onClick(View view) {
        // Only the title back button registers this listener, so any click ends the activity.
        finish();

    }

    public void loadOk() {
        // Does nothing while bean is still null, so no adapter is built without an item.
        if (bean != null) {
            refreshUI();
            refreshBar();

        }

    }

    private void refreshUI() {

        // The adapters are created only now because GalleryAdapter reads the image count from bean
        // when it is constructed.
        bAdapter = new GalleryAdapter(BIG);
        sAdapter = new GalleryAdapter(SMALL);
        mGallery.setAdapter(bAdapter);
        gridView.setAdapter(sAdapter);

        // set name
        nameView.setText(bean.getTitle());

        // set price
        Resources res = getResources();
        String priceFmt = res.getString(R.string.item_price);
        // item_price is used as a format pattern filled with the price string.
        priceFmt = String.format(priceFmt, bean.getPrice());
        priceView.setText(priceFmt);

        // set freight

        String freightFmt = res.getString(R.string.post_fee);
        String freight = this.bean.getPost_fee();
        // Freight is shown only when post_fee is non-blank and not the literal text null;
        // otherwise freightView keeps whatever it already shows.
        if (freight != null && !freight.trim().equals("") && !freight.equalsIgnoreCase("null")) {
            freightFmt = String.format(freightFmt, freight);
            freightView.setText(freightFmt);
        }

        // Highlights the first thumbnail and resets cur_index to 0 through mHandler; changeFocus
        // re-posts if the grid has not laid out its children yet.
        mHandler.sendEmptyMessage(0);

    }

    /**
     * 刷新收藏状态
     */
    private void refreshBar() {
        // Index 3 is the collect cell. Before the bar has laid out its children the view is null
        // and only a log line is written.
        View view = barView.getChildAt(3);

        if (view != null) {
            TextView textView = (TextView) view.findViewById(R.id.text_view);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);

            // Checks the id from the intent, so the cell can be drawn before the item's download
            // has finished.
            if (this.colController.exist(numidList.get(0))) {
                textView.setText(R.string.remove);
                icon.setBackgroundResource(R.drawable.remove_2x);

            } else {
                textView.setText(R.string.coll);
                icon.setBackgroundResource(R.drawable.add_2x);

            }

        } else {
            Log.e(tag, "the view is null");
        }

    }

    private class GalleryAdapter extends BaseAdapter {

        int mode = -1;
        /**
         * The count is read once at construction, which requires a non-null bean; refreshUI builds
         * new adapters rather than updating this one.
         */
        int count = bean.getItem_image().size();

        public GalleryAdapter(int mode) {
            this.mode = mode;

        }

        public int getCount() {
            return count;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Both modes take their image from the same list entry, so gallery and grid positions
            // line up.
            String url = bean.getItem_image().get(position);// the big image's
            // path
            String imgUrl = null;
            View view = convertView;
            ImageView imgView = null;

            switch (mode) {
                case BIG:
                    // convertView is not reused; each call inflates a fresh layout.
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.single_clothes, null);
                    imgView = (ImageView) view.findViewById(R.id.clothes);
                    imgUrl = Tools.getImageUrl_310x310(url);

                    ImageView smallIcon = (ImageView) view.findViewById(R.id.small_icon);
                    // The overlay icon is shown when the item has try beans; otherwise it keeps
                    // the layout's own visibility.
                    if (bean.getTryBeans().size() > 0) {
                        smallIcon.setVisibility(View.VISIBLE);
                    }

                    break;
                case SMALL:

                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.detail_item, null);
                    imgView = (ImageView) view
                            .findViewById(R.id.detail_clothes);
                    imgUrl = Tools.getImageUrl_80x80(url);
                    break;

                default:
                    break;
            }

            String root = Tools.getRoot(mContext) + "image/";
            String imgPath = root + Tools.getImageName(imgUrl);
            File file = new File(imgPath);
            // A cached file is decoded directly. Otherwise an AsyncImageTask is queued on the
            // shared pool to fetch the image into the image directory, and it shows the app icon
            // on failure.
            if (!file.exists()) {
                AsyncImageTask task = new AsyncImageTask(imgView, imgUrl);
                task.setFailBitmap(R.drawable.icon);
                task.setImageDir(Tools.getRoot(mContext) + "image/");
                task.setInSampleSize(1);
                ThreadPool.getInstance(1).addTask(task);

            } else {
                Bitmap bm = BitmapManager.getInstance().getNormalBitmap(
                        imgPath, 1);
                imgView.setImageBitmap(bm);
            }

            return view;
        }

    }

}
