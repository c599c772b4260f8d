/*
 * Runs the launcher against a shop server the test starts itself and polls for the activity the
 * launcher opens once its load ends. It then reads what the load stored through DataController and
 * HotitemController. TestSupport.reset drops the database singleton before each test and clean
 * deletes the app's data after it, so stored rows never pass from one test to the next.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sysazo.mirror.controller.DataController;
import com.sysazo.mirror.controller.HotitemController;
import com.sysazo.taomirror18712.ui.MainActivity;
import com.sysazo.taomirror18712.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	/** Launches the launcher and gives the activity it opens once the load is over. */
	static Intent launch() throws InterruptedException {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Polls for at most 400 rounds of 25 ms, about ten seconds; with nothing started it
		// returns null and the caller fails reading its component.
		for (int i = 0; i < 400 && next == null; i++) {
			StartApp.settle(25);
			next = shadowOf(splash).getNextStartedActivity();
		}
		return next;
	}

	@Test
	public void loadStoresTheCatalogueAndOpensMain() throws Exception {
		ShopServer server = ShopServer.startDefault();
		try {
			Intent next = launch();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		} finally {
			server.stop();
		}
		// Read after the server is stopped, so every value must come from the local store: home
		// list 1 holds 3 rows, list 2 holds 5, menu 32/24 uses the LIST template, entry 41/33
		// lists item 1021 alone, and 5 hot items are kept.
		DataController data = new DataController(RuntimeEnvironment.getApplication());
		assertEquals(3, data.getHomeList(1).size());
		assertEquals(5, data.getHomeList(2).size());
		assertEquals("LIST", data.getTemplate(32, 24));
		assertEquals(Arrays.asList("1021"), data.getItemId(41, 33));
		assertEquals(5, new HotitemController(RuntimeEnvironment.getApplication()).getNumiidList().size());
	}

	@Test
	public void serverNotAnsweringTellsTheUserAndKeepsTheStoredRows() throws Exception {
		ShopServer server = ShopServer.startDefault();
		// The first launch fills the store; the second, with no server, must still open
		// MainActivity, show download_fail and keep the 5 rows of list 2 it stored before.
		launch();
		server.stop();

		Intent next = launch();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_fail),
				ShadowToast.getTextOfLatestToast());
		assertEquals(5, new DataController(RuntimeEnvironment.getApplication()).getHomeList(2).size());
	}
}
