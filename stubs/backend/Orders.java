// Stand-in for the app's backend server (stubs/): house subscriptions and the houses they recommend.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * houseOrder (create or edit a subscription), getHouseOrderList, getHouseOrderCondition and
 * myOrderHouseList: the stored houses that match any of the user's subscriptions whose push is on.
 */
class Orders {
	/** The condition fields a subscription keeps, as houseOrder sends them. */
	private static final String[] FIELDS = { "provinceId", "cityId", "areaId", "houseType", "decorationDegree", "unit",
			"hall", "washroom", "orientation", "acreageMin", "acreageMax", "metro", "special", "sellRentType",
			"orderTitle", "status" };
	/** Fields that must equal the house's field unless "", or "-1" (不限). */
	private static final String[] EXACT = { "sellRentType", "provinceId", "cityId", "areaId", "houseType",
			"decorationDegree", "unit", "hall", "washroom", "orientation" };

	private final Store mStore;
	private final Houses mHouses;
	/** orderId to subscription, in creation order. */
	private final Map<String, Order> mOrders = new LinkedHashMap<String, Order>();

	private static class Order {
		final String mOrderId;
		final String mUid;
		final JsonObject mFields = new JsonObject();

		Order(String orderId, String uid) {
			mOrderId = orderId;
			mUid = uid;
		}

		String field(String key) {
			return Backend.str(mFields, key);
		}
	}

	Orders(Backend backend, Houses houses) {
		mStore = backend.mStore;
		mHouses = houses;
		backend.action("houseOrder", this::save);
		backend.action("getHouseOrderList", this::list);
		backend.action("getHouseOrderCondition", this::condition);
		backend.action("myOrderHouseList", this::recommend);
		houses.mOnPublished = this::notifySubscribers;
	}

	/** Another user's approved house that matches a subscription with push on sets its user's houseOrderStatus. */
	private void notifySubscribers(Store.House house) {
		for (Order order : mOrders.values()) {
			if (!order.mUid.equals(house.mUid) && "1".equals(order.field("status"))
					&& "2".equals(house.field("houseAuth")) && matches(order, house)) {
				mStore.flag(order.mUid, "houseOrderStatus", true);
			}
		}
	}

	/** New when orderId is "", else an edit of that subscription. Answers {head, orderId}. */
	private Object save(JsonObject request) {
		String uid = Backend.str(request, "uid");
		String orderId = Backend.str(request, "orderId");
		if (mStore.user(uid) == null) {
			return Backend.fail("用户不存在，请重新登录");
		}
		if (Backend.str(request, "orderTitle").trim().isEmpty()) {
			return Backend.fail("请填写订阅说明");
		}
		Order order;
		if (orderId.isEmpty()) {
			order = new Order(mStore.newId(), uid);
			mOrders.put(order.mOrderId, order);
		} else {
			order = mOrders.get(orderId);
			if (order == null) {
				return Backend.fail("该订阅不存在");
			}
		}
		for (String key : FIELDS) {
			order.mFields.addProperty(key, Backend.str(request, key));
		}
		JsonObject json = Backend.ok();
		json.addProperty("orderId", order.mOrderId);
		return json;
	}

	/** The user's subscriptions, all on one last page. */
	private Object list(JsonObject request) {
		String uid = Backend.str(request, "uid");
		if (mStore.user(uid) == null) {
			return Backend.fail("用户不存在，请重新登录");
		}
		JsonArray items = new JsonArray();
		for (Order order : orders(uid)) {
			JsonObject item = new JsonObject();
			item.addProperty("orderId", order.mOrderId);
			item.addProperty("orderTitle", order.field("orderTitle"));
			item.addProperty("status", order.field("status"));
			items.add(item);
		}
		JsonObject json = Backend.ok();
		json.add("orderList", items);
		json.addProperty("lastPage", true);
		return json;
	}

	/** A HouseOrderConditionResult of the subscription (the request is non-strict JSON). */
	private Object condition(JsonObject request) {
		String uid = Backend.str(request, "uid");
		Order order = mOrders.get(Backend.str(request, "orderId"));
		if (order == null) {
			return Backend.fail("该订阅不存在");
		}
		JsonObject json = Backend.ok();
		json.addProperty("uid", uid);
		for (String key : FIELDS) {
			json.addProperty(key, order.field(key));
		}
		return json;
	}

	/** Approved, unsold houses matching any subscription of the user with push on ("1"), newest first. */
	private Object recommend(JsonObject request) {
		String uid = Backend.str(request, "uid");
		if (mStore.user(uid) == null) {
			return Backend.fail("用户不存在，请重新登录");
		}
		List<Order> on = new ArrayList<Order>();
		for (Order order : orders(uid)) {
			if ("1".equals(order.field("status"))) {
				on.add(order);
			}
		}
		List<Store.House> houses = new ArrayList<Store.House>();
		for (Store.House house : mStore.mHouses.values()) {
			if ("2".equals(house.field("houseAuth")) && !"2".equals(house.field("sold"))) {
				for (Order order : on) {
					if (matches(order, house)) {
						houses.add(house);
						break;
					}
				}
			}
		}
		Collections.reverse(houses);
		mStore.flag(uid, "houseOrderStatus", false);
		return mHouses.houseList(houses, request);
	}

	private List<Order> orders(String uid) {
		List<Order> orders = new ArrayList<Order>();
		for (Order order : mOrders.values()) {
			if (order.mUid.equals(uid)) {
				orders.add(order);
			}
		}
		return orders;
	}

	/**
	 * Exact fields as in EXACT; the area within [acreageMin, acreageMax] (a bound that is not a
	 * number is open); one of the metro lines; all of the special codes.
	 */
	private static boolean matches(Order order, Store.House house) {
		for (String key : EXACT) {
			String wanted = order.field(key);
			if (!wanted.isEmpty() && !wanted.equals("-1") && !wanted.equals(house.field(key))) {
				return false;
			}
		}
		List<String> metro = csv(order.field("metro"));
		if (!metro.isEmpty() && Collections.disjoint(metro, csv(house.field("metro")))) {
			return false;
		}
		if (!csv(house.field("special")).containsAll(csv(order.field("special")))) {
			return false;
		}
		Double min = number(order.field("acreageMin"));
		Double max = number(order.field("acreageMax"));
		if (min == null && max == null) {
			return true;
		}
		Double acreage = number(house.field("acreage"));
		return acreage != null && (min == null || acreage >= min) && (max == null || acreage <= max);
	}

	private static Double number(String text) {
		try {
			return Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static List<String> csv(String text) {
		List<String> items = new ArrayList<String>();
		for (String item : Arrays.asList(text.split(","))) {
			if (!item.trim().isEmpty()) {
				items.add(item.trim());
			}
		}
		return items;
	}
}
