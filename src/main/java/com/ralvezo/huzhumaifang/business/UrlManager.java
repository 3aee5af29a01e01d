/*
 * Builds the request URLs the app uses to reach its back end. Most methods create a new UrlParse,
 * pass it SystemConst.BASE_URL plus a fixed action name through iniUrl, and return its toString().
 * Each call therefore works on its own object, and no state is kept between calls apart from the
 * SystemConst values that are read. The information-site, share and some upload methods join
 * SystemConst.Information_URL with a path, and an id where one is given, and return that string
 * directly without UrlParse. The remaining helpers add a page number to a URL, strip nine fixed
 * query keys, wrap a JSON string as a POST body, and URL-escape text.
 */
package com.ralvezo.huzhumaifang.business;

import android.text.TextUtils;

import com.ralvezo.huzhumaifang.data.SystemConst;
import com.ralvezo.huzhumaifang.util.net.UrlParse;

import java.net.URLEncoder;

public class UrlManager {
	private static final String TAG = "UrlManager";
	
	public static void setCommonUrlParam(UrlParse up){
	}
	
	/**
	 * Removes nine fixed keys, mt through dm, from the caller's UrlParse in place and returns
	 * nothing, so the caller goes on using the same object. up must not be null, because the first
	 * optRemoveValue call dereferences it.
	 */
	public static void removeCommonUrlParam(UrlParse up){
		up.optRemoveValue("mt");
		up.optRemoveValue("sessionId");
		up.optRemoveValue("sv");
		up.optRemoveValue("osv");
		up.optRemoveValue("cpu");
		up.optRemoveValue("imei");
		up.optRemoveValue("imsi");
		up.optRemoveValue("nt");
		up.optRemoveValue("dm");
	}
	
	/**
	 * Takes any base URL rather than BASE_URL, so it can be combined with the endpoint methods
	 * below. For example, getUrl(getHouseListUrl(), 2) sets page to "2" on the search URL. page is
	 * converted with String.valueOf and has no range check, so 0 gives "0" and -1 gives "-1".
	 */
	public static String getUrl(String baseUrl, int page) {
		// A fresh UrlParse on every call means a page value set here never carries over into a URL
		// built by a later call.
		UrlParse up = new UrlParse();
		up.iniUrl(baseUrl);
		up.putValue("page", String.valueOf(page));
		return up.toString();
	}
	
	/**
	 * 登录接口
	 */
	public static String getLoginUrl() {
		UrlParse up = new UrlParse();
		// Each endpoint method below follows this pattern: it appends an action name straight onto
		// BASE_URL and then normalises the result through UrlParse. BASE_URL therefore has to end
		// with '/', so that ".../api/" gives ".../api/login.action". The concatenation turns a null
		// BASE_URL into the text "null" rather than throwing.
		up.iniUrl(SystemConst.BASE_URL + "login.action");
		return up.toString();
	}
	
	/*
	 * 注册
	 */
	public static String getRegisterUrl() {
		UrlParse up = new UrlParse();
		// Uses the same BASE_URL-plus-action pattern as login. Every endpoint method from here to
		// getChatPersonListUrl differs only in the action name it appends.
		up.iniUrl(SystemConst.BASE_URL + "register.action");
		return up.toString();
	}
	
