/*
 * Robolectric shadow for Activity that changes getParent alone, keeping Robolectric's own answer
 * whenever it has one and otherwise reading the parent the framework stored.
 */
package com.sysazo.taomirror18712;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric answers getParent() from its own field, null for the children an ActivityGroup
 * starts; this falls back to the framework's own mParent.
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		// Robolectric's own field is asked first, so activities it does know a parent for behave
		// as before.
		Activity parent = super.getParent();
		// The framework's private mParent is read by reflection; it stays null for an activity
		// that has no parent.
		return parent != null ? parent
				: (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
