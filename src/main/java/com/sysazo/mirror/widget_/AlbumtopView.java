/*
 * A full-width title bar for the album screen, inflated from album_top and added as this layout's
 * only child. Only the back button is wired: its tap reaches onClick, which reports BACK to the
 * OnIClickListener if one is set. getTitleView hands callers the title text view. show and cancel
 * slide the bar in or out at the top and record that in showing.
 */
package com.sysazo.mirror.widget_;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysazo.mirror.listener.OnIClickListener;
import com.sysazo.taomirror18712.R;

public class AlbumtopView extends LinearLayout implements View.OnClickListener{
	private ImageView backButton;
	private TextView titleView;
	
	private OnIClickListener onClickListener;
	
	private boolean showing = true;
	
	private Context context;
	
	private LinearLayout.LayoutParams params;
	
	/**
	 * Action codes passed to onIClick; AlbumbarView's cells report 1 to 4 in this same order.
	 */
	public static final int BACK = 0;
	public static final int SHARE = 1;
	public static final int DELETE = 2;
	public static final int SHOP = 3;
	public static final int DETAIL = 4;
	
	public AlbumtopView(Context context){
		super(context);
		this.context = context;
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(layoutView(), params);
	}
	
	public AlbumtopView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);		
		addView(layoutView(), params);
	}	
	
	/**
	 * Called from both constructors, so backButton and titleView are set before construction
	 * finishes.
	 */
	private View layoutView(){
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = inflater.inflate(R.layout.album_top, null);
		this.backButton = (ImageView) view.findViewById(R.id.preview_back);
		this.titleView = (TextView) view.findViewById(R.id.pre_title);
		this.backButton.setOnClickListener(this);

		return view;		
	}
	
	public void show(){
		showing = true;
		setAnimation(AnimationUtils.loadAnimation(context, R.anim.top_to_down));
		setVisibility(View.VISIBLE);
	}
	
	public void cancel(){
		showing = false;
		setAnimation(AnimationUtils.loadAnimation(context, R.anim.top_to_up));
		setVisibility(View.INVISIBLE);		
	}
	
	public boolean isShowing(){
		return showing;
	}
	public TextView getTitleView(){
		return this.titleView;
	}
	@Override
	public void onClick(View v) {
		// Ids other than preview_back do nothing, and with no listener set the tap is dropped.
		switch(v.getId()){
		case R.id.preview_back:
			if(null != this.onClickListener){
				this.onClickListener.onIClick(v, AlbumtopView.BACK);
			}
			break;
		}
	}
	
	public OnIClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnIClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
