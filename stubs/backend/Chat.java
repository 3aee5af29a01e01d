// Stand-in for the app's backend server (stubs/): chat between users, and the customer-service account.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * getChatMessageList, sendChatMessage, getChatPersonList and getMonkeyUid. A message sets the
 * receiver's chatMessageStatus; reading the chat with its sender clears it once nothing else is unread.
 */
class Chat {
	private static final String UNREAD = "chatMessageStatus";

	private final Store mStore;
	/** The customer-service account ("猴子"), created with the server; nobody can log in as it. */
	private final String mMonkeyUid;
	/** Every message, oldest first. */
	private final List<Message> mMessages = new ArrayList<Message>();

	private static class Message {
		final String mFrom;
		final String mTo;
		final String mContent;
		final long mTime = System.currentTimeMillis();
		boolean mRead;

		Message(String from, String to, String content) {
			mFrom = from;
			mTo = to;
			mContent = content;
		}
	}

	Chat(Backend backend) {
		mStore = backend.mStore;
		Store.User monkey = new Store.User(mStore.newId(), "猴子", "", UUID.randomUUID().toString());
		mStore.mUsers.put(monkey.mUid, monkey);
		mMonkeyUid = monkey.mUid;
		backend.action("getChatMessageList", this::messageList);
		backend.action("sendChatMessage", this::send);
		backend.action("getChatPersonList", this::personList);
		backend.action("getMonkeyUid", request -> new JsonPrimitive(mMonkeyUid));
	}

	private Object send(JsonObject request) {
		String uid = Backend.str(request, "uid");
		String mid = Backend.str(request, "mid");
		String content = Backend.str(request, "messageContent");
		if (mStore.user(uid) == null || mStore.user(mid) == null) {
			return Backend.fail("用户不存在");
		}
		if (uid.equals(mid)) {
			return Backend.fail("不能跟自己聊天");
		}
		if (content.trim().isEmpty()) {
			return Backend.fail("请输入内容");
		}
		mMessages.add(new Message(uid, mid, content));
		mStore.flag(mid, UNREAD, true);
		return Backend.ok();
	}

	/** Page 1 = the newest messages between uid and mid, each page oldest first; marks mid's messages to uid read. */
	private Object messageList(JsonObject request) {
		String uid = Backend.str(request, "uid");
		String mid = Backend.str(request, "mid");
		JsonObject json = mStore.user(uid) == null ? Backend.fail("用户不存在") : Backend.ok();
		List<Message> newestFirst = new ArrayList<Message>();
		for (Message message : mMessages) {
			if ((message.mFrom.equals(uid) && message.mTo.equals(mid))
					|| (message.mFrom.equals(mid) && message.mTo.equals(uid))) {
				newestFirst.add(0, message);
			}
		}
		List<Message> page = new ArrayList<Message>(Backend.page(newestFirst, request, json));
		Collections.reverse(page);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		JsonArray list = new JsonArray();
		for (Message message : page) {
			JsonObject item = new JsonObject();
			item.addProperty("uid", message.mFrom);
			item.addProperty("mid", message.mTo);
			item.addProperty("messageContent", message.mContent);
			item.addProperty("createTime", format.format(new Date(message.mTime)));
			item.addProperty("comMeg", !message.mFrom.equals(uid));
			list.add(item);
		}
		json.add("chatList", list);
		boolean unread = false;
		for (Message message : mMessages) {
			if (message.mTo.equals(uid) && message.mFrom.equals(mid)) {
				message.mRead = true;
			}
			unread |= message.mTo.equals(uid) && !message.mRead;
		}
		mStore.flag(uid, UNREAD, unread);
		return json;
	}

	/** The users uid chatted with, the latest conversation first; msgStatus "0" while one of theirs is unread. */
	private Object personList(JsonObject request) {
		String uid = Backend.str(request, "uid");
		JsonObject json = mStore.user(uid) == null ? Backend.fail("用户不存在") : Backend.ok();
		Map<String, Boolean> read = new LinkedHashMap<String, Boolean>();
		for (int i = mMessages.size() - 1; i >= 0; i--) {
			Message message = mMessages.get(i);
			String partner = message.mFrom.equals(uid) ? message.mTo : message.mTo.equals(uid) ? message.mFrom : null;
			if (partner != null) {
				boolean seen = read.containsKey(partner) ? read.get(partner) : true;
				read.put(partner, seen && (message.mFrom.equals(uid) || message.mRead));
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, Boolean> entry : read.entrySet()) {
			Store.User partner = mStore.user(entry.getKey());
			JsonObject item = new JsonObject();
			item.addProperty("uid", partner.mUid);
			item.addProperty("nickname", partner.mNickname);
			item.add("userTag", partner.mUserTag.deepCopy());
			item.addProperty("msgStatus", entry.getValue() ? "1" : "0");
			list.add(item);
		}
		json.add("personList", list);
		json.addProperty("lastPage", true);
		return json;
	}
}
