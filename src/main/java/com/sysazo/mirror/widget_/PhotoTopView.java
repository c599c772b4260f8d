/*
 * A full-width top bar inflated from top_view with a back and a more button, both wired to this
 * class. onClick reports 0 for back and 1 for more to the OnIClickListener when one is set. show
 * and cancel slide the bar down from or up to the top while updating showing, which starts true.
 */
package com.sysazo.mirror.widget_;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysazo.mirror.listener.OnIClickListener;
import com.sysazo.taomirror18712.R;

public class PhotoTopView extends LinearLayout implements View.OnClickListener{
	private ImageView backButton, moreButton;
	private OnIClickListener onClickListener;
	
	/**
	 * Follows show and cancel only, not visibility changes made some other way.
	 */
	private boolean showing = true;
	
	private Context context;
	
	private LinearLayout.LayoutParams params;
	
	public PhotoTopView(Context context){
		super(context);
		this.context = context;
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		addView(layoutView(), params);
	}
	
	public PhotoTopView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);		
		addView(layoutView(), params);
	}	
	
	private View layoutView(){
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = inflater.inflate(R.layout.top_view, null);
		this.backButton = (ImageView) view.findViewById(R.id.back);
		this.moreButton = (ImageView) view.findViewById(R.id.more);
		this.backButton.setOnClickListener(this);
		this.moreButton.setOnClickListener(this);
		return view;
	}
	
	public void show(){
		showing = true;
		setAnimation(AnimationUtils.loadAnimation(context, R.anim.top_to_down));
		setVisibility(View.VISIBLE);
	}
	
	public void cancel(){
		showing = false;
		// INVISIBLE keeps the bar's layout space, so content below it does not move.
		setAnimation(AnimationUtils.loadAnimation(context, R.anim.top_to_up));
		setVisibility(View.INVISIBLE);		
	}
	
	public boolean isShowing(){
		return showing;
	}
	@Override
	public void onClick(View v) {
		// The codes are plain ints here; AlbumtopView names the same values BACK and SHARE.
		// Without a listener, taps are ignored.
		switch(v.getId()){
		case R.id.back:
			if(null != this.onClickListener){
				this.onClickListener.onIClick(v, 0);
			}
			break;
		case R.id.more:
			if(null != this.onClickListener){
				this.onClickListener.onIClick(v, 1);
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
