/*
 * Exercises the forum end to end. Most tests first set up users, posts and replies directly
 * through the business classes (user, publish, reply). They then open the real screens and check
 * what lists, list headers and toasts show, or read back through business requests what a tap
 * changed on the backend. mNames maps each registered uid to its name, which login needs to fill
 * the login form and nickname uses as the expected display name. Because the backend is shared
 * across tests, checks rely on titles made unique by newUserName, on lists belonging to a fresh
 * user, or on at-least counts.
 */
package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.activity.information.InformationArticleListActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationForumListActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationForumPostActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationMyCenterActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationPostDetailActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationPostListActivity;
import com.ralvezo.huzhumaifang.activity.information.InformationSendPostActivity;
import com.ralvezo.huzhumaifang.activity.main.MainActivity;
import com.ralvezo.huzhumaifang.activity.me.MePinDaoActivity;
import com.ralvezo.huzhumaifang.activity.sell.SelectPhotoActivity;
import com.ralvezo.huzhumaifang.adapter.sell.GirdItemAdapter;
import com.ralvezo.huzhumaifang.bean.ArticleListResult;
import com.ralvezo.huzhumaifang.bean.ArticleResult;
import com.ralvezo.huzhumaifang.bean.ForumMessageListResult;
import com.ralvezo.huzhumaifang.bean.ForumResult;
import com.ralvezo.huzhumaifang.bean.PostListResult;
import com.ralvezo.huzhumaifang.bean.PostReplyResult;
import com.ralvezo.huzhumaifang.bean.PostResult;
import com.ralvezo.huzhumaifang.bean.PublishPostReplyResult;
import com.ralvezo.huzhumaifang.bean.ReceivedPostReplyListResult;
import com.ralvezo.huzhumaifang.business.CommonBusiness;
import com.ralvezo.huzhumaifang.business.InformationBusiness;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.fragment.information.InformationForumFragment;
import com.ralvezo.huzhumaifang.fragment.me.MePinDaoPostFragment;
import com.ralvezo.huzhumaifang.util.net.JSONUtil;
import com.ralvezo.huzhumaifang.web.CommonWebViewActivity;

/** The forum tab: boards, posts, replies, likes, collections, editing, articles, and the rules under them. */
public class ForumJobsTest extends AppTestCase {
	/**
	 * Filled only by user(), so a uid that user() did not create maps to null.
	 */
	private final Map<String, String> mNames = new HashMap<String, String>();

	// ---- the jobs ----

	@Test
	public void onANewForumTheHomeShowsItsBoardsAndTheFirstPostIsWrittenFromOne() {
		// Keeps the shared server so the finally block can put it back for the following tests.
		Backend shared = backend;
		backend = Backend.start(); // boards and articles, no post yet
		try {
			// @Before pointed the app's URLs at the shared server, so they are pointed again at
			// the new one.
			pointAppAtBackend();
			login();
			MainActivity main = startMain(false);
			// The message button inside the tab bar switches to the forum fragment.
			main.findViewById(R.id.tabs_main).findViewById(R.id.message).performClick();
			ListView list = list(InformationForumFragment.getInstance());
			// The boards grid sits in one of the list's header views, not in its rows.
			GridView boards = (GridView) headerView(list, R.id.forum_gv);
			// Five boards on the new server, which has no posts, so the list itself has no rows.
			waitFor(() -> boards.getAdapter().getCount() == 5);
			assertTrue(rows(list).isEmpty());
			assertEquals("the header is shown", View.VISIBLE, list.getVisibility());
			LinearLayout articles = (LinearLayout) headerView(list, R.id.article_listview);
			// Three article rows with a divider between each pair give five children.
			assertEquals("3 articles and 2 dividers", 5, articles.getChildCount());

			// Taps position 2, the third board, with no item view; the board screen is then
			// started from the intent the main activity recorded.
			boards.performItemClick(null, 2, 2);
			InformationForumPostActivity board = start(InformationForumPostActivity.class,
					next(main, InformationForumPostActivity.class));
			// The admin label is filled only once the board's data has loaded.
			waitFor(() -> ((TextView) board.findViewById(R.id.admin)).getText().length() > 0);
			board.findViewById(R.id.post_btn).performClick();
			InformationSendPostActivity send = start(InformationSendPostActivity.class,
					next(board, InformationSendPostActivity.class));
			fill(send, "第一帖", "第一帖的内容");
			send.findViewById(R.id.submit_btn).performClick();
			waitFor(send::isFinishing);
			((InformationForumFragment) InformationForumFragment.getInstance()).request();
			waitFor(() -> !rows(list).isEmpty());
			assertEquals("第一帖", AppTestCase.<PostResult> rows(list).get(0).getTitle());
			// The header's all-boards button should open the board list; next asserts that class.
			headerView(list, R.id.forum_button).performClick();
			next(main, InformationForumListActivity.class);
		} finally {
			// The new server is not stopped, only replaced.
			backend = shared; // the new server runs on until the end, for the requests still under way
		}
	}

