/*
 * Shows the clothes in CameraActivity.pathList as a grid and hands the picked index back to the
 * caller.
 */
package com.sysazo.taomirror18712.ui.other;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mobclick.android.MobclickAgent;
import com.sysazo.taomirror18712.R;
import com.sysazo.taomirror18712.ui.adapter.ChoiceAdapter;

/**
 * 选择衣服: the clothes of CameraActivity.pathList; the picked index goes back as the result
 * code, which CameraActivity.onActivityResult reads as the index.
 */
public class ChoiceActivity extends Activity implements AdapterView.OnItemClickListener {
	static final String tag = "ChoiceActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.try_view);
		GridView gridView = (GridView) findViewById(R.id.try_grid);
		// The grid reads the static list directly, so its order must match the list CameraActivity
		// indexes when the result returns.
		gridView.setAdapter(new ChoiceAdapter(this, CameraActivity.pathList));
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The index travels as the result code itself, with no result Intent.
		setResult(position);
		finish();
	}
}
