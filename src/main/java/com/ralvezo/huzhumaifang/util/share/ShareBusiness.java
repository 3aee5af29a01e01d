/*
 * Wraps the Umeng social SDK as a lazily created singleton that fills share content per platform,
 * opens the share panel and reports successful shares to the server. Callers use getInstance, then
 * setShareContent, then starShare or starShareNoFriend. The content is held in mController, so it
 * must be set before the panel opens. When the SDK reports a result, shareOnComplete maps the
 * platform to a media code and requestPublishShareSuccess posts type, media, target id and uid to
 * the publish-share URL.
 */
package com.ralvezo.huzhumaifang.util.share;

import android.app.Activity;
import android.content.Context;

import com.ralvezo.huzhumaifang.R;
import com.ralvezo.huzhumaifang.bean.CommonHeadResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.callback.ICallbackListener;
import com.ralvezo.huzhumaifang.data.SystemConst;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.json.JSONObject;

public class ShareBusiness {
	private static ShareBusiness mInstance = null;
	/**
	 * Content type codes, sent unchanged as the "type" field of the success report.
	 */
	public static final String TYPE_HOUSE = "1";
	public static final String TYPE_POST = "2";
	public static final String TYPE_QUESTION = "3";
	public static final String TYPE_ARTICLE = "4";

	/**
	 * Static and replaced on every getInstance call; the WeChat handlers keep the context that was
	 * current when the instance was first built.
	 */
	private static Context mContext;
	final public UMSocialService mController = UMServiceFactory
			.getUMSocialService(SystemConst.DESCRIPTOR);

	public static ShareBusiness getInstance(Context context) {
		// Must be set before construction, because the constructor's addWXPlatform passes mContext
		// to the WeChat handlers.
		mContext = context;

		if (mInstance == null) {
			mInstance = new ShareBusiness();
		}
		return mInstance;
	}

	public ShareBusiness() {
		configPlatforms();
	}

	private void configPlatforms() {
		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		addWXPlatform();
	}

	/**
	 * Registers QQ and QZone single sign-on handlers bound to the given activity.
	 */
	public void addQQQZonePlatform(Activity activity) {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";

		// add QQ
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId,
				appKey);// appId appKey
		qqSsoHandler.addToSocialSDK();

