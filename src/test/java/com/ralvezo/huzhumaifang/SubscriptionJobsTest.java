/*
 * Drives the subscription screens end to end against the in-process backend. login() creates a
 * user, sets VIP and records the default Shanghai region in mRegion. house() and order() then post
 * houses and subscriptions straight to the backend, and form(), fill() and submit() work the
 * subscription form as a user would. titles() and recommended() read the list screens back.
 * mRegion is filled by login() and read by house() and order(), so every test calls login() first;
 * a test that needs another district changes mRegion before it posts.
 */
package com.ralvezo.huzhumaifang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvezo.huzhumaifang.activity.main.MainActivity;
import com.ralvezo.huzhumaifang.activity.me.MeHouseOrderActivity;
import com.ralvezo.huzhumaifang.activity.me.MeHouseOrderListActivity;
import com.ralvezo.huzhumaifang.activity.me.MeHouseOrderRecommendActivity;
import com.ralvezo.huzhumaifang.adapter.app.BaseAbsListViewAdapter;
import com.ralvezo.huzhumaifang.bean.HouseOrderItemResult;
import com.ralvezo.huzhumaifang.bean.HouseResult;
import com.ralvezo.huzhumaifang.bean.PublishHouseResult;
import com.ralvezo.huzhumaifang.bean.RegionResult;
import com.ralvezo.huzhumaifang.bean.RequestHouseOrderResult;
import com.ralvezo.huzhumaifang.business.MeBusiness;
import com.ralvezo.huzhumaifang.business.SellHouseBusiness;
import com.ralvezo.huzhumaifang.business.UrlManager;
import com.ralvezo.huzhumaifang.provider.RegionProvider;

/** House subscriptions: the VIP gate, the subscription list and form, and the recommended houses. */
public class SubscriptionJobsTest extends AppTestCase {
	/** Shanghai, its first city and that city's first district: the form's default region. */
	private String[] mRegion;
	/**
	 * The name of the user that login() created last, so a test can log the same user in again
	 * after changing the VIP flag.
	 */
	private String mName;

	/** Registers and logs in a user; a VIP one is made VIP before the login, so loginBean says "1". */
	private String login(boolean vip) throws Exception {
		String name = mName = newUserName("订阅者");
		register(name, "secret1");
		// The VIP flag must be set before logIn, because the backend's login answer reports isVip
		// from the stored user at that moment.
		backend.setVip(backend.uid(name), vip);
		logIn(name, "secret1");
		RegionProvider regions = new RegionProvider(mContext);
		// Without this wait the loop below could find no province, leaving mRegion null and making
		// house() and order() throw.
		waitFor(() -> !regions.findRegionResultList("1").isEmpty());
		for (RegionResult province : regions.findRegionResultList("1")) {
			if ("上海市".equals(province.getRegionName())) {
				// The first city of Shanghai, and on the next line that city's first district,
				// form the default region the form preselects.
				String city = regions.findRegionResultList(province.getRegionId()).get(0).getRegionId();
				mRegion = new String[] { province.getRegionId(), city, regions.findRegionResultList(city).get(0).getRegionId() };
			}
		}
		return backend.uid(name);
	}

	/** Publishes a house of another user: a sale of 90 ㎡, 住宅, on metro lines 1 and 3 in the default region, changed by keyValues. */
	private String house(String descript, String... keyValues) throws Exception {
		// A new owner for each house keeps it from belonging to the subscriber, unless keyValues
		// replace "uid", as the price-change test does.
		String owner = newUserName("房东");
		register(owner, "secret1");
		JSONObject json = new JSONObject();
		// The defaults are a sale at price 300, houseType "1", 90 ㎡ and metro "1,3". The
		// description is URL-encoded because the backend decodes houseDescript.
		json.put("uid", backend.uid(owner)).put("houseId", "").put("sellRentType", "1").put("houseSellPrice", "300")
				.put("houseRentPrice", "0").put("houseDescript", UrlManager.encode(descript)).put("provinceId", mRegion[0])
				.put("cityId", mRegion[1]).put("areaId", mRegion[2]).put("houseType", "1").put("acreage", "90")
				.put("metro", "1,3").put("special", "").put("housePics", "");
		// keyValues are taken in pairs, and put replaces a default with the same key. An odd count
		// throws ArrayIndexOutOfBoundsException at keyValues[i + 1].
		for (int i = 0; i < keyValues.length; i += 2) {
			json.put(keyValues[i], keyValues[i + 1]);
		}
		PublishHouseResult result = call(l -> SellHouseBusiness.requestPublishHouse(UrlManager.getPublishHouseUrl(),
				json.toString(), l));
		// A failed publish returns "" instead of an id, so it cannot be taken for a house.
		return mCode == 0 ? result.getHouseId() : "";
	}

