/*
 * Tests the home catalogue's path from server JSON to the database and back. HomeParser turns the
 * reply into commend, menu and hot lists, DataInsert stores them, and DataController and
 * HotitemController read rows by parent id and menu id. The other tests check that bad entries are
 * dropped and a non-JSON item reply gives an empty list.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysazo.mirror.bean.ChildEntity;
import com.sysazo.mirror.bean.HomeEntity;
import com.sysazo.mirror.controller.DataController;
import com.sysazo.mirror.controller.DataInsert;
import com.sysazo.mirror.controller.HomeParser;
import com.sysazo.mirror.controller.HotitemController;
import com.sysazo.mirror.bean.ItemEntity;
import com.sysazo.mirror.controller.ItemController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeDataTest {

	/**
	 * One commend entry under parent 1, two menus under parent 2, menu 21 nesting 31 which nests
	 * 41, and one hot item pointing at item 601.
	 */
	static final String HOME = "{\"commendlist\":[{\"id\":11,\"parent_id\":1,\"name\":\"新品\",\"icon\":\"http://h/c11.jpg\","
			+ "\"template\":\"VIEW\",\"type\":\"t\",\"total\":1,\"items\":[{\"num_iid\":501}]}],"
			+ "\"menulist\":[{\"id\":21,\"parent_id\":2,\"name\":\"女装\",\"icon\":\"http://h/m21.jpg\",\"template\":\"MENU\","
			+ "\"total\":0,\"child_menus\":[{\"id\":31,\"parent_id\":21,\"name\":\"裙子\",\"template\":\"GRID\",\"total\":2,"
			+ "\"items\":[{\"num_iid\":601},{\"num_iid\":602}],\"child_menus\":[{\"id\":41,\"parent_id\":31,"
			+ "\"name\":\"长裙\",\"template\":\"LIST\",\"total\":1,\"items\":[{\"num_iid\":701}]}]}]},"
			+ "{\"id\":22,\"parent_id\":2,\"name\":\"男装\",\"template\":\"LIST\",\"total\":1,\"items\":[{\"num_iid\":801}]}],"
			+ "\"hotitemlist\":[{\"png_id\":9,\"num_iid\":601,\"url\":\"http://h/p9.png\"}]}";

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	@Test
	public void homeJsonIsStoredAndReadBack() {
		TaoApp app = (TaoApp) RuntimeEnvironment.getApplication();
		// Each list is inserted separately and each insert must report success before anything is
		// read.
		HomeParser parser = new HomeParser(app, HOME);
		DataInsert insert = new DataInsert(app);
		assertTrue(insert.insertCommendData(parser.getCommendList()));
		assertTrue(insert.insertMenuData(parser.getMenuList()));
		assertTrue(insert.insertHotData(parser.getHotList()));

		DataController data = new DataController(app);
		// Lists are fetched by parent id: 1 gives the commend entry, 2 the two menus, 21 the
		// single child menu.
		List<HomeEntity> commend = data.getHomeList(1);
		assertEquals(1, commend.size());
		assertEquals("新品", commend.get(0).getName());
		List<HomeEntity> menus = data.getHomeList(2);
		assertEquals(2, menus.size());
		assertEquals("MENU", menus.get(0).getTemplate());
		assertEquals("裙子", data.getHomeList(21).get(0).getName());
		// Template and item lookups take both the menu id and its parent id.
		assertEquals("LIST", data.getTemplate(41, 31));
		assertEquals(Arrays.asList("501"), data.getItemId(11, 1));
		// Item ids come back as strings in the JSON's order, even though num_iid is a number
		// there.
		assertEquals(Arrays.asList("601", "602"), data.getItemId(31, 21));
		assertEquals(Arrays.asList("701"), data.getItemId(41, 31));
		assertEquals(Arrays.asList("801"), data.getItemId(22, 2));
		// Menu 31 has two items and total 2 but only one child menu, and the expected count is 2.
		assertEquals(2, data.getChildCount(31));
		assertEquals(21, data.getParentId(31));
		assertEquals(Arrays.asList("601"), new HotitemController(app).getNumiidList());

		// a new load replaces the old rows
		assertTrue(app.clearDB());
		assertEquals(0, data.getHomeList(2).size());
	}

	@Test
	public void childMenuWithABadIdIsLeftOut() {
		// The child with a non-numeric id is dropped while its sibling is kept, so one bad entry
		// does not lose the whole menu.
		HomeParser parser = new HomeParser(RuntimeEnvironment.getApplication(), "{\"menulist\":[{\"id\":21,"
				+ "\"child_menus\":[{\"id\":\"x\"},{\"id\":32,\"name\":\"裤子\"}]}]}");
		List<ChildEntity> children = parser.getMenuList().get(0).getChildList();
		assertEquals(1, children.size());
		assertEquals("裤子", children.get(0).getName());
	}

	@Test
	public void itemsReplyIsParsedAndBadReplyGivesNothing() {
		// The second item has only an id and still counts, so missing fields don't drop an item.
		List<ItemEntity> items = new ItemController("{\"items\":[{\"num_iid\":501,\"title\":\"连衣裙\",\"price\":\"99.00\","
				+ "\"item_img\":[{\"url\":\"http://h/a.jpg\"}],\"png_images\":[{\"png_id\":9,\"url\":\"http://h/p9.png\"}]},"
				+ "{\"num_iid\":502}]}").getItemBeans();
		assertEquals(2, items.size());
		assertEquals("连衣裙", items.get(0).getTitle());
		assertEquals("99.00", items.get(0).getPrice());
		assertEquals(Arrays.asList("http://h/a.jpg"), items.get(0).getItem_image());
		// The try-on entry built from png_images carries its item's num_iid and its own png_id,
		// both as strings.
		assertEquals("501", items.get(0).getTryBeans().get(0).getNum_iid());
		assertEquals("9", items.get(0).getTryBeans().get(0).getPng_id());
		// A reply that isn't JSON gives an empty list instead of an exception.
		assertEquals(0, new ItemController("<html>busy</html>").getItemBeans().size());
	}
}
