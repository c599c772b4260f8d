/*
 * Exercises the item detail screen against the shop server that App.start brings up for each test
 * and app.stop takes down. A detail page is built for an item id and awaited. The tests then drive
 * it through small helpers: tapBar clicks a cell of the detail bar, pick chooses a row of the list
 * dialog on top, and text reads a view. Each helper settles the main looper afterwards, so the
 * work a click starts and the messages it posts are done before the assertions read views, stored
 * rows or started intents.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysazo.mirror.controller.CollectController;
import com.sysazo.mirror.sharepref.FetchShared;
import com.sysazo.mirror.util.Tools;
import com.sysazo.mirror.widget.ListDialog;
import com.sysazo.taomirror18712.ui.CollectActivity;
import com.sysazo.taomirror18712.ui.ShoppingActivity;
import com.sysazo.taomirror18712.ui.adapter.CollAdapter;
import com.sysazo.taomirror18712.ui.other.LoginActivity;
import com.sysazo.taomirror18712.ui.template.BabyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ItemTest {

	/**
	 * The running app of the current test, replaced before each test, so no screen or server
	 * carries over between tests.
	 */
	private App app;

	@Before
	public void setUp() throws Exception {
		app = App.start();
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/** The detail page of an item, loaded from the server. */
	static BabyActivity detail(String numIid) throws Exception {
		// setup().visible() runs the activity through create, start and resume and makes its
		// window visible, which View3 needs because a GridView has children only once it is laid
		// out.
		BabyActivity baby = Robolectric.buildActivity(BabyActivity.class,
				new Intent().putExtra("num_iid", numIid)).setup().visible().get();
		// Waits for either a filled-in name or any toast, so the same helper serves the
		// failed-request test, where only the download_fail toast ever appears; await fails the
		// test after about ten seconds.
		StartApp.await(() -> text(baby, R.id.baby_name).length() > 0 || ShadowToast.shownToastCount() > 0);
		return baby;
	}

	/**
	 * Positions follow the bar's cells as the tests use them: 0 buy, 2 try, 3 collect, 4 share.
	 */
	static void tapBar(Activity baby, int position) throws InterruptedException {
		((AdapterView<?>) baby.findViewById(R.id.bar_gird_view)).performItemClick(null, position, position);
		StartApp.settle(300);
	}

	/** Picks a row of the list dialog on top. */
	static void pick(int position) throws InterruptedException {
		// The dialog's list is read from its private listView field by reflection, so the latest
		// dialog must be one that has that field, or the lookup fails.
		ListView list = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "listView");
		list.performItemClick(null, position, position);
		StartApp.settle(300);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheItemAndBuyOpensItsPage() throws Exception {
		BabyActivity baby = detail("1001");
		assertEquals("碎花雪纺连衣裙", text(baby, R.id.baby_name));
		assertEquals("价格：¥129.00", text(baby, R.id.detail_price));
		assertEquals("运费：¥10.00", text(baby, R.id.detail_freight));
		// Item 1001 as the server serves it has two gallery pictures and two entries in the detail
		// grid.
		assertEquals(2, ((AdapterView<?>) baby.findViewById(R.id.mGallery)).getAdapter().getCount());
		assertEquals(2, ((GridView) baby.findViewById(R.id.detail_grid)).getAdapter().getCount());

		tapBar(baby, 0);
		// The intent the buy cell started is replayed into a fresh ShoppingActivity; its WebView
		// must have loaded the server's wap page for the same id on the port the server chose.
		Intent buy = App.started(ShoppingActivity.class);
		Activity shop = Robolectric.buildActivity(ShoppingActivity.class, buy).setup().get();
		assertEquals("http://localhost:" + ShopServer.port() + "/wap/1001",
				shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void failedItemRequestTellsTheUser() throws Exception {
		// With the server down the detail request fails, so detail returns on the toast alone with
		// no name shown.
		app.server.stop();
		BabyActivity baby = detail("1001");
		assertEquals(app.main.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
		// the bar's buy, try, collect and share wait for the item
		for (int position : new int[] {0, 2, 3, 4}) {
			// These taps must go through without throwing while no item is loaded; nothing else is
			// asserted about them.
			tapBar(baby, position);
		}
		// Brings the server back on the port it had before, as it was when the test started.
		app.server.start(ShopServer.port());
	}

	@Test
	public void collectRemoveAndTheCollectionTab() throws Exception {
		BabyActivity baby = detail("1001");
		// Reads the stored collection directly, apart from the screen, so each tap's effect on the
		// store is checked on its own.
		CollectController collection = new CollectController(baby);
		// The collect cell toggles: the first tap stores 1001 and relabels the cell remove, the
		// second deletes it and puts back the coll label.
		tapBar(baby, 3);
		assertTrue(collection.exist("1001"));
		View3 labels = new View3(baby);
		assertEquals(baby.getString(R.string.remove), labels.collect());
		tapBar(baby, 3);
		assertFalse(collection.exist("1001"));
		assertEquals(baby.getString(R.string.coll), labels.collect());

		// Collecting again also writes the item's icon under the app root at
		// collect/item1001.jpg_310x310; collecting 1008 then leaves two entries.
		tapBar(baby, 3);
		File icon = new File(Tools.getRoot(baby) + "collect/item1001.jpg_310x310");
		assertTrue(icon.exists());
		tapBar(detail("1008"), 3);

		app.main.getTabBar().performItemClick(null, 3, 3);
		StartApp.settle(200);
		CollectActivity tab = (CollectActivity) app.current();
		GridView grid = (GridView) tab.findViewById(R.id.c_grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		// The order of the grid comes from the adapter's key list, so the index of 1001 is looked
		// up; with exactly two entries the other one, 1008, sits at 1 - inStock, e.g. index 0 when
		// 1001 is at 1.
		int inStock = ((CollAdapter) grid.getAdapter()).getKeyList().indexOf("1001");
		grid.performItemClick(null, inStock, inStock);
		App.awaitStarted();
		assertEquals("1001", App.started(BabyActivity.class).getStringExtra("num_iid"));
		// Tapping 1008 opens no detail page but a dialog showing item_have_no.
		grid.performItemClick(null, 1 - inStock, 1 - inStock);
		StartApp.await(() -> ShadowDialog.getLatestDialog() != null && TestSupport.showsText(
				ShadowDialog.getLatestDialog().getWindow().getDecorView(), tab.getString(R.string.item_have_no)));

		assertEquals(2, collection.getCollList().size());
		// The right button switches the tab into edit mode, where a tap asks for confirmation, and
		// the positive button removes the row, its icon file and its grid entry.
		tab.findViewById(R.id.right).performClick();
		grid.performItemClick(null, inStock, inStock);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.settle(100);
		assertFalse(collection.exist("1001"));
		assertFalse(icon.exists());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(1, collection.getCollList().size());
	}

	/** The collect cell of the detail bar. */
	static class View3 {
		final Activity baby;

		View3(Activity baby) {
			this.baby = baby;
		}

		String collect() {
			GridView bar = (GridView) baby.findViewById(R.id.bar_gird_view);
			// getChildAt(3) gives a view only once the bar has been laid out, so the activity must
			// be visible.
			return ((TextView) bar.getChildAt(3).findViewById(R.id.text_view)).getText().toString();
		}
	}

	@Test
	public void shareByMmsMailAndSina() throws Exception {
		BabyActivity baby = detail("1001");
		// Pick 0 sends by MMS with an sms_body ending in the item's wap path; pick 1 mails with
		// the share_title subject and an attached stream; pick 2 shares to Sina.
		tapBar(baby, 4);
		pick(0);
		Intent mms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mms.getAction());
		assertTrue(mms.getStringExtra("sms_body").endsWith("wap/1001"));
		tapBar(baby, 4);
		pick(1);
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(baby.getString(R.string.share_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getParcelableExtra(Intent.EXTRA_STREAM) != null);

		tapBar(baby, 4);
		pick(2);
		// With no account stored, the Sina pick opens LoginActivity instead of posting.
		App.started(LoginActivity.class);

		// Storing token, secret, user id and screen name directly makes the next Sina pick post at
		// once.
		FetchShared.setToken(baby, "access-v");
		FetchShared.setTokenSecret(baby, "secret-v");
		FetchShared.setUserId(baby, "1");
		FetchShared.setScreenName(baby, "镜子");
		tapBar(baby, 4);
		pick(2);
		// Polls up to 100 rounds of about 50 ms, some five seconds, for the update_success toast.
		for (int i = 0; i < 100 && !baby.getString(R.string.update_success).equals(ShadowToast.getTextOfLatestToast()); i++) {
			StartApp.settle(50);
		}
		assertEquals(baby.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sinaSignInStoresTheAccount() throws Exception {
		// LoginActivity's WebView only records the URL it is given, so the test waits for that URL
		// and hands it to the page client's onPageStarted itself.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		WebView web = (WebView) login.findViewById(R.id.webview);
		StartApp.await(() -> shadowOf(web).getLastLoadedUrl() != null);
		String page = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
		// Waits up to 100 rounds of about 20 ms for the login screen to finish, then expects
		// auth_ok and user id 1, a token, a secret and a non-empty screen name in the shared
		// preferences.
		for (int i = 0; i < 100 && !login.isFinishing(); i++) {
			StartApp.settle(20);
		}
		assertEquals(login.getString(R.string.auth_ok), ShadowToast.getTextOfLatestToast());
		assertEquals("1", FetchShared.getUserId(login));
		assertTrue(FetchShared.getToken(login) != null && FetchShared.getTokenSecret(login) != null);
		assertTrue(FetchShared.getScreenName(login).length() > 0);
	}
}
