/*
 * The camera screen's top bar, a CameraView subclass whose layoutView inflates camera_top and
 * wires its more, self and back buttons to this class. onClick turns the tapped id into MORE, SELF
 * or BACK, codes inherited from CameraView. It passes that code to the OnIClickListener when one
 * is set. show and cancel animate the bar and update showing, which starts false.
 */
package com.sysazo.mirror.widget_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sysazo.mirror.listener.OnIClickListener;
import com.sysazo.mirror.widget.CameraView;
import com.sysazo.taomirror18712.R;

public class CameraTopview extends CameraView implements View.OnClickListener{
	private ImageView moreButton, selfButton, backButton;
	private OnIClickListener onClickListener;
	
	private boolean showing = false;
	
	public CameraTopview(Context context){
		super(context);
	}

	@Override
	public View layoutView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.camera_top, null);
		this.moreButton = (ImageView) view.findViewById(R.id.camera_more);
		this.selfButton = (ImageView) view.findViewById(R.id.camera_self);
		this.backButton = (ImageView) view.findViewById(R.id.camera_back);
		// Registers this as each button's View.OnClickListener; the overload taking an
		// OnIClickListener below only stores the callback that onClick uses.
		this.moreButton.setOnClickListener(this);
		this.selfButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);	
		return view;
	}

	@Override
	public void show(){
		this.setShowing(true);
		// Slides in from the top and out to it, as PhotoTopView does.
		this.setAnimation(AnimationUtils.loadAnimation(context, R.anim.top_to_down));
		this.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void cancel(){
		this.setShowing(false);
		this.setAnimation(AnimationUtils.loadAnimation(context, R.anim.top_to_up));
		this.setVisibility(View.INVISIBLE);	
	}
	
	private void setShowing(boolean flag){
		this.showing = flag;
	}
	
	@Override
	public boolean isShowing(){
		return showing;
	}
	
	@Override
	public void onClick(View v) {
		// With no listener the tap is dropped; ids other than the three buttons have no effect.
		switch(v.getId()){
		case R.id.camera_more:
			if(onClickListener != null){
				this.onClickListener.onIClick(v, MORE);
			}
			break;
		case R.id.camera_self:
			if(onClickListener != null){
				this.onClickListener.onIClick(v, SELF);
			}			
			break;
		case R.id.camera_back:
			if(onClickListener != null){
				this.onClickListener.onIClick(v, BACK);
			}			
			break;
			
		}
	}
	
	@Override
	public OnIClickListener getOnClickListener() {
		return onClickListener;
	}

	@Override
	public void setOnClickListener(OnIClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
