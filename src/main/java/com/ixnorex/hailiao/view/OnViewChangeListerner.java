/*
 * Callback interface that reports a view change as a single int.
 */
package com.ixnorex.hailiao.view;

public interface OnViewChangeListerner {
	public void OnViewChange(int view);
}