		// add QQZone
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler(mContext, appId, appSecret);
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appId,
				appSecret);
		// A second handler flagged for circle registers WeChat moments as a separate target from
		// WeChat chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	public void setShareContent(Activity activity, String content, String url) {
		String shareTitle = activity.getString(R.string.app_name);
		// Handlers are registered again on each call, bound to the activity passed in.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();
		// 默认分享内容
		mController.setShareContent(content + url);

		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// WeChat targets put the url both in the text and as the target url; the QQ targets below
		// use it only as the target url.
		weixinContent.setShareContent(content + url);
		weixinContent.setTitle(shareTitle);
		weixinContent.setTargetUrl(url);
		mController.setShareMedia(weixinContent);

		// 朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content + url);
		circleMedia.setTitle(shareTitle);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		// qq空间
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(content);
		qzone.setTargetUrl(url);
		qzone.setTitle(shareTitle);
		// Only QZone gets an image, the app launcher icon.
		qzone.setShareImage(new UMImage(activity, R.drawable.ic_launcher));
		mController.setShareMedia(qzone);

		// qq分享
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);

		// 新浪微博，内容加链接截断到140字以内
		SinaShareContent sinaContent = new SinaShareContent();
		try {

			// The Sina text is weighed with calculateWeiboLength and cut so that content plus url
			// fits 140.
			final long REFER_LENGTH = 140;
			long surplusLength = REFER_LENGTH - calculateWeiboLength(url);
			String finalContent;
			// Example: a 20-character ASCII url weighs 10, leaving 130; a 200-character Chinese
			// text weighs 200, so its first 129 characters are kept.
			if (calculateWeiboLength(content) > surplusLength) {
				finalContent = content.substring(0,
						(int) surplusLength - 1);
			} else {
				finalContent = content;
			}

			sinaContent.setShareContent(finalContent + url);

		} catch (Exception e) {
			// If the url alone weighs 140 or more, the substring index is negative and throws, so
			// the untrimmed text is used.
			sinaContent.setShareContent(content + url);
			e.printStackTrace();
		}

		mController.setShareMedia(sinaContent);
	}

	/**
	 * 开始分享
	 * 
	 * @param type
	 *            分享内容类型
	 * @param targetId
	 *            分享内容id
	 */
	public void starShare(Activity activity, final String type,
			final String targetId) {
		// The platform list lives in the shared controller config, so each open call replaces the
		// list set by the previous one.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA);
		// 打开分享面板
		mController.openShare(activity, new SocializeListeners.SnsPostListener() {

			// 开始分享
			@Override
			public void onStart() {
				System.out.println("========onStart()");
			}

			// 分享完成
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				System.out.println("========onComplete()" + eCode);
				// type and targetId are captured from this call and passed on for the success
				// report.
				shareOnComplete(platform, eCode, type, targetId);
			}
		});
	}

	public void starShareNoFriend(Activity activity, final String type,
			final String targetId) {

		// Offers only WeChat moments, QZone and Sina; WeChat chat and QQ are left out.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA);

		// 打开分享面板
		mController.openShare(activity, new SocializeListeners.SnsPostListener() {

			// 开始分享
			@Override
			public void onStart() {
				System.out.println("========onStart()");
			}

			// 分享完成
			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				System.out.println("========onComplete()" + eCode + platform.toString());
				shareOnComplete(platform, eCode, type, targetId);
				
			}
		});
	}

	private void shareOnComplete(SHARE_MEDIA platform, int eCode,
			final String type, final String targetId) {
		// Only result code 200 is reported; any other result is dropped without a request.
		if (eCode == 200) {
			String media = "";

			// Platforms are matched by their string form; for example WEIXIN_CIRCLE maps to media
			// "2".
			if (platform.toString().equals(SHARE_MEDIA.QQ.toString())) {
				media = "3";
				System.out.println("========QQ好友");
			} else if (platform.toString().equals(
					SHARE_MEDIA.QZONE.toString())) {
				media = "4";
				System.out.println("========QQ空间");
			} else if (platform.toString().equals(
					SHARE_MEDIA.WEIXIN.toString())) {
				media = "1";
				System.out.println("========微信好友");
			} else if (platform.toString().equals(
					SHARE_MEDIA.WEIXIN_CIRCLE.toString())) {
				media = "2";
				System.out.println("========微信朋友圈");
			} else if (platform.toString().equals(SHARE_MEDIA.SINA.toString())) {
				media = "5";
				System.out.println("========新浪微博");
			}

			// A platform not matched above is still reported, with an empty media value.
			requestPublishShareSuccess(type, media, targetId);
		
		}
	}

	public void requestPublishShareSuccess(final String type, final String media,
			final String targetId) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("type", type);
			jsonObject.put("media", media);
			jsonObject.put("targetId", targetId);
			// The user id is read at report time, not when sharing started.
			jsonObject.put("uid", CommonBusiness.getUid());

			CommonBusiness
					.commenHeadRequest(
							UrlManager.getPublishShareSuccessUrl(),
							jsonObject.toString(),
							new ICallbackListener<CommonHeadResult>() {

								@Override
								public void callback(int ecode,
										CommonHeadResult object) {
									// The server response is only logged, and only on success;
									// failures are ignored.
									if (ecode == ICallbackListener.CODE_SUCCESS) {
										System.out
												.println("========分享成功"+type+media+targetId);
									}
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Counts each char from 1 to 126 as half and every other char as one, then rounds. Example:
	 * "abc" gives 1.5, which rounds to 2, and "ab中" gives 2.
	 */
	public static long calculateWeiboLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		// Math.round rounds a half up, so an odd number of ASCII characters counts one extra half.
		return Math.round(len);
	}

}
