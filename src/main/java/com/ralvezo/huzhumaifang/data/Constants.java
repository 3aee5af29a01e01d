package com.ralvezo.huzhumaifang.data;

/**
 * 存放一些常量
 */
public interface Constants {
    /**************************************************
     *                              微博
     **************************************************/
    // 应用的APP_KEY，第三方应用应该使用自己的APP_KEY替换该APP_KEY
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

	/* 
	 * 用于接收微博的消息，此处的URl需与新浪微博开发者中心“授权设置”菜单里的“授权回调页”一致，否则会拒绝接收消息
	 */
    public static final String REDIRECT_URL = "http://www.sina.com";

	/* 
     * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数。
	 * 目前 Scope 支持传入多个 Scope 权限，用逗号分隔。
	 */
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";

}
