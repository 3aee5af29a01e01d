/*
 * Carries one app event as an integer code, taken from the constants here, plus an Intent with any
 * extra data. The codes are distinct and run from 1 to 23, so a receiver can switch on eventType
 * to decide what to refresh. The constants cover login and exit, edits, comments, favourites,
 * posts, orders and network changes.
 */
package com.ralvezo.huzhumaifang.data;

import android.content.Intent;

/**
 * 事件数据
 */
public class EventData {
	// 用户登陆
	public static final int EVENT_USER_LOGIN_SUCCESS = 1;
	// 用户退出
	public static final int EVENT_USER_EXIT_SUCCESS = 2;
	// 密码修改成功
	public static final int EVENT_UPDATE_PWD_SUCCESS = 3;
	// 用户记录修改成功
	public static final int EVENT_UPDATE_USERNAME_SUCCESS = 4;
	// 房源出租或出售成功
	public static final int EVENT_HOUSE_DEAL_SUCCESS = 5;
	// 插入板块成功
	public static final int EVENT_INSERT_REGION_SUCCESS = 6;
	// 在各种详情页面评论成功 ：房源详情房源评论、帖子详情帖子评论、问答详情回答问答
	public static final int EVENT_COMMENT_SUCCESS = 7;
	// 收藏成功
	public static final int EVENT_COLLECTION_SUCCESS = 8;
	// 回复成功：帖子详情回复某条信息、问答详情回复某回答
	public static final int EVENT_REPLY_SUCCESS = 9;
	// 取消收藏成功
	public static final int EVENT_CANCLE_COLLECTION_SUCCESS = 10;
	// 提问成功
	public static final int EVENT_ASK_QUESTION_SUCCESS = 11;
	// 回答问答成功
	public static final int EVENT_QUESTION_REPLY_SUCCESS = 12;
	// 修改本人房源成功
	public static final int EVENT_HOUSE_EDIT_SUCCESS = 13;
	// 网络可用
	public static final int EVENT_TYPE_NET_AVAILABLE = 14;
	// 网络不可用
	public static final int EVENT_TYPE_NET_UNAVAILABLE = 15;
	// 发帖成功
	public static final int EVENT_SEND_POST_SUCCESS = 16;
	// 回帖成功
	public static final int EVENT_REPLY_POST_SUCCESS = 17;
	// 备注成功
	public static final int EVENT_REMARKS_SUCCESS = 18;
	// 信息设置成功（自动刷新、微信接收）
	public static final int EVENT_MESSAGE_STATUES_SUCCESS = 19;
	// 更新帖子成功
	public static final int EVENT_UPDATE_POST_SUCCESS = 20;
	// 预约下单成功
	public static final int EVENT_HOUSE_ORDER_SUCCESS = 21;
	// 帖子到期取消成功
	public static final int EVENT_POST_CANCLE_SUCCESS = 22;
	// 取消问答成功
	public static final int EVENT_QUESTION_CANCLE_SUCCESS = 23;
	// 需要传递的事件
	public int eventType;
	/**
	 * Defaults to null unless the sender sets it, so a receiver reading extras must check it
	 * first.
	 */
	public Intent intent;
}
