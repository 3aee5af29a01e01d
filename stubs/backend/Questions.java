// Stand-in for the app's backend server (stubs/): questions, their answers, likes and favourites.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * getQuestionList (with its search), submitQuestion, getQuestionDetail, replyQuestion,
 * likeQuestionReply, collectQuestion, cancelCollectQuestion, and the Me tab's lists
 * myPublishQuestionList, myReceivedQuestionReplyList and myCollectionQuestionList. Lists are
 * newest first. An answer by another user sets the asker's questionReplyStatus; reading the
 * received answers clears it.
 */
class Questions {
	private final Store mStore;
	/** In asking order. */
	private final Map<String, Question> mQuestions = new LinkedHashMap<String, Question>();
	/** Every answer by its id. */
	private final Map<String, Reply> mReplies = new LinkedHashMap<String, Reply>();
	private int mCollectCount;

	private static class Question {
		String mId;
		String mUid;
		String mTitle;
		long mTime = System.currentTimeMillis();
		/** In answering order. */
		final List<Reply> mReplies = new ArrayList<Reply>();
		/** Uids of the users who collected it, each with the sequence number of its collecting. */
		final Map<String, Integer> mCollectors = new LinkedHashMap<String, Integer>();
	}

	private static class Reply {
		String mId;
		Question mQuestion;
		String mUid;
		String mContent;
		long mTime = System.currentTimeMillis();
		final Set<String> mLikers = new LinkedHashSet<String>();
	}

	Questions(Backend backend) {
		mStore = backend.mStore;
		backend.action("getQuestionList", this::list);
		backend.action("submitQuestion", this::submit);
		backend.action("getQuestionDetail", this::detail);
		backend.action("replyQuestion", this::reply);
		backend.action("likeQuestionReply", this::like);
		backend.action("collectQuestion", request -> collect(request, true));
		backend.action("cancelCollectQuestion", request -> collect(request, false));
		backend.action("myPublishQuestionList", this::myQuestions);
		backend.action("myReceivedQuestionReplyList", this::receivedReplies);
		backend.action("myCollectionQuestionList", this::myCollections);
	}

	/** The questions whose title holds searchStr ("" = all). */
	private Object list(JsonObject request) {
		String search = Backend.str(request, "searchStr").trim();
		List<Question> found = new ArrayList<Question>();
		for (Question question : mQuestions.values()) {
			if (question.mTitle.contains(search)) {
				found.add(0, question);
			}
		}
		return questionList(found, request);
	}

	private Object submit(JsonObject request) {
		String uid = Backend.str(request, "uid");
		String title = Backend.str(request, "title").trim();
		if (mStore.user(uid) == null) {
			return Backend.fail("请先登录");
		}
		if (title.isEmpty()) {
			return Backend.fail("请输入问题");
		}
		Question question = new Question();
		question.mId = mStore.newId();
		question.mUid = uid;
		question.mTitle = title;
		mQuestions.put(question.mId, question);
		JsonObject json = Backend.ok();
		json.addProperty("questionId", question.mId);
		return json;
	}

	/** The question with the requested page of its answers, newest first, seen by uid. */
	private Object detail(JsonObject request) {
		Question question = mQuestions.get(Backend.str(request, "questionId"));
		if (question == null) {
			return Backend.fail("问题不存在");
		}
		String viewer = Backend.str(request, "uid");
		JsonObject json = Backend.ok();
		json.addProperty("questionId", question.mId);
		json.addProperty("title", question.mTitle);
		json.addProperty("description", "");
		json.addProperty("createTime", time(question.mTime));
		json.addProperty("updateTime", "");
		json.addProperty("isCollection", question.mCollectors.containsKey(viewer) ? "1" : "0");
		json.addProperty("uid", question.mUid);
		json.addProperty("nickname", nickname(question.mUid));
		json.addProperty("replyQuantity", String.valueOf(question.mReplies.size()));
		json.addProperty("otherReplyQuantity", String.valueOf(question.mReplies.size()));
		List<Reply> replies = new ArrayList<Reply>(question.mReplies);
		Collections.reverse(replies);
		JsonArray items = new JsonArray();
		for (Reply reply : Backend.page(replies, request, json)) {
			JsonObject item = new JsonObject();
			item.addProperty("replyId", reply.mId);
			item.addProperty("uid", reply.mUid);
			item.addProperty("nickname", nickname(reply.mUid));
			item.add("userTag", mStore.user(reply.mUid).mUserTag.deepCopy());
			item.addProperty("replyContent", reply.mContent);
			item.addProperty("replyTime", time(reply.mTime));
			item.addProperty("likeQuantity", String.valueOf(reply.mLikers.size()));
			item.addProperty("isLike", reply.mLikers.contains(viewer) ? "1" : "0");
			items.add(item);
		}
		json.add("replyList", items);
		return json;
	}

