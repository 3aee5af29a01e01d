// Stand-in for the Umeng social SDK: what is shared to QQ friends.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
