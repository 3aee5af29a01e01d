// Stand-in for the app's backend server (stubs/): a house's detail, favourites, comments, replies, reports, profiles and shares.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * getHouseDetail, collectHouse, cancelCollectHouse, publishComment, publishReply, publishReport,
 * getHouseCommentList, getReceivedComments, getReceivedReplys, getUserInfo, publishShareSuccess and
 * the shared house page. The app checks no head on publishComment/Reply/Report, so their failures
 * are an empty body.
 */
class HouseDetails {
	/** How many of the newest comments the detail carries; the comment list has them all. */
	private static final int DETAIL_COMMENTS = 5;
	/** The detail fields sent as published, beyond those of a list item. */
	private static final String[] DETAIL_FIELDS = { "provinceId", "cityId", "areaId", "houseName",
			"houseDetailAddress", "houseType", "houseProperty", "usageProperty", "decorationDegree", "unit", "hall",
			"washroom", "orientation", "acreage", "metersPrice", "trafficDes", "metro", "myStorey", "allStorey",
			"elevator", "completedTime", "special", "floor", "groundheating", "wallpaper", "aircondition", "rentType",
			"houseCertificatePics" };

	private final Backend mBackend;
	private final Store mStore;
	private final Houses mHouses;
	/** In publishing order. */
	private final Map<String, Comment> mComments = new LinkedHashMap<String, Comment>();
	/** {reportId, houseId, uid, content} in the order they came. */
	private final List<String[]> mReports = new ArrayList<String[]>();
	/** {type, media, targetId, uid} of each share the app reported. */
	private final List<String[]> mShares = new ArrayList<String[]>();

	private static class Comment {
		final String mId;
		final String mHouseId;
		final String mUid;
		final String mNickname;
		final String mContent;
		final String mTime = now();
		/** Newest first, as the app inserts them. */
		final List<String[]> mReplies = new ArrayList<String[]>();

		Comment(String id, String houseId, String uid, String nickname, String content) {
			mId = id;
			mHouseId = houseId;
			mUid = uid;
			mNickname = nickname;
			mContent = content;
		}
	}

