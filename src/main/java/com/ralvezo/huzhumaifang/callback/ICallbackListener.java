package com.ralvezo.huzhumaifang.callback;

/**
 * 回调监听
 *
 * @param <T> 返回类型
 */
public interface ICallbackListener<T> {
	/**
	 * 成功，需要取服务器上的存储数据
	 */
	public int CODE_SUCCESS = 0;
	/**
	 * 后台出错
	 */
	public int CODE_ERROR = -1;
	/**
	 * 成功，已经取的本地存储数据，但是有可能出错，需要进一步判断
	 */
	public int CODE_LOCAL_SUCCESS = 1;

	/**
	 * 回调
	 *
	 * @param code 回调成功或者失败
	 * @param data 回调的数据
	 */
	public void callback(int code, T data);
}