	/**
	 * 忘记密码接口
	 */
	public static String getFindPwdUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "forgetPassword.action");
		return up.toString();
	}
	
	/**
	 * 修改昵称接口
	 */
	public static String getModifyUsernameUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "modifyUsername.action");
		return up.toString();
	}
	
	/**
	 * 修改密码接口
	 */
	public static String getModifyPasswordUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "modifyPassword.action");
		return up.toString();
	}
	
	/**
	 * 修改手机号接口
	 */
	public static String getModifyMobileUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "modifyMobile.action");
		return up.toString();
	}
	
	/**
	 * 修改证件信息接口
	 */
	public static String getModifyCertificateUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "modifyCertificate.action");
		return up.toString();
	}
	
	/**
	 * 修改个人说明接口
	 */
	public static String getModifyDescriptionUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "modifyDescription.action");
		return up.toString();
	}
	
	/**
	 * 我的收藏房源列表接口
	 */
	public static String getMyCollectionHouseListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "myCollectionHouseList.action");
		return up.toString();
	}
	
	/**
	 * 我发布的房源列表接口
	 */
	public static String getMyPublishHouseListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "myPublishHouseList.action");
		return up.toString();
	}
	
	/**
	 * 房源搜索接口
	 */
	public static String getHouseListUrl() {
		UrlParse up = new UrlParse();
		// Search and paging are kept apart: this method returns the bare action URL, and a page
		// number has to be added afterwards, for example through getUrl.
		up.iniUrl(SystemConst.BASE_URL + "getHouseList.action");
		return up.toString();
	}
	
	
	/**
	 * 房源详情接口
	 */
	public static String getHouseDetailUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getHouseDetail.action");
		return up.toString();
	}
	
	/**
	 * 发布房源接口
	 */
	public static String getPublishHouseUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "publishHouse.action");
		return up.toString();
	}
	
	/**
	 * 收藏房源接口
	 */
	public static String getCollectHouseUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "collectHouse.action");
		return up.toString();
	}
	
	
	/**
	 * 发表点评
	 */
	public static String getPublishCommentUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "publishComment.action");
		return up.toString();
	}
	
	/**
	 * 发表回复
	 */
	public static String getPublishReplyUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "publishReply.action");
		return up.toString();
	}
	
	
	/**
	 * 举报发布
	 */
	public static String getPublishReportUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "publishReport.action");
		return up.toString();
	}
	
	/**
	 * 取消收藏房源接口
	 */
	public static String getCancelCollectHouseUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "cancelCollectHouse.action");
		return up.toString();
	}
	
	/**
	 * 获取收到的点评列表
	 */
	public static String getReceivedCommentsUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getReceivedComments.action");
		return up.toString();
	}
	
	/**
	 * 获取收到的回复列表
	 */
	public static String getReceivedReplysUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getReceivedReplys.action");
		return up.toString();
	}
	
	/**
	 * 获取价格变动的收藏房源列表
	 */
	public static String getPriceChangeCollectionHouseListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "priceChangeCollectionHouseList.action");
		return up.toString();
	}
	
	/**
	 * 获取成交列表
	 */
	public static String getHouseDealUrl() {
		// The deal list action is houseDeal.action, which has no get prefix, unlike most of the
		// list actions around it.
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "houseDeal.action");
		return up.toString();
	}
	
	/**
	 * 获取地区列表
	 */
	public static String getRegionUrl() {
		UrlParse up = new UrlParse();
		// The action name is getRegionList.action even though the method is named getRegionUrl.
		// Keep the string as it is when renaming the method.
		up.iniUrl(SystemConst.BASE_URL + "getRegionList.action");
		return up.toString();
	}
	
	/**
	 * 获取用户信息接口
	 */
	public static String getUserInfoUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getUserInfo.action");
		return up.toString();
	}
	
	/**
	 * 获取会话消息列表
	 */
	public static String getChatMessageListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getChatMessageList.action");
		return up.toString();
	}
	
	/**
	 * 发送会话消息
	 */
	public static String getSendChatMessageUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "sendChatMessage.action");
		return up.toString();
	}
	
	
	/**
	 * 提问列表接口
	 */
	public static String getQuestionListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getQuestionList.action");
		return up.toString();
	}
	
	/**
	 * 我要提问接口
	 */
	public static String getSubmitQuestionUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "submitQuestion.action");
		return up.toString();
	}
	
	/**
	 * 提问详情接口
	 */
	public static String getQuestionDetailUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getQuestionDetail.action");
		return up.toString();
	}
	
	/**
	 * 收藏提问接口
	 */
	public static String getCollectQuestionUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "collectQuestion.action");
		return up.toString();
	}
	
	/**
	 * 取消收藏提问接口
	 */
	public static String getCancelCollectQuestionUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "cancelCollectQuestion.action");
		return up.toString();
	}
	
	/**
	 * 提问回复接口
	 */
	public static String getReplyQuestionUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "replyQuestion.action");
		return up.toString();
	}
	
	/**
	 * 查询志愿卡列表
	 */
	public static String getVolunteerListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getVolunteerList.action");
		return up.toString();
	}
	
	/**
	 * 文章列表接口
	 */
	public static String getArticleListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getArticleList.action");
		return up.toString();
	}
	
	/**
	 * 论坛首页信息接口
	 */
	public static String getForumHomeInfoUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getForumHomeInfo.action");
		return up.toString();
	}
	
	/**
	 * 论坛热门发帖列表接口
	 */
	public static String getHotPostListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getHotPostList.action");
		return up.toString();
	}
	
	/**
	 * 论坛版块主题列表接口
	 */
	public static String getForumDetailListUrl() {
		UrlParse up = new UrlParse();
		// The method name ends in ListUrl, but the action it builds is getForumDetail.action, not
		// getForumDetailList.action.
		up.iniUrl(SystemConst.BASE_URL + "getForumDetail.action");
		return up.toString();
	}
	
	/**
	 * 论坛版块列表接口
	 */
	public static String getForumListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getForumList.action");
		return up.toString();
	}
	
	/**
	 * 论坛发帖接口
	 */
	public static String publishPostUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "publishPost.action");
		return up.toString();
	}
	
	/**
	 * 论坛帖子详情接口
	 */
	public static String getPostDetailUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getPostDetail.action");
		return up.toString();
	}
	
	/**
	 * 查询锁房志愿卡接口
	 */
	public static String getStepVolunteerListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getStepVolunteerList.action");
		return up.toString();
	}
	
	/**
	 * 查询锁房材料列表接口
	 */
	public static String getStepFileListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getStepFileList.action");
		return up.toString();
	}
	
	
	/**
	 * 收藏帖子接口
	 */
	public static String getCollectPostUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "collectPost.action");
		return up.toString();
	}
	
	/**
	 * 取消收藏帖子接口
	 */
	public static String getCancelCollectPostUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "cancelCollectPost.action");
		return up.toString();
	}
	
	/**
	 * 论坛回复接口
	 */
	public static String getPublishPostReplyUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "publishPostReply.action");
		return up.toString();
	}
	
	/**
	 * 论坛点赞接口
	 */
	public static String getLikePostUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "likePost.action");
		return up.toString();
	}
	
	/**
	 * 论坛回复点赞接口
	 */
	public static String getLikePostReplyUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "likePostReply.action");
		return up.toString();
	}
	
	/**
	 * 版块下用户房源点评接口
	 */
	public static String getHouseCommentListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getHouseCommentList.action");
		return up.toString();
	}
	
	/**
	 * 提问回复点赞接口
	 */
	public static String getLikeQuestionReplyUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "likeQuestionReply.action");
		return up.toString();
	}
	
	/**
	 * 我发布的帖子列表接口
	 */
	public static String getMyPublishPostListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "myPublishPostList.action");
		return up.toString();
	}
	
	/**
	 * 我收藏的帖子列表接口
	 */
	public static String getMyCollectionPostListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "myCollectionPostList.action");
		return up.toString();
	}
	
	/**
	 * 我收到的原创帖子回复列表接口
	 */
	public static String getMyReceivedPostReplyListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "myReceivedPostReplyList.action");
		return up.toString();
	}
	
	/**
	 * 志愿者申请接口
	 */
	public static String getVolunteerApplyUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "volunteerApply.action");
		return up.toString();
	}
	
	/**
	 * 在线锁房接口
	 */
	public static String getHouseOrderUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "houseOrder.action");
		return up.toString();
	}
	
	/**
	 * 我收到的提问回复列表接口
	 */
	public static String getMyReceivedQuestionReplyListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "myReceivedQuestionReplyList.action");
		return up.toString();
	}
	
	/**
	 * 我发布的提问列表接口
	 */
	public static String getMyPublishQuestionListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "myPublishQuestionList.action");
		return up.toString();
	}
	
	/**
	 * 我收藏的提问列表接口
	 */
	public static String getMyCollectionQuestionListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "myCollectionQuestionList.action");
		return up.toString();
	}
	
	/**
	 * 获取线上锁房条件接口
	 */
	public static String getHouseOrderConditionUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getHouseOrderCondition.action");
		return up.toString();
	}
	
	/**
	 * 我获得的锁房房源列表接口
	 */
	public static String getMyOrderHouseListUrl() {
		UrlParse up = new UrlParse();
		// This action, myOrderHouseList.action, is different from getHouseOrderList.action in
		// getHouseOrderListUrl below. The two methods return different URLs and are not
		// interchangeable.
		up.iniUrl(SystemConst.BASE_URL + "myOrderHouseList.action");
		return up.toString();
	}
	
	/**
	 * 我锁的房源列表接口
	 */
	public static String getHouseOrderListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getHouseOrderList.action");
		return up.toString();
	}
	
	/**
	 * 我的消息状态接口
	 */
	public static String getMessageStatusUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getMessageStatus.action");
		return up.toString();
	}
	
	/**
	 * 我收到的论坛回复列表接口
	 */
	public static String getForumMessageListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getForumMessageList.action");
		return up.toString();
	}
	
	/**
	 * 我收藏的文章列表接口
	 */
	public static String getMyCollectionArticleListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "myCollectionArticleList.action");
		return up.toString();
	}
	
	/**
	 * 获取猴岛圈圈ID
	 */
	public static String getMonkeyUidUrl() {
		UrlParse up = new UrlParse();
		// Like the other BASE_URL methods, this one adds no parameters. Any user or session value
		// has to be added by the caller.
		up.iniUrl(SystemConst.BASE_URL + "getMonkeyUid.action");
		return up.toString();
	}
	
	/**
	 * 用户分享成功的接口
	 */
	public static String getPublishShareSuccessUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "publishShareSuccess.action");
		return up.toString();
	}
	
	/**
	 * 绑定新浪微博
	 */
	public static String getBindWeiboUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "bindWeibo.action");
		return up.toString();
	}
	
	/**
	 * 解除绑定新浪微博
	 */
	public static String getCancelBindWeiboUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "cancelBindWeibo.action");
		return up.toString();
	}
	
	/**
	 * 获取会话人员列表
	 */
	public static String getChatPersonListUrl() {
		UrlParse up = new UrlParse();
		up.iniUrl(SystemConst.BASE_URL + "getChatPersonList.action");
		return up.toString();
	}
	
	/**
	 * 发送短信验证码接口
	 */
	public static String getSendVcodeUrl(String phone) {
		UrlParse up = new UrlParse();
		// Unlike the methods above, this one builds on Information_URL and puts the value in the
		// path rather than the query. For phone "123" the string is Information_URL +
		// "Home/User/sendMsgfromapp/mobile/123.html". A null phone becomes the text "null" in the
		// path, and the value is not escaped before iniUrl sees it.
		up.iniUrl(SystemConst.Information_URL + "Home/User/sendMsgfromapp/mobile/" + phone + ".html");
		return up.toString();
	}
	
	/**
	 * 获取文章详情
	 */
	public static String getInformationDetailUrl(String article, String uid) {
		// Builds the string by plain concatenation without UrlParse, so the result is exactly what
		// the parts produce. For article "12" and uid "7" it is Information_URL +
		// "Home/Forum/article_detail/id/12/source/app/uid/7.html". Information_URL must end with
		// '/' for the "Home" segment to join correctly.
		return SystemConst.Information_URL + "Home/Forum/article_detail/id/" + article +
				"/source/app/uid/" + uid + ".html";
	}
	
	/**
	 * 获取文章详情（未登录状态）
	 */
	public static String getUnLoginInformationDetailUrl(String article) {
		// This is the same article page as getInformationDetailUrl with the uid segment replaced
		// by a fixed tail. For article "12" the result ends in
		// "article_detail/id/12/source/app/app.html".
		return SystemConst.Information_URL + "Home/Forum/article_detail/id/" + article +
				"/source/app/app.html";
	}
	
	/**
	 * 图片上传接口
	 */
	public static String getImageUploadUrl() {
		UrlParse up = new UrlParse();
		// The only UrlParse-based method that adds no action name. UPLOAD_URL is used as a
		// complete endpoint, so it must already point at the upload handler.
		up.iniUrl(SystemConst.UPLOAD_URL);
		return up.toString();
	}
	
	/**
	 * 房源图片上传接口
	 */
	public static String getHouseImageUploadUrlOld() {
		// Single-image house upload. This path has no ".html" suffix, while the multi-image path
		// below has one. Keep each string exactly as written when editing.
		return SystemConst.Information_URL + "Home/File/uploadHousePicfromApp";
	}
	
	/**
	 * 房源图片多图上传接口
	 */
	public static String getHouseImageUploadUrl() {
		// Multi-image house upload. It is a different handler name from the single-image version
		// above, uploadmultiHousePicfromApp, and it ends in ".html".
		return SystemConst.Information_URL + "Home/File/uploadmultiHousePicfromApp.html";
	}
	
	/**
	 * 论坛发帖图片上传接口
	 */
	public static String getForumImageUploadUrl() {
		// Forum image upload follows the single-image form: it is built on Information_URL and has
		// no ".html" suffix.
		return SystemConst.Information_URL + "Home/File/uploadForumPicfromApp";
	}
	
	/**
	 * 分享房源详情
	 */
	public static String getShareHouseDetailUrl(String houseId) {
		// Each share method puts its id straight into the path and appends ".html". For houseId
		// "5" the result ends in "Home/House/house_detail_share/id/5.html". The id is not escaped,
		// so it must already be URL-safe.
		return SystemConst.Information_URL + "Home/House/house_detail_share/id/" + houseId + ".html";
	}
	
	/**
	 * 分享提问
	 */
	public static String getShareQuestionUrl(String questionId) {
		// Question shares go under the Home/Monkey path, not Home/Forum like the reply and article
		// shares below.
		return SystemConst.Information_URL + "Home/Monkey/answer_share/id/" + questionId + ".html";
	}
	
	/**
	 * 分享论坛回复
	 */
	public static String getShareReplyUrl(String postId) {
		// The parameter is named postId, and the id is placed under Home/Forum/reply_share.
		return SystemConst.Information_URL + "Home/Forum/reply_share/id/" + postId + ".html";
	}
	
	/**
	 * 分享文章
	 */
	public static String getShareArticleUrl(String articleId) {
		// This is a separate page from article_detail above: article_detail_share takes only the
		// id and has no source or uid segment.
		return SystemConst.Information_URL + "Home/Forum/article_detail_share/id/" + articleId + ".html";
	}
	
	/**
	 * 拼接doPost接口参数
	 */
	public static String initPostParam(String jsonStr) {
		// The body has exactly one field, content. jsonStr is inserted unescaped, so {"a":1} gives
		// content={"a":1}, and a null jsonStr gives "content=null". Any escaping, for example
		// through encode, has to happen before this call.
		return "content=" + jsonStr;
	}
	
	/**
	 * 对中文进行接口转码
	 */
	public static String encode(String content) {
		// TextUtils.isEmpty is true for both null and "", so either input is returned unchanged
		// and URLEncoder is never called with null.
		if (!TextUtils.isEmpty(content)) {
			// The single-argument URLEncoder.encode uses the platform default charset and form
			// encoding. A space becomes '+', and with a UTF-8 default "中" becomes "%E4%B8%AD". Do
			// not encode the result a second time, because '%' would then become "%25".
			return URLEncoder.encode(content);
		} else {
			return content;
		}
	}
}
