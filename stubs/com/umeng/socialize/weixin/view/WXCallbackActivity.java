// Stand-in for the Umeng social SDK: the screen WeChat answers a share with. WeChat never
// starts it here, so it handles nothing.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
