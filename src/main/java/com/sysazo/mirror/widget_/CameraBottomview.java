/*
 * The camera screen's bottom bar, a CameraView subclass whose layoutView inflates camera_bottom
 * with three actions, each shown as an ImageView and a SpinTextView label. Both views of an action
 * use this class as their click listener. onClick reports the same code for either view: HELP,
 * TAKE or DETAIL, inherited from CameraView. show and cancel slide the bar up from or down to the
 * bottom and keep showing in step.
 */
package com.sysazo.mirror.widget_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.sysazo.mirror.listener.OnIClickListener;
import com.sysazo.mirror.widget.CameraView;
import com.sysazo.mirror.widget.SpinTextView;
import com.sysazo.taomirror18712.R;

public class CameraBottomview extends CameraView implements View.OnClickListener{
	private ImageView helpButton, takeButton, detailButton;
	private SpinTextView helpView, photoView, detailView;
	private OnIClickListener onClickListener;
	
	/**
	 * Starts false, unlike the album bars; only show and cancel change it, through setShowing.
	 */
	private boolean showing = false;
	
	public CameraBottomview(Context context) {
		super(context);
	}

	@Override
	public View layoutView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.camera_bottom, null);
		this.helpButton = (ImageView) view.findViewById(R.id.help_button);
		this.takeButton = (ImageView) view.findViewById(R.id.camera);
		this.detailButton = (ImageView) view.findViewById(R.id.detail);
		this.helpView = (SpinTextView)view.findViewById(R.id.help_button_);
		this.photoView = (SpinTextView)view.findViewById(R.id.camera_);
		this.detailView = (SpinTextView)view.findViewById(R.id.detail_);
		// Passing this as a View.OnClickListener routes every tap to onClick; the
		// setOnClickListener overload further down only stores the OnIClickListener.
		this.helpButton.setOnClickListener(this);
		this.takeButton.setOnClickListener(this);
		this.detailButton.setOnClickListener(this);	
		this.helpView.setOnClickListener(this);
		this.photoView.setOnClickListener(this);
		this.detailView.setOnClickListener(this);	
		return view;
	}
	@Override
	public void show() {
		this.setShowing(true);
		this.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.bottom_to_up));
		this.setVisibility(View.VISIBLE);
	}
	@Override
	public void cancel() {
		this.setShowing(false);
		this.setAnimation(AnimationUtils
				.loadAnimation(context, R.anim.bottom_to_down));
		// INVISIBLE rather than GONE keeps the bar's space in the layout while hidden.
		this.setVisibility(View.INVISIBLE);
	}
	
	private void setShowing(boolean flag){
		this.showing = flag;
	}
	@Override
	public boolean isShowing() {
		return showing;
	}
	@Override
	public void onClick(View v) {
		// Taps are dropped while no OnIClickListener is set, and ids not listed here do nothing.
		switch(v.getId()){
		case R.id.help_button:
			if (onClickListener != null) {
				this.onClickListener.onIClick(v, HELP);
			}
			break;
		case R.id.help_button_:			
			if (onClickListener != null) {
				this.onClickListener.onIClick(v, HELP);
			}
			break;
		case R.id.detail:
			if (onClickListener != null) {
				this.onClickListener.onIClick(v, DETAIL);
			}
			break;
		case R.id.detail_:
			if (onClickListener != null) {
				this.onClickListener.onIClick(v, DETAIL);
			}
			break;
		case R.id.camera:
			if (onClickListener != null) {
				this.onClickListener.onIClick(v, TAKE);
			}
			break;
		case R.id.camera_:
			if (onClickListener != null) {
				this.onClickListener.onIClick(v, TAKE);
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
