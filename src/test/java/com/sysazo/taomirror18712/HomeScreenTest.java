/*
 * Taps rows of the home screen in the running app and checks where each leads, using the data the
 * test shop server serves.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sysazo.taomirror18712.ui.template.BabyActivity;
import com.sysazo.taomirror18712.ui.template.HomeActivity;
import com.sysazo.taomirror18712.ui.template.IListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private App app;

	@Before
	public void setUp() throws Exception {
		app = App.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** Taps the home screen's menu row at that position and waits for what it opens. */
	private void tapRow(int row) throws InterruptedException {
		// Fails early if the home tab is not showing HomeActivity, so a wrong start isn't mistaken
		// for a wrong tap.
		Activity home = app.current();
		assertEquals(HomeActivity.class, home.getClass());
		((LinearLayout) home.findViewById(R.id.itemLayout)).getChildAt(row).performClick();
		StartApp.settle(300);
	}

	@Test
	public void viewRowOpensItsItem() throws Exception {
		// This row opens the item's detail page directly, outside the tabs, with its num_iid in
		// the Intent.
		tapRow(4);
		assertEquals("1030", App.started(BabyActivity.class).getStringExtra("num_iid"));
	}

	@Test
	public void onePageListShowsItsItemsAndOpensOne() throws Exception {
		// This row opens a list inside the home tab; its adapter is set only after loading, hence
		// the wait.
		tapRow(2);
		Activity list = app.current();
		assertEquals(IListActivity.class, list.getClass());
		ListView listView = (ListView) list.findViewById(R.id.listview);
		StartApp.await(() -> listView.getAdapter() != null);
		assertEquals(3, listView.getAdapter().getCount());
		listView.performItemClick(null, 1, 1);
		assertEquals("1022", App.started(BabyActivity.class).getStringExtra("num_iid"));
	}
}
