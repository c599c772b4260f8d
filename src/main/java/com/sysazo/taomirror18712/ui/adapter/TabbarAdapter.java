/*
 * Pairs each bar_array entry with the drawable at the same index, so adding or reordering a tab
 * means changing both together.
 */
package com.sysazo.taomirror18712.ui.adapter;

import android.content.Context;

import com.sysazo.taomirror18712.R;

/**
 * MainActivity's tab bar: the five tabs of bar_array, in the order of its screens.
 */
public class TabbarAdapter extends BabybarAdapter {

	public TabbarAdapter(Context context) {
		super(context, R.array.bar_array, new int[] { R.drawable.home_2x, R.drawable.show_2x,
				R.drawable.fitting_2x, R.drawable.favorite_2x, R.drawable.more_2x });
	}
}
