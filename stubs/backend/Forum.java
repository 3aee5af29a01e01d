// Stand-in for the app's backend server (stubs/): the forum (boards, posts, replies, likes, collections, notices) and the articles.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Boards and articles are reference data read from forum.json; posts, replies, likes, collections,
 * mutes and the administrators' notices are kept here. The hot list is every post, most recently
 * active first (a new post or a reply makes a post active); a board lists its top posts first, then
 * the same order. A post is marked hot from HOT_REPLIES replies on.
 */
class Forum {
	/** Relative to the working directory (the project root). */
	private static final String DATA = "stubs/backend/forum.json";
	private static final int HOT_REPLIES = 3;
	private static final String MUTED = "您已被禁言，暂时不能发帖和回复";
	/** Notice type (getForumMessageList) → the unread flag it sets and its list clears. */
	private static final Map<String, String> NOTICE_FLAGS = new HashMap<String, String>();
	static {
		NOTICE_FLAGS.put("1", "postDeleteStatus");
		NOTICE_FLAGS.put("2", "postGoodStatus");
		NOTICE_FLAGS.put("3", "postTopStatus");
		NOTICE_FLAGS.put("5", "postShutupStatus");
	}

	private final Backend mBackend;
	private final Store mStore;
	/** In the data file's order. */
	private final Map<String, JsonObject> mBoards = new LinkedHashMap<String, JsonObject>();
	/** Newest first. */
	private final List<JsonObject> mArticles = new ArrayList<JsonObject>();
	/** Article id → uids that collected it. */
	private final Map<String, Set<String>> mArticleCollectors = new HashMap<String, Set<String>>();
	/** In publishing order. */
	private final Map<String, Post> mPosts = new LinkedHashMap<String, Post>();
	private final Set<String> mMuted = new HashSet<String>();
	/** Uid → notices about that user, oldest first. */
	private final Map<String, List<String[]>> mNotices = new HashMap<String, List<String[]>>();
	/** Makes every change a later moment, so "most recently active" never ties. */
	private long mClock;

	private static class Post {
		String mPostId, mForumId, mUid, mTitle, mContent, mPostType, mPicIds;
		long mCreateTime, mActiveTime;
		boolean mTop, mGood;
		int mViews;
		final Set<String> mLikers = new HashSet<String>();
		final Set<String> mCollectors = new HashSet<String>();
		final List<Reply> mReplies = new ArrayList<Reply>();
	}

	private static class Reply {
		String mId, mUid, mContent, mPicIds, mReplyId, mReplyUid;
		long mCreateTime;
		final Set<String> mLikers = new HashSet<String>();
	}

	Forum(Backend backend) {
		mBackend = backend;
		mStore = backend.mStore;
		readData();
		backend.action("getForumHomeInfo", this::homeInfo);
		backend.action("getHotPostList", this::hotPosts);
		backend.action("getForumList", this::boardList);
		backend.action("getForumDetail", this::boardDetail);
		backend.action("publishPost", this::publishPost);
		backend.action("getPostDetail", this::postDetail);
		backend.action("publishPostReply", this::publishReply);
		backend.action("likePost", this::likePost);
		backend.action("likePostReply", this::likeReply);
		backend.action("collectPost", request -> collect(request, true));
		backend.action("cancelCollectPost", request -> collect(request, false));
		backend.action("getArticleList", this::articleList);
		backend.action("myPublishPostList", this::myPosts);
		backend.action("myReceivedPostReplyList", this::receivedReplies);
		backend.action("myCollectionPostList", this::collectedPosts);
		backend.action("myCollectionArticleList", this::collectedArticles);
		backend.action("getForumMessageList", this::notices);
		backend.page("Home/Forum/article_detail/id/", (rest, exchange) -> articlePage(rest));
		backend.page("Home/Forum/article_collect/id/", (rest, exchange) -> collectArticle(rest));
	}

