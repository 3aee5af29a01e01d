// Stand-in for the app's backend server (stubs/): the users, houses and codes it keeps in memory.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the server knows. Answers are computed from this, never canned. Ids come from one
 * counter, so they are unique across kinds.
 */
class Store {
	final Map<String, User> mUsers = new LinkedHashMap<String, User>();
	/** In publishing order. */
	final Map<String, House> mHouses = new LinkedHashMap<String, House>();
	/** The last code 'sent' to each phone. */
	final Map<String, String> mSmsCodes = new HashMap<String, String>();
	private int mLastId = 10000;

	String newId() {
		return String.valueOf(++mLastId);
	}

	/** The user with this uid, or null. */
	User user(String uid) {
		return mUsers.get(uid);
	}

	/** The user whose login name or mobile is name, or null. */
	User userByName(String name) {
		for (User user : mUsers.values()) {
			if (user.mUsername.equals(name) || user.mMobile.equals(name)) {
				return user;
			}
		}
		return null;
	}

	/** Sets or clears one of the user's unread flags (the MessageStatusResult names, e.g. "houseCommentStatus"). */
	void flag(String uid, String name, boolean on) {
		User user = user(uid);
		if (user != null && on) {
			user.mFlags.add(name);
		} else if (user != null) {
			user.mFlags.remove(name);
		}
	}

	static class User {
		final String mUid;
		String mUsername;
		String mMobile;
		/** The hash the app sends (EncodeUtil.PwdEncryption). */
		String mPassword;
		String mNickname;
		String mTruename = "";
		String mCertificate = "";
		String mDescription = "";
		/** The bound Sina Weibo uid, or "". */
		String mWeiboUid = "";
		boolean mVip;
		/** The UserTagBean flags. */
		final JsonObject mUserTag = new JsonObject();
		/** Unread flags that are set. */
		final Set<String> mFlags = new HashSet<String>();

		User(String uid, String username, String mobile, String password) {
			mUid = uid;
			mUsername = username;
			mMobile = mobile;
			mPassword = password;
			mNickname = username;
			for (String tag : new String[] { "idCertificate", "volunteer", "admin", "houseCerificate", "weibo" }) {
				mUserTag.addProperty(tag, false);
			}
		}
	}

	static class House {
		final String mHouseId;
		final String mUid;
		final long mCreateTime = System.currentTimeMillis();
		/** The fields as published (all text), plus houseAuth, rejectDesc and sold. */
		final JsonObject mFields = new JsonObject();
		/** Empty until the price changes; then the original price followed by each new one. */
		final List<String> mPriceChanges = new ArrayList<String>();
		/** Uids of the users who collected it. */
		final Set<String> mCollectors = new HashSet<String>();
		int mCommentCount;

		House(String houseId, String uid) {
			mHouseId = houseId;
			mUid = uid;
		}

		String field(String key) {
			return Backend.str(mFields, key);
		}

		boolean isRent() {
			return "2".equals(field("sellRentType"));
		}

		/** The price that applies: rent for rentals, sale price otherwise. */
		String price() {
			return isRent() ? field("houseRentPrice") : field("houseSellPrice");
		}
	}
}