	HouseDetails(Backend backend, Houses houses) {
		mBackend = backend;
		mStore = backend.mStore;
		mHouses = houses;
		backend.action("getHouseDetail", this::detail);
		backend.action("collectHouse", request -> collect(request, true));
		backend.action("cancelCollectHouse", request -> collect(request, false));
		backend.action("publishComment", this::comment);
		backend.action("publishReply", this::reply);
		backend.action("publishReport", this::report);
		backend.action("getHouseCommentList", this::commentList);
		backend.action("getReceivedComments", this::receivedComments);
		backend.action("getReceivedReplys", this::receivedReplies);
		backend.action("getUserInfo", this::userInfo);
		backend.action("publishShareSuccess", this::share);
		backend.page("Home/House/house_detail_share/id/", (rest, exchange) -> sharePage(rest.replace(".html", "")));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/** A HouseDetailResult: the list item plus the published fields, certificate pictures and the newest comments. */
	private Object detail(JsonObject request) {
		Store.House house = mStore.mHouses.get(Backend.str(request, "houseId"));
		if (house == null) {
			return Backend.fail("该房源不存在");
		}
		JsonObject json = mHouses.item(house, Backend.str(request, "uid"));
		json.add("head", Backend.ok().get("head"));
		for (String key : DETAIL_FIELDS) {
			json.addProperty(key, house.field(key));
		}
		json.addProperty("metersPrice", Houses.metersPrice(house));
		JsonArray urls = mBackend.picUrls(house.field("houseCertificatePics"));
		json.add("smallCertificatePicUrls", urls);
		json.add("middleCertificatePicUrls", urls.deepCopy());
		json.add("bigCertificatePicUrls", urls.deepCopy());
		List<Comment> comments = comments(house.mHouseId);
		json.add("commentsList", commentArray(comments.subList(0, Math.min(DETAIL_COMMENTS, comments.size()))));
		return json;
	}

	private Object collect(JsonObject request, boolean on) {
		String uid = Backend.str(request, "uid");
		Store.House house = mStore.mHouses.get(Backend.str(request, "houseId"));
		if (mStore.user(uid) == null) {
			return Backend.fail("请先登录");
		}
		if (house == null) {
			return Backend.fail("该房源不存在");
		}
		if (on && !house.mCollectors.add(uid)) {
			return Backend.fail("您已收藏过该房源");
		}
		if (!on && !house.mCollectors.remove(uid)) {
			return Backend.fail("您没有收藏该房源");
		}
		return Backend.ok();
	}

	/** The commenter's name is the one the app sends, else the stored nickname. */
	private String name(JsonObject request, Store.User user) {
		String name = Backend.str(request, "username").trim();
		return name.isEmpty() ? user.mNickname : name;
	}

	private Object comment(JsonObject request) {
		Store.User user = mStore.user(Backend.str(request, "uid"));
		Store.House house = mStore.mHouses.get(Backend.str(request, "houseId"));
		String content = Backend.str(request, "commentContent");
		if (user == null || house == null || content.trim().isEmpty()) {
			return null;
		}
		Comment comment = new Comment(mStore.newId(), house.mHouseId, user.mUid, name(request, user), content);
		mComments.put(comment.mId, comment);
		house.mCommentCount++;
		if (!house.mUid.equals(user.mUid)) {
			mStore.flag(house.mUid, "houseCommentStatus", true);
		}
		JsonObject json = Backend.ok();
		json.addProperty("commentId", comment.mId);
		return json;
	}

	private Object reply(JsonObject request) {
		Store.User user = mStore.user(Backend.str(request, "uid"));
		Comment comment = mComments.get(Backend.str(request, "commentId"));
		String content = Backend.str(request, "replyContent");
		if (user == null || comment == null || content.trim().isEmpty()) {
			return null;
		}
		comment.mReplies.add(0, new String[] { user.mUid, name(request, user), content, now() });
		if (!comment.mUid.equals(user.mUid)) {
			mStore.flag(comment.mUid, "houseReplyStatus", true);
		}
		return Backend.ok();
	}

	private Object report(JsonObject request) {
		String uid = Backend.str(request, "uid");
		String houseId = Backend.str(request, "houseId");
		String content = Backend.str(request, "reportContent");
		if (mStore.user(uid) == null || !mStore.mHouses.containsKey(houseId) || content.trim().isEmpty()) {
			return null;
		}
		String reportId = mStore.newId();
		mReports.add(new String[] { reportId, houseId, uid, content });
		JsonObject json = Backend.ok();
		json.addProperty("reportId", reportId);
		return json;
	}

	/** The comments of one house, newest first. */
	private List<Comment> comments(String houseId) {
		List<Comment> comments = new ArrayList<Comment>();
		for (Comment comment : mComments.values()) {
			if (comment.mHouseId.equals(houseId)) {
				comments.add(comment);
			}
		}
		Collections.reverse(comments);
		return comments;
	}

	private Object commentList(JsonObject request) {
		Store.House house = mStore.mHouses.get(Backend.str(request, "houseId"));
		if (house == null) {
			return Backend.fail("该房源不存在");
		}
		return commentPage(comments(house.mHouseId), request);
	}

	/** Others' comments on the uid's houses, newest first; reading them clears houseCommentStatus. */
	private Object receivedComments(JsonObject request) {
		String uid = Backend.str(request, "uid");
		if (mStore.user(uid) == null) {
			return Backend.fail("请先登录");
		}
		List<Comment> comments = new ArrayList<Comment>();
		for (Comment comment : mComments.values()) {
			Store.House house = mStore.mHouses.get(comment.mHouseId);
			if (house != null && house.mUid.equals(uid) && !comment.mUid.equals(uid)) {
				comments.add(comment);
			}
		}
		Collections.reverse(comments);
		mStore.flag(uid, "houseCommentStatus", false);
		return commentPage(comments, request);
	}

	/** The uid's comments that others replied to, newest first; reading them clears houseReplyStatus. */
	private Object receivedReplies(JsonObject request) {
		String uid = Backend.str(request, "uid");
		if (mStore.user(uid) == null) {
			return Backend.fail("请先登录");
		}
		List<Comment> comments = new ArrayList<Comment>();
		for (Comment comment : mComments.values()) {
			if (comment.mUid.equals(uid) && repliedByOthers(comment)) {
				comments.add(comment);
			}
		}
		Collections.reverse(comments);
		mStore.flag(uid, "houseReplyStatus", false);
		return commentPage(comments, request);
	}

	private static boolean repliedByOthers(Comment comment) {
		for (String[] reply : comment.mReplies) {
			if (!reply[0].equals(comment.mUid)) {
				return true;
			}
		}
		return false;
	}

	/** An AllCommentResult with the requested page. */
	private JsonObject commentPage(List<Comment> comments, JsonObject request) {
		JsonObject json = Backend.ok();
		json.add("commentList", commentArray(Backend.page(comments, request, json)));
		return json;
	}

	private JsonArray commentArray(List<Comment> comments) {
		JsonArray array = new JsonArray();
		for (Comment comment : comments) {
			Store.User user = mStore.user(comment.mUid);
			Store.House house = mStore.mHouses.get(comment.mHouseId);
			JsonObject json = new JsonObject();
			json.addProperty("commentId", comment.mId);
			json.addProperty("commentUid", comment.mUid);
			json.addProperty("commentNickname", comment.mNickname);
			json.add("commentUserTag", user.mUserTag.deepCopy());
			json.addProperty("commentContent", comment.mContent);
			json.addProperty("commentTime", comment.mTime);
			json.addProperty("createTimeStr", comment.mTime);
			json.addProperty("houseId", comment.mHouseId);
			json.addProperty("houseDescript", house == null ? "" : house.field("houseDescript"));
			JsonArray replies = new JsonArray();
			for (String[] reply : comment.mReplies) {
				JsonObject item = new JsonObject();
				item.addProperty("replyUid", reply[0]);
				item.addProperty("replyNickname", reply[1]);
				item.addProperty("replyContent", reply[2]);
				item.addProperty("createTimeStr", reply[3]);
				replies.add(item);
			}
			json.add("replyList", replies);
			array.add(json);
		}
		return array;
	}

	/**
	 * A UserInfoResult: the user of the requested uid, their approved houses newest first, how many
	 * are sold and unsold, and how many houses they collected.
	 */
	private Object userInfo(JsonObject request) {
		Store.User user = mStore.user(Backend.str(request, "uid"));
		if (user == null) {
			return Backend.fail("该用户不存在");
		}
		int sold = 0;
		int collected = 0;
		JsonArray houses = new JsonArray();
		for (Store.House house : mStore.mHouses.values()) {
			if (house.mCollectors.contains(user.mUid)) {
				collected++;
			}
			if (house.mUid.equals(user.mUid) && "2".equals(house.field("houseAuth"))) {
				houses.add(mHouses.item(house, ""));
				if ("2".equals(house.field("sold"))) {
					sold++;
				}
			}
		}
		JsonArray newestFirst = new JsonArray();
		for (int i = houses.size() - 1; i >= 0; i--) {
			newestFirst.add(houses.get(i));
		}
		JsonObject json = Backend.ok();
		json.addProperty("uid", user.mUid);
		json.addProperty("username", user.mUsername);
		json.addProperty("nickname", user.mNickname);
		json.addProperty("description", user.mDescription);
		json.addProperty("soldHouseQuantity", String.valueOf(sold));
		json.addProperty("unsoldHouseQuantity", String.valueOf(houses.size() - sold));
		json.addProperty("collectionQuantity", String.valueOf(collected));
		json.add("userTag", user.mUserTag.deepCopy());
		json.add("houseList", newestFirst);
		return json;
	}

	/** Records a share the app reported (type "1" house, "2" post, "3" question, "4" article). */
	private Object share(JsonObject request) {
		String type = Backend.str(request, "type");
		String targetId = Backend.str(request, "targetId");
		String uid = Backend.str(request, "uid");
		if (mStore.user(uid) == null) {
			return Backend.fail("请先登录");
		}
		if (targetId.isEmpty() || ("1".equals(type) && !mStore.mHouses.containsKey(targetId))) {
			return Backend.fail("分享的内容不存在");
		}
		mShares.add(new String[] { type, Backend.str(request, "media"), targetId, uid });
		return Backend.ok();
	}

	/** The public page a shared house links to. */
	private String sharePage(String houseId) {
		Store.House house = mStore.mHouses.get(houseId);
		if (house == null) {
			return "<html><body><p>该房源不存在</p></body></html>";
		}
		String price = house.isRent() ? house.price() + "元/月" : house.price() + "万";
		return "<html><head><meta charset=\"utf-8\"><title>" + escape(house.field("houseName")) + "</title></head><body><h1>"
				+ escape(house.field("houseName")) + "</h1><p>" + escape(price) + "</p><p>"
				+ escape(house.field("houseDescript")) + "</p></body></html>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