	private Object reply(JsonObject request) {
		Question question = mQuestions.get(Backend.str(request, "questionId"));
		String uid = Backend.str(request, "uid");
		String content = Backend.str(request, "replyContent").trim();
		if (mStore.user(uid) == null) {
			return Backend.fail("请先登录");
		}
		if (question == null) {
			return Backend.fail("问题不存在");
		}
		if (content.isEmpty()) {
			return Backend.fail("请输入回答");
		}
		Reply reply = new Reply();
		reply.mId = mStore.newId();
		reply.mQuestion = question;
		reply.mUid = uid;
		reply.mContent = content;
		question.mReplies.add(reply);
		mReplies.put(reply.mId, reply);
		if (!uid.equals(question.mUid)) {
			mStore.flag(question.mUid, "questionReplyStatus", true);
		}
		JsonObject json = Backend.ok();
		json.addProperty("replyId", reply.mId);
		return json;
	}

	/** One like per user and answer. */
	private Object like(JsonObject request) {
		Reply reply = mReplies.get(Backend.str(request, "replyId"));
		String uid = Backend.str(request, "uid");
		if (mStore.user(uid) == null) {
			return Backend.fail("请先登录");
		}
		if (reply == null) {
			return Backend.fail("回答不存在");
		}
		if (!reply.mLikers.add(uid)) {
			return Backend.fail("您已经赞过了");
		}
		return Backend.ok();
	}

	private Object collect(JsonObject request, boolean on) {
		Question question = mQuestions.get(Backend.str(request, "questionId"));
		String uid = Backend.str(request, "uid");
		if (mStore.user(uid) == null) {
			return Backend.fail("请先登录");
		}
		if (question == null) {
			return Backend.fail("问题不存在");
		}
		if (on == question.mCollectors.containsKey(uid)) {
			return Backend.fail(on ? "您已收藏过该问题" : "您未收藏该问题");
		}
		if (on) {
			question.mCollectors.put(uid, ++mCollectCount);
		} else {
			question.mCollectors.remove(uid);
		}
		return Backend.ok();
	}

	private Object myQuestions(JsonObject request) {
		String uid = Backend.str(request, "uid");
		List<Question> mine = new ArrayList<Question>();
		for (Question question : mQuestions.values()) {
			if (question.mUid.equals(uid)) {
				mine.add(0, question);
			}
		}
		return questionList(mine, request);
	}

	/** Newest collected first. */
	private Object myCollections(JsonObject request) {
		String uid = Backend.str(request, "uid");
		List<Question> collected = new ArrayList<Question>();
		for (Question question : mQuestions.values()) {
			if (question.mCollectors.containsKey(uid)) {
				collected.add(question);
			}
		}
		collected.sort(Comparator.comparingInt((Question question) -> question.mCollectors.get(uid)).reversed());
		return questionList(collected, request);
	}

	/** Answers by others to uid's questions, newest first; reading them clears questionReplyStatus. */
	private Object receivedReplies(JsonObject request) {
		String uid = Backend.str(request, "uid");
		List<Reply> received = new ArrayList<Reply>();
		for (Reply reply : mReplies.values()) {
			if (reply.mQuestion.mUid.equals(uid) && !reply.mUid.equals(uid)) {
				received.add(0, reply);
			}
		}
		mStore.flag(uid, "questionReplyStatus", false);
		JsonObject json = Backend.ok();
		JsonArray items = new JsonArray();
		for (Reply reply : Backend.page(received, request, json)) {
			JsonObject item = new JsonObject();
			item.addProperty("questionId", reply.mQuestion.mId);
			item.addProperty("questionTitle", reply.mQuestion.mTitle);
			item.addProperty("replyNickname", nickname(reply.mUid));
			item.addProperty("replyTime", time(reply.mTime));
			item.addProperty("replyContent", reply.mContent);
			items.add(item);
		}
		json.add("replyList", items);
		return json;
	}

	/** A QuestionListResult with the requested page of questions. */
	private JsonObject questionList(List<Question> questions, JsonObject request) {
		JsonObject json = Backend.ok();
		JsonArray items = new JsonArray();
		for (Question question : Backend.page(questions, request, json)) {
			JsonObject item = new JsonObject();
			item.addProperty("questionId", question.mId);
			item.addProperty("title", question.mTitle);
			item.addProperty("nickname", nickname(question.mUid));
			item.addProperty("createTime", time(question.mTime));
			item.addProperty("replyQuantity", String.valueOf(question.mReplies.size()));
			items.add(item);
		}
		json.add("questionList", items);
		return json;
	}

	private String nickname(String uid) {
		Store.User user = mStore.user(uid);
		return user == null ? "" : user.mNickname;
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}
}
