/*
 * A LinearLayout that wraps a GridView inflated from choice_view and shows or hides it with slide
 * animations. The adapter passed to setAdapter is only stored, and show attaches it to the grid
 * each time the view is shown. If none was set, show logs an error but still makes the view
 * visible.
 */
package com.sysazo.mirror.widget_;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.sysazo.taomirror18712.R;

public class ChoiceView extends LinearLayout{
	final String tag = "Photo_ChoiceView";
	private GridView choiceView;
	
	private ListAdapter adapter;
	
	private Context context;
	
    private boolean showing = true;
    
    private LinearLayout.LayoutParams params; 
	
	public ChoiceView(Context context){
		super(context);
		this.context = context;
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(layoutView(), params);
	}
	
	public ChoiceView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(layoutView(), params);
	}	
	
	private View layoutView(){
		LayoutInflater inflater = LayoutInflater.from(this.context);
		View view = inflater.inflate(R.layout.choice_view, null);
		this.choiceView = (GridView) view.findViewById(R.id.choice_grid);
		// A transparent selector removes the grid's pressed highlight.
		this.choiceView.setSelector(android.R.color.transparent);
		return view;
	}
	
	
	/**
	 * Returns the inner grid itself, so changes made to it apply directly.
	 */
	public GridView getChoiceView(){
		return this.choiceView;
	}
	
	public void show(){
		this.showing = true;		
		if(this.adapter != null){
			// Attached on every show, so an adapter set while the view is visible appears only
			// after the next show.
			this.choiceView.setAdapter(this.adapter);
		}else{			
			Log.e(tag, "the adapter is null");
		}
		this.setAnimation(AnimationUtils.loadAnimation(context, R.anim.top_to_down));
		this.setVisibility(View.VISIBLE);
	}
	
	public void cancel(){
		this.showing = false;
		this.setAnimation(AnimationUtils.loadAnimation(context, R.anim.top_to_up));
		this.setVisibility(View.INVISIBLE);
	}

	public void setAdapter(ListAdapter adapter){
		this.adapter = adapter;
	}
	
	public ListAdapter getAdapter(){
		return this.adapter;
	}
	
	public boolean isShowing(){
		return this.showing;
	}
}
