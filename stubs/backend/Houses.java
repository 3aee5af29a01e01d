// Stand-in for the app's backend server (stubs/): publishing, listing, searching and managing houses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Publishing houses, the house lists and search, my houses, my collected houses and their price
 * changes, and marking a house dealt. A published house is approved at once (houseAuth "2"), so
 * it is listed right away.
 */
class Houses {
	/** searchCondition keys that must equal the house's field when given. */
	private static final String[] EXACT_FILTERS = { "provinceId", "cityId", "areaId", "elevator", "unit", "sold",
			"floor", "groundheating", "wallpaper", "aircondition", "rentType" };
	/** Relative to the working directory (the project root). */
	private static final File HOUSE_DATA = new File("src/main/assets/house_data.xml");

	private final Backend mBackend;
	private final Store mStore;
	private Map<String, String[]> mRanges;
	/** Told of every house that is published or edited (the subscriptions light their users' dots). */
	Consumer<Store.House> mOnPublished = house -> {
	};

	Houses(Backend backend) {
		mBackend = backend;
		mStore = backend.mStore;
		backend.action("publishHouse", this::publish);
		backend.action("getHouseList", this::list);
		backend.action("myPublishHouseList", request -> houseList(usersHouses(request, false), request));
		backend.action("myCollectionHouseList", request -> houseList(usersHouses(request, true), request));
		backend.action("priceChangeCollectionHouseList", this::priceChanged);
		backend.action("houseDeal", this::deal);
	}

	/** The uid's own houses (any audit state) or the houses it collected, newest first. */
	private List<Store.House> usersHouses(JsonObject request, boolean collected) {
		String uid = Backend.str(request, "uid");
		List<Store.House> houses = new ArrayList<Store.House>();
		for (Store.House house : mStore.mHouses.values()) {
			if (collected ? house.mCollectors.contains(uid) : house.mUid.equals(uid)) {
				houses.add(0, house);
			}
		}
		return houses;
	}

	/** The uid's collected houses whose price is no longer the first one listed. */
	private Object priceChanged(JsonObject request) {
		List<Store.House> houses = usersHouses(request, true);
		houses.removeIf(house -> house.mPriceChanges.isEmpty() || house.mPriceChanges.get(0).equals(house.price()));
		return houseList(houses, request);
	}

	/**
	 * The owner marks the house dealt (sold "2") at price: the deal price becomes the house's
	 * price and the listing price stays first in priceChangeList. The app toasts msg either way.
	 */
	private Object deal(JsonObject request) {
		Store.House house = mStore.mHouses.get(Backend.str(request, "houseId"));
		String price = Backend.str(request, "price").trim();
		if (house == null) {
			return Backend.fail("房源不存在");
		}
		if ("2".equals(house.field("sold"))) {
			return Backend.fail("该房源已成交");
		}
		if (price.isEmpty()) {
			return Backend.fail("请输入成交价格");
		}
		if (house.mPriceChanges.isEmpty()) {
			house.mPriceChanges.add(house.price());
		}
		house.mFields.addProperty(house.isRent() ? "houseRentPrice" : "houseSellPrice", price);
		house.mFields.addProperty("sold", "2");
		JsonObject json = Backend.ok();
		json.getAsJsonObject("head").addProperty("msg", "恭喜您，房源已成交");
		return json;
	}

