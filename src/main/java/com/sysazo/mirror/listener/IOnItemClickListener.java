/*
 * Callback interface that reports a click on a view together with the item's position.
 */
package com.sysazo.mirror.listener;

import android.view.View;

public interface IOnItemClickListener {
	void onClick(View view, int position);
}