	@Test
	public void allBoardsShowTheirCountsAndOpenTheBoard() {
		String author = user();
		// An empty replyUid makes this a reply to the post itself.
		reply(author, publish(author, "4", newUserName("贷款帖")), "", "补充一句");
		InformationForumListActivity boards = start(InformationForumListActivity.class, new Intent());
		ListView list = (ListView) boards.findViewById(R.id.listview);
		// Waits for all five boards to load.
		waitFor(() -> rows(list).size() == 5);
		// Index 3 is the fourth board, whose intent below must carry forum id "4".
		ForumResult loans = AppTestCase.<ForumResult> rows(list).get(3);
		assertEquals("贷款政策", loans.getTitle());
		// At-least checks, because other tests may post in the same board on the shared server.
		assertTrue(loans.getIntPostQuantity() >= 1 && loans.getIntReplyQuantity() >= 1);
		// The detached row built by rowView still carries the click handler that opens the board.
		rowView(list, 3).performClick();
		Intent intent = next(boards, InformationForumPostActivity.class);
		assertEquals("4", intent.getStringExtra("forumId"));
	}

	@Test
	public void aBoardListsItsPostsAndItsPostButtonOpensTheEditor() {
		login();
		String title = newUserName("租房帖");
		publish(user(), "2", title);
		InformationForumPostActivity board = openBoard("2");
		ListView list = (ListView) board.findViewById(R.id.listview);
		// The post just published is the board's newest, so it is expected at the top.
		assertEquals(title, AppTestCase.<PostResult> rows(list).get(0).getTitle());
		assertEquals("版主：小助", ((TextView) board.findViewById(R.id.admin)).getText().toString());
		board.findViewById(R.id.post_btn).performClick();
		Intent intent = next(board, InformationSendPostActivity.class);
		assertEquals("2", intent.getStringExtra("forumId"));
	}

	@Test
	public void moreHotPostsListTheLatestActiveFirst() {
		String author = user();
		String older = newUserName("旧帖");
		// The older post is the one that later receives a reply.
		String olderId = publish(author, "5", older);
		publish(author, "5", newUserName("新帖"));
		// The reply makes the older post the most recently active one, which puts it above the
		// newer post.
		reply(user(), olderId, "", "顶一下");
		InformationPostListActivity hot = start(InformationPostListActivity.class, new Intent());
		ListView list = (ListView) hot.findViewById(R.id.listview);
		waitFor(() -> !rows(list).isEmpty());
		assertEquals(older, AppTestCase.<PostResult> rows(list).get(0).getTitle());
		// The reply count arrives as a string.
		assertEquals("1", AppTestCase.<PostResult> rows(list).get(0).getReplyQuantity());
	}