	/** Saves a subscription as the form sends it: sale houses in mRegion, changed by keyValues. */
	private void order(String uid, String... keyValues) throws Exception {
		// An empty orderId asks for a new subscription, and orderTitle "t" is a placeholder that
		// keyValues can replace.
		JSONObject order = new JSONObject().put("orderId", "").put("uid", uid).put("provinceId", mRegion[0])
				.put("cityId", mRegion[1]).put("areaId", mRegion[2]).put("sellRentType", "1").put("orderTitle", "t");
		// The six option fields start as "-1", as in the form's request. keyValues may set any of
		// them.
		for (String key : new String[] { "houseType", "decorationDegree", "unit", "hall", "washroom", "orientation" }) {
			order.put(key, "-1");
		}
		for (int i = 0; i < keyValues.length; i += 2) {
			order.put(keyValues[i], keyValues[i + 1]);
		}
		this.<RequestHouseOrderResult> call(l -> MeBusiness.requestHouseOrder(UrlManager.getHouseOrderUrl(), order.toString(), l));
		// Asserting here makes a refused subscription fail the test during setup rather than in a
		// later check.
		assertEquals(0, mCode);
	}

	/** Opens the form with the intent the list uses and waits until the region cascade is filled. */
	private MeHouseOrderActivity form(String orderId) {
		// The intent matches what the list screen sends: "" for a new subscription (see
		// addEditAndTurnOffASubscription), or the id of an existing one.
		MeHouseOrderActivity form = start(MeHouseOrderActivity.class,
				new Intent(mContext, MeHouseOrderActivity.class).putExtra("orderId", orderId));
		Spinner district = (Spinner) form.findViewById(R.id.spinner_qx);
		// The wait needs both the last level of the region cascade filled and the loading layer
		// hidden. Reading earlier would see the defaults instead of a restored subscription.
		waitFor(() -> district.getAdapter() != null && district.getAdapter().getCount() > 0
				&& form.findViewById(R.id.loading_layer).getVisibility() != android.view.View.VISIBLE);
		return form;
	}

	/**
	 * The values are typed as text, so an empty string leaves a field missing. pushOn chooses
	 * which of the two push radio buttons is checked.
	 */
	private static void fill(Activity screen, String title, String min, String max, boolean pushOn) {
		((EditText) screen.findViewById(R.id.edit_order_title)).setText(title);
		((EditText) screen.findViewById(R.id.acreagemin)).setText(min);
		((EditText) screen.findViewById(R.id.acreagemax)).setText(max);
		((RadioButton) screen.findViewById(pushOn ? R.id.push_on : R.id.push_off)).setChecked(true);
	}

	private static void submit(Activity form) {
		form.findViewById(R.id.submit_btn).performClick();
		// A finished form is the sign that the input was accepted. theFormRefusesMissingFields
		// clicks the button itself because it expects the form to stay open.
		waitFor(form::isFinishing);
	}