	/** New when houseId is "", else an edit. An unknown user or house gets an empty body (the app checks no head here). */
	private Object publish(JsonObject request) {
		String uid = Backend.str(request, "uid");
		String houseId = Backend.str(request, "houseId");
		if (mStore.user(uid) == null) {
			return null;
		}
		Store.House house;
		if (houseId.isEmpty()) {
			house = new Store.House(mStore.newId(), uid);
			house.mFields.addProperty("houseAuth", "2");
			house.mFields.addProperty("rejectDesc", "");
			house.mFields.addProperty("sold", "0");
			mStore.mHouses.put(house.mHouseId, house);
		} else {
			house = mStore.mHouses.get(houseId);
			if (house == null) {
				return null;
			}
		}
		String oldPrice = house.price();
		for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
			if (!entry.getKey().equals("uid") && !entry.getKey().equals("houseId")) {
				house.mFields.addProperty(entry.getKey(), Backend.str(request, entry.getKey()));
			}
		}
		if (!houseId.isEmpty() && !oldPrice.equals(house.price())) {
			if (house.mPriceChanges.isEmpty()) {
				house.mPriceChanges.add(oldPrice);
			}
			house.mPriceChanges.add(house.price());
		}
		mOnPublished.accept(house);
		JsonObject json = Backend.ok();
		json.addProperty("houseId", house.mHouseId);
		return json;
	}

	/** Approved houses of the sellRentType that match searchCondition; sortType "2" = hottest first, else newest first. */
	private Object list(JsonObject request) {
		String type = Backend.str(request, "sellRentType");
		JsonObject condition = Backend.obj(request, "searchCondition");
		List<Store.House> houses = new ArrayList<Store.House>();
		for (Store.House house : mStore.mHouses.values()) {
			if ("2".equals(house.field("houseAuth")) && (type.isEmpty() || type.equals(house.field("sellRentType")))
					&& matches(house, condition)) {
				houses.add(house);
			}
		}
		Collections.reverse(houses);
		if ("2".equals(Backend.str(request, "sortType"))) {
			houses.sort(Comparator.comparingInt((Store.House house) -> house.mCollectors.size() + house.mCommentCount).reversed());
		}
		return houseList(houses, request);
	}

	/** A HouseListResult with the requested page of houses, seen by the request's uid. */
	JsonObject houseList(List<Store.House> houses, JsonObject request) {
		JsonObject json = Backend.ok();
		JsonArray items = new JsonArray();
		for (Store.House house : Backend.page(houses, request, json)) {
			items.add(item(house, Backend.str(request, "uid")));
		}
		json.add("houseList", items);
		return json;
	}

	/** The HouseResult of house for the viewer uid ("" when logged out). */
	JsonObject item(Store.House house, String viewer) {
		Store.User owner = mStore.user(house.mUid);
		JsonObject json = new JsonObject();
		json.addProperty("uid", house.mUid);
		json.addProperty("nickname", owner.mNickname);
		json.addProperty("houseId", house.mHouseId);
		for (String key : new String[] { "houseDescript", "houseSellPrice", "houseRentPrice", "sellRentType", "sold",
				"houseAuth", "rejectDesc", "housePics" }) {
			json.addProperty(key, house.field(key));
		}
		json.addProperty("houseCreateTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(house.mCreateTime)));
		json.addProperty("houseCommentQuantity", String.valueOf(house.mCommentCount));
		json.addProperty("houseCollectionQuantity", String.valueOf(house.mCollectors.size()));
		json.addProperty("isCollection", house.mCollectors.contains(viewer) ? "1" : "0");
		json.addProperty("isHouse", true);
		JsonArray urls = mBackend.picUrls(house.field("housePics"));
		json.add("smallPicUrls", urls);
		json.add("middlePicUrls", urls.deepCopy());
		json.add("bigPicUrls", urls.deepCopy());
		json.add("priceChangeList", Backend.array(house.mPriceChanges));
		json.addProperty("priceChangeQuantity", String.valueOf(Math.max(0, house.mPriceChanges.size() - 1)));
		json.add("userTag", owner.mUserTag.deepCopy());
		json.add("commentsList", new JsonArray());
		return json;
	}

	/**
	 * The searchCondition filters: "" or absent means any. Codes are the house_data.xml ids the
	 * publish screen stores; price, unit price and area ranges are the min/max of its search lists.
	 */
	private boolean matches(Store.House house, JsonObject condition) {
		String keyword = Backend.str(condition, "houseName").trim();
		String text = house.field("houseName") + "\n" + house.field("houseDescript") + "\n" + house.field("houseDetailAddress");
		if (!keyword.isEmpty() && !text.contains(keyword)) {
			return false;
		}
		for (String key : EXACT_FILTERS) {
			String wanted = Backend.str(condition, key);
			if (!wanted.isEmpty() && !wanted.equals(house.field(key))) {
				return false;
			}
		}
		String metro = Backend.str(condition, "metro");
		if (!metro.isEmpty() && !csv(house.field("metro")).contains(metro)) {
			return false;
		}
		String decoration = Backend.str(condition, "decorationDegree");
		if (!decoration.isEmpty() && !csv(decoration).contains(house.field("decorationDegree"))) {
			return false;
		}
		if (!csv(house.field("special")).containsAll(csv(Backend.str(condition, "special")))) {
			return false;
		}
		return inRange("sell_total_price", Backend.str(condition, "houseSellPrice"), house.field("houseSellPrice"))
				&& inRange("search_rent_price", Backend.str(condition, "houseRentPrice"), house.field("houseRentPrice"))
				&& inRange("house_acreage", Backend.str(condition, "acreage"), house.field("acreage"))
				&& inRange("sell_meters_price", Backend.str(condition, "metersPrice"), metersPrice(house));
	}

	/** The unit price in 元/㎡: as published, or the price (万元) over the area. */
	static String metersPrice(Store.House house) {
		if (!house.field("metersPrice").isEmpty()) {
			return house.field("metersPrice");
		}
		try {
			return String.valueOf(Math.round(Double.parseDouble(house.field("houseSellPrice")) * 10000
					/ Double.parseDouble(house.field("acreage"))));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	private static List<String> csv(String text) {
		List<String> items = new ArrayList<String>();
		for (String item : text.split(",")) {
			if (!item.trim().isEmpty()) {
				items.add(item.trim());
			}
		}
		return items;
	}

	/** Whether value lies in [min, max) of the option id of type; true when no such range is chosen. */
	private boolean inRange(String type, String id, String value) {
		String[] range = ranges().get(type + "/" + id);
		if (id.isEmpty() || range == null) {
			return true;
		}
		try {
			double number = Double.parseDouble(value);
			return (range[0].isEmpty() || number >= Double.parseDouble(range[0]))
					&& (range[1].isEmpty() || number < Double.parseDouble(range[1]));
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** "type/id" to {min, max} of the search range options in house_data.xml (the file the app ships), read on first use. */
	private Map<String, String[]> ranges() {
		if (mRanges == null) {
			mRanges = new HashMap<String, String[]>();
			try {
				NodeList types = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(HOUSE_DATA)
						.getElementsByTagName("type");
				for (int i = 0; i < types.getLength(); i++) {
					Element type = (Element) types.item(i);
					NodeList items = type.getElementsByTagName("item");
					for (int j = 0; j < items.getLength(); j++) {
						Element item = (Element) items.item(j);
						if (item.hasAttribute("min")) {
							mRanges.put(type.getAttribute("name") + "/" + item.getAttribute("id"),
									new String[] { item.getAttribute("min"), item.getAttribute("max") });
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return mRanges;
	}
}