	@Test
	public void articlesOpenTheirPageWhereTheUserCanCollectThem() throws Exception {
		String uid = login();
		InformationArticleListActivity articles = start(InformationArticleListActivity.class, new Intent());
		ListView list = (ListView) articles.findViewById(R.id.listview);
		// The article list is expected to hold four articles.
		waitFor(() -> rows(list).size() == 4);
		ArticleResult first = AppTestCase.<ArticleResult> rows(list).get(0);
		rowView(list, 0).performClick();
		Intent intent = next(articles, CommonWebViewActivity.class);
		String url = intent.getStringExtra("URL");
		// A logged-in user's article URL ends with the uid segment, which is how the page knows
		// who collects.
		assertTrue(url.endsWith("/uid/" + uid + ".html"));
		CommonWebViewActivity web = start(CommonWebViewActivity.class, intent);
		assertEquals(first.getTitle(), ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
		// The web view's last loaded URL must be the same one the intent carried.
		assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		String page = JSONUtil.get(url);
		assertTrue(page.contains(first.getTitle()) && page.contains("公积金中心"));
		// The greedy leading .* makes the pattern keep the last href in the page; with no href,
		// replaceAll leaves the page unchanged.
		String collect = page.replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
		// Fetching the collect link collects the article, and the answer then offers the uncollect
		// text.
		assertTrue(JSONUtil.get(collect).contains("取消收藏"));
		ArticleListResult mine = call(l -> InformationBusiness.requestArticleList(
				UrlManager.getMyCollectionArticleListUrl(), json("uid", uid, "pageNum", "1"), l));
		// The user's collected-articles list must now start with this article.
		assertEquals(first.getArticleId(), mine.getArticleList().get(0).getArticleId());
		// The logged-out detail page has no href at all, so there is no collect link.
		assertFalse("logged out: no collect link",
				JSONUtil.get(UrlManager.getUnLoginInformationDetailUrl(first.getArticleId())).contains("href"));
	}

	@Test
	public void postDetailShowsThePostAndAllRepliesOrTheAuthorsOnly() {
		String author = user();
		String title = newUserName("详情帖");
		// Board "1"; the author's own reply and another user's reply follow.
		String postId = publish(author, "1", title);
		reply(author, postId, "", "楼主补充");
		reply(user(), postId, "", "路过");
		InformationPostDetailActivity detail = openPost(postId);
		ListView list = (ListView) detail.findViewById(R.id.listview);
		// Both replies are listed before the author-only filter is applied.
		waitFor(() -> rows(list).size() == 2);
		// The header title ends with the post's title, which may be preceded by other text.
		assertTrue(((TextView) headerView(list, R.id.title)).getText().toString().endsWith(title));
		// The host button narrows the list to the author's replies and brings up the button that
		// shows all replies again.
		detail.findViewById(R.id.host_btn).performClick();
		waitFor(() -> rows(list).size() == 1);
		assertEquals("楼主补充", AppTestCase.<PostReplyResult> rows(list).get(0).getContent());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.all_btn).getVisibility());
	}

	@Test
	public void publishTwoPostsOneWithAPictureAndFindThemInTheBoardAndTheHotList() throws Exception {
		login();
		InformationForumPostActivity board = openBoard("3");
		board.findViewById(R.id.post_btn).performClick();
		// The next started intent is the one the post button opened; start then runs the editor
		// from it.
		Intent editor = shadowOf(board).getNextStartedActivity();
		InformationSendPostActivity send = start(InformationSendPostActivity.class, editor);
		String withPicture = newUserName("有图帖");
		fill(send, withPicture, "客厅的照片");
		send.findViewById(R.id.upload_btn).performClick();
		// The upload button starts the picker for a result; the recorded intent is reused to start
		// it and to send its result back.
		Intent picker = shadowOf(send).getNextStartedActivityForResult().intent;
		SelectPhotoActivity select = start(SelectPhotoActivity.class, picker);
		File picture = File.createTempFile("room", ".png");
		// The file starts with the PNG signature bytes followed by three arbitrary bytes, which is
		// enough for the served copy to be recognised below.
		Files.write(picture.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		GirdItemAdapter.mSelectedImage.add(picture.getPath()); // a tap on the picture in the grid
		select.findViewById(R.id.selected_photo_btn).performClick();
		// Reports RESULT_OK to the editor for the picker's request, so the editor takes up the
		// selection.
		shadowOf(send).receiveResult(picker, Activity.RESULT_OK, null);
		send.findViewById(R.id.submit_btn).performClick();
		waitFor(send::isFinishing);
		// Published after the picture post, so it is expected first in both lists.
		String plain = publishThroughEditor("3", newUserName("无图帖"));

		ListView list = (ListView) openBoard("3").findViewById(R.id.listview);
		List<PostResult> posts = rows(list);
		assertEquals(plain, posts.get(0).getTitle());
		assertEquals(withPicture, posts.get(1).getTitle());
		// A post sent without pictures has an empty picIds.
		assertEquals("", posts.get(0).getPicIds());
		assertEquals(1, posts.get(1).getSmallPicUrls().size());
		// The small picture URL is fetched from the backend, and the body must hold the PNG
		// signature written above.
		String served = JSONUtil.get(posts.get(1).getSmallPicUrls().get(0));
		assertTrue(served.contains("PNG"));
		ListView hot = (ListView) start(InformationPostListActivity.class, new Intent()).findViewById(R.id.listview);
		waitFor(() -> rows(hot).size() >= 2);
		assertEquals(plain, AppTestCase.<PostResult> rows(hot).get(0).getTitle());
		assertEquals(withPicture, AppTestCase.<PostResult> rows(hot).get(1).getTitle());

		// the forum tab's hot posts: a row reused for the post without a picture shows none
		MainActivity main = startMain(false);
		main.findViewById(R.id.tabs_main).findViewById(R.id.message).performClick();
		ListView tab = list(InformationForumFragment.getInstance());
		waitFor(() -> titles(tab).contains(plain) && titles(tab).contains(withPicture));
		// Builds a row bound to the picture post, then rebinds that same view to the plain post.
		// This is how a list reuses rows while scrolling.
		View row = rowView(tab, titles(tab).indexOf(withPicture));
		adapter(tab).getView(titles(tab).indexOf(plain), row, tab);
		// After the rebind the icon must hold no drawable, so a picture does not carry over to the
		// post without one.
		assertNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
	}

	@Test
	public void replyToAPostAndToAReply() {
		String author = user();
		String postId = publish(author, "1", newUserName("回复帖"));
		// The author's reply is the only row the detail list starts with.
		reply(author, postId, "", "欢迎讨论");
		login();
		InformationPostDetailActivity detail = openPost(postId);
		ListView list = (ListView) detail.findViewById(R.id.listview);
		waitFor(() -> rows(list).size() == 1);
		// The right button opens the send screen as a reply to the post.
		detail.findViewById(R.id.right_btn).performClick();
		sendReply(shadowOf(detail).getNextStartedActivity(), "我也来说两句");
		waitFor(() -> rows(list).size() == 2);
		PostReplyResult target = AppTestCase.<PostReplyResult> rows(list).get(0);
		// The reply button on row 0 answers that reply, not the post.
		rowView(list, 0).findViewById(R.id.replay_btn).performClick();
		sendReply(shadowOf(detail).getNextStartedActivity(), "同意");
		waitFor(() -> rows(list).size() == 3);
		TextView content = (TextView) rowView(list, 2).findViewById(R.id.content);
		// A reply to a reply is shown as "回复 " followed by the replied user's nickname, "：" and
		// the content.
		assertEquals("回复 " + nickname(author) + "：同意", content.getText().toString());
		assertEquals("the reply names the row it answers", target.getId(),
				AppTestCase.<PostReplyResult> rows(list).get(2).getReplyId());
	}

	@Test
	public void editMyPostFromMyPosts() {
		String uid = login();
		// The post belongs to the logged-in user, so it shows up under My posts.
		String postId = publish(uid, "1", newUserName("待改帖"));
		start(MePinDaoActivity.class, new Intent());
		// Two seconds of looper time let the activity attach its post fragment.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> MePinDaoPostFragment.getInstance().getView() != null);
		ListView mine = (ListView) MePinDaoPostFragment.getInstance().getView().findViewById(R.id.listview);
		// A fresh user has exactly one post.
		waitFor(() -> rows(mine).size() == 1);
		rowView(mine, 0).findViewById(R.id.edit_btn).performClick();
		Intent intent = shadowOf(MePinDaoPostFragment.getInstance().getActivity()).getNextStartedActivity();
		InformationSendPostActivity send = start(InformationSendPostActivity.class, intent);
		// The editor opens already filled with the post's current title.
		assertTrue(((EditText) send.findViewById(R.id.title_edt)).getText().toString().startsWith("待改帖"));
		fill(send, "改过的标题", "改过的内容");
		send.findViewById(R.id.submit_btn).performClick();
		waitFor(send::isFinishing);
		// The My posts list must reflect the edit without being reopened.
		waitFor(() -> "改过的标题".equals(AppTestCase.<PostResult> rows(mine).get(0).getTitle()));
		PostListResult posts = call(l -> InformationBusiness.requestForumPostList(UrlManager.getMyPublishPostListUrl(),
				json("uid", uid, "pageNum", "1"), l));
		assertEquals(1, posts.getPostList().size());
		// The edit keeps the same post id instead of creating a second post.
		assertEquals(postId, posts.getPostList().get(0).getPostId());
		assertEquals("改过的标题", posts.getPostList().get(0).getTitle());
		assertEquals("改过的内容", posts.getPostList().get(0).getContent());
	}

	@Test
	public void likeThePostAndAReplyOnceEach() {
		String author = user();
		String postId = publish(author, "1", newUserName("点赞帖"));
		reply(author, postId, "", "求赞");
		login();
		ListView list = (ListView) openPost(postId).findViewById(R.id.listview);
		waitFor(() -> rows(list).size() == 1);
		TextView good = (TextView) headerView(list, R.id.good_btn);
		good.performClick();
		// The header's like button shows the like count, which becomes "1".
		waitFor(() -> "1".equals(good.getText().toString()));
		good.performClick(); // liked already: nothing is sent
		rowView(list, 0).findViewById(R.id.good_btn).performClick();
		// Liking a reply sets its isLike flag to "1" in the row's bean.
		waitFor(() -> "1".equals(AppTestCase.<PostReplyResult> rows(list).get(0).getIsLike()));

		// Reopening the post shows the likes as the server stored them.
		ListView again = (ListView) openPost(postId).findViewById(R.id.listview);
		waitFor(() -> rows(again).size() == 1);
		assertEquals("1", ((TextView) headerView(again, R.id.good_btn)).getText().toString());
		assertEquals("1", AppTestCase.<PostReplyResult> rows(again).get(0).getLikeQuantity());
		// Sent straight to the like URL, a second like for the same user is answered with code -1.
		assertEquals("a second like is refused", -1,
				headRequest(UrlManager.getLikePostUrl(), json("postId", postId, "uid", CommonBusiness.getUid())));
	}

	@Test
	public void collectAndUncollectAPost() {
		String uid = login();
		// The post is written by another user, so the collection list holds it only through the
		// tap.
		String postId = publish(user(), "1", newUserName("收藏帖"));
		ListView list = (ListView) openPost(postId).findViewById(R.id.listview);
		TextView collect = (TextView) headerView(list, R.id.collection_btn);
		collect.performClick();
		// Collecting changes the header button's text to the uncollect label.
		waitFor(() -> "取消收藏".equals(collect.getText().toString()));
		assertEquals(postId, collected(uid).get(0).getPostId());
		collect.performClick();
		waitFor(() -> "收藏".equals(collect.getText().toString()));
		// After the second tap the user's collection list is empty again.
		assertTrue(collected(uid).isEmpty());
	}

	// ---- the rules under them ----

	@Test
	public void theForumCentreOpensWithTheUsersName() {
		String uid = login();
		InformationMyCenterActivity centre = start(InformationMyCenterActivity.class, new Intent());
		// The centre shows the name the user registered with.
		assertEquals(nickname(uid), ((TextView) centre.findViewById(R.id.username)).getText().toString());
	}

	@Test
	public void aMutedUserCannotPostAndIsToldWhy() {
		String uid = login();
		// Published before the mute, so it can be the target of the reply below.
		String postId = publish(uid, "1", newUserName("禁言前"));
		// Records a type "5" notice for the user, which is the mute.
		backend.recordForumNotice(uid, "5", "", "您因发布广告被禁言");
		InformationForumPostActivity board = openBoard("1");
		board.findViewById(R.id.post_btn).performClick();
		// A muted user's post button starts nothing and shows the toast instead.
		assertNull(shadowOf(board).getNextStartedActivity());
		assertEquals("您已被禁言!", ShadowToast.getTextOfLatestToast());
		// the server refuses too, e.g. a reply sent from a screen opened before the mute
		sendReply(new Intent(mContext, InformationSendPostActivity.class).putExtra("forumId", "1")
				.putExtra("isReply", true).putExtra("postId", postId), "还能说话吗");
		// The reply reaches the backend and is refused with its own message.
		assertEquals("您已被禁言，暂时不能发帖和回复", ShadowToast.getTextOfLatestToast());
		ForumMessageListResult notices = call(l -> MeBusiness.requestForumMessageList(UrlManager.getForumMessageListUrl(),
				json("type", "5", "uid", uid), l));
		// The mute notice is listed among the user's type "5" forum messages.
		assertEquals("您因发布广告被禁言", notices.getMessageList().get(0).getContent());
	}

	@Test
	public void thePostButtonTappedBeforeTheBoardHasLoadedOpensTheComposePage() {
		login();
		// Holding the backend's monitor keeps its answers back, so the tap happens before any
		// board data has arrived.
		synchronized (backend) { // the server answers nothing until the tap
			InformationForumPostActivity board = start(InformationForumPostActivity.class,
					new Intent().putExtra("forumId", "1").putExtra("title", "版块"));
			board.findViewById(R.id.post_btn).performClick();
			// Even without board data, the post button opens the send screen.
			next(board, InformationSendPostActivity.class);
		}
	}

	@Test
	public void repliesTellThePostsAuthorAndTheRepliedUserUntilTheyReadThem() {
		String author = user();
		String other = user();
		String postId = publish(author, "1", newUserName("通知帖"));
		reply(author, postId, "", "楼主先说");
		// The other user replies to the author, so the author's reply flag goes up.
		reply(other, postId, author, "回楼主");
		assertTrue(forumReplyStatus(author));
		// The other user has only written replies and received none, so their flag stays down.
		assertFalse("own replies tell nobody", forumReplyStatus(other));
		reply(author, postId, other, "回你");
		// The author's answer to the other user raises that user's flag.
		assertTrue(forumReplyStatus(other));
		ReceivedPostReplyListResult received = call(l -> MeBusiness.requestReceivedPostReplyList(
				UrlManager.getMyReceivedPostReplyListUrl(), json("uid", author, "pageNum", "1"), l));
		// The author's received list holds only the other user's reply, not the author's own.
		assertEquals(1, received.getReplyList().size());
		assertEquals("回楼主", received.getReplyList().get(0).getReplyContent());
		// Reading the received list cleared the author's flag.
		assertFalse(forumReplyStatus(author));
	}

	// ---- helpers ----

	/** A registered user who is not logged in on the device; returns the uid. */
	private String user() {
		String name = newUserName("坛友");
		try {
			// Wrapped as unchecked, so callers need no throws clause.
			register(name, "secret1");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// The uid is looked up on the backend by name and recorded for login and nickname.
		mNames.put(backend.uid(name), name);
		return backend.uid(name);
	}

	/** A new user, logged in on the device; returns the uid. */
	private String login() {
		return login(user());
	}

	/** Logs in through the login screen. */
	private String login(String uid) {
		// Every user from user() is registered with this same password.
		logIn(mNames.get(uid), "secret1");
		// The login screen closing is not enough; the wait ends only when CommonBusiness reports
		// this uid.
		waitFor(() -> uid.equals(CommonBusiness.getUid()));
		return uid;
	}

	/** The nickname is the name registered with. */
	private String nickname(String uid) {
		return mNames.get(uid);
	}

	/** Publishes a post as the send screen sends it; returns its id. */
	private String publish(String uid, String forumId, String title) {
		// The content is the title followed by "的内容".
		return publishPost(uid, forumId, title, title + "的内容");
	}

	/**
	 * Replies as uid to postId. When replyUid is set, replyId is set to the post id and replyUid
	 * names the user answered; when it is empty, both are empty.
	 */
	private void reply(String uid, String postId, String replyUid, String content) {
		PublishPostReplyResult result = call(l -> InformationBusiness.requestPublishPostReply(
				UrlManager.getPublishPostReplyUrl(), json("forumId", "", "postId", postId, "replyId",
						replyUid.isEmpty() ? "" : postId, "replyUid", replyUid, "uid", uid, "title", "", "content",
						UrlManager.encode(content), "picIds", ""), l));
		// A non-empty reply id means the backend accepted the reply.
		assertTrue(result.getPostReplyId().length() > 0);
	}

	private String publishThroughEditor(String forumId, String title) {
		InformationSendPostActivity send = start(InformationSendPostActivity.class, new Intent(mContext,
				InformationSendPostActivity.class).putExtra("forumId", forumId).putExtra("postId", ""));
		fill(send, title, title + "的内容");
		send.findViewById(R.id.submit_btn).performClick();
		waitFor(send::isFinishing);
		return title;
	}

	/** Sends a reply from the send screen the intent opens; waits for the screen's toast. */
	private void sendReply(Intent intent, String content) {
		// Fails early when the intent does not open the send screen.
		assertEquals(InformationSendPostActivity.class.getName(), intent.getComponent().getClassName());
		InformationSendPostActivity send = start(InformationSendPostActivity.class, intent);
		((EditText) send.findViewById(R.id.content_edt)).setText(content);
		// Clears earlier toasts, so the wait ends only on this submit's toast, whether success or
		// refusal.
		ShadowToast.reset();
		send.findViewById(R.id.submit_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/**
	 * Fills both the title and the content field of the editor.
	 */
	private static void fill(InformationSendPostActivity send, String title, String content) {
		((EditText) send.findViewById(R.id.title_edt)).setText(title);
		((EditText) send.findViewById(R.id.content_edt)).setText(content);
	}

	private InformationForumPostActivity openBoard(String forumId) {
		InformationForumPostActivity board = start(InformationForumPostActivity.class,
				new Intent().putExtra("forumId", forumId).putExtra("title", "版块"));
		// A filled admin label shows the board has loaded.
		waitFor(() -> ((TextView) board.findViewById(R.id.admin)).getText().length() > 0);
		return board;
	}

	private InformationPostDetailActivity openPost(String postId) {
		InformationPostDetailActivity detail = start(InformationPostDetailActivity.class,
				new Intent().putExtra(InformationPostDetailActivity.KEY_POST_ID, postId));
		// The bottom bar turns visible once the post detail has loaded.
		waitFor(() -> detail.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
		return detail;
	}

	/**
	 * Only the first page of the user's collected posts.
	 */
	private List<PostResult> collected(String uid) {
		PostListResult posts = call(l -> InformationBusiness.requestForumPostList(
				UrlManager.getMyCollectionPostListUrl(), json("uid", uid, "pageNum", "1"), l));
		return posts.getPostList();
	}

	private boolean forumReplyStatus(String uid) {
		// Logs in as uid, which changes the device's logged-in user as a side effect.
		login(uid);
		return messageStatus().isForumReplyStatus();
	}

	/** The titles of a post list's rows. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (Object post : rows(list)) {
			titles.add(((PostResult) post).getTitle());
		}
		return titles;
	}

	/** The view of header or row that holds id; rows are bound as the list binds them. */
	private static View headerView(ListView list, int id) {
		// Casts to HeaderViewListAdapter, so the list must have header or footer views. Only
		// header positions are scanned, each built afresh, and null is returned when none holds
		// the id.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getHeadersCount(); i++) {
			View found = adapter.getView(i, null, list).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
