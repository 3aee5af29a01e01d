/*
 * Callbacks for a top bar's close and save buttons.
 */
package com.ralvezo.huzhumaifang.impl;

public interface ITopSaveCallBackListeners {
	public void closeOnclick();
	public void saveOnclick();
}
