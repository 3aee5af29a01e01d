// Stand-in for the app's backend server (stubs/): accounts, the SMS code sender and the unread flags.
package backend;

import com.google.gson.JsonObject;

import java.util.Random;

/**
 * sendMsgfromapp (the SMS page), register, login and getMessageStatus.
 */
class Accounts {
	/** The flags kept per user; the other MessageStatusResult flags are derived from them. */
	private static final String[] FLAGS = { "houseCommentStatus", "houseReplyStatus", "forumReplyStatus",
			"questionReplyStatus", "houseOrderStatus", "chatMessageStatus", "postDeleteStatus", "postGoodStatus",
			"postTopStatus", "postShutupStatus" };

	private final Store mStore;
	private final Random mRandom = new Random();

	Accounts(Backend backend) {
		mStore = backend.mStore;
		backend.page("Home/User/sendMsgfromapp/mobile/", (rest, exchange) -> sendCode(rest.replace(".html", "")));
		backend.action("register", this::register);
		backend.action("login", this::login);
		backend.action("getMessageStatus", this::messageStatus);
	}

	/** 'Sends' a new six-digit code to phone: keeps it for the vcode checks. Answers a VerCodeResult. */
	private String sendCode(String phone) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		mStore.mSmsCodes.put(phone, code);
		JsonObject json = new JsonObject();
		json.addProperty("status", "1");
		json.addProperty("info", "验证码已发送，请注意查收");
		return json.toString();
	}

	private Object register(JsonObject request) {
		String username = Backend.str(request, "username").trim();
		String password = Backend.str(request, "password");
		String mobile = Backend.str(request, "mobile").trim();
		String vcode = Backend.str(request, "vcode").trim();
		if (username.isEmpty() || password.isEmpty() || mobile.isEmpty()) {
			return Backend.fail("请填写用户名、密码和手机号");
		}
		if (!vcode.equals(mStore.mSmsCodes.get(mobile))) {
			return Backend.fail("验证码错误");
		}
		if (mStore.userByName(username) != null) {
			return Backend.fail("用户名已存在");
		}
		if (mStore.userByName(mobile) != null) {
			return Backend.fail("该手机号已注册");
		}
		Store.User user = new Store.User(mStore.newId(), username, mobile, password);
		mStore.mUsers.put(user.mUid, user);
		return Backend.ok();
	}

	/** Accepts the login name or the mobile. Answers a LoginResult. */
	private Object login(JsonObject request) {
		Store.User user = mStore.userByName(Backend.str(request, "username").trim());
		if (user == null || !user.mPassword.equals(Backend.str(request, "password"))) {
			return Backend.fail("用户名或密码错误");
		}
		JsonObject json = Backend.ok();
		json.addProperty("uid", user.mUid);
		json.addProperty("username", user.mUsername);
		json.addProperty("nickname", user.mNickname);
		json.addProperty("password", user.mPassword);
		json.addProperty("isVip", user.mVip ? "1" : "0");
		json.add("userTag", user.mUserTag.deepCopy());
		json.addProperty("truename", user.mTruename);
		json.addProperty("certificate", user.mCertificate);
		json.addProperty("description", user.mDescription);
		return json;
	}

	/** Answers a MessageStatusResult from the user's flags. */
	private Object messageStatus(JsonObject request) {
		Store.User user = mStore.user(Backend.str(request, "uid"));
		if (user == null) {
			return Backend.fail("用户不存在");
		}
		JsonObject json = Backend.ok();
		for (String flag : FLAGS) {
			json.addProperty(flag, user.mFlags.contains(flag));
		}
		boolean house = is(user, "houseCommentStatus", "houseReplyStatus");
		boolean post = is(user, "postDeleteStatus", "postGoodStatus", "postTopStatus", "postShutupStatus");
		json.addProperty("houseStatus", house);
		json.addProperty("forumStatus", is(user, "forumReplyStatus"));
		json.addProperty("questionStatus", is(user, "questionReplyStatus"));
		json.addProperty("postMessageStatus", post);
		json.addProperty("meTabStatus", !user.mFlags.isEmpty());
		return json;
	}

	private static boolean is(Store.User user, String... flags) {
		for (String flag : flags) {
			if (user.mFlags.contains(flag)) {
				return true;
			}
		}
		return false;
	}
}
