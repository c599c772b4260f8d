package com.sysazo.mirror.listener;

import android.view.View;

/**
 * 
 * @描述:自定义点击事件接口
 */
public interface OnIClickListener {
	/**
	 * 单击事件监听
	 * @param view  事件所在的主窗体
	 * @param position  点击元素的位置
	 */
	void onIClick(View view,int position);
}
