/*
 * Adds a callback for delivering cached content before the network result arrives.
 */
package com.ralvezo.huzhumaifang.net.cache;

import com.ralvezo.huzhumaifang.net.NetFetcherImp;

public interface ICacheableHttpHandler extends NetFetcherImp.IFetchHandler {
    void sendLocalCompeledMessage(String content);
}
