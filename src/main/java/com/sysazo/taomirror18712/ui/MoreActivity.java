/*
 * Shows the More tab: a title bar with a back button, and a list whose rows open the feedback,
 * settings, about and help screens. Both the title bar's back button and the hardware back key
 * call BroadCaster.toHomeAction instead of closing this activity, which leaves the tab change to
 * the hosting screen.
 */
package com.sysazo.taomirror18712.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.mirror.util.BroadCaster;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.adapter.MoreAdapter;
import com.sysazo.taomirror18712.ui.more.AboutActivity;
import com.sysazo.taomirror18712.ui.more.FeedBackActivity;
import com.sysazo.taomirror18712.ui.more.HelpActivity;
import com.sysazo.taomirror18712.ui.more.SettingActivity;

/**
 * 更多视图
 */
public class MoreActivity extends Activity implements AdapterView.OnItemClickListener{
	final String tag="MoreActivity";
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_view);
		mContext=this;
		loadTitleView();
		loadContentView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * 头部部分
	 */
	private void loadTitleView() {
		TextView title=(TextView)findViewById(R.id.title);
		title.setText(R.string.more);
		Button button=(Button)findViewById(R.id.back);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BroadCaster.toHomeAction(mContext);
			}
		});
	}
	private void loadContentView() {
		ListView listView=(ListView)findViewById(R.id.listview);
		// The row order in MoreAdapter must match the order of cls, because the clicked position
		// is used directly as the index.
		listView.setAdapter(new MoreAdapter(mContext));
		listView.setSelector(R.drawable.home_list_selector1);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startSafelyActivity(position);
	}
	/**
	 * Indexed by list position: 0 is feedback, 1 settings, 2 about and 3 help.
	 */
	private final Class<?>[] cls={FeedBackActivity.class,SettingActivity.class,
			AboutActivity.class,HelpActivity.class};
	/**
	 * 根据列表位置打开对应界面
	 * @param position
	 */
	private void startSafelyActivity(int position) {
		Intent intent=new Intent();
		intent.setClass(mContext, cls[position]);
		mContext.startActivity(intent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for the home tab, and because the key is consumed, the default finish does not
		// run.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			BroadCaster.toHomeAction(mContext);
		}
		// Only back is consumed. Other keys, such as volume and menu, get the default handling.
		return keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}