	private void readData() {
		try {
			JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA)),
					StandardCharsets.UTF_8)).getAsJsonObject();
			for (JsonElement board : data.getAsJsonArray("forums")) {
				mBoards.put(Backend.str(board.getAsJsonObject(), "forumId"), board.getAsJsonObject());
			}
			for (JsonElement article : data.getAsJsonArray("articles")) {
				mArticles.add(article.getAsJsonObject());
			}
			mArticles.sort(Comparator.comparing((JsonObject article) -> Backend.str(article, "createTime")).reversed());
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA, e);
		}
	}

	// ---- test hook (Backend.recordForumNotice) ----

	/**
	 * Records what an administrator did about uid's post (or, for type "5", uid): "1" deleted it,
	 * "2" marked it good, "3" put it on top, "5" muted the user. Does it, keeps the notice for
	 * getForumMessageList and sets the matching unread flag.
	 */
	void recordNotice(String uid, String type, String postId, String content) {
		Post post = mPosts.get(postId);
		if ("1".equals(type)) {
			mPosts.remove(postId);
		} else if ("2".equals(type) && post != null) {
			post.mGood = true;
		} else if ("3".equals(type) && post != null) {
			post.mTop = true;
		} else if ("5".equals(type)) {
			mMuted.add(uid);
		}
		mNotices.computeIfAbsent(uid, key -> new ArrayList<String[]>()).add(
				new String[] { type, postId, content, time(now()) });
		if (NOTICE_FLAGS.containsKey(type)) {
			mStore.flag(uid, NOTICE_FLAGS.get(type), true);
		}
	}

	// ---- boards and posts ----

	private Object homeInfo(JsonObject request) {
		String viewer = Backend.str(request, "uid");
		JsonObject json = Backend.ok();
		JsonArray boards = new JsonArray();
		for (JsonObject board : mBoards.values()) {
			boards.add(board(board, viewer));
		}
		json.add("forumList", boards);
		JsonArray articles = new JsonArray();
		for (JsonObject article : mArticles.subList(0, Math.min(3, mArticles.size()))) {
			articles.add(article(article));
		}
		json.add("articleList", articles);
		// Page 1 of getHotPostList: the app continues from page 2.
		JsonObject page = new JsonObject();
		page.addProperty("pageNum", "1");
		json.add("postList", postItems(Backend.page(hotPosts(), page, new JsonObject()), viewer));
		json.addProperty("lastPage", true);
		return json;
	}

	private Object hotPosts(JsonObject request) {
		return postList(hotPosts(), request);
	}

	private List<Post> hotPosts() {
		List<Post> posts = new ArrayList<Post>(mPosts.values());
		posts.sort(Comparator.comparingLong((Post post) -> post.mActiveTime).reversed());
		return posts;
	}

	private Object boardList(JsonObject request) {
		JsonObject json = Backend.ok();
		JsonArray boards = new JsonArray();
		for (JsonObject board : Backend.page(new ArrayList<JsonObject>(mBoards.values()), request, json)) {
			boards.add(board(board, Backend.str(request, "uid")));
		}
		json.add("forumList", boards);
		return json;
	}

	/** A PostListResult: the board's header fields and its posts. */
	private Object boardDetail(JsonObject request) {
		JsonObject board = mBoards.get(Backend.str(request, "forumId"));
		if (board == null) {
			return Backend.fail("版块不存在");
		}
		String forumId = Backend.str(board, "forumId");
		List<Post> posts = posts(post -> post.mForumId.equals(forumId));
		posts.sort(Comparator.comparing((Post post) -> !post.mTop).thenComparing(
				Comparator.comparingLong((Post post) -> post.mActiveTime).reversed()));
		JsonObject json = postList(posts, request);
		for (Map.Entry<String, JsonElement> field : board(board, Backend.str(request, "uid")).entrySet()) {
			json.add(field.getKey(), field.getValue());
		}
		return json;
	}

	/** New when postId is "", else an edit of that post. */
	private Object publishPost(JsonObject request) {
		String uid = Backend.str(request, "uid");
		String postId = Backend.str(request, "postId");
		String title = Backend.str(request, "title").trim();
		String content = Backend.str(request, "content").trim();
		if (mStore.user(uid) == null) {
			return Backend.fail("请先登录");
		}
		if (mMuted.contains(uid)) {
			return Backend.fail(MUTED);
		}
		if (title.isEmpty() || content.isEmpty()) {
			return Backend.fail("请填写标题和内容");
		}
		Post post;
		if (postId.isEmpty()) {
			if (!mBoards.containsKey(Backend.str(request, "forumId"))) {
				return Backend.fail("版块不存在");
			}
			post = new Post();
			post.mPostId = mStore.newId();
			post.mForumId = Backend.str(request, "forumId");
			post.mUid = uid;
			post.mCreateTime = post.mActiveTime = now();
			mPosts.put(post.mPostId, post);
		} else {
			post = mPosts.get(postId);
			if (post == null) {
				return Backend.fail("帖子不存在");
			}
		}
		post.mTitle = title;
		post.mContent = content;
		post.mPostType = Backend.str(request, "postType").isEmpty() ? "1" : Backend.str(request, "postType");
		post.mPicIds = Backend.str(request, "picIds");
		JsonObject json = Backend.ok();
		json.addProperty("postId", post.mPostId);
		return json;
	}

	/** The post (from page 1 on, one more view) and a page of its replies; type "2": the author's only. */
	private Object postDetail(JsonObject request) {
		Post post = mPosts.get(Backend.str(request, "postId"));
		if (post == null) {
			return Backend.fail("帖子不存在或已被删除");
		}
		String viewer = Backend.str(request, "uid");
		if ("1".equals(Backend.str(request, "pageNum")) || Backend.str(request, "pageNum").isEmpty()) {
			post.mViews++;
		}
		JsonObject json = Backend.ok();
		json.addProperty("postId", post.mPostId);
		json.addProperty("forumId", post.mForumId);
		json.addProperty("title", post.mTitle);
		json.addProperty("nickname", nickname(post.mUid));
		json.addProperty("createTime", time(post.mCreateTime));
		json.addProperty("content", post.mContent);
		json.addProperty("postType", post.mPostType);
		json.addProperty("isTop", flag(post.mTop));
		json.addProperty("isGood", flag(post.mGood));
		json.addProperty("isSimple", "1");
		json.addProperty("isLike", flag(post.mLikers.contains(viewer)));
		json.addProperty("isCollection", flag(post.mCollectors.contains(viewer)));
		json.addProperty("isShutup", flag(mMuted.contains(viewer)));
		json.addProperty("likeQuantity", String.valueOf(post.mLikers.size()));
		json.add("smallPicUrls", mBackend.picUrls(post.mPicIds));
		json.add("bigPicUrls", mBackend.picUrls(post.mPicIds));
		List<Reply> replies = new ArrayList<Reply>();
		for (Reply reply : post.mReplies) {
			if (!"2".equals(Backend.str(request, "type")) || reply.mUid.equals(post.mUid)) {
				replies.add(reply);
			}
		}
		JsonArray items = new JsonArray();
		for (Reply reply : Backend.page(replies, request, json)) {
			items.add(reply(post, reply, viewer));
		}
		json.add("replyList", items);
		return json;
	}

	/** A reply to the post, or (replyUid given) to another user's reply in it; both authors are told. */
	private Object publishReply(JsonObject request) {
		String uid = Backend.str(request, "uid");
		Post post = mPosts.get(Backend.str(request, "postId"));
		String content = Backend.str(request, "content").trim();
		if (mStore.user(uid) == null) {
			return Backend.fail("请先登录");
		}
		if (mMuted.contains(uid)) {
			return Backend.fail(MUTED);
		}
		if (post == null) {
			return Backend.fail("帖子不存在或已被删除");
		}
		if (content.isEmpty()) {
			return Backend.fail("请填写回复内容");
		}
		Reply reply = new Reply();
		reply.mId = mStore.newId();
		reply.mUid = uid;
		reply.mContent = content;
		reply.mPicIds = Backend.str(request, "picIds");
		reply.mReplyUid = mStore.user(Backend.str(request, "replyUid")) == null ? "" : Backend.str(request, "replyUid");
		reply.mReplyId = reply.mReplyUid.isEmpty() ? "" : Backend.str(request, "replyId");
		reply.mCreateTime = post.mActiveTime = now();
		post.mReplies.add(reply);
		if (!post.mUid.equals(uid)) {
			mStore.flag(post.mUid, "forumReplyStatus", true);
		}
		if (!reply.mReplyUid.isEmpty() && !reply.mReplyUid.equals(uid)) {
			mStore.flag(reply.mReplyUid, "forumReplyStatus", true);
		}
		JsonObject json = Backend.ok();
		json.addProperty("postReplyId", reply.mId);
		return json;
	}

	private Object likePost(JsonObject request) {
		Post post = mPosts.get(Backend.str(request, "postId"));
		String uid = Backend.str(request, "uid");
		if (post == null || mStore.user(uid) == null) {
			return Backend.fail("帖子不存在或已被删除");
		}
		return post.mLikers.add(uid) ? Backend.ok() : Backend.fail("您已经赞过了");
	}

	private Object likeReply(JsonObject request) {
		String uid = Backend.str(request, "uid");
		for (Post post : mPosts.values()) {
			for (Reply reply : post.mReplies) {
				if (reply.mId.equals(Backend.str(request, "replyId")) && mStore.user(uid) != null) {
					return reply.mLikers.add(uid) ? Backend.ok() : Backend.fail("您已经赞过了");
				}
			}
		}
		return Backend.fail("回复不存在");
	}

	private Object collect(JsonObject request, boolean on) {
		Post post = mPosts.get(Backend.str(request, "postId"));
		String uid = Backend.str(request, "uid");
		if (post == null || mStore.user(uid) == null) {
			return Backend.fail("帖子不存在或已被删除");
		}
		if (on) {
			return post.mCollectors.add(uid) ? Backend.ok() : Backend.fail("您已经收藏过了");
		}
		return post.mCollectors.remove(uid) ? Backend.ok() : Backend.fail("您没有收藏这个帖子");
	}

	// ---- the user's own lists ----

	private Object myPosts(JsonObject request) {
		String uid = Backend.str(request, "uid");
		List<Post> posts = posts(post -> post.mUid.equals(uid));
		Collections.reverse(posts);
		return postList(posts, request);
	}

	private Object collectedPosts(JsonObject request) {
		String uid = Backend.str(request, "uid");
		List<Post> posts = posts(post -> post.mCollectors.contains(uid));
		Collections.reverse(posts);
		return postList(posts, request);
	}

	/** Other users' replies to uid's posts or to uid's replies, newest first. Clears forumReplyStatus. */
	private Object receivedReplies(JsonObject request) {
		String uid = Backend.str(request, "uid");
		List<Object[]> received = new ArrayList<Object[]>();
		for (Post post : mPosts.values()) {
			for (Reply reply : post.mReplies) {
				if (!reply.mUid.equals(uid) && (post.mUid.equals(uid) || reply.mReplyUid.equals(uid))) {
					received.add(new Object[] { post, reply });
				}
			}
		}
		received.sort(Comparator.comparingLong((Object[] pair) -> ((Reply) pair[1]).mCreateTime).reversed());
		JsonObject json = Backend.ok();
		JsonArray items = new JsonArray();
		for (Object[] pair : Backend.page(received, request, json)) {
			Post post = (Post) pair[0];
			Reply reply = (Reply) pair[1];
			JsonObject item = new JsonObject();
			item.addProperty("postId", post.mPostId);
			item.addProperty("postContent", post.mContent);
			item.addProperty("replyNickname", nickname(reply.mUid));
			item.addProperty("replyTime", time(reply.mCreateTime));
			item.addProperty("replyContent", reply.mContent);
			items.add(item);
		}
		json.add("replyList", items);
		mStore.flag(uid, "forumReplyStatus", false);
		return json;
	}

	/** Notices of one type about uid, newest first. Clears that type's flag. */
	private Object notices(JsonObject request) {
		String uid = Backend.str(request, "uid");
		String type = Backend.str(request, "type");
		List<String[]> notices = new ArrayList<String[]>();
		for (String[] notice : mNotices.getOrDefault(uid, Collections.<String[]>emptyList())) {
			if (notice[0].equals(type)) {
				notices.add(0, notice);
			}
		}
		JsonObject json = Backend.ok();
		JsonArray items = new JsonArray();
		for (String[] notice : Backend.page(notices, request, json)) {
			JsonObject item = new JsonObject();
			item.addProperty("postId", notice[1]);
			item.addProperty("content", notice[2]);
			item.addProperty("createTime", notice[3]);
			items.add(item);
		}
		json.add("messageList", items);
		if (NOTICE_FLAGS.containsKey(type)) {
			mStore.flag(uid, NOTICE_FLAGS.get(type), false);
		}
		return json;
	}

	// ---- articles ----

	private Object articleList(JsonObject request) {
		return articleList(mArticles, request);
	}

	private Object collectedArticles(JsonObject request) {
		String uid = Backend.str(request, "uid");
		List<JsonObject> articles = new ArrayList<JsonObject>();
		for (JsonObject article : mArticles) {
			if (mArticleCollectors.getOrDefault(Backend.str(article, "articleId"), Collections.<String>emptySet()).contains(uid)) {
				articles.add(article);
			}
		}
		return articleList(articles, request);
	}

	private JsonObject articleList(List<JsonObject> articles, JsonObject request) {
		JsonObject json = Backend.ok();
		JsonArray items = new JsonArray();
		for (JsonObject article : Backend.page(articles, request, json)) {
			items.add(article(article));
		}
		json.add("articleList", items);
		return json;
	}

	/** "<id>/source/app/uid/<uid>.html" (with a collect link for the uid) or "<id>/source/app/app.html". */
	private String articlePage(String rest) {
		String[] parts = rest.replace(".html", "").split("/");
		String uid = parts.length >= 5 && "uid".equals(parts[3]) ? parts[4] : "";
		return page(parts[0], uid);
	}

	/** "<id>/uid/<uid>.html": collects the article for the user, or cancels it; answers the article page. */
	private String collectArticle(String rest) {
		String[] parts = rest.replace(".html", "").split("/");
		String uid = parts.length >= 3 ? parts[2] : "";
		if (article(parts[0]) != null && mStore.user(uid) != null) {
			Set<String> collectors = mArticleCollectors.computeIfAbsent(parts[0], key -> new HashSet<String>());
			if (!collectors.remove(uid)) {
				collectors.add(uid);
			}
		}
		return page(parts[0], uid);
	}

	private String page(String articleId, String uid) {
		JsonObject article = article(articleId);
		if (article == null) {
			return "<html><body><p>文章不存在</p></body></html>";
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
				.append(esc(Backend.str(article, "title"))).append("</title></head><body><h1>")
				.append(esc(Backend.str(article, "title"))).append("</h1><p>")
				.append(esc(Backend.str(article, "author"))).append(" ")
				.append(esc(Backend.str(article, "createTime"))).append("</p>");
		for (JsonElement paragraph : article.getAsJsonArray("body")) {
			html.append("<p>").append(esc(paragraph.getAsString())).append("</p>");
		}
		if (mStore.user(uid) != null) {
			boolean collected = mArticleCollectors.getOrDefault(articleId, Collections.<String>emptySet()).contains(uid);
			html.append("<p><a href=\"").append(mBackend.baseUrl()).append("Home/Forum/article_collect/id/")
					.append(articleId).append("/uid/").append(uid).append(".html\">")
					.append(collected ? "取消收藏" : "收藏").append("</a></p>");
		}
		return html.append("</body></html>").toString();
	}

	private JsonObject article(String articleId) {
		for (JsonObject article : mArticles) {
			if (Backend.str(article, "articleId").equals(articleId)) {
				return article;
			}
		}
		return null;
	}

	// ---- JSON items ----

	/** A ForumResult, with its counts computed from the posts. */
	private JsonObject board(JsonObject board, String viewer) {
		String forumId = Backend.str(board, "forumId");
		int replies = 0;
		List<Post> posts = posts(post -> post.mForumId.equals(forumId));
		for (Post post : posts) {
			replies += post.mReplies.size();
		}
		JsonObject json = new JsonObject();
		json.addProperty("forumId", forumId);
		json.addProperty("title", Backend.str(board, "title"));
		json.addProperty("logoPicId", "");
		json.add("smallPicUrls", new JsonArray());
		json.add("middlePicUrls", new JsonArray());
		json.add("bigPicUrls", new JsonArray());
		json.addProperty("postQuantity", String.valueOf(posts.size()));
		json.addProperty("replyQuantity", String.valueOf(replies));
		json.addProperty("admin", Backend.str(board, "admin"));
		json.addProperty("isShutup", flag(mMuted.contains(viewer)));
		return json;
	}

	private static JsonObject article(JsonObject article) {
		JsonObject json = new JsonObject();
		for (String key : new String[] { "articleId", "title", "author", "createTime" }) {
			json.addProperty(key, Backend.str(article, key));
		}
		json.add("smallPicUrls", new JsonArray());
		return json;
	}

	/** A PostListResult with the requested page of posts (no board header). */
	private JsonObject postList(List<Post> posts, JsonObject request) {
		JsonObject json = Backend.ok();
		json.add("postList", postItems(Backend.page(posts, request, json), Backend.str(request, "uid")));
		for (String key : new String[] { "title", "forumId", "logoPicId", "postQuantity", "replyQuantity", "admin" }) {
			json.addProperty(key, "");
		}
		json.addProperty("isShutup", flag(mMuted.contains(Backend.str(request, "uid"))));
		json.add("smallPicUrls", new JsonArray());
		json.add("middlePicUrls", new JsonArray());
		json.add("bigPicUrls", new JsonArray());
		return json;
	}

	private JsonArray postItems(List<Post> posts, String viewer) {
		JsonArray items = new JsonArray();
		for (Post post : posts) {
			JsonObject json = new JsonObject();
			json.addProperty("postId", post.mPostId);
			json.addProperty("forumId", post.mForumId);
			json.addProperty("uid", post.mUid);
			json.addProperty("nickname", nickname(post.mUid));
			json.addProperty("title", post.mTitle);
			json.addProperty("content", post.mContent);
			json.addProperty("createTime", time(post.mCreateTime));
			json.addProperty("postType", post.mPostType);
			json.addProperty("isHot", flag(post.mReplies.size() >= HOT_REPLIES));
			json.addProperty("isTop", flag(post.mTop));
			json.addProperty("isGood", flag(post.mGood));
			json.addProperty("isShutup", flag(mMuted.contains(viewer)));
			json.addProperty("picIds", post.mPicIds);
			json.addProperty("replyQuantity", String.valueOf(post.mReplies.size()));
			json.addProperty("viewQuantity", String.valueOf(post.mViews));
			json.add("smallPicUrls", mBackend.picUrls(post.mPicIds));
			items.add(json);
		}
		return items;
	}

	/** A PostReplyResult; the content is HTML made from the stored text. */
	private JsonObject reply(Post post, Reply reply, String viewer) {
		JsonObject json = new JsonObject();
		json.addProperty("id", reply.mId);
		json.addProperty("postId", post.mPostId);
		json.addProperty("forumId", post.mForumId);
		json.addProperty("uid", reply.mUid);
		json.addProperty("nickname", nickname(reply.mUid));
		json.addProperty("replyId", reply.mReplyUid.isEmpty() ? "" : reply.mReplyId.isEmpty() ? post.mPostId : reply.mReplyId);
		json.addProperty("replyNickname", reply.mReplyUid.isEmpty() ? "" : nickname(reply.mReplyUid));
		json.addProperty("content", esc(reply.mContent).replace("\n", "<br>"));
		json.addProperty("createTime", time(reply.mCreateTime));
		json.addProperty("likeQuantity", String.valueOf(reply.mLikers.size()));
		json.addProperty("isLike", flag(reply.mLikers.contains(viewer)));
		json.addProperty("isShutup", flag(mMuted.contains(viewer)));
		json.add("smallPicUrls", mBackend.picUrls(reply.mPicIds));
		json.add("bigPicUrls", mBackend.picUrls(reply.mPicIds));
		return json;
	}

	// ---- helpers ----

	private List<Post> posts(Predicate<Post> filter) {
		List<Post> posts = new ArrayList<Post>();
		for (Post post : mPosts.values()) {
			if (filter.test(post)) {
				posts.add(post);
			}
		}
		return posts;
	}

	private String nickname(String uid) {
		Store.User user = mStore.user(uid);
		return user == null ? "" : user.mNickname;
	}

	private long now() {
		mClock = Math.max(mClock + 1, System.currentTimeMillis());
		return mClock;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	private static String flag(boolean on) {
		return on ? "1" : "0";
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
