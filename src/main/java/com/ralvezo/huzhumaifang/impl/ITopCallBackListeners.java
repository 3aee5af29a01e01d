/*
 * Callbacks for the top bar's search and add buttons.
 */
package com.ralvezo.huzhumaifang.impl;

public interface ITopCallBackListeners {
	public void searchOnclick();

	public void addOnclick();
}
