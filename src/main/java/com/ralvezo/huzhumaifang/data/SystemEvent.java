/*
 * Declares the callback that receives an EventData to update screens.
 */
package com.ralvezo.huzhumaifang.data;

/**
 * 系统事件
 */
public class SystemEvent {

	/**
	 * 事件监听 更新界面等操作
	 */
	public interface EventListeners {
		public void onEventMainThread(EventData evenData);
	}
}
