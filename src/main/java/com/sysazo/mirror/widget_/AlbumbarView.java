/*
 * A four-column bottom bar for the album screen, built as a GridView whose adapter shows four
 * fixed icon-and-label cells. Tapping a cell passes its position plus one to the registered
 * OnIClickListener, so the cells report 1 to 4. In icon order these codes match AlbumtopView's
 * SHARE, DELETE, SHOP and DETAIL constants. show and cancel slide the bar up or down and keep the
 * showing flag in step.
 */
package com.sysazo.mirror.widget_;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysazo.mirror.listener.OnIClickListener;
import com.sysazo.taomirror18712.R;

public class AlbumbarView extends GridView implements AdapterView.OnItemClickListener{
	private OnIClickListener onClickListener;
	
	/**
	 * Starts true because the view is visible when created; only show and cancel change it.
	 */
	private boolean showing = true;
	
	private Context context;
	
	public AlbumbarView(Context context) {
		super(context);
		this.context = context;
		setNumColumns(4);
		setOnItemClickListener(this);
		setAdapter(new AlbumbarAdapter(context));
		setBackgroundResource(R.drawable.preview_bottom_bg);
	}
	
	public AlbumbarView(Context context, AttributeSet attrs){
		super(context,attrs);
		this.context = context;
		setNumColumns(4);
		setOnItemClickListener(this);
		setAdapter(new AlbumbarAdapter(context));
		setBackgroundResource(R.drawable.preview_bottom_bg);
	}	
	
	public void show(){
		showing = true;
		setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_to_up));
		setVisibility(View.VISIBLE);
	}
	
	public void cancel(){
		showing = false;
		setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_to_down));
		// INVISIBLE keeps the bar's layout space, so the surrounding layout does not shift while
		// it is hidden.
		setVisibility(View.INVISIBLE);		
	}	
	
	public boolean isShowing(){
		return showing;
	}
	
	public OnIClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnIClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Without a listener, taps are dropped.
		if(onClickListener != null){
			this.onClickListener.onIClick(view, position + 1);
		}
	}
	
	public  class AlbumbarAdapter extends BaseAdapter{
		private Context mContext;
		/**
		 * Cell order is fixed here. Labels come from pre_array by the same index, so that array
		 * needs at least four entries.
		 */
		private final int[] imageId={
			R.drawable.share_2x, R.drawable.delete,
			R.drawable.buy_2x,R.drawable.view_2x
		};
		private String[] array;
		private int count = 0;
	
		public AlbumbarAdapter(Context context){
			mContext = context;
			array = context.getResources().getStringArray(R.array.pre_array);
		}		
		
		@Override
		public int getCount() {
			count = imageId.length;
			return count;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled cell when the grid offers one; otherwise it inflates bar_item with
			// no parent.
			if(convertView == null){
				LayoutInflater inflater = LayoutInflater.from(mContext);
				view = inflater.inflate(R.layout.bar_item, null);
			}else{
				view = convertView;
			}
			ImageView iconView = (ImageView) view.findViewById(R.id.icon);
			TextView textView = (TextView) view.findViewById(R.id.text_view);
			iconView.setBackgroundResource(imageId[position]);
			textView.setText(array[position]);
			return view;
		}
	}
}
