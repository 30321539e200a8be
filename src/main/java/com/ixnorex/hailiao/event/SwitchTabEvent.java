/*
 * Event carrying the index of the tab to switch to.
 */
package com.ixnorex.hailiao.event;

/**
 * 切换tab的Event
 */
public class SwitchTabEvent {
	public int position;

	public SwitchTabEvent(int position) {
		this.position = position;
	}
}
