/*
 * A centered tip text that attaches itself over the hosting activity's content as soon as it is
 * built and stays hidden until show(). The context must be an Activity. Text color and size are
 * kept in fields and only applied to the inner TextView on show(). Taps on the text are passed to
 * an optional IOnClickListener.
 */
package com.sysazo.mirror.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BlanktipView extends FrameLayout implements View.OnClickListener {

    private Activity activity = null;
    private TextView textView;
    private FrameLayout.LayoutParams params;

    public BlanktipView(Context context, int resId) {
        super(context);
        // A context that is not an Activity fails here with a ClassCastException.
        this.activity = (Activity)context;
        this.textView = new TextView(context);
        this.textView.setOnClickListener(this);
        this.textView.setText(resId);
        this.params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.params.gravity = Gravity.CENTER;
        this.addView(this.textView, this.params);
        // The view adds itself to the activity during construction, centered and wrapping its
        // content. Each constructed instance adds another overlay.
        this.activity.addContentView(this, this.params);
        // Starts hidden, so nothing appears until show() is called.
        this.setVisibility(View.GONE);
    }

    public BlanktipView(Context context, String text) {
        super(context);
        this.activity = (Activity)context;
        this.textView = new TextView(context);
        this.textView.setOnClickListener(this);
        this.textView.setText(text);
        this.params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        this.params.gravity = Gravity.CENTER;
        this.addView(this.textView, this.params);
        this.activity.addContentView(this, this.params);
        this.setVisibility(View.GONE);
    }

    public void show() {
        // Color and size are applied only here, so the setters take effect on the next show.
        // The default color is opaque white, and the default size is 20 sp.
        this.textView.setTextColor(this.getTextColor());
        this.textView.setTextSize(this.size);
        this.setVisibility(View.VISIBLE);
    }

    /**
     * Only hides the overlay; it stays attached to the activity and can be shown again.
     */
    public void cancel() {
        this.setVisibility(View.GONE);
    }

    private int color = Color.WHITE;

    public int getTextColor(){
        return this.color;
    }

    public void setTextColor(int color){
        this.color = color;
    }

    private float size = 20;

    public float getTextSize() {
        return this.size;
    }

    public void setTextSize(float size) {
        this.size = size;
    }

    /**
     * Only the inner TextView registers this listener, so only taps on the text reach it. With no
     * listener set, taps are ignored.
     */
    @Override
    public void onClick(View v) {
        if(this.onClickListener != null) {
            this.onClickListener.onClick(v);
        }
    }

    private IOnClickListener onClickListener;

    /**
     * An overload taking IOnClickListener; the inherited
     * View.setOnClickListener(View.OnClickListener) is separate and sets a listener on the whole
     * frame.
     */
    public void setOnClickListener(IOnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public IOnClickListener getOnClickListener() {
        return this.onClickListener;
    }

    public static interface IOnClickListener {

        public void onClick(View v);

    }

}