	/** The list screen's rows as "[push state] title" texts, once the list has loaded. */
	private List<String> titles(MeHouseOrderListActivity list, int count) {
		ListView view = (ListView) list.findViewById(R.id.listview);
		// The list reloads after the form closes, so the wait is for the expected number of rows,
		// not just for a first load.
		waitFor(() -> rows(view).size() == count);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// The title view holds the push-state text in front of the title, as the assertions on
			// me_title_push_on and me_title_push_off show.
			titles.add(text(rowView(view, i), R.id.title));
		}
		return titles;
	}

	private List<String> recommended() {
		MeHouseOrderRecommendActivity screen = start(MeHouseOrderRecommendActivity.class, new Intent());
		ListView view = (ListView) screen.findViewById(R.id.listview);
		// The wait is on the adapter's request state rather than on a row count, so an empty
		// result can also be read (see the end of addEditAndTurnOffASubscription).
		waitFor(() -> ((BaseAbsListViewAdapter<?, ?>) adapter(view)).getRequestState() != BaseAbsListViewAdapter.STATUS_LOADING);
		List<String> descripts = new ArrayList<String>();
		for (Object house : rows(view)) {
			descripts.add(((HouseResult) house).getHouseDescript());
		}
		return descripts;
	}

	@Test
	public void theMeTabsSubscriptionEntryIsForVipUsersOnly() throws Exception {
		String uid = login(false);
		MainActivity main = startMain(false);
		main.findViewById(R.id.tabs_main).findViewById(R.id.me).performClick();
		// Idling the main looper lets the Me tab's views appear before dingzhi_btn is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		// Activities started earlier, such as by the tab click, are cleared so that only the next
		// button click is checked.
		shadowOf(main).clearNextStartedActivities();
		main.findViewById(R.id.dingzhi_btn).performClick();
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.tip_no_vip), ShadowToast.getTextOfLatestToast());

		backend.setVip(uid, true);
		// VIP is sent only in the login answer, so the user logs in again. The same MainActivity
		// then lets the button open the recommendations.
		logIn(mName, "secret1");
		main.findViewById(R.id.dingzhi_btn).performClick();
		next(main, MeHouseOrderRecommendActivity.class);
	}

	@Test
	public void recommendedHousesAreTheOnesMatchingMySubscriptions() throws Exception {
		login(true);
		// An area no other test uses keeps their houses out.
		house("符合订阅的房子", "acreage", "5010");
		// Each of these three houses misses the subscription in one way: a rental, houseType "3",
		// and 5050 ㎡ above the 5020 bound.
		house("出租的房子", "acreage", "5010", "sellRentType", "2", "houseSellPrice", "0", "houseRentPrice", "5000");
		house("别墅", "acreage", "5010", "houseType", "3");
		house("太大的房子", "acreage", "5050");
		MeHouseOrderActivity form = form("");
		fill(form, "住宅5000到5020平", "5000", "5020", true);
		((Spinner) form.findViewById(R.id.spinner_type)).setSelection(1);
		submit(form);
		assertEquals(form.getString(R.string.tip_house_order_success), ShadowToast.getTextOfLatestToast());
		// The houses published before the subscription existed do not set the flag.
		assertFalse(messageStatus().isHouseOrderStatus());

		// A matching house published afterwards lights the subscription's dot until the list is read.
		house("订阅后发布的房子", "acreage", "5015");
		assertTrue(messageStatus().isHouseOrderStatus());
		// Only the two matching sale houses appear, the newer one first.
		assertEquals(List.of("订阅后发布的房子", "符合订阅的房子"), recommended());
		// Opening the recommendations clears the flag again.
		assertFalse(messageStatus().isHouseOrderStatus());
	}

	@Test
	public void aRecommendedRowReusedForAHouseWithoutPriceChangesDropsTheOtherPanel() throws Exception {
		String uid = login(true);
		// Status "1" turns push on, the opposite of the "0" that the restore test reads back as
		// push off.
		order(uid, "status", "1", "acreageMin", "5100", "acreageMax", "5120");
		// The subscriber owns this house. Publishing again with its houseId and price 280 edits
		// it, which gives the house a price change from 300.
		String changedId = house("调过价的房子", "acreage", "5110", "uid", uid);
		house("调过价的房子", "acreage", "5110", "uid", uid, "houseId", changedId, "houseSellPrice", "280");
		house("没调过价的房子", "acreage", "5110");

		MeHouseOrderRecommendActivity screen = start(MeHouseOrderRecommendActivity.class, new Intent());
		ListView view = (ListView) screen.findViewById(R.id.listview);
		waitFor(() -> rows(view).size() == 2);
		// Row 1 is the house with the price change, as the next assertion confirms. Opening its
		// price panel fills change_price.
		View row = rowView(view, 1);
		assertEquals("调过价的房子", text(row, R.id.info));
		row.findViewById(R.id.price_alert).performClick();
		// Reusing that same row view for position 0, the house with no price change, must empty
		// the panel rather than keep the other house's prices.
		adapter(view).getView(0, row, view);
		assertEquals(0, ((ViewGroup) row.findViewById(R.id.change_price)).getChildCount());
	}

	@Test
	public void addEditAndTurnOffASubscription() throws Exception {
		login(true);
		MeHouseOrderListActivity list = start(MeHouseOrderListActivity.class, new Intent());
		list.findViewById(R.id.save_btn).performClick();
		// Robolectric only records the started intent, so the test opens the form itself with
		// form("").
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals("", add.getStringExtra("orderId"));
		MeHouseOrderActivity form = form("");
		fill(form, "浦东两室", "50", "90", true);
		submit(form);
		assertEquals(List.of(list.getString(R.string.me_title_push_on) + "浦东两室"), titles(list, 1));

		ListView view = (ListView) list.findViewById(R.id.listview);
		rowView(view, 0).performClick();
		// The orderId sent on a row click must be the one held by the adapter's item for that row.
		String orderId = shadowOf(list).getNextStartedActivity().getStringExtra("orderId");
		assertEquals(((HouseOrderItemResult) adapter(view).getItem(0)).getOrderId(), orderId);
		form = form(orderId);
		// No local copy for this orderId yet: the form is filled from getHouseOrderCondition.
		assertEquals("浦东两室", ((EditText) form.findViewById(R.id.edit_order_title)).getText().toString());
		assertEquals("90", ((EditText) form.findViewById(R.id.acreagemax)).getText().toString());
		fill(form, "浦东三室", "50", "90", false);
		submit(form);
		assertEquals(List.of(list.getString(R.string.me_title_push_off) + "浦东三室"), titles(list, 1));
		// The house is in the default region, for sale and within 50–90 ㎡, but the subscription
		// now has push off, so nothing is recommended.
		house("浦东的房子", "acreage", "70");
		assertEquals(List.of(), recommended());
	}

	@Test
	public void anEditedSubscriptionIsRestoredFromTheServerWithItsRegionOptionsAndPushState() throws Exception {
		String uid = login(true);
		// The subscription is saved straight to the backend as if from another phone. The title is
		// URL-encoded because the backend decodes orderTitle.
		order(uid, "houseType", "2", "unit", "3", "orientation", "2", "acreageMin", "60", "acreageMax", "120",
				"metro", "2", "sellRentType", "2", "special", "1,5", "orderTitle", UrlManager.encode("另一台手机 订的"),
				"status", "0");
		MeHouseOrderListActivity list = start(MeHouseOrderListActivity.class, new Intent());
		// This call is only a wait for the single row to load.
		titles(list, 1);
		String orderId = ((HouseOrderItemResult) adapter((ListView) list.findViewById(R.id.listview)).getItem(0)).getOrderId();

		// No local copy on this phone: the form asks getHouseOrderCondition (a non-strict JSON request).
		MeHouseOrderActivity form = form(orderId);
		assertEquals("另一台手机 订的", ((EditText) form.findViewById(R.id.edit_order_title)).getText().toString());
		// sellRentType "2" checks the rent button, and unit "3" gives position 3 of spinner_js
		// below.
		assertTrue(((RadioButton) form.findViewById(R.id.cb_rent)).isChecked());
		assertEquals(2, ((Spinner) form.findViewById(R.id.spinner_type)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) form.findViewById(R.id.spinner_js)).getSelectedItemPosition());
		assertEquals(mRegion[2], ((RegionResult) ((Spinner) form.findViewById(R.id.spinner_qx)).getSelectedItem()).getRegionId());
		assertEquals("2号线", ((TextView) form.findViewById(R.id.spinner_dt)).getText().toString());
		// special "1,5" must check two separate boxes, ckb_mwwy and ckb_xqf.
		assertTrue(((CheckBox) form.findViewById(R.id.ckb_mwwy)).isChecked() && ((CheckBox) form.findViewById(R.id.ckb_xqf)).isChecked());
		assertTrue("push off as stored", ((RadioButton) form.findViewById(R.id.push_off)).isChecked());
	}

	@Test
	public void aSubscriptionForAnyLineInASecondDistrictStaysSoWhenEditedOnThePhone() throws Exception {
		String uid = login(true);
		// The subscription uses the second district, so the form has to restore a region other
		// than its default.
		mRegion[2] = new RegionProvider(mContext).findRegionResultList(mRegion[1]).get(1).getRegionId();
		order(uid, "status", "1", "acreageMin", "6000", "acreageMax", "6020", "orderTitle", "any"); // no metro: any line
		MeHouseOrderListActivity list = start(MeHouseOrderListActivity.class, new Intent());
		titles(list, 1);
		String orderId = ((HouseOrderItemResult) adapter((ListView) list.findViewById(R.id.listview)).getItem(0)).getOrderId();
		MeHouseOrderActivity form = form(orderId);
		assertEquals(mRegion[2], ((RegionResult) ((Spinner) form.findViewById(R.id.spinner_qx)).getSelectedItem()).getRegionId());
		// With no metro saved, the metro field stays empty instead of showing a line.
		assertEquals("", text(form, R.id.spinner_dt));
		submit(form);
		house("4号线的房子", "acreage", "6010", "metro", "4");
		assertEquals(List.of("4号线的房子"), recommended());
	}

	@Test
	public void theFormRefusesMissingFields() throws Exception {
		login(true);
		MeHouseOrderActivity form = form("");
		fill(form, "没填面积", "", "", true);
		form.findViewById(R.id.submit_btn).performClick();
		// The toast text is compared exactly, so a change to the string resource breaks this
		// check.
		assertEquals("请填最面积大小", ShadowToast.getTextOfLatestToast());
		fill(form, "", "10", "20", true);
		form.findViewById(R.id.submit_btn).performClick();
		assertEquals("请填订购说明", ShadowToast.getTextOfLatestToast());
	}
}
