/*
 * Holds one cache row: its key, stored body and insertion time in milliseconds.
 */
package com.ralvezo.huzhumaifang.net.cache;

public class HttpCacheBean {
    public String key;
    public String content;
    public long createTime;
}
