/*
 * Shows a single row of five icon-and-label buttons along the bottom of the try-on screen and
 * reports taps to a registered OnIClickListener. The private adapter takes icons from imageId and
 * labels from the photo_try_array string resource, matched by position, and leaves the fourth cell
 * empty. show() and cancel() slide the bar in or out, and the showing flag keeps the state that
 * isShowing() returns.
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

/**
 * 试衣页面底部的view
 *
 */
public class PhotobarView extends GridView implements AdapterView.OnItemClickListener{
	
	private Context context;
	
	private boolean showing = true;
	
	private OnIClickListener onClickListener;
	
	public PhotobarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		// Five columns match the five imageId entries that getCount reports, so every item sits in
		// one row.
		setNumColumns(5);
		setAdapter(new PhotobarAdapter(context));
		setBackgroundResource(R.drawable.preview_bottom_bg);
		
		setOnItemClickListener(this);
	}

	/**
	 * 添加有默认属性的view
	 * @param context
	 */
	public PhotobarView(Context context){
		super(context);
		this.context = context;

		setNumColumns(5);
		setAdapter(new PhotobarAdapter(context));
		setBackgroundResource(R.drawable.preview_bottom_bg);
		
		setOnItemClickListener(this);
	}
	


	/**
	 * 显示界面
	 */
	public void show(){
		
		// The flag changes at once, so isShowing() gives the requested state even while the
		// animation is still running.
		showing = true;
		
		this.setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_to_up));
		this.setVisibility(VISIBLE);
	}
	
	/**
	 * 隐藏界面
	 */
	public void cancel(){
		
		showing = false;
		
		this.setAnimation(AnimationUtils.loadAnimation(context, R.anim.bottom_to_down));
		// INVISIBLE keeps the bar's layout space, so views around it do not move when it hides.
		this.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 获取当前状态
	 * @return
	 */
	public boolean isShowing(){
		return showing;
	}
	
	public OnIClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(OnIClickListener listener) {
		this.onClickListener = listener;
	}

	//试衣的时候，底部图片的类
	private class PhotobarAdapter extends BaseAdapter{

		/**
		 * 试衣的时候，底部的图片
		 */
		private final int[] imageId = {
				R.drawable.preview_2x,//预览
				R.drawable.change_photo_2x,//更换照片
				R.drawable.save_2x,//保存
				0,
				R.drawable.help_2x,//帮助
		};
		
		private Context mContext;
		
		private String[] array;
		
		private int count = 0;
		
		public PhotobarAdapter(Context context){
			this.mContext = context;
			
			// Labels use the same index as imageId, so the array needs entries up to index 4, and
			// the entry at index 3 is never read.
			array = mContext.getResources().getStringArray(R.array.photo_try_array);
		}
		
		@Override
		public int getCount() {
			
			// Always five, the length of imageId, whatever the label array holds.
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
			View view = convertView;
			
			// A recycled cell is reused, so inflation only happens for new cells.
			if(view == null){
				LayoutInflater inflater = LayoutInflater.from(mContext);
				
				view = inflater.inflate(R.layout.phototry_bar_item, null);
			}
			
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			
			TextView text = (TextView) view.findViewById(R.id.text_view);
			// 把第4个位置空出来
			if (position!=3) {
				// Position 3 is skipped above, so its 0 entry never reaches setBackgroundResource.
				icon.setBackgroundResource(imageId[position]);
				
				text.setText(array[position]);
			}
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// 请求类型从2开始
		if(onClickListener != null){
			// Listener codes are shifted by two: preview at position 0 sends 2, help at position 4
			// sends 6, and a tap on the blank cell still sends 5.
			onClickListener.onIClick(view, (position+2));
		}
		
	}
}
