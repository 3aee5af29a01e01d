package com.ralvezo.huzhumaifang.net;

/**
 * Network fetcher side. Only the callback interface that fetchers report to is used.
 */
public class NetFetcherImp {

	/**
	 * Receives the outcome of a request. Called on the fetcher's worker thread.
	 */
	public interface IFetchHandler {
		/**
		 * The request answered with content from url.
		 */
		void sendCompletedMessage(String content, String url);

		/**
		 * The request failed, or answered with nothing.
		 */
		void sendErrorMessage(Throwable t);
	}
}
