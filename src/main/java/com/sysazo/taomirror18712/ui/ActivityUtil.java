/*
 * Static helpers that open the shopping, item detail and album screens by explicit intent with the
 * extras those screens read, and set up a title bar whose back button closes the screen.
 */
package com.sysazo.taomirror18712.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysazo.mirror.widget.IToast;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.TaoApp;
import com.sysazo.taomirror18712.ui.other.AlbumActivity;
import com.sysazo.taomirror18712.ui.template.BabyActivity;

public class ActivityUtil {

    /**
     * 到购买界面
     * 
     * @param url
     */
    public static void toBuyView(Context context, String url) {
        Intent i = new Intent();
        i.setClass(context, ShoppingActivity.class);
        i.putExtra("wap_url", url);
        context.startActivity(i);
    }

    /**
     * 到宝贝详情界面
     * 
     * @param num_iid
     *            宝贝ID
     */
    public static void toBabyView(Context context, String num_iid) {
        Intent i = new Intent();
        i.setClass(context, BabyActivity.class);
        i.putExtra("num_iid", num_iid);
        context.startActivity(i);
    }

    /**
     * 到小像册界面
     * 
     * @param id
     *            选中位置
     * @param baby
     *            true来自宝贝界面，false其他界面
     */
    public static void toAlbumView(Context context, int id, boolean baby) {
        // context must be an Activity whose application is TaoApp, or the casts throw
        // ClassCastException.
        TaoApp ap = (TaoApp) ((Activity) context).getApplication();
        // makePhotos decides whether the album can open; on false the user is asked to insert a
        // storage card.
        if (ap.makePhotos()) {
            Intent intent = new Intent(context, AlbumActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("selection", id);
            intent.putExtras(bundle);
            intent.putExtra("from_baby", baby);
            context.startActivity(intent);
        } else {
            IToast.showToast(context, R.string.insert_sdcard);
        }

    }

    /**
     * The title bar of a screen that back just closes: its title and the back button.
     */
    public static void loadTitleView(final Activity activity, int title) {
        ((TextView) activity.findViewById(R.id.title)).setText(title);
        activity.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
