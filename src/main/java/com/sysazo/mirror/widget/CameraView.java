/*
 * Abstract horizontal LinearLayout base whose constructor asks the subclass for its content via
 * layoutView() and adds it with wrap-content width and match-parent height. Subclasses supply
 * show, cancel, isShowing and an OnIClickListener. The int constants MORE through DETAIL hold the
 * values 0 to 5.
 */
package com.sysazo.mirror.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.sysazo.mirror.listener.OnIClickListener;

public abstract class CameraView extends LinearLayout {

    /**
     * MORE
     */
    public static final int MORE = 0;
    /**
     * SELF
     */
    public static final int SELF = 1;
    /**
     * BACK
     */
    public static final int BACK = 2;
    /**
     * HELP
     */
    public static final int HELP = 3;
    /**
     * TAKE
     */
    public static final int TAKE = 4;
    /**
     * DETAIL
     */
    public static final int DETAIL = 5;

    public Context context;

    public CameraView(Context context) {
        super(context);
        this.context = context;
        // Set before layoutView() is called on the next line, which runs inside this constructor.
        // Subclass fields are not yet initialized at that point, so layoutView must not rely on
        // them.
        this.params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        this.addView(this.layoutView(), this.params);
    }

    public abstract View layoutView();

    public abstract void show();

    public abstract void cancel();

    public abstract boolean isShowing();

    private LinearLayout.LayoutParams params;

    public abstract void setOnClickListener(OnIClickListener onIClickListener);

    public abstract OnIClickListener getOnClickListener();

}
