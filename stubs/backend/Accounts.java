// Stand-in for the app's backend server (stubs/): accounts, the SMS code sender and the unread flags.
package backend;

import com.google.gson.JsonObject;

import java.util.Random;

/**
 * sendMsgfromapp (the SMS page), register, login, getMessageStatus, and the account settings:
 * forgetPassword, modifyUsername, modifyPassword, modifyMobile, bindWeibo, cancelBindWeibo,
 * modifyCertificate and modifyDescription.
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
		backend.action("forgetPassword", this::forgetPassword);
		backend.action("modifyUsername", this::modifyUsername);
		backend.action("modifyPassword", this::modifyPassword);
		backend.action("modifyMobile", this::modifyMobile);
		backend.action("bindWeibo", this::bindWeibo);
		backend.action("cancelBindWeibo", this::cancelBindWeibo);
		backend.action("modifyCertificate", this::modifyCertificate);
		backend.action("modifyDescription", this::modifyDescription);
	}

	/** 'Sends' a new six-digit code to phone: keeps it for the vcode checks. Answers a VerCodeResult. */
	private String sendCode(String phone) {
		String code = String.format("%06d", mRandom.nextInt(1000000));
		// No text message is sent here, unlike a real SMS gateway: the code is only stored, and
		// register, forgetPassword and modifyMobile compare vcode against it, while smsCode gives
		// it to tests. A new code for the same phone replaces the old one.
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

	/** Sets a new password for the user with this mobile, given the code sent to it. */
	private Object forgetPassword(JsonObject request) {
		String mobile = Backend.str(request, "mobile").trim();
		String password = Backend.str(request, "newPassword");
		if (mobile.isEmpty() || password.isEmpty()) {
			return Backend.fail("请填写手机号和新密码");
		}
		Store.User user = null;
		for (Store.User each : mStore.mUsers.values()) {
			if (each.mMobile.equals(mobile)) {
				user = each;
			}
		}
		if (!Backend.str(request, "vcode").trim().equals(mStore.mSmsCodes.get(mobile))) {
			return Backend.fail("验证码错误");
		}
		if (user == null) {
			return Backend.fail("该手机号未注册");
		}
		user.mPassword = password;
		return Backend.ok();
	}

	/** The new name is also the login name and the name others see. */
	private Object modifyUsername(JsonObject request) {
		Store.User user = mStore.user(Backend.str(request, "uid"));
		String name = Backend.str(request, "newUsername").trim();
		Store.User owner = mStore.userByName(name);
		if (user == null) {
			return Backend.fail("用户不存在");
		}
		if (name.isEmpty()) {
			return Backend.fail("请输入用户名");
		}
		if (owner != null && owner != user) {
			return Backend.fail("用户名已存在");
		}
		user.mUsername = name;
		user.mNickname = name;
		return Backend.ok();
	}

	private Object modifyPassword(JsonObject request) {
		Store.User user = mStore.user(Backend.str(request, "uid"));
		String password = Backend.str(request, "newPassword");
		if (user == null) {
			return Backend.fail("用户不存在");
		}
		if (password.isEmpty()) {
			return Backend.fail("请输入新密码");
		}
		user.mPassword = password;
		return Backend.ok();
	}

	/** Binds a new mobile, given the code sent to it. */
	private Object modifyMobile(JsonObject request) {
		Store.User user = mStore.user(Backend.str(request, "uid"));
		String mobile = Backend.str(request, "newMobile").trim();
		Store.User owner = mStore.userByName(mobile);
		if (user == null) {
			return Backend.fail("用户不存在");
		}
		if (mobile.isEmpty() || !Backend.str(request, "vcode").trim().equals(mStore.mSmsCodes.get(mobile))) {
			return Backend.fail("验证码错误");
		}
		if (owner != null && owner != user) {
			return Backend.fail("该手机号已被绑定");
		}
		user.mMobile = mobile;
		return Backend.ok();
	}

	/** Keeps the Sina uid the app got from the sign-in and marks the user's weibo tag. */
	private Object bindWeibo(JsonObject request) {
		Store.User user = mStore.user(Backend.str(request, "uid"));
		String typeUid = Backend.str(request, "typeUid");
		if (user == null) {
			return Backend.fail("用户不存在");
		}
		if (typeUid.isEmpty()) {
			return Backend.fail("微博授权失败");
		}
		user.mWeiboUid = typeUid;
		user.mUserTag.addProperty("weibo", true);
		return Backend.ok();
	}

	private Object cancelBindWeibo(JsonObject request) {
		Store.User user = mStore.user(Backend.str(request, "uid"));
		if (user == null) {
			return Backend.fail("用户不存在");
		}
		if (user.mWeiboUid.isEmpty()) {
			return Backend.fail("尚未绑定微博");
		}
		user.mWeiboUid = "";
		user.mUserTag.addProperty("weibo", false);
		return Backend.ok();
	}

	/** Keeps the real name and ID number; the idCertificate tag waits for a review that is not part of this server. */
	private Object modifyCertificate(JsonObject request) {
		Store.User user = mStore.user(Backend.str(request, "uid"));
		String truename = Backend.str(request, "truename").trim();
		String certificate = Backend.str(request, "certificate").trim();
		if (user == null) {
			return Backend.fail("用户不存在");
		}
		if (truename.isEmpty() || certificate.isEmpty()) {
			return Backend.fail("请填写真实姓名和证件号码");
		}
		user.mTruename = truename;
		user.mCertificate = certificate;
		return Backend.ok();
	}

	/** The introduction, at most 200 characters as the screen allows. */
	private Object modifyDescription(JsonObject request) {
		Store.User user = mStore.user(Backend.str(request, "uid"));
		String description = Backend.str(request, "description");
		if (user == null) {
			return Backend.fail("用户不存在");
		}
		if (description.trim().isEmpty() || description.length() > 200) {
			return Backend.fail("简介须为1到200个字");
		}
		user.mDescription = description;
		return Backend.ok();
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
