/*
 * Walks the home screen, the screens its templates open and the back and tab navigation between
 * them inside the running app. The helpers tap a home row or a list entry, settle for 300 ms and
 * return app.current(), the activity now on screen, which is how a test sees which template a tap
 * opened. Tests also cover the home content, paging, a lost network and quitting with the cache
 * cleared.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.GalleryFlow;
import com.sysazo.mirror.widget.SmartDialog;
import com.sysazo.taomirror18712.ui.template.BabyActivity;
import com.sysazo.taomirror18712.ui.template.GridActivity;
import com.sysazo.taomirror18712.ui.template.HomeActivity;
import com.sysazo.taomirror18712.ui.template.IListActivity;
import com.sysazo.taomirror18712.ui.template.MenuActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	private App app;

	@Before
	public void setUp() throws Exception {
		app = App.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Clicks one of the home rows held in itemLayout; the result is a new activity when the row
	 * opens a screen, or the same one when it does not.
	 */
	private Activity tapRow(int row) throws InterruptedException {
		((LinearLayout) app.current().findViewById(R.id.itemLayout)).getChildAt(row).performClick();
		StartApp.settle(300);
		return app.current();
	}

	private Activity tapListItem(int position) throws InterruptedException {
		ListView list = (ListView) app.current().findViewById(R.id.listview);
		list.performItemClick(null, position, position);
		StartApp.settle(300);
		return app.current();
	}

	@Test
	public void homeScreenShowsCoversAndMenuRows() throws Exception {
		Activity home = app.current();
		// The home data as served: 3 cover pictures and 5 menu rows, the first titled 连衣裙 with a
		// count tip of 8.
		assertEquals(3, ((GalleryFlow) home.findViewById(R.id.coverflow)).getAdapter().getCount());
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.itemLayout);
		assertEquals(5, rows.getChildCount());
		View first = rows.getChildAt(0);
		assertEquals("连衣裙", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("8", ((TextView) first.findViewById(R.id.tip)).getText().toString());
		ImageView icon = (ImageView) first.findViewById(R.id.icon);
		// The icon loads in the background; once it shows, its file must be cached at image/menu21
		// under the app root.
		assertTrue(ImageTaskTest.awaitDrawable(icon) instanceof BitmapDrawable);
		assertTrue(new File(Tools.getRoot(home) + "image/menu21").exists());
	}

	@Test
	public void templatesOpenTheirScreensAndBackGoesUp() throws Exception {
		// Row 0 opens a grid template; back returns to the home template, and row 3 opens a menu
		// template with 3 entries.
		assertEquals(GridActivity.class, tapRow(0).getClass());
		app.back();
		assertEquals(HomeActivity.class, app.current().getClass());

		assertEquals(MenuActivity.class, tapRow(3).getClass());
		ListView menu = (ListView) app.current().findViewById(R.id.listview);
		assertEquals(3, menu.getAdapter().getCount());
		// a row with a count, recycled for an entry without one, hides the count
		View row = menu.getAdapter().getView(1, null, menu);
		// Entry 1 has a count and shows its tip; passing that same view as convertView for entry
		// 2, which has none, must hide the tip again.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tip).getVisibility());
		assertEquals(View.GONE, menu.getAdapter().getView(2, row, menu).findViewById(R.id.tip).getVisibility());
		// Menu entry 1 opens a list template, entry 2 a nested menu, and that menu's entry 0
		// starts the detail page of item 1021.
		assertEquals(IListActivity.class, tapListItem(1).getClass());
		app.back();
		assertEquals(MenuActivity.class, tapListItem(2).getClass());
		tapListItem(0);
		assertEquals("1021", App.started(BabyActivity.class).getStringExtra("num_iid"));

		// the home tab on home returns to the root
		app.main.getTabBar().performItemClick(null, 0, 0);
		StartApp.settle(200);
		assertEquals(HomeActivity.class, app.current().getClass());

		// back at the root asks to quit
		app.back();
		// The quit dialog is a SmartDialog whose quit_text is on screen.
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit instanceof SmartDialog);
		assertTrue(quit.findViewById(R.id.quit_text).isShown());
	}

	@Test
	public void noNetworkWhenOpeningAnEntry() throws Exception {
		// A null active network makes the app see no connection: row 0 then opens nothing, and a
		// dialog shows the unavailable text.
		ConnectivityManager network = (ConnectivityManager) app.main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(null);
		assertEquals(HomeActivity.class, tapRow(0).getClass());
		assertTrue(TestSupport.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				app.main.getString(R.string.unavailable)));
	}

	@Test
	public void gridAndListLoadTheirNextPage() throws Exception {
		GridActivity grid = (GridActivity) tapRow(0);
		// The grid's first page holds 6 items and onClick asks for the next, giving 8; the list's
		// first page holds 8, and tapping position 8, the row after them, loads up to 10.
		StartApp.await(() -> grid.itemList.size() == 6);
		grid.onClick(null);
		StartApp.await(() -> grid.itemList.size() == 8);
		app.back();

		IListActivity list = (IListActivity) tapRow(1);
		StartApp.await(() -> list.itemList.size() == 8);
		tapListItem(8);
		StartApp.await(() -> list.itemList.size() == 10);
	}

	@Test
	public void quitFinishesMainAndClearsTheCache() throws Exception {
		// The cache file is waited for first, so the later check proves quitting removed it rather
		// than that it was never written.
		File cached = new File(Tools.getRoot(app.main) + "image/menu21");
		ImageTaskTest.awaitDrawable((ImageView) ((LinearLayout) app.current().findViewById(R.id.itemLayout))
				.getChildAt(0).findViewById(R.id.icon));
		assertTrue(cached.exists());

		app.back();
		Dialog quit = ShadowDialog.getLatestDialog();
		((CheckBox) quit.findViewById(R.id.check_button)).setChecked(true);
		quit.findViewById(SmartDialog.BUTTON_OK).performClick();
		StartApp.settle(100);
		assertTrue(app.main.isFinishing());
		// The file is checked only after main's controller runs pause, stop and destroy, since
		// finishing alone does not run those callbacks in Robolectric.
		app.controller.pause().stop().destroy();
		assertTrue(!cached.exists());
	}
}
