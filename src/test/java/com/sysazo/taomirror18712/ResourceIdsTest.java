/*
 * Checks that the committed R matches the packaged resources: every int field of every R inner
 * class is looked up as a resource id. Ids the packaged resources lack throw NotFoundException and
 * are skipped; every other id must resolve to an entry of exactly the field's name, and the
 * message names the failing type and field.
 */
package com.sysazo.taomirror18712;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@After
	public void tearDown() {
		TestSupport.clean();
	}

	@Test
	public void everyShippedResourceHasTheNumberOfTheCommittedR() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				String name;
				try {
					name = res.getResourceEntryName(field.getInt(null));
				} catch (Resources.NotFoundException notShipped) {
					continue;
				}
				assertEquals(type.getSimpleName() + "." + field.getName(), field.getName(), name);
				shipped++;
			}
		}
		// Requiring more than 200 matches keeps the test from passing when nearly every id is
		// skipped.
		assertEquals(true, shipped > 200);
	}
}
