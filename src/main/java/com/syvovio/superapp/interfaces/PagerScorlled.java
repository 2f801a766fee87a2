/*
 * Callback taking an int id, invoked when a pager scrolls.
 */
package com.syvovio.superapp.interfaces;

public interface PagerScorlled {
	public void onPagerScorlled(int id);

}
