/*
 * Checks the custom bars and the quit dialog inside a plain Robolectric Activity. Every bar's
 * listener is the same recorder, which appends each reported code to codes, so one ordered list
 * shows what each tap reports. The quit test drives the dialog's buttons and reads stored settings
 * and sent broadcasts.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.sysazo.mirror.listener.OnIClickListener;
import com.sysazo.mirror.sharepref.FetchShared;
import com.sysazo.mirror.widget.SmartDialog;
import com.sysazo.mirror.widget_.AlbumbarView;
import com.sysazo.mirror.widget_.AlbumtopView;
import com.sysazo.mirror.widget_.CameraBottomview;
import com.sysazo.mirror.widget_.CameraTopview;
import com.sysazo.mirror.widget_.PhotoTopView;
import com.sysazo.mirror.widget_.PhotobarView;
import com.sysazo.taomirror18712.ui.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BarsAndDialogsTest {

	private Activity activity;
	private final List<Integer> codes = new ArrayList<Integer>();
	private final OnIClickListener record = new OnIClickListener() {
		@Override
		public void onIClick(View view, int position) {
			codes.add(position);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	/**
	 * performClick returns true only when a click listener is attached, so a view with no handler
	 * fails the test.
	 */
	private void click(View root, int... ids) {
		for (int id : ids) {
			assertTrue(root.findViewById(id).performClick());
		}
	}

	/** Clicks every cell of a bar and checks the label each shows. */
	private void clickCells(GridView bar, int labels) {
		// Each cell is built fresh with getView, its label compared with the string array at the
		// same index, then clicked as an item.
		String[] texts = activity.getResources().getStringArray(labels);
		for (int i = 0; i < bar.getAdapter().getCount(); i++) {
			View cell = bar.getAdapter().getView(i, null, bar);
			assertEquals(texts[i], ((TextView) cell.findViewById(R.id.text_view)).getText().toString());
			bar.performItemClick(cell, i, i);
		}
	}

	@Test
	public void barsReportTheCodesTheirCallersSwitchOn() {
		PhotoTopView photoTop = new PhotoTopView(activity, null);
		photoTop.setOnClickListener(record);
		click(photoTop, R.id.back, R.id.more);

		PhotobarView photoBar = new PhotobarView(activity, null);
		photoBar.setOnClickListener(record);
		clickCells(photoBar, R.array.photo_try_array);

		AlbumtopView albumTop = new AlbumtopView(activity, null);
		albumTop.setOnClickListener(record);
		click(albumTop, R.id.preview_back);

		AlbumbarView albumBar = new AlbumbarView(activity, null);
		albumBar.setOnClickListener(record);
		clickCells(albumBar, R.array.pre_array);

		CameraTopview cameraTop = new CameraTopview(activity);
		cameraTop.setOnClickListener(record);
		click(cameraTop, R.id.camera_more, R.id.camera_self, R.id.camera_back);

		CameraBottomview cameraBottom = new CameraBottomview(activity);
		cameraBottom.setOnClickListener(record);
		click(cameraBottom, R.id.help_button, R.id.help_button_, R.id.camera, R.id.camera_,
				R.id.detail, R.id.detail_);

		// Traced in order: photo top 0 and 1, photo bar cells 2 to 6, album top BACK, album bar 1
		// to 4, camera top 0 to 2, and camera bottom 3, 3, 4, 4, 5, 5 since each pair of ids
		// reports the same code.
		assertEquals("[0, 1, 2, 3, 4, 5, 6, " + AlbumtopView.BACK + ", 1, 2, 3, 4, 0, 1, 2, 3, 3, 4, 4, 5, 5]",
				codes.toString());
	}

	@Test
	public void quitDialogStoresTheBoxAndAsksToQuit() {
		CustomDialog.quitDialog(activity);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog is cancelled once and shown again, so the checks after run on a reopened
		// dialog.
		dialog.findViewById(SmartDialog.BUTTON_CANCEL).performClick();
		dialog.show();
		TextView text = (TextView) dialog.findViewById(R.id.quit_text);
		assertEquals("确定退出淘宝试衣镜吗？", text.getText().toString());
		((CheckBox) dialog.findViewById(R.id.check_button)).setChecked(true);
		// Confirming with the box ticked must both store the clear-cache flag and send the quit
		// broadcast, checked as the last Intent sent.
		dialog.findViewById(SmartDialog.BUTTON_OK).performClick();

		assertTrue(FetchShared.isClearCache(activity));
		List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
		assertEquals("com.sysazo.taomirror18712.Quit_app", sent.get(sent.size() - 1).getAction());
	}
}
